/*
 * Fetches recommended audio for a listening length given in minutes by the intent's "timeLength"
 * extra. It lists the items, loads them into the bound player's playlist and starts from the first
 * one. A Handler runs two delayed jobs: fading out the tip text two seconds after it appears, and
 * pausing playback once the chosen minutes have passed. Tapping a row plays that item, and the
 * title's right button queues every recommended item for download.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.study.listenreading.R;
import com.study.listenreading.adapter.AnyTimeCommendAdapter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.HistoryInfoVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnyTimeCommendActivity extends BaseActivity {

	private ListView anytimeListview;
	private AnyTimeCommendAdapter anyTimeCommendAdapter;
	private TextView musicNum;
	private View titleLayout;

	/**
	 * Listening length in minutes, parsed from the intent; 0 schedules no automatic pause.
	 */
	private long timeLenght;
	/**
	 * Recommendations from the last successful reply; null until then, which the click and
	 * download handlers check for.
	 */
	private List<HistoryInfoVo> historyInfoVos;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.title_layout_right:
				allDown();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new ListView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The bounds check keeps a tap from indexing past the loaded list.
            if (historyInfoVos !=null && arg2 < historyInfoVos.size()) {
                playSingle(HistoryInfoVo.changeMedioVo(historyInfoVos.get(arg2)), true);
            }
		}
	};

	/**
	 * Message 1001 fades out the tip; message 1002 pauses the player if a binder is present.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				musicNum.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anytime_fade_out));
				break;
			case 1002:
				if (myBinder != null) {
					myBinder.pause();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anytime_commend);
		inIt();
	}

	private void inIt() {
		inItView();
		inItData();
	}

	private void inItView() {
		anytimeListview = (ListView) findViewById(R.id.anytime_listview);
		musicNum = (TextView) findViewById(R.id.commend_music_num_tip);
		titleLayout = findViewById(R.id.title_layout);

		// Raises the title bar above the list in drawing order, so it stays visible and clickable
		// where the two overlap.
		titleLayout.bringToFront();

		((TextView) findViewById(R.id.title_layout_title)).setText(R.string.any_time);
		((TextView) findViewById(R.id.title_layout_right)).setText(R.string.down_all);

		findViewById(R.id.title_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_back_red).setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_right).setOnClickListener(mOnClickListener);
		anytimeListview.setOnItemClickListener(mOnItemClickListener);
	}

	private void inItData() {
		// The extra must be a decimal string; a missing or non-numeric value makes parseLong throw
		// here.
		timeLenght = Long.parseLong(getIntent().getStringExtra("timeLength"));
		postCommendInfo();
	}

	private void setAdapter() {
		anyTimeCommendAdapter = new AnyTimeCommendAdapter(context, historyInfoVos);
		anytimeListview.setAdapter(anyTimeCommendAdapter);
	}

	/**
	 * 根据用户设置的时间段获取对应的推荐音频
	 */
	private void postCommendInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the length as a decimal string under the key "miniters".
		map.put("miniters", String.valueOf(timeLenght));
		HttpUtils.doPost(context, HttpUrl.URL_ANYTIME_COMMEND, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						ActionJSONResult json = gson.fromJson(result, ActionJSONResult.class);
						if (json != null && json.getStatus().equals("success")) {
							historyInfoVos = gson.fromJson(json.getResults(),
									new TypeToken<List<HistoryInfoVo>>() {
									}.getType());
							if (historyInfoVos != null) {
								showAnimTip("为您推荐" + historyInfoVos.size() + "条音频");
                                setAdapter();
                                if (myBinder != null) {
                                    // The old playlist is cleared and refilled in server order, so
                                    // playback runs through the list from its first item.
                                    myBinder.resetPlayList();
                                    for (int i = 0; i < historyInfoVos.size(); i++) {
                                        myBinder.setPlayList(HistoryInfoVo.changeMedioVo(historyInfoVos.get(i)));
                                    }
                                    myBinder.postUrl(String.valueOf(historyInfoVos.get(0).getAudioId()));
									myBinder.setSeveralToPlay(String.valueOf(historyInfoVos.get(0).getAudioId()));
									if (timeLenght != 0) {
										// The delay converts minutes to milliseconds: 30 minutes
										// gives 30*60*1000 = 1,800,000 ms before the pause
										// message.
										handler.sendEmptyMessageDelayed(1002, timeLenght * 60 * 1000);
									}
									// Returns early only when a binder exists; without one the
									// list is still shown, but nothing is queued or played.
									return;
								}
							} else {
								musicNum.setText("未能获取到推荐信息");
							}
						} else {
							musicNum.setText("未能获取到推荐信息");
						}
					} catch (Exception e) {
						// Any exception while parsing or building the playlist replaces the tip
						// with the failure message.
						e.printStackTrace();
						musicNum.setText("未能获取到推荐信息");
						Log.e("asd", "随时听推荐音频解析失败");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				musicNum.setText("网络出现问题了");
			}
		});
	}

	/**
	 * 显示一条提示，两秒钟后淡出
	 */
	private void showAnimTip(String tip) {
		// Each call schedules its own fade-out, so two calls in quick succession queue two 1001
		// messages.
		musicNum.setText(tip);
		musicNum.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anytime_fade_in));
		handler.sendEmptyMessageDelayed(1001, 2000);
	}

	/**
	 * 下载全部推荐音频
	 */
	private void allDown() {
		if (historyInfoVos != null) {
			for (HistoryInfoVo historyInfoVo : historyInfoVos) {
                // Each item goes to the shared DownLoadManager with its id as a string and its
                // duration; the tip appears once, after all items are queued.
                DownLoadManager.getInstance().postMedioUrl(context,new DowningVo(historyInfoVo.getAudioId()+"",
                        historyInfoVo.getDuration()));
			}
            showAnimTip("开始下载...");
		} else {
			showAnimTip("未能获取到音频信息");
		}
	}
}
