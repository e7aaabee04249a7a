/*
 * Robolectric tests of DownLoadManager against the stub server. They cover queuing from the
 * history list, the mobile-data prompt, and pause, resume, play and delete in MyDownActivity. They
 * also cover what happens to rows left in error, downloading or completed states. Progress is
 * watched through DowningVo rows in "listenreading_db", with done polling for STATE_DOWNLOADED.
 * Gate, installed as ShadowLog.stream, parks the download thread partway through a file so the
 * test can act while a download is running. openGate runs after every test to release any parked
 * thread and detach the log stream.
 */
package com.study.listenreading.down;

import static com.study.listenreading.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.lidroid.xutils.DbUtils;
import com.study.listenreading.R;
import com.study.listenreading.activity.MyDownActivity;
import com.study.listenreading.activity.PlayActivity;
import com.study.listenreading.activity.PlayListActivity;
import com.study.listenreading.activity.SettingsJobsTest;
import com.study.listenreading.application.ListenApplication;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.UserInfoVo;
import com.study.listenreading.service.MedioPlay;
import com.study.listenreading.utils.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

	private Application app;
	private Gate gate;

	@Before
	public void setUp() throws Exception {
		hostSetup();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void openGate() {
		// Releases a download thread still parked in Gate.println, and stops later tests from
		// logging through this Gate.
		if (gate != null)
			gate.release.countDown();
		ShadowLog.stream = null;
	}

	private List<DowningVo> rows() throws Exception {
		return DbUtils.create(app, "listenreading_db").findAll(DowningVo.class);
	}

	/**
	 * Linear search by resId; null when no row matches.
	 */
	private static DowningVo row(List<DowningVo> rows, String resId) {
		for (DowningVo r : rows)
			if (r.getResId().equals(resId))
				return r;
		return null;
	}

	private boolean done(String resId) throws Exception {
		// done treats a null table result or a missing row as not finished.
		List<DowningVo> rows = rows();
		return rows != null && row(rows, resId) != null && row(rows, resId).getState() == DownLoadManager.STATE_DOWNLOADED;
	}

	private void mobileData() {
		// Makes the active network a connected mobile network, which sends downloads through the
		// mobile-data prompt.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** "download all" in the history queues both tracks; each ends as <title>.mp3 in ngsw/audio, state 4. */
	@Test
	public void historyDownloadAllSavesFiles() throws Exception {
		UserInfoVo user = loginNewUser();
		// Two history entries on the server give the history list two tracks for download-all.
		post(HttpUrl.URL_UPLOAD_HISTORY, "uid=" + user.getUid() + "&audioId=6");
		post(HttpUrl.URL_UPLOAD_HISTORY, "uid=" + user.getUid() + "&audioId=7");
		PlayListActivity a = start(PlayListActivity.class, new Intent().putExtra("Identifi", "history"));
		waitFor(() -> ((ListView) a.findViewById(R.id.play_list_listview)).getAdapter() != null);
		a.findViewById(R.id.all_down_layout).performClick();
		// Both tracks must reach the downloaded state before the files are checked.
		waitFor(() -> done("6") && done("7"));
		DowningVo six = row(rows(), "6");
		// The file is named after the track title under SDCARDPATH/ngsw/audio. Its length must
		// equal the recorded resSize, and being over 102400 bytes (100 KB) shows real audio was
		// written.
		File file = new File(six.getPath());
		assertEquals(new File(ListenApplication.SDCARDPATH + "/ngsw/audio/程门立雪.mp3"), file);
		assertEquals(six.getResSize(), file.length());
		assertTrue(file.length() > 102400);
	}

	/** On mobile data the download asks first; "取消" is reused for 3 s; an existing file is just recorded. */
	@Test
	public void mobileDataAsksAndExistingFileIsRecorded() throws Exception {
		mobileData();
		PlayListActivity a = start(PlayListActivity.class, new Intent().putExtra("Identifi", "history"));
		// The first request on mobile data shows the prompt instead of downloading.
		DownLoadManager.getInstance().postMedioUrl(a, new DowningVo("5", 0L));
		View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(SettingsJobsTest.find(ask, "使用移动数据网络下载？"));
		SettingsJobsTest.find(ask, "取消").performClick();
		// Clearing the dialog record lets assertNull prove that the second request, made just
		// after "取消", showed no new prompt.
		ShadowDialog.reset();
		DownLoadManager.getInstance().postMedioUrl(a, new DowningVo("5", 0L));
		assertNull(ShadowDialog.getLatestDialog());
		// Idling three seconds lets the remembered "取消" expire, so the next request asks again.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

		// A file already present at the title's path stands in for an earlier download.
		File there = new File(ListenApplication.SDCARDPATH + "/ngsw/audio/孔融让梨.mp3");
		there.getParentFile().mkdirs();
		java.nio.file.Files.write(there.toPath(), new byte[1234]);
		DownLoadManager.getInstance().postMedioUrl(a, new DowningVo("5", 0L));
		// After "确定" the existing file is recorded as done, and its 1234-byte length becomes
		// resSize instead of a download running.
		SettingsJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> done("5"));
		assertEquals(1234, row(rows(), "5").getResSize());
	}

	/** Holds the download thread once it logs its second chunk, until the test lets it go on. */
	private static class Gate extends PrintStream {
		final CountDownLatch reached = new CountDownLatch(1), release = new CountDownLatch(1);
		/**
		 * reached tells the test the thread is parked; release, counted down by the test or by
		 * openGate, lets it continue.
		 */
		int chunks; // a read may return less than the 100 KB buffer, so chunks are counted, not sizes

		Gate() {
			super(System.out, true);
		}

		@Override
		public void println(String line) {
			super.println(line);
			// The blocking happens in whichever thread logs the second "下载：" line, which is the
			// download thread; later lines pass straight through.
			if (line.contains("下载：") && ++chunks == 2) {
				reached.countDown();
				try {
					// Waits with no timeout, so openGate must count release down even when a test
					// fails early.
					release.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Reads MyDownActivity's private fragment field by name; both tabs use the same list view id
	 * inside their fragment.
	 */
	private static ListView list(MyDownActivity m, String fragment) throws Exception {
		java.lang.reflect.Field f = MyDownActivity.class.getDeclaredField(fragment);
		f.setAccessible(true);
		return (ListView) ((android.support.v4.app.Fragment) f.get(m)).getView().findViewById(R.id.recommed_methods_listview);
	}

	/** Taps the row on screen (its view holds the row's download observer). */
	private static void tap(ListView lv, int i) throws Exception {
		// Child views exist only after the list has laid them out, so the tap waits for them.
		waitFor(() -> lv.getChildCount() > i);
		lv.performItemClick(lv.getChildAt(i), i, i);
	}

	/** A running download is paused and resumed from the downloading tab, then played and deleted from the completed tab. */
	@Test
	public void myDownPausesResumesPlaysAndDeletes() throws Exception {
		// The Gate must be in place before the download starts so its progress lines pass through
		// println.
		ShadowLog.stream = gate = new Gate();
		DownLoadManager.getInstance().postMedioUrl(app, new DowningVo("2", 52000L)); // 卧冰求鲤, 832 KB, 52 s
		// From here the download is parked after its second chunk, so the file is only partly
		// written.
		waitFor(() -> gate.reached.getCount() == 0);
		// "select" 0 opens on the completed tab, which is still empty because the download has not
		// finished.
		MyDownActivity m = start(MyDownActivity.class, new Intent().putExtra("select", 0)); // from the Me page
		ListView completed = list(m, "completedFragment");
		assertEquals(0, completed.getAdapter().getCount());
		m.findViewById(R.id.downloading_layout).performClick();
		idle();
		ListView downing = list(m, "downloadingFragment");
		assertEquals("1", text(m, R.id.down_num));
		// The tap asks for a pause while the thread is parked; releasing the gate lets the thread
		// continue and stop, and the row then reads "暂停下载".
		tap(downing, 0);
		gate.release.countDown();
		TextView state = (TextView) downing.getChildAt(0).findViewById(R.id.downing_state);
		waitFor(() -> "暂停下载".equals(state.getText().toString()));
		File file = new File(row(rows(), "2").getPath());
		// The paused file is shorter than the size the row records.
		assertTrue(file.length() < row(rows(), "2").getResSize());

		// A second tap resumes into the same file until it holds all 832044 bytes; the finished
		// row then leaves the downloading list.
		tap(downing, 0);
		waitFor(() -> done("2"));
		assertEquals(row(rows(), "2").getResSize(), file.length());
		assertEquals(832044, file.length());
		waitFor(() -> downing.getAdapter().getCount() == 0);

		m.findViewById(R.id.completed_text).performClick();
		idle();
		assertEquals(1, completed.getCount());
		// Tapping a completed row opens PlayActivity and plays the local file, with the duration
		// stored in the row.
		tap(completed, 0);
		next(m, PlayActivity.class);
		MedioPlay.MyBinder player = binder();
		waitFor(() -> "2".equals(player.getPlayId()) && player.getPlayState());
		assertEquals("2", player.getPlayVoId()); // the playing item, not the one played before
		assertEquals(file.getPath(), player.getPlayUrl()); // played from the downloaded file
		assertEquals(52000L, player.getPlayList().get(0).getMediaDuration());

		// The title image enters select mode; tapping a row selects it, the delete button shows
		// the count, and delete removes both file and row.
		m.findViewById(R.id.title_layout_right_img).performClick();
		tap(completed, 0);
		assertEquals("删除（1）", text(m, R.id.delect_btn));
		m.findViewById(R.id.delect_btn).performClick();
		assertFalse(file.exists());
		assertTrue(rows().isEmpty());
		assertEquals(0, completed.getAdapter().getCount());
	}

	/** A download that failed before its size came resumes from the server, not as done. */
	@Test
	public void failedDownloadResumes() throws Exception {
		// An error row with resSize 0 and an empty file at its path.
		DowningVo failed = new DowningVo("2", 0L);
		failed.setPath(ListenApplication.SDCARDPATH + "/ngsw/audio/卧冰求鲤.mp3");
		failed.setUrl(ListenApplication.HTTP_PREFIX + "/files/audio/2.mp3");
		failed.setState(DownLoadManager.STATE_ERROR);
		File file = new File(failed.getPath());
		file.getParentFile().mkdirs();
		file.createNewFile(); // what the failed try left
		DbUtils.create(app, "listenreading_db").save(failed);
		DownLoadManager.getInstance().click(app, failed);
		waitFor(() -> done("2"));
		// The full 832044 bytes at the same path show that the row was downloaded again from the
		// server, not taken as done because its file existed.
		assertEquals(832044, file.length());
	}

	/** A row the ended app left downloading shows paused when tapped. */
	@Test
	public void leftDownloadingRowPauses() throws Exception {
		DowningVo left = new DowningVo("2", 0L);
		// The row says downloading, but no thread is running for it.
		left.setState(DownLoadManager.STATE_DOWNLOADING);
		DbUtils.create(app, "listenreading_db").save(left);
		// "select" 1 opens on the downloading tab.
		MyDownActivity m = start(MyDownActivity.class, new Intent().putExtra("select", 1));
		ListView downing = list(m, "downloadingFragment");
		tap(downing, 0);
		idle();
		assertEquals("暂停下载", ((TextView) downing.getChildAt(0).findViewById(R.id.downing_state)).getText().toString());
	}

	/** The completed list shows the newest first and keeps that order after a delete. */
	@Test
	public void completedOrderKeptAfterDelete() throws Exception {
		// Three completed rows, each with an empty file so it is not dropped, saved in the order
		// 1, 2, 3.
		for (String id : new String[] { "1", "2", "3" }) {
			DowningVo d = new DowningVo(id, 0L);
			File f = new File(ListenApplication.SDCARDPATH + "/ngsw/audio/" + id + ".mp3");
			f.getParentFile().mkdirs();
			f.createNewFile();
			d.setPath(f.getPath());
			d.setState(DownLoadManager.STATE_DOWNLOADED);
			DbUtils.create(app, "listenreading_db").save(d);
		}
		MyDownActivity m = start(MyDownActivity.class, new Intent().putExtra("select", 0));
		ListView completed = list(m, "completedFragment");
		// The last one saved, "3", is listed first.
		assertEquals("3", ((DowningVo) completed.getAdapter().getItem(0)).getResId());
		m.findViewById(R.id.title_layout_right_img).performClick();
		// After the top row is deleted, "2" moves up and the newest-first order holds.
		tap(completed, 0);
		m.findViewById(R.id.delect_btn).performClick();
		assertEquals("2", ((DowningVo) completed.getAdapter().getItem(0)).getResId());
	}

	/** A completed row whose file is gone is dropped when the list opens. */
	@Test
	public void completedRowWithoutFileIsDropped() throws Exception {
		// No file is created at this path, so on opening the row is removed both from the list and
		// from the database.
		DowningVo gone = new DowningVo("4", 0L);
		gone.setPath(ListenApplication.SDCARDPATH + "/ngsw/audio/百里负米.mp3");
		gone.setState(DownLoadManager.STATE_DOWNLOADED);
		DbUtils.create(app, "listenreading_db").save(gone);
		MyDownActivity m = start(MyDownActivity.class, new Intent().putExtra("select", 0));
		assertEquals(0, list(m, "completedFragment").getAdapter().getCount());
		assertTrue(rows().isEmpty());
	}
}
