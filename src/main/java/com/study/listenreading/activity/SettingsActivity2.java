/*
 * Settings screen that shows and saves shared preferences, routes taps to other screens, and runs
 * both the sleep timer and the in-app update. The timer picker's choice comes back through
 * onActivityResult, which reads the "time" extra: 0 cancels the timer, 2 stops after the current
 * audio by polling every second, and any other value posts one TIMING message after that many
 * seconds. Each timer path that stops the player ends in setTimState, which pauses it and writes
 * the "off" label back. For an update, startCheckUpdate registers a download-complete receiver
 * before clickUpdate enqueues the download and stores its id in downId. The receiver matches that
 * id, queryDownTask finds the local file, and hasSameSignature must pass before the .apk is handed
 * to the installer.
 */
package com.study.listenreading.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.SystemUpdate;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMediaVo;
import com.study.listenreading.bean.TrackMusicIDVo;
import com.study.listenreading.utils.AppUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;

import java.util.Arrays;

public class SettingsActivity2 extends BaseActivity {

    /**
     * Each row is a tap target; the one shared listener tells them apart by view id.
     */
    private RelativeLayout timing_switch_layout,
            upload_settings_layout,
            ll_switch_layout,
            suggest_back_layout,
            about_layout,
            update_layout;
    /**
     * Mirrors the "monetSwitch" preference, which holds whether playing and downloading over
     * mobile data is allowed; it can be changed by tapping the box itself or its row.
     */
    private CheckBox ll_switch;
    /**
     * timeing shows the saved "playState" label of the sleep timer; downCacheSize shows the saved
     * "allSize" string.
     */
    private TextView timeing, downCacheSize;

