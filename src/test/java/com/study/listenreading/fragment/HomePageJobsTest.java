/*
 * Robolectric tests of the home page fragment inside Main2Activity, against the stub server. setUp
 * logs in, builds the activity and waits until the today cards, the bottom categories and the
 * method card have loaded. Each test then taps a section and checks the player binder's state and
 * queue, or the next started screen. Expected ids that depend on server data are read from the
 * same endpoints through results(), not written into the tests.
 */
package com.study.listenreading.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.DbUtils;
import com.study.listenreading.AppTestSupport;
import com.study.listenreading.Main2Activity;
import com.study.listenreading.MainJobsTest;
import com.study.listenreading.R;
import com.study.listenreading.activity.MethodFragmentActivity;
import com.study.listenreading.activity.MethodsActivity;
import com.study.listenreading.activity.PlayActivity;
import com.study.listenreading.activity.RcdedDailyActivity;
import com.study.listenreading.activity.SearchActivity;
import com.study.listenreading.activity.TwoStageFragmentActivity;
import com.study.listenreading.bean.BannerVo;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.view.MainBottomView;


@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {

	private Main2Activity main;
	private View home;
	private MedioPlay.MyBinder binder;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.hostSetup();
		AppTestSupport.loginNewUser();
		// setup() runs the activity through to resumed, so the home fragment, found by its tag,
		// already has a view.
		main = Robolectric.buildActivity(Main2Activity.class).setup().get();
		home = main.getSupportFragmentManager().findFragmentByTag("main_home_page").getView();
		binder = AppTestSupport.binder();
		// Waits for three today cards, at least one bottom row and a non-empty method title, so
		// every test starts with those sections loaded.
		AppTestSupport.waitFor(() -> ((LinearLayout) home.findViewById(R.id.today_commend)).getChildCount() == 3
				&& ((LinearLayout) home.findViewById(R.id.main_bottom_cate_layout)).getChildCount() > 0
				&& methodTitle().length() > 0);
	}

	private String methodTitle() {
		return ((TextView) home.findViewById(R.id.main_methods_title)).getText().toString();
	}

	private static JsonElement results(String url, String form) throws Exception {
		JsonObject o = JsonParser.parseString(AppTestSupport.post(url, form)).getAsJsonObject();
		// The server puts its payload in "results" as a JSON string, so the text is parsed a
		// second time.
		return JsonParser.parseString(o.get("results").getAsString());
	}

	private void mobileData() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		// Idling runs the work the click posted before the caller's checks.
		AppTestSupport.idle();
	}

	/** Banner, top categories, today cards, the method card and the bottom tabs show, cached; shortcuts open their screens. */
	@Test
	public void homeShowsSections() throws Exception {
		assertEquals("国学经典诵读", ((TextView) home.findViewById(R.id.banner_title)).getText().toString());
		assertEquals("每天十分钟，亲近经典", ((TextView) home.findViewById(R.id.banner_deaitls)).getText().toString());
		// The banner pager shows three pages, and the same three banners are cached locally.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals(3, DbUtils.create(main, "listenreading_db").findAll(BannerVo.class).size());
		GridView grid = (GridView) home.findViewById(R.id.main_cate_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		assertTrue(((TextView) home.findViewById(R.id.methods_number_participants)).getText().toString().endsWith("人参与"));
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.main_bottom_catetext_layout);
		assertEquals(6, tabs.getChildCount());
		assertEquals("德行", ((TextView) tabs.getChildAt(0)).getText().toString());
		click(R.id.main_search_layout);
		assertEquals(SearchActivity.class.getName(), MainJobsTest.nextName(main));
		click(R.id.main_home_more_btn);
		assertEquals(RcdedDailyActivity.class.getName(), MainJobsTest.nextName(main));
		// Grid position 1 opens its category with cateId "2".
		grid.performItemClick(null, 1, 1);
		assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("cateId"));
	}

	/** A banner or a today card queues its whole row and plays the tapped one in the player. */
	@Test
	public void bannerAndTodayCardPlay() throws Exception {
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		// Pages carry their index as a tag; only pages the pager has created are its children, so
		// the loop clicks whichever child is tagged 1.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (Integer.valueOf(1).equals(vp.getChildAt(i).getTag())) {
				vp.getChildAt(i).performClick();
			}
		}
		// The whole banner row is queued, and the tapped banner's item is the one played.
		assertTrue(AppTestSupport.queueIds().containsAll(Arrays.asList("61", "25", "21")));
		assertEquals("25", binder.getPlayId());
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(main));
		AppTestSupport.waitFor(() -> binder.getPlayState());
		JsonArray today = results(HttpUrl.URL_MAIN_TODAY_COMMEND, "").getAsJsonArray();
		((LinearLayout) home.findViewById(R.id.today_commend)).getChildAt(2).performClick();
		String id = today.get(2).getAsJsonObject().get("audioId").getAsString();
		assertEquals(id, binder.getPlayId());
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(main));
		AppTestSupport.waitFor(() -> binder.getPlayState() && id.equals(binder.getPlayVoId()));
	}

	/** Continuous play queues every daily item, starts the first; a second tap pauses. */
	@Test
	public void continuousPlay() throws Exception {
		// The daily data is grouped under "datamap", and each group lists its items under "value".
		JsonArray days = results(HttpUrl.RECOMMEND_DAILY, "currentPage=0").getAsJsonObject().getAsJsonArray("datamap");
		click(R.id.continuously_play);
		String first = days.get(0).getAsJsonObject().getAsJsonArray("value").get(0).getAsJsonObject().get("audioId")
				.getAsString();
		AppTestSupport.waitFor(() -> binder.getPlayState() && first.equals(binder.getPlayId()));
		for (JsonElement d : days) {
			for (JsonElement v : d.getAsJsonObject().getAsJsonArray("value")) {
				assertTrue(AppTestSupport.queueIds().contains(v.getAsJsonObject().get("audioId").getAsString()));
			}
		}
		// A second tap on continuous play pauses playback.
		click(R.id.continuously_play);
		assertFalse(binder.getPlayState());
	}

	/** The method play button joins and plays the method's items; the card and "更多" open the method screens. */
	@Test
	public void methodPlayAndOpen() throws Exception {
		JsonObject m = results(HttpUrl.URL_MAIN_METHODSLEARNING, "").getAsJsonObject();
		// The method's id is the tid used to fetch its item list.
		String tid = m.get("id").getAsString();
		click(R.id.home_methods_play_btn);
		String first = results(HttpUrl.URL_METHOD_INFO, "tid=" + tid).getAsJsonArray().get(0).getAsJsonObject()
				.get("auidoId").getAsString();
		AppTestSupport.waitFor(() -> binder.getPlayState() && first.equals(binder.getPlayId()));
		click(R.id.home_methods_play_btn);
		assertFalse(binder.getPlayState());
		click(R.id.main_methods);
		assertEquals(MethodsActivity.class.getName(), MainJobsTest.nextName(main));
		click(R.id.more_methods);
		assertEquals(MethodFragmentActivity.class.getName(), MainJobsTest.nextName(main));
	}

	/** With a later item of the method playing, the play button pauses it instead of restarting the method. */
	@Test
	public void methodPlayPausesLaterItem() throws Exception {
		String tid = results(HttpUrl.URL_MAIN_METHODSLEARNING, "").getAsJsonObject().get("id").getAsString();
		String second = results(HttpUrl.URL_METHOD_INFO, "tid=" + tid).getAsJsonArray().get(1).getAsJsonObject()
				.get("auidoId").getAsString();
		click(R.id.home_methods_play_btn);
		AppTestSupport.waitFor(() -> binder.getPlayState());
		// Moving to the second item makes it the one playing; the play button then pauses it, and
		// the play id stays on that item.
		binder.nextSong();
		AppTestSupport.waitFor(() -> binder.getPlayState() && second.equals(binder.getPlayVoId()));
		click(R.id.home_methods_play_btn);
		assertFalse(binder.getPlayState());
		assertEquals(second, binder.getPlayId());
	}

	/** "更多 >" opens the two-level browser; a bottom tab loads its first subcategory's items; an item plays in the player; "play all" queues them all. */
	@Test
	public void bottomCategories() throws Exception {
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.main_bottom_catetext_layout);
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.main_bottom_cate_layout);
		// 国学 has nine subcategories: the 8th cell is "更多 >" and opens the two-level browser of 国学
		View shown = rows.getChildAt(0);
		tabs.getChildAt(5).performClick();
		AppTestSupport.waitFor(() -> rows.getChildAt(0) != shown && rows.getChildCount() > 0);
		GridView cells = (GridView) home.findViewById(R.id.main_bottom_cate_gridview);
		// The 国学 tab shows eight cells, the last being "更多 >".
		assertEquals(8, cells.getAdapter().getCount());
		assertEquals("更多 >", ((TextView) cells.getAdapter().getView(7, null, cells).findViewById(R.id.cate_text)).getText().toString());
		cells.performItemClick(null, 7, 7);
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(TwoStageFragmentActivity.class.getName(), more.getComponent().getClassName());
		LinearLayout twoTabs = (LinearLayout) AppTestSupport.start(TwoStageFragmentActivity.class, more)
				.findViewById(R.id.mRadioGroup_content_IntegralShop);
		// The two-level browser opened by "更多 >" lists nine tabs.
		AppTestSupport.waitFor(() -> twoTabs.getChildCount() == 9);
		// "更多 >" did not move the chosen index: the 学龄 tab below still loads its first subcategory
		JsonArray items = results(HttpUrl.URL_MAIN_BOTTOMCATE_INFO, "categoryId=201&currentPage=0&pageSzie=20")
				.getAsJsonObject().getAsJsonArray("dataList");
		String first = items.get(0).getAsJsonObject().get("audioId").getAsString();
		View old = rows.getChildAt(0);
		tabs.getChildAt(1).performClick();
		AppTestSupport.waitFor(() -> rows.getChildAt(0) != old && rows.getChildCount() > 0);
		// The tab's first subcategory shows four items in one block.
		assertEquals(4, ((MainBottomView) rows.getChildAt(0)).myGridView.getAdapter().getCount());
		// Play-all queues every item the server returns for that subcategory and starts with the
		// first.
		click(R.id.home_cate_play);
		AppTestSupport.waitFor(() -> binder.getPlayState() && first.equals(binder.getPlayId()));
		for (JsonElement e : items) {
			assertTrue(AppTestSupport.queueIds().contains(e.getAsJsonObject().get("audioId").getAsString()));
		}
		((MainBottomView) rows.getChildAt(0)).myGridView.performItemClick(null, 1, 1);
		String second = items.get(1).getAsJsonObject().get("audioId").getAsString();
		AppTestSupport.waitFor(() -> binder.getPlayState() && second.equals(binder.getPlayVoId()));
		assertEquals(PlayActivity.class.getName(), MainJobsTest.nextName(main));
		// 孟子 holds 2 items: the one block shows both, and its second cell plays its own item
		View xueling = rows.getChildAt(0);
		tabs.getChildAt(5).performClick();
		AppTestSupport.waitFor(() -> rows.getChildAt(0) != xueling && rows.getChildCount() > 0);
		View guoxue = rows.getChildAt(0);
		cells.performItemClick(null, 6, 6);
		AppTestSupport.waitFor(() -> rows.getChildAt(0) != guoxue && rows.getChildCount() > 0);
		// Choosing cell 6 replaces the rows with a single block of two items.
		assertEquals(1, rows.getChildCount());
		assertEquals(2, ((MainBottomView) rows.getChildAt(0)).myGridView.getAdapter().getCount());
		((MainBottomView) rows.getChildAt(0)).myGridView.performItemClick(null, 1, 1);
		AppTestSupport.waitFor(() -> binder.getPlayState() && "82".equals(binder.getPlayVoId()));
	}

	/** After one bottom item played alone, "play all" queues the loaded items instead of pausing that one. */
	@Test
	public void bottomPlayAllAfterOneItem() throws Exception {
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.main_bottom_cate_layout);
		((MainBottomView) rows.getChildAt(0)).myGridView.performItemClick(null, 1, 1);
		String one = binder.getPlayId();
		AppTestSupport.waitFor(() -> binder.getPlayState() && one.equals(binder.getPlayVoId()));
		click(R.id.home_cate_play);
		// Play-all then keeps playing, queues more than one item and moves the player to an item
		// of the new queue.
		assertTrue(binder.getPlayState());
		assertTrue(AppTestSupport.queueIds().size() > 1);
		// the player moves to the queue's item, not only its queue position
		AppTestSupport.waitFor(() -> !one.equals(binder.getPlayVoId()) && binder.getPlayVoId().equals(binder.getPlayId()));
	}

	/** Mobile data: "play all" asks first unless the switch allows it; continuous play then runs without asking. */
	@Test
	public void mobileDataAsksUnlessAllowed() throws Exception {
		mobileData();
		// On mobile data play-all shows the prompt and queues nothing until "确定".
		click(R.id.home_cate_play);
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(MainJobsTest.find(d, "使用移动数据网络播放？") != null);
		assertTrue(AppTestSupport.queueIds().isEmpty());
		MainJobsTest.click(d, "确定");
		// Confirming queues the four loaded items.
		assertEquals(4, AppTestSupport.queueIds().size());
		// With "monetSwitch" set in the "user" preferences, continuous play starts without a
		// prompt, so the shown-dialog count is unchanged.
		main.getSharedPreferences("user", 0).edit().putBoolean("monetSwitch", true).commit();
		int asked = ShadowDialog.getShownDialogs().size();
		JsonArray days = results(HttpUrl.RECOMMEND_DAILY, "currentPage=0").getAsJsonObject().getAsJsonArray("datamap");
		String first = days.get(0).getAsJsonObject().getAsJsonArray("value").get(0).getAsJsonObject().get("audioId")
				.getAsString();
		click(R.id.continuously_play);
		AppTestSupport.waitFor(() -> binder.getPlayState() && first.equals(binder.getPlayId()));
		assertEquals(asked, ShadowDialog.getShownDialogs().size());
	}
}
