/*
 * Robolectric tests for browsing categories, against the stub server with a new logged-in user.
 * They cover the category tab, a single category's list, the two-level browser with its tabs and
 * pages, paging, pull-to-refresh, failed answers and batch download. Most tests follow the same
 * pattern: start a screen, wait for an asynchronous answer with AppTestSupport.waitFor, act on the
 * views, and then compare the result with data fetched from the same stub or with the player
 * binder. Failures are produced by swapping the URL rewriter through AppTestSupport.network, and
 * the normal rewriter is put back before the next step needs it.
 */
package com.study.listenreading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.toolbox.HurlStack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.study.listenreading.AppTestSupport;
import com.study.listenreading.Main2Activity;
import com.study.listenreading.MainJobsTest;
import com.study.listenreading.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.view.AdvertisementView;
import com.study.listenreading.view.MoreCateView;

@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

	/**
	 * Player binder from AppTestSupport, used to check which audio is playing after a tap.
	 */
	private MedioPlay.MyBinder binder;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.hostSetup();
		AppTestSupport.loginNewUser();
		binder = AppTestSupport.binder();
	}

	/** Scrolls a bottom-aware scroll view to its end, as a fling would. */
	private static String texts(View v) {
		// Collects the text of a view tree depth first: a TextView gives its own text, and a
		// ViewGroup joins its children's texts, each followed by '|'. This lets the header's state
		// text be searched wherever it sits.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
			b.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('|');
		return b.toString();
	}

	/**
	 * Triggers the scroll view's protected onScrollChanged through reflection, with a new vertical
	 * offset equal to its first child's measured height, so the view sees itself at the bottom. It
	 * then idles so that the load that follows can start.
	 */
	static void scrollBottom(View scroll) throws Exception {
		Method m = View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
		m.setAccessible(true);
		m.invoke(scroll, 0, ((android.view.ViewGroup) scroll).getChildAt(0).getMeasuredHeight(), 0, 0);
		AppTestSupport.idle();
	}

	/**
	 * The stub wraps its payload as a JSON string in "results", so the body is parsed twice before
	 * the audioId of item i in "dataList" is read.
	 */
	static String audioId(String url, String form, int i) throws Exception {
		JsonObject o = JsonParser.parseString(AppTestSupport.post(url, form)).getAsJsonObject();
		return JsonParser.parseString(o.get("results").getAsString()).getAsJsonObject().getAsJsonArray("dataList")
				.get(i).getAsJsonObject().get("audioId").getAsString();
	}

	/** The category tab shows the groups, marks hot ones, appends the ad; a subcategory (also from the overflow grid) opens its list. */
	@Test
	public void categoryTab() throws Exception {
		Main2Activity main = AppTestSupport.start(Main2Activity.class, new Intent());
		main.findViewById(R.id.main_bottom_cate).performClick();
		AppTestSupport.idle();
		LinearLayout groups = (LinearLayout) main.findViewById(R.id.morecate_layout);
		// Seven children are expected: six category groups and, at index 6, the advertisement view
		// added after them.
		AppTestSupport.waitFor(() -> groups.getChildCount() == 7);
		assertTrue(groups.getChildAt(6) instanceof AdvertisementView);
		MoreCateView xueling = (MoreCateView) groups.getChildAt(1);
		assertEquals("学龄", ((TextView) xueling.findViewById(R.id.big_cate_text)).getText().toString());
		// The hot list is double-encoded too: a JSON array held inside the "results" string.
		JsonArray hot = JsonParser.parseString(JsonParser.parseString(AppTestSupport.post(HttpUrl.URL_POST_HOT_CATE, ""))
				.getAsJsonObject().get("results").getAsString()).getAsJsonArray();
		GridView grid = (GridView) xueling.findViewById(R.id.small_cate);
		for (int i = 0; i < 3; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// The test expects the first three cells of 学龄 to have ids 201, 202 and 203. A cell
			// shows its hot mark only if its id is in the server's hot list.
			boolean isHot = hot.contains(new JsonPrimitive(201 + i));
			assertEquals(isHot ? View.VISIBLE : View.GONE, cell.findViewById(R.id.cate_hot_img).getVisibility());
		}
		// Cell 2 is id 203, so the started intent must carry that id and the name 英语儿歌.
		grid.performItemClick(null, 2, 2);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherResouerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("英语儿歌", i.getStringExtra("catename"));
		assertEquals("203", i.getStringExtra("cateid"));
		// 国学 has nine: six cells on top, the rest in the overflow grid (padded to a row of four)
		MoreCateView guoxue = (MoreCateView) groups.getChildAt(5);
		assertEquals(6, ((GridView) guoxue.findViewById(R.id.small_cate)).getAdapter().getCount());
		GridView some = (GridView) guoxue.findViewById(R.id.some_grid);
		assertEquals(View.VISIBLE, some.getVisibility());
		StringBuilder names = new StringBuilder();
		for (int k = 0; k < some.getAdapter().getCount(); k++)
			names.append(((TextView) some.getAdapter().getView(k, null, some).findViewById(R.id.small_cate)).getText()).append('|');
		// Nine subcategories minus six on top leaves three, and the overflow grid pads them with
		// one blank cell to fill a row of four, which gives the trailing empty entry.
		assertEquals("孟子|千字文|笠翁对韵||", names.toString());
		some.performItemClick(null, 1, 1);
		Intent q = shadowOf(main).getNextStartedActivity();
		assertEquals("千字文", q.getStringExtra("catename"));
		GridView list = (GridView) AppTestSupport.start(OtherResouerActivity.class, q).findViewById(R.id.category_gridview);
		// The subcategory opened from the overflow grid is started from the captured intent, and
		// its list holds two items.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	/** A category's list loads, ends its paging, and a tap plays the item in the player. */
	@Test
	public void categoryResourceList() throws Exception {
		Intent in = new Intent().putExtra("catename", "英语儿歌").putExtra("cateid", "203");
		OtherResouerActivity a = AppTestSupport.start(OtherResouerActivity.class, in);
		GridView grid = (GridView) a.findViewById(R.id.category_gridview);
		// The stub's category 203 holds four items, fewer than one page, so one load fills the
		// grid.
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		assertEquals("英语儿歌", AppTestSupport.text(a, R.id.title_layout_title));
		scrollBottom(a.findViewById(R.id.category_scrollview));
		// With fewer items than a page, reaching the bottom shows the end tip instead of loading
		// another page.
		assertEquals("没有其他的了", AppTestSupport.text(a, R.id.resultTipTv));
		// pull to refresh: the list is loaded again from page 0 and the header closes
		View pull = a.findViewById(R.id.category_downscroll);
		// Down at y=10, a move to 60, then a move to 900 and release at 900 drag the header well
		// past its threshold, so the release starts a refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		assertTrue(texts(pull).contains("正在刷新..."));
		// Letting 200 ms of looper time pass runs the refresh that the header posts after release.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		AppTestSupport.waitFor(() -> texts(pull).contains("下拉刷新") && grid.getAdapter().getCount() == 4);
		grid.performItemClick(null, 2, 2);
		// The same form the page sends, at page 0, gives the audio expected at position 2.
		String id = audioId(HttpUrl.URL_TWOCATE_INFO, "categoryId=203&currentPage=0&pageSzie=30", 2);
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(a));
		AppTestSupport.waitFor(() -> binder.getPlayState() && id.equals(binder.getPlayVoId()));
	}

	/** The two-level browser shows a tab per subcategory, each page loads its list; the drop-down grid switches pages. */
	@Test
	public void twoLevelBrowser() throws Exception {
		Intent in = new Intent().putExtra("name", "学龄").putExtra("cateId", "2");
		TwoStageFragmentActivity a = AppTestSupport.start(TwoStageFragmentActivity.class, in);
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.mRadioGroup_content_IntegralShop);
		// Three tabs are expected for the subcategories of 学龄.
		AppTestSupport.waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("小学语文", ((TextView) tabs.getChildAt(1)).getText().toString());
		ViewPager vp = (ViewPager) a.findViewById(R.id.id_page_vp);
		// The down arrow opens the full subcategory grid; picking item 1 switches the pager to
		// page 1 and hides the grid again.
		a.findViewById(R.id.twostage_down).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.small_category_all).getVisibility());
		((GridView) a.findViewById(R.id.two_category_gv)).performItemClick(null, 1, 1);
		AppTestSupport.idle();
		assertEquals(1, vp.getCurrentItem());
		assertEquals(View.GONE, a.findViewById(R.id.small_category_all).getVisibility());
		// Page 1 of the pager is expected to show category 202, so its first item's id is read
		// from the stub.
		String id = audioId(HttpUrl.URL_TWOCATE_INFO, "categoryId=202&currentPage=0&pageSzie=30", 0);
		GridView grid = (GridView) findPage(vp, 1).findViewById(R.id.category_gridview);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		grid.performItemClick(null, 0, 0);
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(a));
		AppTestSupport.waitFor(() -> binder.getPlayState() && id.equals(binder.getPlayVoId()));
	}

	/** Reaching the bottom while a page's pull-to-refresh is pending leaves the page loading (no crash). */
	@Test
	public void twoLevelBottomWhileRefreshing() throws Exception {
		TwoStageFragmentActivity a = AppTestSupport.start(TwoStageFragmentActivity.class,
				new Intent().putExtra("name", "学龄").putExtra("cateId", "2"));
		ViewPager vp = (ViewPager) a.findViewById(R.id.id_page_vp);
		// The page fragment's view and its adapter appear asynchronously, so both are null-checked
		// before use.
		AppTestSupport.waitFor(() -> vp.getAdapter() != null && findPage(vp, 0) != null
				&& ((GridView) findPage(vp, 0).findViewById(R.id.category_gridview)).getAdapter() != null);
		View page = findPage(vp, 0), pull = page.findViewById(R.id.category_downscroll);
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		// 190 ms is just short of the 200 ms that started the refresh in categoryResourceList, so
		// the refresh task is still queued and the next line runs exactly that one task.
		ShadowLooper.idleMainLooper(190, TimeUnit.MILLISECONDS);
		ShadowLooper.shadowMainLooper().runOneTask(); // the refresh starts: the list is cleared, its first page asked for
		// Scrolls to the bottom while the cleared list's first page is still being loaded. The
		// page must end with its four items and the header back in its idle state.
		scrollBottom(page.findViewById(R.id.category_scrollview));
		GridView grid = (GridView) page.findViewById(R.id.category_gridview);
		AppTestSupport.waitFor(() -> texts(pull).contains("下拉刷新") && grid.getAdapter().getCount() == 4);
	}

	/** A later page that failed to come is asked for again at the next bottom scroll. */
	@Test
	public void twoLevelPageAgainAfterFailure() throws Exception {
		// the stub's categories hold 4 items (one page of 30): here the pages come from 31 collected items
		int uid = UserUtils.getUserIdInNgsw(RuntimeEnvironment.getApplication());
		// Collects audios 1 to 31 for the new user, one more than a page of 30, so a second page
		// exists.
		for (int id = 1; id <= 31; id++)
			AppTestSupport.post(HttpUrl.URL_COLLECTION, "uid=" + uid + "&audioId=" + id);
		// Rewrites category requests to the user's collections path, so the page lists the 31
		// collected items. Other URLs pass unchanged.
		HurlStack.UrlRewriter big = u -> u.replace("getByCateGoryId", "getUserCollections");
		AppTestSupport.network(big);
		TwoStageFragmentActivity a = AppTestSupport.start(TwoStageFragmentActivity.class,
				new Intent().putExtra("name", "学龄").putExtra("cateId", "2"));
		ViewPager vp = (ViewPager) a.findViewById(R.id.id_page_vp);
		AppTestSupport.waitFor(() -> vp.getAdapter() != null && findPage(vp, 0) != null
				&& ((GridView) findPage(vp, 0).findViewById(R.id.category_gridview)).getAdapter() != null);
		View page = findPage(vp, 0);
		GridView grid = (GridView) page.findViewById(R.id.category_gridview);
		// The first page holds exactly 30 of the 31 items.
		assertEquals(30, grid.getAdapter().getCount());
		// A rewriter that returns null for every URL makes the next page request fail.
		AppTestSupport.network(u -> null);
		scrollBottom(page.findViewById(R.id.category_scrollview));
		TextView tip = (TextView) page.findViewById(R.id.resultTipTv);
		// The failed page request leaves the network error text in the tip.
		AppTestSupport.waitFor(() -> a.getString(R.string.net_connect_fail).equals(tip.getText().toString()));
		AppTestSupport.network(big);
		// With the working rewriter back, the next bottom scroll asks for the same page again and
		// adds the 31st item.
		scrollBottom(page.findViewById(R.id.category_scrollview));
		AppTestSupport.waitFor(() -> grid.getAdapter().getCount() == 31);
	}

	/** A page's failed answer that comes after the browser was closed is taken quietly (no crash). */
	@Test
	public void twoLevelFailureAfterLeaving() throws Exception {
		// asked signals that the category request has reached the network layer; left holds that
		// request until the activity has been destroyed.
		CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
		// Runs on the request's thread. Only category requests block, and once released they fail,
		// because the rewriter returns null.
		AppTestSupport.network(u -> {
			if (!u.contains("getByCateGoryId"))
				return u;
			asked.countDown();
			try {
				left.await();
			} catch (InterruptedException e) {
			}
			return null;
		});
		ActivityController<TwoStageFragmentActivity> c = Robolectric.buildActivity(TwoStageFragmentActivity.class,
				new Intent().putExtra("name", "学龄").putExtra("cateId", "2")).setup();
		AppTestSupport.waitFor(() -> asked.getCount() == 0);
		// The tip view is taken before destroy, so it can still be read once the late failure
		// arrives.
		TextView tip = (TextView) findPage((ViewPager) c.get().findViewById(R.id.id_page_vp), 0).findViewById(R.id.resultTipTv);
		c.pause().stop().destroy();
		// Releasing the blocked request now delivers its failure to a page whose activity has
		// already been destroyed.
		left.countDown();
		AppTestSupport.waitFor(() -> c.get().getString(R.string.net_connect_fail).equals(tip.getText().toString()));
	}

	/**
	 * Returns the view of the fragment the adapter gives for pos. The view is null until that page
	 * has been created, which is why the waits check it.
	 */
	private static View findPage(ViewPager vp, int pos) {
		return ((FragmentPagerAdapter) vp.getAdapter()).getItem(pos).getView();
	}

	/** Batch download from the two-level browser: nothing ticked, all ticked, then already stored. */
	@SuppressWarnings("unchecked")
	@Test
	public void batchDownload() throws Exception {
		Intent in = new Intent().putExtra("name", "学龄").putExtra("cateId", "2");
		TwoStageFragmentActivity t = AppTestSupport.start(TwoStageFragmentActivity.class, in);
		ViewPager vp = (ViewPager) t.findViewById(R.id.id_page_vp);
		AppTestSupport.waitFor(() -> vp.getAdapter() != null && findPage(vp, 0) != null
				&& ((GridView) findPage(vp, 0).findViewById(R.id.category_gridview)).getAdapter() != null);
		// The right title button starts batch download with the page's items in the "resouer"
		// extra: the four items of the first subcategory.
		t.findViewById(R.id.title_layout_right_complete).performClick();
		Intent i = shadowOf(t).getNextStartedActivity();
		assertEquals(4, ((List<MainCateInfoVo.Data>) i.getSerializableExtra("resouer")).size());
		BatchDownloadActivity a = AppTestSupport.start(BatchDownloadActivity.class, i);
		assertEquals("0", AppTestSupport.text(a, R.id.down_num));
		a.findViewById(R.id.promptly_download).performClick();
		// Downloading with nothing ticked shows only a prompt, and the counter stays at 0.
		assertEquals("请选择", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.check_all)).performClick();
		a.findViewById(R.id.promptly_download).performClick();
		assertEquals("4个音频已开始下载", ShadowToast.getTextOfLatestToast());
		assertEquals("4", AppTestSupport.text(a, R.id.down_num));
		// Opens the app's download database by name, to watch the download rows.
		DbUtils db = DbUtils.create(a, "listenreading_db");
		// Selects download rows whose state is not 4. The wait below needs this set to become
		// empty.
		Selector<DowningVo> open = Selector.from(DowningVo.class).where(WhereBuilder.b("state", "!=", 4));
		// Done when every listed audio is known to ExclusiveDbUtils and no row remains outside
		// state 4.
		AppTestSupport.waitFor(() -> {
			for (MainCateInfoVo.Data d : (List<MainCateInfoVo.Data>) i.getSerializableExtra("resouer")) {
				if (!ExclusiveDbUtils.selectorExist(a, d.getAudioId() + "")) {
					return false;
				}
			}
			return db.findAll(open).isEmpty();
		});
		// After three more seconds of looper time the counter is expected back at 0.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals("0", AppTestSupport.text(a, R.id.down_num));
		a.findViewById(R.id.promptly_download).performClick();
		// A second request for the same items is refused, because all of them are already stored.
		assertEquals("本地已存在", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.downing).performClick();
		Intent d = shadowOf(a).getNextStartedActivity();
		assertEquals(MyDownActivity.class.getName(), d.getComponent().getClassName());
	}

	/** When the first answer fails, the retry tip shows, and a tap on it loads again. */
	@Test
	public void retryAfterFailedLoad() throws Exception {
		// No "cateid" extra is given, so this first load fails and the retry layout becomes
		// enabled.
		OtherResouerActivity o = AppTestSupport.start(OtherResouerActivity.class, new Intent().putExtra("catename", "英语儿歌"));
		AppTestSupport.waitFor(() -> o.findViewById(R.id.nothing_layout).isEnabled());
		assertEquals(o.getString(R.string.failed_infor_click_retry), AppTestSupport.text(o, R.id.nothing_load));
		// Every request fails, so the two-level browser also shows its retry layout.
		AppTestSupport.network(u -> null);
		TwoStageFragmentActivity a = AppTestSupport.start(TwoStageFragmentActivity.class,
				new Intent().putExtra("name", "学龄").putExtra("cateId", "2"));
		AppTestSupport.waitFor(() -> a.findViewById(R.id.nothing_layout).isEnabled());
		AppTestSupport.network(u -> u);
		// With the network restored, tapping the retry layout loads the three tabs.
		a.findViewById(R.id.nothing_layout).performClick();
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.mRadioGroup_content_IntegralShop);
		AppTestSupport.waitFor(() -> tabs.getChildCount() == 3);
	}
}