    private Button exit_btn;
    /**
     * The two what-codes below are the only messages the handler acts on: TIMING is a one-shot
     * countdown, GETPLAYSTATE a repeating poll.
     */
    private final int TIMING = 1003;
    private final int GETPLAYSTATE = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // initView has to run first, because inItData reads ll_switch, which initView assigns.
        initView();
        inItData();
    }


    private void initView() {
        ((TextView) findViewById(R.id.title_layout_title)).setText("设置");
        ((TextView) findViewById(R.id.title_layout_right)).setVisibility(View.GONE);
        timeing = (TextView) findViewById(R.id.timeing);
        downCacheSize = (TextView) findViewById(R.id.down_cache_size);
        // "不开启" is the "off" label; setTimState writes the same string back when a timer ends.
        timeing.setText(preferences.getString("playState", "不开启"));
        findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.title_layout_back_black)).setOnClickListener(mOnClickListener);

        ll_switch = (CheckBox) findViewById(R.id.ll_switch);
        ll_switch.setOnClickListener(mOnClickListener);

        timing_switch_layout = (RelativeLayout) findViewById(R.id.timing_switch_layout);
        upload_settings_layout = (RelativeLayout) findViewById(R.id.upload_settings_layout);
        ll_switch_layout = (RelativeLayout) findViewById(R.id.ll_switch_layout);
        suggest_back_layout = (RelativeLayout) findViewById(R.id.suggest_back_layout);
        update_layout = (RelativeLayout) findViewById(R.id.update_layout);
        about_layout = (RelativeLayout) findViewById(R.id.about_layout);

        exit_btn = (Button) findViewById(R.id.exit_btn);

        timing_switch_layout.setOnClickListener(mOnClickListener);
        upload_settings_layout.setOnClickListener(mOnClickListener);
        ll_switch_layout.setOnClickListener(mOnClickListener);
        suggest_back_layout.setOnClickListener(mOnClickListener);
        update_layout.setOnClickListener(mOnClickListener);
        about_layout.setOnClickListener(mOnClickListener);
        exit_btn.setOnClickListener(mOnClickListener);
    }

    private void inItData() {
        // Defaults to false, so on first run mobile-data playback starts switched off.
        ll_switch.setChecked(preferences.getBoolean("monetSwitch", false));
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (preferences != null) {
            // Read again each time the screen comes to the front, so a size saved while another
            // screen was open shows up on return.
            downCacheSize.setText(preferences.getString("allSize", "0.00M"));
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_layout_back_black:
                    finish();
                    break;
                case R.id.timing_switch_layout:
                    JumpUtils.startTimingSwitch(context);
                    break;
                case R.id.upload_settings_layout:
                    JumpUtils.startDownSettings(context);
                    break;
                case R.id.ll_switch_layout:
                    // A tap on the row does not toggle the box, so the code flips it here and then
                    // saves whatever state results.
                    if (ll_switch.isChecked()) {
                        ll_switch.setChecked(false);
                        ToastUtils.show(context, "关闭 2G/3g/4G播放和下载");
                    } else {
                        ll_switch.setChecked(true);
                        ToastUtils.show(context, "打开 2G/3g/4G播放和下载");
                    }
                    editor.putBoolean("monetSwitch", ll_switch.isChecked()).commit();

                    break;
                case R.id.ll_switch:
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already holds the new state and is saved as it is.
                    if (ll_switch.isChecked()) {
                        editor.putBoolean("monetSwitch", true).commit();
                    } else {
                        editor.putBoolean("monetSwitch", false).commit();
                    }
                    break;
                case R.id.suggest_back_layout:
                    JumpUtils.startForWebViewActivity(context, "http://feedback.example/web/formview/5934f3bee7aea93340edf5bc");
                    break;
                case R.id.update_layout:
                    startCheckUpdate();
                    break;
                case R.id.about_layout:
                    JumpUtils.startAbout(context);
                    break;
                case R.id.exit_btn:
                    // Logs out, then empties the three cached track tables. A DbException is only
                    // printed, so the login screen still opens and this screen still closes.
                    UserUtils.exitLogin(context);
                    try {
                        getdb().deleteAll(TrackListVo.class);
                        getdb().deleteAll(TrackMusicIDVo.class);
                        getdb().deleteAll(TrackMediaVo.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    JumpUtils.startLoginActivity(context);
                    finish();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * A Handler made with no looper argument binds to the thread that builds the activity, so
     * these messages run on the UI thread and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires once when the countdown ends; the player is paused and the label reset
                // only if the service binder is connected by then.
                case TIMING:
                    if (myBinder != null) {
                        setTimState();
                    }
                    break;
                // Reschedules itself every 1000 ms while audio plays, or while the service binder
                // is not connected yet. Once playback stops it resets the timer and stops polling.
                case GETPLAYSTATE:

                    if (myBinder != null && !myBinder.getPlayState()) {
                        setTimState();
                        handler.removeMessages(GETPLAYSTATE);
                    } else {
                        handler.sendEmptyMessageDelayed(GETPLAYSTATE, 1000);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    //检测升级//

    protected void startCheckUpdate() {
        // The receiver is registered before the dialog appears, so it is ready when a download
        // that clickUpdate enqueues later completes.
        registerDownloadReceiver();
        // The listener passed here runs when the dialog button is tapped: it closes the dialog and
        // hands ToolUtils.update to clickUpdate.
        ToolUtils.ReUpdate(context,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        clickUpdate(ToolUtils.update);
                    }
                });
    }


    /**
     * Set by clickUpdate; the receiver uses the same manager to look up the finished download.
     */
    private DownloadManager downloadManager;
    /**
     * Holds the id of the last download enqueued. Completion broadcasts that carry any other id,
     * such as another app's download or an earlier one, are ignored.
     */
    private long downId;

    private void registerDownloadReceiver() {
        // One receiver at a time: the one of an earlier tap is replaced.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        IntentFilter filter = new IntentFilter();
        // 下载完成
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 下载完成
                if (intent.getAction().equals(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // -1 is the fallback when the broadcast carries no id extra.
                    long id = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (id == downId) {
                        queryDownTask(downloadManager, id);
                    }

                } else if (intent.getAction().equals(
                        DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                }
            }
        };
        // Only ACTION_DOWNLOAD_COMPLETE is in the filter, so that is the only action delivered
        // here.
        registerReceiver(downloadReceiver, filter);
    }

    private BroadcastReceiver downloadReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters here so the receiver does not outlive the activity.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @SuppressLint("NewApi")
    private void clickUpdate(SystemUpdate update) {
        // A null update and a version code that is not higher both show the same "already the
        // latest version" toast. For example, if the server reports 12 and 12 is installed, only
        // the toast appears; if it reports 13, the download starts.
        if (update != null) {
            if (update.getVersionCode() > AppUtils.getVersionCode(context)) {
                // 下载
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(update.getPath()));
                // Sets the public Downloads directory first; the existing comment below explains
                // which destination ends up in effect.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        "pumpkin_listenning.apk");
                request.setTitle(AppUtils.getAppName(context));
                // Both calls set the same destination on the request, so this second one, the
                // app's external Downloads directory, is where the .apk lands.
                request.setDestinationInExternalFilesDir(context,
                        Environment.DIRECTORY_DOWNLOADS, "pumpkin_listenning.apk");
                // The description is the app name followed by "正在下载" (is downloading).
                request.setDescription(AppUtils.getAppName(context)
                        + "正在下载");
                // enqueue returns the id that the receiver compares against. Tapping again
                // overwrites it, so only the newest download leads to an install.
                downId = downloadManager.enqueue(request);
            } else {
                ToastUtils.show(context, "当前已是最新版本");
            }
        } else {
            ToastUtils.show(context, "当前已是最新版本");
        }
    }

    @SuppressLint("NewApi")
    private void queryDownTask(DownloadManager downManager, long taskId) {
        // Filters by the single id, so the cursor has at most that download's row.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(taskId);
        Cursor cursor = downManager.query(query);
        String address = null;
        // Keeps the local URI of the last row. If the cursor is empty, address stays null and
        // nothing is installed.
        while (cursor.moveToNext()) {
            address = cursor.getString(cursor
                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        }
        cursor.close();
        // The downloaded .apk is installed only when it carries the running app's package name and
        // signatures.
        if (address != null && hasSameSignature(address)) {
            // 进行安装
            AppUtils.installAPK(context, address);
        }

    }

    /**
     * Turns the file URI into a path, reads the archive's signatures and those of the installed
     * package, and returns true only when the package names match and both signature arrays are
     * non-empty and equal. A null path, an unreadable archive, or a NameNotFoundException all
     * return false.
     */
    private boolean hasSameSignature(String address) {
        try {
            String path = Uri.parse(address).getPath();
            if (path == null) {
                return false;
            }
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the two arrays must match in count and
            // in order.
            return archive != null && installed != null
                    && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // No result data, for example when the picker is closed with back, leaves the timer and
        // the label unchanged.
        if (data != null) {
            switch (requestCode) {
                case 1001:
                    Log.i("aaa", data.getStringExtra("playState") + "----" + data.getLongExtra("time", 1));
                    // The label is updated even when the choice turns out to be unchanged.
                    timeing.setText(data.getStringExtra("playState"));
                    // Runs only when the chosen option differs from the saved one, so picking the
                    // running option again does not restart it. For example, with 10 minutes
                    // running (checkNum 2), choosing 10 minutes again reschedules nothing.
                    if (data.getIntExtra("checkNum", 0) != preferences.getInt("checkNum", 0)) {
                        editor.putString("playState", data.getStringExtra("playState")).commit();
                        editor.putInt("checkNum", data.getIntExtra("checkNum", 0)).commit();
                        // Only the chosen mode's message stays pending: the other mode's
                        // countdown or poll is dropped, and so is the player's one-shot stop.
                        if (data.getLongExtra("time", 1) == 0) {
                            handler.removeMessages(TIMING);
                            handler.removeMessages(GETPLAYSTATE);
                            if (myBinder != null) {
                                myBinder.cancelPlayThis();
                            }
                        } else if (data.getLongExtra("time", 1) == 2) {
                            handler.removeMessages(TIMING);
                            if (myBinder != null) {
                                if (!myBinder.getPlayState()) {
                                    ToastUtils.show(context, "请先播放音频");
                                    setTimState();
                                    return;
                                }
                                myBinder.setPlayThis();
                            }
                            // The first poll runs one second later; from then on the GETPLAYSTATE
                            // case keeps rescheduling itself.
                            handler.sendEmptyMessageDelayed(GETPLAYSTATE, 1000);
                        } else {
                            handler.removeMessages(TIMING);
                            handler.removeMessages(GETPLAYSTATE);
                            if (myBinder != null) {
                                myBinder.cancelPlayThis();
                            }
                            // The time is in seconds, so for 30 minutes 1800 × 1000 gives a delay
                            // of 1,800,000 ms.
                            handler.sendEmptyMessageDelayed(TIMING, data.getLongExtra("time", 1) * 1000);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Needs a non-null myBinder, which every caller checks first. It writes the same "off" label
     * and checkNum 0 that option 0 of the picker uses, so the picker reopens with that option
     * checked.
     */
    private void setTimState() {
        myBinder.pause();
        timeing.setText("不开启");
        editor.putString("playState", "不开启").commit();
        editor.putInt("checkNum", 0).commit();
    }

}
