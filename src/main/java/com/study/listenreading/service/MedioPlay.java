/*
 * Runs as a bound Android service that owns one media player and a play queue, and exposes its
 * controls through the MyBinder inner class. The queue (medios, with the parallel id list
 * meidaIds) and the last playing item (playVo) are restored from the local database on creation
 * and written back as they change. Playing an item either points the player at a local mp3 under
 * the download directory or asks the server for the item's path. Either way the path reaches
 * setData, which prepares asynchronously, and the prepared callback starts playback, resumes a
 * stored position or plays a stored time range. Both completion and the end of a range lead to
 * nextSong, which reports history and advances by the saved play mode.
 */
package com.study.listenreading.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.application.ListenApplication;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.BeingPlayVo;
import com.study.listenreading.bean.MedioVo;
import com.study.listenreading.inter.ResultEditListener;
import com.study.listenreading.utils.BaseThread;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.MyActivityManager;
import com.study.listenreading.utils.NetUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Metadata;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedioPlay extends Service{
	private DbUtils db;
	private AudioManager am;//音频管理类
	private MediaPlayer mp;//音频播放类
	/**
	 * Index of the current item in both medios and meidaIds. setSeveralToPlay, nextSong and
	 * lastSong move it, but deleteMusic, removeAppoint and resetPlayList do not adjust it, so
	 * readers check it against the list size.
	 */
	private int several;// 播放第几个，用于上一首、下一首
	/**
	 * Audio ids of medios in the same order. Additions and removals touch both lists, so index i
	 * in one matches index i in the other.
	 */
	private List<String> meidaIds = new ArrayList<String>();
	private List<MedioVo> medios;//播放队列
	private BeingPlayVo playVo;//正在播放的音频对象
	/**
	 * Last speed applied through setPlaySpeed. nextSong and lastSong only set this field back to
	 * 1.0 before loading the next item.
	 */
	private float playSpeed = 1.0f;
	
	private final int REFREST_SEEKTO = 1001;
	
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;
	private MyBinder myBinder = new MyBinder();
	/**
	 * When true, the next completion pauses instead of advancing and then clears the flag.
	 */
	private boolean isPlayThis = false;
	/**
	 * Used only to hold a resume position: playStartseekTo writes arg1 and onPrepared reads and
	 * clears it. It is never sent to a handler.
	 */
	private Message msg = new Message();
	@Override
	public IBinder onBind(Intent arg0) {
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Init must run first: it creates the preferences and the player with its listeners, which
		// every later call relies on.
		Init();
		InitData();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// 服务销毁：停掉区间计时和播放时长统计，放开音频焦点，释放播放器
		handler.removeCallbacksAndMessages(null);
		baseThread.suspend();
		am.abandonAudioFocus(afChangeListener);
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}
	/**
	 * 初始化，实例化对象
	 * 设置播放器一些监听
	 */
	private void Init() {
		try {
			// This "user" file holds the monetSwitch, playModel and downurl keys read later.
			preferences = getSharedPreferences("user", MODE_PRIVATE);
			editor = preferences.edit();
			am = (AudioManager) getSystemService(AUDIO_SERVICE);
			
			mp = new MediaPlayer(this);
			
			mp.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
			mp.setOnCompletionListener(mOnCompletionListener);
			mp.setOnPreparedListener(mOnPreparedListener);
			mp.setOnErrorListener(mOnErrorListener);
		} catch (Exception e) {
			Log.i("aaa", "错误");
			Log.e("mediaPlayer", "error", e);
		}
	}
	
	private void InitData() {
		try {
			// Restores the single saved playing item and the queue. The null check on medios
			// covers an empty table, leaving meidaIds empty.
			playVo = getdb().findFirst(BeingPlayVo.class);
			meidaIds = new ArrayList<String>();
			medios = getdb().findAll(MedioVo.class);
			if (medios != null) {
				for (MedioVo medio : medios) {
					meidaIds.add(medio.getAudioId());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载正在播放
	 * @param id
	 */
	private void loadPlayUrl(final String id){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		HttpUtils.doPost(MedioPlay.this, HttpUrl.BEING_PLAYING, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					if(result != null){
						Log.i("asd", "音频信息："+result);
						ActionJSONResult jsonresult = new Gson().fromJson(result, ActionJSONResult.class);
						if(jsonresult != null){
							playVo = new Gson().fromJson(jsonresult.getResults(), BeingPlayVo.class);
							if(playVo != null && playVo.getPath() != null){
								if (NetUtils.getNetWorkState(MedioPlay.this) == NetUtils.NETWORK_MOBILE) {
									if (preferences.getBoolean("monetSwitch", false)) {
										myBinder.setData(playVo.getPath());
										myBinder.start();
									} else {
										myBinder.stop();
										if (MyActivityManager.getInstance().getCurrentActivity()!= null) {
											ToolUtils.showCacheDelDialog(MyActivityManager
													.getInstance().getCurrentActivity(),
													"使用移动数据网络播放？", mResultEditListener,
													REFREST_SEEKTO);
										}
									}
								} else {
									myBinder.setData(playVo.getPath());
									myBinder.start();
								}
								
								// Tagging the row with the requested id lets getPlayVoId match it
								// later. Deleting first keeps at most one BeingPlayVo row.
								playVo.setResid(id);
								getdb().deleteAll(BeingPlayVo.class);
								getdb().save(playVo);
							} else {
								showGetInfoFaile();
							}
						} else {
							showGetInfoFaile();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showGetInfoFaile();
					// Resets the player so it does not keep the previous source after a parse
					// failure.
					myBinder.release();
				} 
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				showNetFaile();
				myBinder.release();
			}
		});
	
	}
	@Override
	public void onTrimMemory(int level) {
		// Saves the playing item with its current position whenever the system asks the service to
		// trim memory.
		savePlayVo();
	}
	private void savePlayVo() {
		if (playVo != null) {
			try {
				// The position in ms is stored with the item before the single row is replaced.
				playVo.setCurrentPosition(myBinder.getCurrentPosition());
				getdb().deleteAll(BeingPlayVo.class);
				getdb().save(playVo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 *播放队列保存到本地
	 */
	private void savePlayListData(MedioVo media){
		try {
			getdb().save(media);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Finishing a track hands off to nextSong, which honours isPlayThis and the play mode.
			myBinder.nextSong();
		}
	};
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (playVo == null) {
				playVo = new BeingPlayVo();
			}
			// Focus is requested on every prepare, and the granted or refused result is ignored
			// here.
			getAudioManage();
			statisticsPlayCount();
			// Posts to URL_SIGNIN_METHODS with empty parameters each time a source is prepared.
			HttpUtils.doPostNoReturn(MedioPlay.this, HttpUrl.URL_SIGNIN_METHODS, new HashMap<String, Object>());
			// Item state 1 means resume: start, then jump to the position stored by
			// playStartseekTo. It is reset to 0 so that later prepares start from the beginning.
			// With no queue (after resetPlayList) the source is only prepared.
			if(medios != null && several < medios.size() && medios.get(several).getState() == 1){
				mp.start();
				mp.seekTo(msg.arg1);
				msg.arg1 = 0;
			} else if (medios != null && several < medios.size()) {
				// Other items play only their stored range. Begin and end are multiplied by 1000
				// because positions are in ms, so 30 and 95 become 30000 to 95000. playInterval
				// does nothing unless begin is less than end: an item without a range plays whole.
				myBinder.playInterval(medios.get(several).getBiginTime()*1000L, medios.get(several).getEndTime()*1000L, true);
				if (medios.get(several).getBiginTime() >= medios.get(several).getEndTime()) {
					myBinder.start();// 没有有效区间：整首播放
				}
				// The stored speed is applied only within (0, 2.0]. Any other value leaves both
				// the player and playSpeed unchanged.
				if(medios.get(several).getPlayspeed() > 0  && medios.get(several).getPlayspeed() <= 2.0){
					myBinder.setPlaySpeed(medios.get(several).getPlayspeed());
					playSpeed = medios.get(several).getPlayspeed();
				}
			}
		}
		/**
		* 统计播放量
		*/
		private void statisticsPlayCount() {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The id is the queue item at several, so it is null when there is no queue.
			params.put("id", myBinder.getPlayId());
			HttpUtils.doPostNoReturn(MedioPlay.this, HttpUrl.PLAY_RECORD, params);
		}
	};
	/**
	 * Resumed by start, and suspended by pause and onDestroy. Each process call posts PLAY_LENGTH
	 * for the current queue item.
	 */
	BaseThread baseThread = new BaseThread("play_length", true) {
		@Override
		public void process() {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", myBinder.getPlayId());
			HttpUtils.doPostNoReturn(MedioPlay.this, HttpUrl.PLAY_LENGTH, params);
		}
	};
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Shows the failure toast for every player error, whatever the codes.
			showGetInfoFaile();
			return false;
		}
	};
	/**
	 * 
	 * @description: 获取Audio的焦点
	 * @return true 得到，false 得不到
	 */
	public boolean getAudioManage() {
		int result = am.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// 获取音频焦点成功
			return true;
		} else {
			return false;
		}
	}

	// 焦点改变的监听器
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			// Both transient and lasting loss pause playback. Gaining focus resumes through start,
			// which also resumes the play-length thread.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// 暂时性丢失焦点
				myBinder.pause();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// 已经获取焦点，可以通过这个来获取，以前的焦点
				myBinder.start();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// 长焦点丢失
				myBinder.pause();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// 获得长焦点
				myBinder.stop();
			} else if (focusChange == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
				myBinder.stop();
			}
		}
	};
	
	public class MyBinder extends Binder {
		/**
		 * 播放指定id的音频
		 */
		public void postUrl(String audioId) {
			// Does nothing when there is no queue or the id is null.
			if(medios != null && audioId != null){
				if(medios.size() > 0 && several >= 0 && several < medios.size()){
					// A different id always loads. The same id reloads only when it is not
					// currently playing. The id is the playing item's: a rebuilt queue may have
					// moved that item away from the queue position.
					if (!audioId.equals(getPlayVoId())) { // 播放不是正在播放的音频的时候，或则是只有一个音频播放完毕前换一个音频情况
						playThisMedia(audioId);
					} else {
						if (!getPlayState()) {
							playThisMedia(audioId);
						}
					}
				} else if(several >= medios.size()) {
					several = 0;
					playThisMedia(audioId);
				}
			}
		}
		
		public void playThisMedia(String id){
			// Points several at the id's queue index, or 0 when the id is absent, before
			// loacIsHave checks for the file named after the item at several.
			myBinder.setSeveralToPlay(id);
			if (loacIsHave()) {
				// 本地音频不问服务器，正在播放的对象换成这一首（图片、收藏、保存的进度都按它）
				MedioVo medio = medios.get(several);
				// The path uses the same formula as loacIsHave: downurl (defaulting to SDCARDPATH
				// + "/ngsw/audio/"), then the title, then ".mp3". A title Lesson1 gives
				// …/ngsw/audio/Lesson1.mp3.
				playVo = new BeingPlayVo(0, medio.getAudioId(), 0, 0, medio.getMediaTitle(), preferences.getString("downurl", ListenApplication.SDCARDPATH+"/ngsw/audio/") + medio.getMediaTitle() + ".mp3", medio.getMediaImg(), medio.getMediaIntro(), medio.getMediaIntro(), null);
				myBinder.setData(playVo.getPath());
				start();
			} else {
				loadPlayUrl(id);
			}
			
		}
		
		/**
		 * Re-prepares the stored item's path or, when there is none, fetches the queue item at
		 * several. Playback then begins in onPrepared.
		 */
		public void conuitePlay(){
			if (playVo != null) {
				setData(playVo.getPath());
			} else if (medios != null && several<medios.size()){
				loadPlayUrl(medios.get(several).getAudioId());
			}
			
		}
		
		/**
		 * Toggles between pause and start based on whether the player is currently playing.
		 */
		public void setPlayState(){
			if (myBinder.getPlayState()) {
				myBinder.pause();
			} else {
				myBinder.start();
			}
			
		}
		/**
		 * 播放指定位置的音频
		 */
		public void postDesigMedia(int index){
			// Loads by queue position through the server without changing several.
			if(meidaIds != null && index < meidaIds.size()){
				loadPlayUrl(meidaIds.get(index));
			}
		}
		
		/**
		 * 设置播放器初始状态
		 * 
		 * @param url
		 */
		public void setData(String url) {
			// Playback never starts here: only onPrepared starts it. Any exception is printed, and
			// the player stays in whatever state it had reached.
			if (mp != null) {
				try {
					handler.removeCallbacks(intervalRun);// 换音频时停掉上一首的区间计时
					mp.stop();//要播放的伟歌曲停止;
					mp.reset();//重置。恢复到最初状态.
					mp.setDataSource(url);
					mp.prepareAsync();//（异步）准备方法
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		public void setPlayList(MedioVo vo){
			if(meidaIds == null){
				meidaIds = new ArrayList<String>();
			}
			if(medios == null){
				medios = new ArrayList<MedioVo>();
			}
			// At 100 entries the oldest item is dropped from both lists before the new one is
			// added.
			if(meidaIds.size() >= 100){
				meidaIds.remove(0);
				medios.remove(0);
			}
			// Removing the id first means a repeated id is moved to the end rather than stored
			// twice.
			removeAppoint(vo.getAudioId());
			// After removeAppoint this check always passes. Adding b to [a,b,c] gives [a,c,b], and
			// b is saved to the database again.
			if(!meidaIds.contains(vo.getAudioId())){
				meidaIds.add(vo.getAudioId());
				medios.add(vo);
				savePlayListData(vo);
			}
		}
		
		public void removeAppoint(String id){
			// The index is read from meidaIds before removal, so medios loses the same position.
			if(meidaIds.indexOf(id) != -1){
				medios.remove(meidaIds.indexOf(id));
				meidaIds.remove(id);
			}
		}
		
		public List<MedioVo> getPlayList(){
			return medios;
		}
		
		public int getSeveral(){
			return several;
		}
		/**
		 * 获取当前播放id
		 */
		public String getPlayId(){
			// Returns null when there is no queue or several is past its end.
			return (medios != null && several< medios.size() && medios.size()>= 0)?medios.get(several).getAudioId():null;
		}
		/**
		 * 设置第几首歌
		 */
		public void setSeveralToPlay(String id) {
			// An unknown id, or a reset id list, selects position 0.
			if(meidaIds != null){
				several = meidaIds.indexOf(id);
				if (several == -1) {
					several = 0;
				}
			} else {
				several = 0;
			}
		}
		public void setCollection(String isCollection){
			if(playVo != null){
				playVo.setIsCollection(isCollection);
			}
		}
		/**
		 * 设置第几首歌
		 */
		public void setSeveral(int index) {
			several = index;
		}
		/**
		 * 设置播放速度
		 */
		public void setPlaySpeed(float sp) {
			if(mp != null){
				mp.setPlaybackSpeed(sp);
				playSpeed = sp;
			}
		}
		public float getPlaySpeed() {
			return playSpeed;
		}
		/**
		 * 重置播放列表
		 */
		public void resetPlayList(){
			// setPlayList rebuilds both lists. Until then onPrepared only prepares sources,
			// because medios is null.
			medios = null;
			meidaIds = null;
		}
		/**
		 * 获取当前播放器状态
		 */
		public boolean getPlayState() {
			return mp != null ? mp.isPlaying() : false;
		}
		/**
		 * 获取播放地址
		 */
		public String getPlayUrl(){
			// Returns the text "null" when there is no item, whereas getDownUrl returns an empty
			// string.
			return (playVo != null)?playVo.getPath():"null";
		}

		/**
		 * 播放
		 */
		public void start() {
			// Starting also resumes the play-length thread; pause suspends it, and stop leaves it
			// untouched.
			if (mp != null) {
				mp.start();
				baseThread.resume();
			}
		}

		/**
		 * 获取初始化状态
		 */
		public Metadata getMpInitState() {
			// The player is not null-checked here. playInterval calls this only after checking mp.
			return mp.getMetadata();
		}
		
		/**
		 * 暂停
		 */
		public void pause() {
			if (mp != null) {
				mp.pause();
				baseThread.suspend();
			}
		}

		/**
		 * 停止
		 */
		public void stop() {
			if (mp != null) {
				mp.stop();
			}
		}

		/**
		 * 重置播放器
		 */
		public void release() {
			if (mp != null) {
				mp.reset();
			}
		}

		/**
		 * 下一首
		 */
		public void nextSong() {
			// When isPlayThis is set, this pauses once and clears the flag. Otherwise it reports
			// history for the finished item while several still points at it, then acts on
			// playModel (default true). In sequence mode the index advances with wraparound: for 3
			// items, several 2 becomes 3, then 0. In single-loop mode the current track restarts
			// from 0.
			if(!isPlayThis){
				uploadHistory();//上报学习历史
				if (getPlayModel()) {// 顺序播放
					several++;
					if(medios != null && medios.size() > 0){
						if (several >= medios.size() || several < 0) {
							several = 0;
						}
						playSpeed = 1.0f;
						playThisMedia(medios.get(several).getAudioId());
					}
				} else {// 单曲循环
					mp.seekTo(0L);
					mp.start();
				}
			} else {
				pause();
				isPlayThis = false;
			}
		}
		
		public void setPlayThis(){
			isPlayThis = true;
		}

		/** 取消"播放当前声音"：下一次播完照常往下放 */
		public void cancelPlayThis(){
			isPlayThis = false;
		}

		/**
		 * 上一首
		 */
		public void lastSong(){
			// Does not check isPlayThis. For 3 items, several 0 becomes -1 and wraps to 2.
			uploadHistory();//上报学习历史
			if (getPlayModel()) {// 顺序播放
				several--;
				if(medios != null && medios.size() > 0){
					if (several < 0) {
						several = medios.size() - 1;
					}
					playSpeed = 1.0f;
					playThisMedia(medios.get(several).getAudioId());
				}
			} else {// 单曲循环
				mp.seekTo(0L);
				mp.start();
			}
		}
		
		public  boolean getPlayModel() {
			return preferences.getBoolean("playModel", true);
		}
		/**
		 * 删除指定位置的音频
		 */
		public void deleteMusic(int index){
			// several is not adjusted, so it may then point at a different item or past the end.
			if(medios != null && index < medios.size() && index >= 0){
				medios.remove(index);
				meidaIds.remove(index);
			}
		}
		
		/**
		 * 一些控制播放器常用的get与set方法
		 */
		public long getCurrentPosition(){
			return (mp != null)?mp.getCurrentPosition():0;
		}
		public long getDuration(){
			return (mp != null)?mp.getDuration():0;
		}
		public long getBufferProgress(){
			return (mp != null)?mp.getBufferProgress():0;
		}
		
		/**
		 * 指定播放歌曲在指定时间位置播放
		 * @param time
		 */
		public void playStartseekTo(long time){
			// Stores the position in ms, which onPrepared uses only when the prepared item has
			// state 1.
			msg.arg1 = (int) time;
			msg.what = REFREST_SEEKTO;
		}
		
		public void seekTo(long time){
			// A seek past the reported duration is ignored.
			if(mp != null && time <= mp.getDuration()){
				mp.seekTo(time);
			}
		}
		/**
		 * 获取音频网络地址
		 */
		public String getDownUrl(){
			return (playVo != null)?playVo.getPath():"";
		}
		/**
		 * 学习历史记录
		 */
		public void historyRecord(){
			uploadHistory();
		}
		/**
		 * 获取播放vo
		 */
		public BeingPlayVo getPlayVo(){
			return playVo;
		}
		/**
		 * 获取播放vo的id
		 */
		public String getPlayVoId(){
			// Returns "0" when there is no item, which postUrl compares against the requested id.
			return (playVo != null)?playVo.getResid():"0";
		}
		
		/**
		 * Falls back to the saved database row when no item is in memory, and returns "" when
		 * neither exists.
		 */
		public String getPlayImg() {
			try {
				if (playVo != null) {
					return playVo.getImg(); 
				} else if (getdb().findFirst(BeingPlayVo.class) != null) {
					return getdb().findFirst(BeingPlayVo.class).getImg(); 
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			return "";
		}
		/**
		 * 播放音频区间
		 * @param startTime 开始时间
		 * @param endTime   结束时间
		 * @param isNext    结束后是否播放下一首
		 */
		public void playInterval(final long startTime, final long endTime, boolean isNext){
			Log.i("aaa", "开始时间："+ startTime);
			// Requires non-null metadata, which serves as the sign that the player has been
			// prepared.
			if(startTime < endTime && mp != null && myBinder.getMpInitState() != null){
				myBinder.seekTo(startTime);
				myBinder.start();
				timIng(endTime,isNext);
			}
		}
		/**
		 * 判断是否播放到结束时间，是处理下一步操作
		 */
		public void timIng(final long endTime,final boolean isNext) {
			// The first check runs once on a new thread. Later checks run on the handler every
			// 1000 ms until the position reaches endTime: with endTime 95000, the first check at
			// or after 95 s pauses playback and, if isNext, moves on.
			final Runnable run = new Runnable() {
				@Override
				public void run() {
					// The next check is scheduled before the test, so removeCallbacks after a hit
					// cancels it.
					handler.postDelayed(this, 1000);
					// 如果播放到结束时间，暂停并按需进入下一首
					if (myBinder.getCurrentPosition() >= endTime) {
						myBinder.pause();
						if(isNext){
							myBinder.nextSong();
						}
						handler.removeCallbacks(this);
					}
				}

			};
			// Only one interval is timed: a new one replaces the last.
			handler.removeCallbacks(intervalRun);
			intervalRun = run;
			new Thread(run).start();
		}
		
		/**
		 * 判断音频下载到本地没
		 */
		public boolean loacIsHave() {
			boolean islocal = false;
			if (medios != null && medios.size() > several) {
				File file = new File(preferences.getString("downurl", ListenApplication.SDCARDPATH+"/ngsw/audio/") + medios.get(several).getMediaTitle() + ".mp3");
				if (file.exists()) {
					islocal = true;
				} else {
					// Clearing playVo for a missing file means the server lookup that follows
					// supplies the new item.
					playVo = null;
				}
			}
			return islocal;
		}
	}
	
	/**
	 * Created with the service, this handler runs the interval checks. onDestroy clears everything
	 * posted to it.
	 */
	Handler handler = new Handler();
	private Runnable intervalRun;// 正在计时的区间（timIng）
	
	/**
	 * 上报学习历史
	 */
	private void uploadHistory() {
		// Reports the item at several. playedTime is in whole seconds and is omitted when no more
		// than 1000 ms remain: with duration 300000, position 120500 sends "120", while 299500
		// sends nothing.
		if (medios != null && several < medios.size() && several >= 0 && medios.size() != 0 && mp != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("audioId", medios.get(several).getAudioId());
			if (mp.getDuration()- mp.getCurrentPosition() > 1000) {
				params.put("playedTime", mp.getCurrentPosition() / 1000 +"");
			}
			HttpUtils.doPostNoReturn(MedioPlay.this, HttpUrl.URL_UPLOAD_HISTORY, params);
		}
    }
	
	/**
	 * 提示获取信息失败
	 */
	public void showGetInfoFaile() {
		ToastUtils.show(MedioPlay.this, getString(R.string.failed_to_obtain_information), 3000);
	}
	
	/**
	 * 提示网络连接失败
	 */
	public void showNetFaile() {
		ToastUtils.show(MedioPlay.this, getString(R.string.net_connect_fail), 3000);
	}
	
	/**
	 * Confirming mobile-data playback prepares playVo's path, and onPrepared then starts it.
	 * Cancelling leaves the player stopped.
	 */
	public ResultEditListener mResultEditListener = new ResultEditListener() {
		@Override
		public void SureListener(int id) {
			myBinder.setData(playVo.getPath());
		}

		@Override
		public void CancleListener() {
		}
	};
	protected DbUtils getdb(){
        // Opens the "listenreading_db" database through DbUtils whenever the db field is null.
        return db == null ? DbUtils.create(MedioPlay.this, "listenreading_db") : db;
    }
}
