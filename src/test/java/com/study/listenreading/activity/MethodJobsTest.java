/*
 * Drives the learning-method screens under Robolectric: the method hub with its recommended,
 * everybody and hot-list tabs, a method's detail page, an author's page, and the user's own method
 * list with its delete mode. Each test starts an activity through the shared support helpers and
 * waits for server-backed lists to get their adapters. It then clicks views and checks the shown
 * text, the player queue, the local download table or the server's answers. The static helpers
 * lists and row find list views by id and build their rows as laid out on screen.
 */
package com.study.listenreading.activity;

import static com.study.listenreading.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.study.listenreading.R;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.UserUtils;

@RunWith(RobolectricTestRunner.class)
public class MethodJobsTest {

	@Before
	public void setUp() throws Exception {
		hostSetup();
		// The returned user is dropped here, so tests that need a uid call loginNewUser again and
		// keep its UserInfoVo.
		loginNewUser();
	}

	/** Every list with this id under the view, in layout order. */
	static List<ListView> lists(View v, int id, List<ListView> out) {
		// Both id and type must match, because several tab pages reuse one list id and
		// findViewById would return only the first.
		if (v.getId() == id && v instanceof ListView)
			out.add((ListView) v);
		// Recursion is depth-first through every child, so the output follows the view tree: in
		// hubTabs index 0 is the recommended tab and index 1 the everybody tab.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				lists(((ViewGroup) v).getChildAt(i), id, out);
		// The given list is returned, so callers can pass a fresh ArrayList inline and index the
		// result at once.
		return out;
	}

	/** Row i of a list laid out as on screen. */
	static View row(ListView l, int i) {
		// The list gets a full 1080 by 1920 size before a row is asked for, so the row is built
		// against a laid-out parent.
		l.measure(1080, 1920);
		l.layout(0, 0, 1080, 1920);
		// The row is built afresh with no recycled view, so every call returns a new view, even
		// for rows outside the visible area.
		return l.getAdapter().getView(i, null, l);
	}

	/** Recommended and everybody tabs list methods, the hot list has ten rows; a method opens its detail. */
	@Test
	public void hubTabs() throws Exception {
		MethodFragmentActivity a = start(MethodFragmentActivity.class, new Intent());
		View root = a.getWindow().getDecorView();
		// Both tab pages must exist with adapters set, since their data arrives after the activity
		// starts.
		waitFor(() -> {
			List<ListView> l = lists(root, R.id.recommed_methods_listview, new ArrayList<>());
			return l.size() == 2 && l.get(0).getAdapter() != null && l.get(1).getAdapter() != null;
		});
		// Only the everybody tab's count is checked; it must be non-empty.
		assertTrue(lists(root, R.id.recommed_methods_listview, new ArrayList<>()).get(1).getAdapter().getCount() > 0);
		ListView rec = lists(root, R.id.recommed_methods_listview, new ArrayList<>()).get(0);
		// The first recommended title is kept and compared later with the detail page's title.
		String title = ((TextView) row(rec, 0).findViewById(R.id.methods_title)).getText().toString();
		assertFalse(title.isEmpty());
		// After the switch to the hot list, its list is waited for anew before it is read.
		a.findViewById(R.id.study_hotlist_text).performClick();
		waitFor(() -> {
			List<ListView> l = lists(root, R.id.method_heat_listview, new ArrayList<>());
			return l.size() > 0 && l.get(0).getAdapter() != null;
		});
		ListView heat = lists(root, R.id.method_heat_listview, new ArrayList<>()).get(0);
		// The hot list always has ten rows, and the tenth row, index 9, carries the fixed ranking
		// name below.
		assertEquals(10, heat.getAdapter().getCount());
		assertEquals("虚位以待", ((TextView) row(heat, 9).findViewById(R.id.ranking_name)).getText().toString());
		heat.performItemClick(row(heat, 0), 0, 0);
		next(a, AuthorActivity.class);
		// The detail page fills its title after it starts, so the title is polled rather than read
		// at once.
		rec.performItemClick(row(rec, 0), 0, 0);
		MethodsActivity m = next(a, MethodsActivity.class);
		waitFor(() -> title.equals(text(m, R.id.title_layout_title)));
		a.findViewById(R.id.title_layout_right_complete).performClick();
		next(a, MyMethorActivity.class);
	}


	/** "开始学习" joins the method and queues all its items; a row plays only itself; "全部下载" queues downloads. */
	@Test
	public void methodDetailStudyPlayDownload() throws Exception {
		MethodsActivity m = start(MethodsActivity.class, new Intent().putExtra("methodsId", "1"));
		ListView list = m.findViewById(R.id.methods_info_listview);
		// Exactly four items are expected; the play-list size and the download count checked below
		// rely on that number.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		waitFor(() -> "王老师".equals(text(m, R.id.author_name)));
		assertEquals("七天晨读法", text(m, R.id.methods_title));
		m.findViewById(R.id.start_study).performClick();
		waitForToast("开始学习");
		assertEquals(4, binder().getPlayList().size());
		// The join is checked on the server through the user's state-0 method list; it is polled
		// because the request completes asynchronously.
		waitFor(() -> post(HttpUrl.URL_SELECTOR_MYMETHODS, "state=0&uid=" + UserUtils.getUserIdInNgsw(m)).contains("七天晨读法"));
		// A row click replaces the queue with that item alone, so the size drops from four to one.
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals(1, binder().getPlayList().size());
		m.findViewById(R.id.all_down_layout).performClick();
		// The label change and the disabled button are checked right after the click, with no
		// wait.
		assertEquals("正在下载", text(m, R.id.all_down_text));
		assertFalse(m.findViewById(R.id.all_down_layout).isEnabled());
		DbUtils db = DbUtils.create(m, "listenreading_db");
		// findAll is checked for null before its size is read; one DowningVo row per item makes
		// four.
		waitFor(() -> db.findAll(Selector.from(DowningVo.class)) != null && db.findAll(Selector.from(DowningVo.class)).size() == 4);
		m.findViewById(R.id.author_name).performClick();
		// The author link is read from the next started intent, so no new activity has to be
		// driven.
		assertEquals("1", shadowOf(m).getNextStartedActivity().getStringExtra("authorid"));
	}

