/*
 * Supplies a ViewPager with pages taken directly from a caller-owned list of Fragments, where list
 * index equals page index.
 */
package com.study.listenreading.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment adapter：按列表顺序一页一个 Fragment
 */
public class ListFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ListFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so the caller's later changes to it affect the pages
		// served.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager shows nothing instead of failing.
		return fragments != null ? fragments.size() : 0;
	}
}
