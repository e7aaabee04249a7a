/*
 * Robolectric tests that drive the track-list and study-plan screens against the stub server
 * reached through post(). Each test logs in a fresh user, builds its server data with newList or
 * direct posts, then starts an activity and clicks through it. The checks cover toasts, view texts
 * and started intents, plus the state each action leaves on the server and in the app's local
 * database. Server contents are checked by counting "audioId" occurrences in the raw response
 * text. The local cache is read through appDb. openList, withText and pickCover are shared by
 * several tests, and pickCover hands each activity result back by hand.
 */
package com.study.listenreading.activity;

import static com.study.listenreading.AppTestSupport.*;
import static com.study.listenreading.AppTestSupport.binder;
import static com.study.listenreading.activity.MethodJobsTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.study.listenreading.Main2Activity;
import com.study.listenreading.R;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.CategorVo;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class TrackListJobsTest {

	@Before
	public void setUp() throws Exception {
		hostSetup();
	}

	static DbUtils appDb() {
		// Opens the database under the name the app caches into, so a test can seed rows before a
		// screen opens (editTrackListInfo) or poll what a screen saved (createTrackList).
		return DbUtils.create(RuntimeEnvironment.getApplication(), "listenreading_db");
	}

	/** A track list of the user on the stub server holding these audio ids; returns its tid. */
	static String newList(UserInfoVo me, String title, String audioIds) throws Exception {
		// The new list's id comes from the results field of the create response. Title and ids go
		// into the form exactly as passed, so callers use plain words and comma-separated ids such
		// as "1,2,3".
		String tid = new Gson().fromJson(post(HttpUrl.URL_CREATE_TRACKLIST, "title=" + title + "&uid=" + me.getUid()),
				ActionJSONResult.class).getResults();
		// An empty id string skips the add call and leaves an empty list, as emptyTrackList and
		// addSongsToTrackList need.
		if (!audioIds.isEmpty())
			post(HttpUrl.URL_ADD_TO_TRACK, "tid=" + tid + "&audioIds=" + audioIds + "&uid=" + me.getUid());
		return tid;
	}

	/** A new track list is created, cached and opened for adding songs. */
	@Test
	public void createTrackList() throws Exception {
		// A logged-in user is needed here; createErrors shows that the same create fails with
		// nobody logged in.
		loginNewUser();
		CreatePlanActivity a = start(CreatePlanActivity.class, new Intent());
		// CreatePlanActivity serves both kinds of creation, and the button pressed picks the mode
		// shown in the header: this one is track-list mode.
		a.findViewById(R.id.create_music_list_btn).performClick();
		assertEquals("新建曲目列表", text(a, R.id.title2));
		((EditText) a.findViewById(R.id.create_music_edit)).setText("晨读清单");
		assertEquals("6", text(a, R.id.edit_length));
		a.findViewById(R.id.create_study_sure_btn).performClick();
		waitForToast("创建成功");
		// On success the screen starts AddSongActivity with type "tracklist" and the new tid, and
		// finishes itself.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AddSongActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("tracklist", i.getStringExtra("type"));
		assertTrue(a.isFinishing());
		// The cache write finishes later, so this polls until exactly one cached TrackListVo
		// exists with the typed title. Its int tid, turned into a string, must equal the tid extra
		// handed to AddSongActivity.
		waitFor(() -> {
			List<TrackListVo> l = appDb().findAll(Selector.from(TrackListVo.class));
			return l != null && l.size() == 1 && l.get(0).getTitle().equals("晨读清单")
					&& (l.get(0).getTid() + "").equals(i.getStringExtra("tid"));
		});
	}

	/** An empty name is refused; a failed create says so (nobody logged in). */
	@Test
	public void createErrors() throws Exception {
		// No login in this test, so the server refuses the create and the failure toast is
		// expected.
		CreatePlanActivity a = start(CreatePlanActivity.class, new Intent());
		// The study-plan button puts the same screen into plan mode, shown by its header.
		a.findViewById(R.id.create_study_plan_btn).performClick();
		assertEquals("新建学习计划", text(a, R.id.title2));
		((EditText) a.findViewById(R.id.create_music_edit)).setText("  ");
		a.findViewById(R.id.create_study_sure_btn).performClick();
		waitForToast("输入内容为空");
		((EditText) a.findViewById(R.id.create_music_edit)).setText("计划");
		a.findViewById(R.id.create_study_sure_btn).performClick();
		waitForToast("创建失败");
		// After a failed create the confirm button is enabled again, so the user can retry.
		assertTrue(a.findViewById(R.id.create_study_sure_btn).isEnabled());
	}

	/** Search, add one song, add all; the server list and the local links follow. */
	@Test
	public void addSongsToTrackList() throws Exception {
		UserInfoVo me = loginNewUser();
		String tid = newList(me, "list", "");
		AddSongActivity a = start(AddSongActivity.class, new Intent().putExtra("tid", tid).putExtra("type", "tracklist"));
		// Add-all before any search has nothing to add and only prompts for a search.
		a.findViewById(R.id.add_all_song).performClick();
		waitForToast("请搜索曲目");
		((EditText) a.findViewById(R.id.main_search_text)).setText(" ");
		waitForToast("请输入您要搜索的内容");
		((EditText) a.findViewById(R.id.main_search_text)).setText("黄");
		ListView list = a.findViewById(R.id.add_song_listview);
		// Results arrive later; more than one is required so the later add-all adds more than the
		// single song.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// song_num shows the same number as the list adapter holds.
		assertEquals(list.getAdapter().getCount() + "", text(a, R.id.song_num));
		assertEquals("共为您找到", text(a, R.id.add_song_tip));
		View r = row(list, 0);
		r.findViewById(R.id.add_track_btn).performClick();
		waitForToast("添加成功");
		// The row is looked up again because the list may have rebound it; the add button is
		// disabled once its song is added.
		assertFalse(row(list, 0).findViewById(R.id.add_track_btn).isEnabled());
		// The add also records a local link between the list tid and the song's audio id.
		assertTrue(ExclusiveDbUtils.selectTrackMusic(a, tid, ((CategorVo) list.getAdapter().getItem(0)).getAudioId() + ""));
		String first = post(HttpUrl.URL_SELECT_TRACK_SING, "tid=" + tid + "&uid=" + me.getUid());
		// Counting by split: one song means "audioId" appears once, the text splits into 2 pieces,
		// and 2 − 1 = 1.
		assertEquals(1, first.split("audioId").length - 1);
		// Clears the recorded toasts, so the next wait must see a fresh "添加成功" rather than the one
		// from the single add.
		org.robolectric.shadows.ShadowToast.reset();
		a.findViewById(R.id.add_all_song).performClick();
		waitForToast("添加成功");
		String all = post(HttpUrl.URL_SELECT_TRACK_SING, "tid=" + tid + "&uid=" + me.getUid());
		// After add-all the server list holds exactly as many songs as the search found, so the
		// song added earlier is not counted twice.
		assertEquals(list.getAdapter().getCount(), all.split("audioId").length - 1);
		a.findViewById(R.id.title_layout_right_complete).performClick();
		// In track-list mode "完成" starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A study plan gets songs and "完成" opens the plan. */
	@Test
	public void addSongsToPlan() throws Exception {
		UserInfoVo me = loginNewUser();
		// A study plan is created through the methods endpoint, and its id is passed in the same
		// "tid" extra with type "methods".
		String tid = new Gson().fromJson(post(HttpUrl.URL_CREATE_STUDYMETHODS, "title=plan&uid=" + me.getUid()),
				ActionJSONResult.class).getResults();
		AddSongActivity a = start(AddSongActivity.class, new Intent().putExtra("tid", tid).putExtra("type", "methods"));
		// In plan mode the add-all control is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.add_all_song).getVisibility());
		((EditText) a.findViewById(R.id.main_search_text)).setText("黄");
		ListView list = a.findViewById(R.id.add_song_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		row(list, 0).findViewById(R.id.add_track_btn).performClick();
		waitForToast("添加成功");
		a.findViewById(R.id.title_layout_right_complete).performClick();
		// In plan mode "完成" starts MethodsActivity, which then loads the plan's items from the
		// server.
		MethodsActivity m = next(a, MethodsActivity.class);
		ListView items = m.findViewById(R.id.methods_info_listview);
		waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
		assertEquals("plan", text(m, R.id.methods_title));
	}

	static TrackListActivity openList(String tid, String title) {
		// Builds the TrackListVo the list screen expects, with only tid and title set, and sends
		// the tid both inside it and as a separate int extra.
		TrackListVo vo = new TrackListVo();
		vo.setTid(Integer.parseInt(tid));
		vo.setTitle(title);
		return start(TrackListActivity.class, new Intent().putExtra("trackVo", vo).putExtra("tid", vo.getTid()));
	}

	/** A track list shows its songs; play all, download all, row download and remove, delete the list. */
	@Test
	public void openTrackList() throws Exception {
		UserInfoVo me = loginNewUser();
		String tid = newList(me, "mine", "1,2,3");
		TrackListActivity a = openList(tid, "mine");
		// Both counts are filled in after loading, so each is polled.
		waitFor(() -> "共3首曲目".equals(text(a, R.id.music_num)));
		waitFor(() -> "0首已下载".equals(text(a, R.id.down_num_text)));
		a.findViewById(R.id.tracklist_all_play).performClick();
		// Play-all puts all three songs of the list into the player's queue.
		assertEquals(3, binder().getPlayList().size());
		ListView list = a.findViewById(R.id.tracklist_listview);
		// Each row's more button opens a popup; its content is taken from the latest popup window
		// the application shadow recorded.
		row(list, 1).findViewById(R.id.more_operations_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.track_collection).performClick();
		waitForToast("收藏成功");
		row(list, 2).findViewById(R.id.more_operations_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.track_down).performClick();
		waitForToast("已添加到下载队列");
		// Downloading one row adds exactly one DowningVo row locally.
		waitFor(() -> appDb().findAll(Selector.from(DowningVo.class)) != null
				&& appDb().findAll(Selector.from(DowningVo.class)).size() == 1);
		row(list, 0).findViewById(R.id.more_operations_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.track_delete).performClick();
		// Removing row 0 drops the count on screen to 2, and the server list follows.
		waitFor(() -> "共2首曲目".equals(text(a, R.id.music_num)));
		assertEquals(2, post(HttpUrl.URL_SELECT_TRACK_SING, "tid=" + tid + "&uid=" + me.getUid()).split("audioId").length - 1);
		a.findViewById(R.id.all_down_layout).performClick();
		// Two songs remain and one of them was already queued, so a total of two rows shows that
		// download-all adds only the other.
		waitFor(() -> appDb().findAll(Selector.from(DowningVo.class)).size() == 2);
		// The title-bar image opens a popup holding the list's delete button, which asks for
		// confirmation in a dialog.
		a.findViewById(R.id.title_layout_right_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.delete_btn).performClick();
		View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(withText(dlg, "确认删除曲目列表？"));
		withText(dlg, "确定").performClick();
		// Confirming deletes the list on the server and finishes the screen; the server's list of
		// lists no longer contains "mine".
		waitFor(a::isFinishing);
		assertTrue(post(HttpUrl.URL_SELECT_TRACKLIST, "uid=" + me.getUid()).indexOf("mine") < 0);
		// the list is gone on the server: a remove it refuses keeps the song here
		row(list, 0).findViewById(R.id.more_operations_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.track_delete).performClick();
		waitForToast("曲目列表不存在");
		assertEquals("共2首曲目", text(a, R.id.music_num));
	}

	/** An empty list has nothing to play. */
	@Test
	public void emptyTrackList() throws Exception {
		// A list created with no ids shows zero songs.
		TrackListActivity a = openList(newList(loginNewUser(), "empty", ""), "empty");
		waitFor(() -> "共0首曲目".equals(text(a, R.id.music_num)));
		a.findViewById(R.id.tracklist_all_play).performClick();
		// Play-all on an empty list only shows a toast.
		waitForToast("未找到曲目");
	}

	/**
	 * Depth-first search for the first TextView whose text equals t exactly; buttons are
	 * TextViews, so it also finds "确定". Returns null when nothing matches, and a caller clicking
	 * the result then fails with a NullPointerException.
	 */
	static View withText(View v, String t) {
		if (v instanceof TextView && t.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = withText(((android.view.ViewGroup) v).getChildAt(i), t);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Cover: the dialog's album choice → SelectPhotoActivity → ClicImageActivity "使用", results handed back as the phone does. */
	static void pickCover(EditTrackInfoActivity e) {
		e.findViewById(R.id.add_cover_btn).performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
		// Activities are not really launched here, so each started-for-result intent is read from
		// the shadow, that activity is started by hand, and its result is delivered back with
		// receiveResult.
		Intent si = shadowOf(e).getNextStartedActivityForResult().intent;
		SelectPhotoActivity s = start(SelectPhotoActivity.class, si);
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		// The picked image is a content Uri registered with the resolver, so opening it yields
		// real JPEG bytes.
		Uri img = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 64×64 bitmap compressed at quality 90 gives a valid JPEG for the crop step to decode.
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(s.getContentResolver()).registerInputStream(img, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(img));
		// Handing the album result to the edit screen makes it start ClicImageActivity for the
		// crop, read next.
		shadowOf(e).receiveResult(si, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		Intent ci = shadowOf(e).getNextStartedActivityForResult().intent;
		ClicImageActivity c = start(ClicImageActivity.class, ci);
		c.findViewById(R.id.title_layout_right).performClick();
		// The crop screen's result reaches the edit screen last; in editTrackListInfo the upload
		// runs behind a progress dialog after this.
		shadowOf(e).receiveResult(ci, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** A new cover (album → crop → upload), title and intro are saved; the list screen reloads them. */
	@Test
	public void editTrackListInfo() throws Exception {
		UserInfoVo me = loginNewUser();
		String tid = newList(me, "old", "1");
		TrackListVo cached = new TrackListVo();
		cached.setTid(Integer.parseInt(tid));
		cached.setTitle("old");
		// A cached row with the old title is saved before the list screen opens, so the list
		// exists locally as well as on the server.
		appDb().save(cached);
		TrackListActivity t = openList(tid, "old");
		// Tapping the title opens EditTrackInfoActivity for a result.
		t.findViewById(R.id.tracklist_title).performClick();
		Intent ei = shadowOf(t).getNextStartedActivityForResult().intent;
		EditTrackInfoActivity e = start(EditTrackInfoActivity.class, ei);
		pickCover(e);
		// Idling lets the upload start; the latest dialog is its progress dialog, and saving waits
		// until that closes.
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		((EditText) e.findViewById(R.id.track_title)).setText("new");
		((EditText) e.findViewById(R.id.track_info_edit)).setText("intro");
		e.findViewById(R.id.title_layout_right_complete).performClick();
		waitForToast("保存成功");
		assertTrue(e.isFinishing());
		// RESULT_CANCELED with no data is enough: the list screen reloads title and intro itself
		// instead of reading them from the result.
		shadowOf(t).receiveResult(ei, Activity.RESULT_CANCELED, null);
		assertEquals("new", text(t, R.id.tracklist_title));
		assertEquals("intro", text(t, R.id.tracklist_details));
		String lists = post(HttpUrl.URL_SELECT_TRACKLIST, "uid=" + me.getUid());
		// The saved cover path on the server contains "/files/upload/", showing the uploaded image
		// was recorded.
		assertTrue(lists, lists.contains("/files/upload/"));
	}

	/** The owner edits a method's title from its detail screen; without storage the cover upload fails; an empty title is refused. */
	@Test
	public void editMethodInfo() throws Exception {
		UserInfoVo me = loginNewUser();
		String mid = new Gson().fromJson(post(HttpUrl.URL_CREATE_STUDYMETHODS, "title=plan&uid=" + me.getUid()),
				ActionJSONResult.class).getResults();
		// The methods detail screen is opened by "methodsId" and loads the title from the server.
		MethodsActivity m = start(MethodsActivity.class, new Intent().putExtra("methodsId", mid));
		waitFor(() -> "plan".equals(text(m, R.id.methods_title)));
		m.findViewById(R.id.methods_title).performClick();
		Intent ei = shadowOf(m).getNextStartedActivityForResult().intent;
		EditTrackInfoActivity e = start(EditTrackInfoActivity.class, ei);
		// The introduction field is shown for a study method too.
		assertEquals(View.VISIBLE, e.findViewById(R.id.introduce_layout).getVisibility());
		// Storage reports unmounted for the rest of this test; the cover upload fails with a
		// toast, but saving the title still works.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		pickCover(e);
		waitForToast("封面上传失败");
		((EditText) e.findViewById(R.id.track_title)).setText(" ");
		e.findViewById(R.id.title_layout_right_complete).performClick();
		waitForToast("请输入曲目标题");
		((EditText) e.findViewById(R.id.track_title)).setText("plan2");
		e.findViewById(R.id.title_layout_right_complete).performClick();
		waitForToast("保存成功");
		// As with track lists, a cancelled result still makes the detail screen reload the new
		// title.
		shadowOf(m).receiveResult(ei, Activity.RESULT_CANCELED, null);
		waitFor(() -> "plan2".equals(text(m, R.id.methods_title)));
	}

	/** The Me page lists my track lists with song and download counts; a row opens its list; delete hides it. */
	@Test
	public void myTrackListsOnMePage() throws Exception {
		UserInfoVo me = loginNewUser();
		newList(me, "listA", "1,2");
		newList(me, "listB", "3");
		newList(me, "listC", "4");
		// A saved DowningVo for audio 1 makes listA, which holds 1 and 2, report one downloaded
		// song, while listB and listC report none.
		DowningVo done = new DowningVo("1", 60000);
		appDb().save(done);
		Main2Activity main = start(Main2Activity.class, new Intent());
		main.findViewById(R.id.main_bottom_my).performClick();
		idle();
		LinearLayout rows = main.findViewById(R.id.my_tracklist);
		// Rows and their song counts load separately, so this waits until all three rows exist and
		// two of the counts are filled.
		waitFor(() -> rows.getChildCount() == 3
				&& "共有1首曲目".equals(((TextView) rows.getChildAt(1).findViewById(R.id.track_all_music_num)).getText().toString())
				&& "共有1首曲目".equals(((TextView) rows.getChildAt(2).findViewById(R.id.track_all_music_num)).getText().toString()));
		View rowA = rows.getChildAt(0);
		assertEquals("listA", ((TextView) rowA.findViewById(R.id.track_title)).getText().toString());
		waitFor(() -> "共有2首曲目".equals(((TextView) rowA.findViewById(R.id.track_all_music_num)).getText().toString()));
		assertEquals("1首已下载", ((TextView) rowA.findViewById(R.id.down_music_num)).getText().toString());
		rowA.performClick();
		TrackListActivity t = next(main, TrackListActivity.class);
		assertEquals("listA", text(t, R.id.tracklist_title));
		View rowB = rows.getChildAt(1);
		// A leftward move from x 400 to 200 within 50 ms swipes row B open; 400 ms of idling lets
		// the delete view item_right reach full scale.
		rowB.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 20, 0));
		rowB.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(1f, rowB.findViewById(R.id.item_right).getScaleX(), 0.01);
		// Delete hides the row at once (GONE), before the server's success toast.
		rowB.findViewById(R.id.item_right).performClick();
		assertEquals(View.GONE, rows.getChildAt(1).getVisibility());
		waitForToast("删除成功");
		assertFalse(post(HttpUrl.URL_SELECT_TRACKLIST, "uid=" + me.getUid()).contains("listB"));
		// a swipe that rests a moment before it moves opens no list when the finger lifts
		View rowC = rows.getChildAt(2);
		// Down at x 300, a 150 ms rest, then a move to 150 and a lift at 250 ms; no screen may be
		// started.
		rowC.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		rowC.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 150, 20, 0));
		rowC.onTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_UP, 150, 20, 0));
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		// off_tracklist toggles the section: the first click hides the rows and the second shows
		// them again.
		main.findViewById(R.id.off_tracklist).performClick();
		assertEquals(View.GONE, rows.getVisibility());
		main.findViewById(R.id.off_tracklist).performClick();
		assertEquals(View.VISIBLE, rows.getVisibility());
	}

	/** With no track lists, opening the section says so. */
	@Test
	public void noTrackListsOnMePage() throws Exception {
		loginNewUser();
		Main2Activity main = start(Main2Activity.class, new Intent());
		main.findViewById(R.id.main_bottom_my).performClick();
		idle();
		// With no lists, the second click, which opens the section, brings the toast.
		main.findViewById(R.id.off_tracklist).performClick();
		main.findViewById(R.id.off_tracklist).performClick();
		waitForToast("没有曲目列表");
	}
}