	/** The author page lists the author's methods; a row's play button queues its audio; a row opens it. */
	@Test
	public void authorPage() throws Exception {
		AuthorActivity a = start(AuthorActivity.class, new Intent().putExtra("authorid", "1"));
		ListView list = a.findViewById(R.id.author_listview);
		// Both the author's name and the list adapter are waited for, since they may arrive
		// separately.
		waitFor(() -> "王老师".equals(text(a, R.id.author_likename)) && list.getAdapter() != null);
		View r = row(list, 0);
		String title = ((TextView) r.findViewById(R.id.methor_title)).getText().toString();
		r.findViewById(R.id.methods_play_btn).performClick();
		waitForToast("开始播放学习法音频");
		assertFalse(binder().getPlayList().isEmpty());
		// The same row view r is clicked, and the opened detail page must show that row's title.
		list.performItemClick(r, 0, 0);
		MethodsActivity m = next(a, MethodsActivity.class);
		assertEquals(title, text(m, R.id.methods_title));
		a.findViewById(R.id.author_headimg).performClick();
		next(a, HeadIconActivity.class);
	}

	/** A method without audio says so. */
	@Test
	public void authorMethodWithoutAudio() throws Exception {
		UserInfoVo me = loginNewUser();
		// A method created for this user with only a title has no audio, and it is this author's
		// only method.
		post(HttpUrl.URL_CREATE_STUDYMETHODS, "title=empty&uid=" + me.getUid());
		AuthorActivity a = start(AuthorActivity.class, new Intent().putExtra("authorid", me.getUid() + ""));
		ListView list = a.findViewById(R.id.author_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.methods_play_btn).performClick();
		waitForToast("当前学习法没有音频");
	}

	/** My learning methods; delete mode selects rows and deletes them on the server; back leaves the mode. */
	@Test
	public void myMethodsDelete() throws Exception {
		UserInfoVo me = loginNewUser();
		// Two methods are added for this user on the server, so the list starts with two rows.
		post(HttpUrl.URL_ADD_METHOD, "tid=1&uid=" + me.getUid());
		post(HttpUrl.URL_ADD_METHOD, "tid=2&uid=" + me.getUid());
		MyMethorActivity a = start(MyMethorActivity.class, new Intent());
		View root = a.getWindow().getDecorView();
		// This screen reuses the recommed_methods_listview id, so its first match is taken.
		waitFor(() -> lists(root, R.id.recommed_methods_listview, new ArrayList<>()).get(0).getAdapter() != null);
		ListView list = lists(root, R.id.recommed_methods_listview, new ArrayList<>()).get(0);
		assertEquals(2, list.getAdapter().getCount());
		a.findViewById(R.id.title_layout_right_img).performClick();
		// The delete and select-all buttons are looked up within the list's parent, not the whole
		// activity.
		Button del = (Button) ((View) list.getParent()).findViewById(R.id.delect_btn);
		del.performClick();
		// Deleting with nothing selected only shows a toast.
		waitForToast("请选择学习法");
		View r = row(list, 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.my_methods_check).getVisibility());
		// In delete mode a row click selects the row instead of opening it, and the button label
		// counts the selection.
		list.performItemClick(r, 0, 0);
		assertEquals("删除(1)", del.getText().toString());
		del.performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// With one row left, the title bar's right area is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.title_layout_right).getVisibility());
		a.findViewById(R.id.title_layout_right_img).performClick();
		// Back is sent straight to onKeyDown while in delete mode; it leaves the mode instead of
		// closing the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_layout_right_img).getVisibility());
		a.findViewById(R.id.title_layout_right_img).performClick();
		Button all = (Button) ((View) list.getParent()).findViewById(R.id.all_check_btn);
		all.performClick();
		assertEquals("全不选", all.getText().toString());
		// Select all covers the one remaining row, so the count stays 1 and the button turns to
		// "全不选".
		assertEquals("删除(1)", del.getText().toString());
		del.performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// No "stuid" field left in the server's answer means the user has no methods.
		assertFalse(post(HttpUrl.URL_SELECTOR_MYMETHODS, "state=0&uid=" + me.getUid()).contains("stuid"));
		// opened again, the deleted methods stay gone
		MyMethorActivity b = start(MyMethorActivity.class, new Intent());
		// The list is read without waiting, because it exists once the activity is created; only
		// its adapter is polled.
		ListView again = lists(b.getWindow().getDecorView(), R.id.recommed_methods_listview, new ArrayList<>()).get(0);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 0);
	}
}
