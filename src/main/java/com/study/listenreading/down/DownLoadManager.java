/*
 * Manages audio downloads. A request for a resource asks the server for its details, stores a
 * DowningVo row in the xUtils database and queues a DownLoadTask on DownLoadExecutor, which
 * streams the file to storage and resumes with HTTP Range. Each state change is written to the
 * database and posted through a main-looper Handler to the DownLoadObserver registered for that
 * resource id. mTaskMap ties a resource id to its task, so click and DeleteDownTask can change the
 * task's bean state, which the download loop checks between reads to pause or stop. db must be
 * created by sureDown, click or DeleteDownTask before download or a task uses it.
 */
package com.study.listenreading.down;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.application.ListenApplication;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.BeingPlayVo;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.FileUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.NetUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @ClassName: DownLoadManager
 * @Description： 下载进行管理的类
 */
public class DownLoadManager {

	/**
	 * Filled by click with the rows in waiting state; each is then passed to download.
	 */
	private List<DowningVo> WaitforVos;
	/**
	 * 等待下载状态
	 */
	public static final int STATE_WAITING = 1;
	/**
	 * 下载中状态
	 */
	public static final int STATE_DOWNLOADING = 2;
	/**
	 * 暂停状态
	 */
	public static final int STATE_PAUSED = 3;
	/**
	 * 下载完成状态
	 */
	public static final int STATE_DOWNLOADED = 4;
	/**
	 * 下载失败状态
	 */
	public static final int STATE_ERROR = 5;
	/**
	 * 开始下载
	 */
	public static final int STATE_START = 0;
	/**
	 * 删除下载
	 */
	public static final int STATE_DELETE = 6;

	/**
	 * Every caller shares this one instance, so observers, tasks and db are app-wide.
	 */
	private static DownLoadManager instance;
	public static DownLoadManager getInstance() {
		if ( instance == null ) {
			instance = new DownLoadManager( );
		}
		return instance;
	}
  
	//----队列下载
	/** 维护下载观察者集合,保证UI刷新 */
	private Map<String, DownLoadObserver> mObservers = new ConcurrentHashMap<String, DownLoadObserver>();
	/** 维护一个下载任务集合,使同一个任务只能下载一次 */
	private Map<String, DownLoadTask> mTaskMap = new ConcurrentHashMap<String, DownLoadTask>();
	private ExecuteHandler handler = new ExecuteHandler();
	protected SharedPreferences  preferences;
	/**
	 * Last bean that wrote a buffer in a task; Destory marks it paused in the database.
	 */
	private DowningVo down_bean;
	/**
	 * True while the mobile-data prompt may be shown. showMonetDialog clears it and
	 * resetTipHandler sets it back 3 seconds later.
	 */
	private boolean  netDownTip=true;
    /**
     * The user's last answer to the mobile-data prompt, read by postMedioUrl for requests made
     * while netDownTip is false.
     */
    private  boolean sureDown=false;
	/**
	 * 添加一个下载观察者
	 * @Title: registerObserver
	 */
	public void registerObserver(String resId,DownLoadObserver observer) {
		// Only the first observer for a resource id is kept; a later one for the same id is
		// ignored until RemoveObserver clears the map.
		if ( !mObservers.containsKey(resId) ) {
			mObservers.put(resId, observer);
		}
	}
  
	public void RemoveObserver(){
		if(mObservers!=null){
			mObservers.clear();
		}
	}
	
	//删除任务
	public void DeleteDownTask(Context context, DowningVo bean) {
		if(db==null)
		db=DbUtils.create(context, "listenreading_db");
		// Setting the running task's own bean to STATE_DELETE makes its loop stop at the next
		// read. The row and the file are removed right away in either case.
		if (mTaskMap.containsKey(bean.getResId())) {
			DownLoadTask task = mTaskMap.get(bean.getResId());
			task.bean.setState(STATE_DELETE);
			deleteData(bean);
		} else {
			deleteData(bean);
		}
	}
	private void deleteData(DowningVo bean) {
		bean.setState(STATE_DELETE);
		// Observers get onDelete even when no row for the bean exists.
		notifyDownloadStateChanged(bean);
		Log.i("aaa","删除数据库文件");
		if(bean!=null){
		try {
			db.delete(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
		}
		// The partial or finished file at the bean's path is removed as well.
		File file = new File(bean.getPath());
		if (file.exists())
			file.delete();
	}
	/**
	 * 退出应用程序，停止所有下载操作并释放资源
	 * 
	 * @Title: Destory
	 */
	public void Destory() {
		// Stops the executor, which interrupts the running task, and then forgets all observers
		// and tasks. The last bean that wrote data is stored as paused, so a later click resumes
		// it through the paused branch.
		DownLoadExecutor.stop();
		mObservers.clear();
		mTaskMap.clear();
		if(down_bean!=null ){
			down_bean.setState(DownLoadManager.STATE_PAUSED);
			try {
				db.update(down_bean, WhereBuilder.b("resId", "=",down_bean.getResId()));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通知观察者，当前下载状态发生变化
	 * 
	 * @Title: notifyDownloadStateChanged
	 */
	private void notifyDownloadStateChanged(DowningVo bean) {
		// The message carries the bean itself, and the callback is chosen from its state when the
		// main thread handles it, so a state set in between is what observers see.
		Message message = handler.obtainMessage();
		message.obj = bean;
		handler.sendMessage(message);
	}

	   @SuppressLint("HandlerLeak")
	    private Handler resetTipHandler=new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		switch (msg.what) {
				case RESET_DOWNTIP:
					netDownTip=true;
					break;

				default:
					break;
				}
	    	};
	    };
	// 主要用于在主线程更新UI
	@SuppressLint("HandlerLeak")
	private class ExecuteHandler extends Handler {
		private ExecuteHandler() {
			// The main looper lets observer callbacks touch views, whichever thread posted the
			// message.
			super(Looper.getMainLooper());
		}

		public void handleMessage(android.os.Message msg) {
			DowningVo item = (DowningVo) msg.obj;
			// A bean with no registered observer is dropped without a callback.
			if ( mObservers.containsKey(item.getResId()) ) {
				DownLoadObserver observer = mObservers.get(item.getResId());
				switch (item.getState()) {
				case STATE_WAITING:
					observer.onPrepare(item);
					break;
				case STATE_DOWNLOADING:
					observer.onProgress(item);
					break;
				case STATE_PAUSED:
					observer.onStop(item);
					break;
				case STATE_DOWNLOADED:
					observer.onFinish(item);
					break;

				case STATE_ERROR:
					observer.onError(item);
					break;
				case STATE_START:
					observer.onStart(item);
					break;
				case STATE_DELETE:
					observer.onDelete(item);
					break;
				default:
					break;
				}
			}
		};
	}
	
	
	/**
	 * 获取下载路径
	 * @param loadBean
	 */
	@SuppressWarnings("deprecation")
	public void postMedioUrl(final Context context, final DowningVo loadBean) {
		// On a mobile network the download starts without asking only when the "monetSwitch"
		// preference is on. Otherwise the first request shows the prompt, and further requests
		// within 3 seconds start only if the last answer was yes. On any other network state the
		// download starts directly.
		preferences = context.getSharedPreferences("user", context.MODE_PRIVATE);				  
		if(NetUtils.getNetWorkState(context)==NetUtils.NETWORK_MOBILE){
			if(preferences.getBoolean("monetSwitch", false)){
				sureDown(context,loadBean);
			}else{
				if(netDownTip){
					showMonetDialog(context,loadBean);
				}else{
					if(sureDown){
					sureDown(context,loadBean);
					ToastUtils.show(context, "开始下载");
					}
				}
			}
		}else{
			sureDown(context,loadBean);
			}
		}

	
	/**
	 * Posts the resource id to BEING_PLAYING and parses the reply's results into BeingPlayVo to
	 * fill in the name, description, image, URL and local path. Does nothing for a null bean.
	 */
	private void sureDown(final Context context, final DowningVo loadBean) {
		if(loadBean!=null){
			if(db==null)
		    db=DbUtils.create(context, "listenreading_db");
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("id", loadBean.getResId());
		HttpUtils.doPost(context,HttpUrl.BEING_PLAYING, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				if (json!=null) {
					try {
						Log.i("asd", "音频信息：" + json);
						ActionJSONResult jsonResult = new Gson().fromJson(json, ActionJSONResult.class);
						if(jsonResult!=null){
							BeingPlayVo playVo=new Gson().fromJson(jsonResult.getResults(), BeingPlayVo.class);
							// A title containing a path separator is rejected, so the file name
							// built from it stays inside the download folder; the request then
							// ends with nothing stored.
							if(playVo!=null && isPlainFileName(playVo.getTitle())){
								//初始化下载实体
								loadBean.setResname(playVo.getTitle());
								loadBean.setDesc(playVo.getDescr());
								loadBean.setImgurl(playVo.getImg());
								loadBean.setUrl(playVo.getPath());
								// The path is the "downurl" preference, or the default audio
								// folder under SDCARDPATH, followed by the title and ".mp3". For
								// example, the title "Lesson1" gives ".../ngsw/audio/Lesson1.mp3".
								loadBean.setPath(preferences.getString("downurl",ListenApplication.SDCARDPATH+"/ngsw/audio/")+ playVo.getTitle()+ ".mp3");
								File file = new File(preferences.getString("downurl",ListenApplication.SDCARDPATH+"/ngsw/audio/")+ loadBean.getResname()+ ".mp3");
								if(!file.exists()){
									Log.i("aaa","本地不存在");
									download(loadBean);
								}else{
									Log.i("aaa","本地存在");
									if(!ExclusiveDbUtils.selectorExist(context,loadBean.getResId())){
										Log.i("aaa","保存到本地数据库");
										FileInputStream inputStream=new FileInputStream(file);
										// For a freshly opened local file, available() gives its
										// byte count.
										loadBean.setResSize(inputStream.available());
										inputStream.close();
										loadBean.setState(STATE_DOWNLOADED);//更新状态
										db.save(loadBean);
								}
							}
					    }
				    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		   }
		}, new  Response.ErrorListener() {
			// Network errors leave no row and no state change.
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	}

	
	
	/**
	 * A null name passes; any other name fails if it contains '/', '\\' or the platform separator.
	 */
	private static boolean isPlainFileName(String name) {
		return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0);
	}

/** 提供一个下载指定的资源文件的方法 */
	public void download(DowningVo loadBean) throws DbException {
		// Reuses the stored row for the resource id if one exists, so its saved sizes carry into
		// the resume; otherwise the passed bean is saved. In both cases the row is marked waiting,
		// observers get onPrepare, and a task for the stored row is registered and queued.
		DowningVo bean = db.findFirst(Selector.from(DowningVo.class).where(
				WhereBuilder.b("resId", "=", loadBean.getResId())));
		if (bean == null) {
			Log.i("aaa","数据库中没有此数据");
			bean=loadBean;
			db.save(bean);
		} 
			Log.i("aaa","状态改为等待下载");
			bean.setState(STATE_WAITING);
			db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
			notifyDownloadStateChanged(bean);


		Log.i("aaa", "创建任务");
		DownLoadTask task = new DownLoadTask(bean);
		// Replaces any earlier entry for the id, so pause and delete reach only the newest task.
		mTaskMap.put(bean.getResId(), task);

		Log.i("aaa", "执行线程");
		DownLoadExecutor.execute(task);

	}

	//	下载任务实现类
	public class DownLoadTask implements Runnable {
		/**
		 * State set on this object by click or DeleteDownTask is what the loop reads.
		 */
		private DowningVo bean;

		public DownLoadTask(DowningVo bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			Log.i("aaa","线程开始执行");
			// A task that waited in the queue may have been paused or deleted meanwhile; it then
			// ends without a network request.
			if (bean.getState() == STATE_PAUSED) {
				bean.setState(DownLoadManager.STATE_PAUSED);
				try {
					db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
				} catch (DbException e) {
					e.printStackTrace();
				}
				return;
			}else if (bean.getState() == STATE_DELETE) {
				bean.setState(DownLoadManager.STATE_DELETE);
				notifyDownloadStateChanged(bean);
				mTaskMap.remove(bean.getResId());
				return;
			}
			bean.setState(STATE_START);

			Log.i("aaa", "开始下载");
			try {
				db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			notifyDownloadStateChanged(bean);

			long compeleteSize = 0L;
			String path = "";
			File file = new File(bean.getPath());
			// A file already at the path is complete unless it is shorter than the known size, or no
			// size is known yet (a try that failed before the length came): then the download
			// resumes from its end.
			if(!file.exists() || bean.getResSize() <= 0 || file.length() < bean.getResSize()){//如果不存在或未下完，开始（继续）下载
				// The resume offset is the byte count already on disk, 0 for a missing file. For
				// example, 300000 bytes on disk sends "Range: bytes=300000-".
				bean.setCurrentSize(compeleteSize = file.length());//从已下载的大小继续
				
		        // 在sdcard创建文件夹和文件
				try {
					if(preferences!=null){
						path=preferences.getString("downurl",ListenApplication.SDCARDPATH+"/ngsw/audio/");
					}
					FileUtils.makeRootDirectory(ListenApplication.SDCARDPATH+"/ngsw/");//创建主文件
					FileUtils.makeRootDirectory(path);//创建二级目录
					// createNewFile leaves an existing partial file untouched, so the resumed
					// bytes are kept.
					file.createNewFile();//创建文件
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				
			 HttpURLConnection connection = null;
			 OutputStream stream = null;
			 InputStream is = null;
			 try {
				URL url = new URL(bean.getUrl());
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10 * 1000);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Range", "bytes=" + compeleteSize + "-");
				// This is -1 when the server sends no length or cannot be reached: the size known
				// so far stays, and the final size check then reports STATE_ERROR.
				int total = connection.getContentLength();
				// Because of the Range header the length counts only the remaining bytes. For
				// example, an offset of 300000 and a reply of 700000 gives a total size of
				// 1000000.
				if (total >= 0)
					bean.setResSize(compeleteSize + total);
				// Append mode makes new bytes follow the part already on disk.
				stream = new FileOutputStream(file, true);
				is = connection.getInputStream();
				// Each read of up to 100 KB is followed by one progress notification.
				byte[] buffer = new byte[102400];
				int length = -1;
				bean.setState(STATE_DOWNLOADING);//修改下载状态
				db.update(bean,WhereBuilder.b("resId", "=",bean.getResId()));
				Log.i("aaa", "下载中状态");
				while ((length = is.read(buffer)) != -1) {
					// Pause and delete are checked once per read, so a flag set by click takes
					// effect after the current read returns.
					if (bean.getState() == STATE_PAUSED) {
						bean.setState(DownLoadManager.STATE_PAUSED);
						db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
						notifyDownloadStateChanged(bean);
						return;
					}else if (bean.getState() == STATE_DELETE) {
						bean.setState(DownLoadManager.STATE_DELETE);
						notifyDownloadStateChanged(bean);
						mTaskMap.remove(bean.getResId());
						return;
					}
				
					down_bean=bean;			
					stream.write(buffer, 0, length);
					compeleteSize += length;
					Log.i("aaa", "下载："+compeleteSize);
					bean.setCurrentSize(compeleteSize);
					notifyDownloadStateChanged(bean);
				}
				// The download counts as complete only when the received total equals the expected
				// size exactly. For example, 1000000 expected and a stream ending at 980000 gives
				// STATE_ERROR; the file keeps its 980000 bytes, so the next run resumes there.
				if(bean.getResSize()==bean.getCurrentSize()){
					Log.i("aaa", "总大小等于当前下载大小，下载完成");
					bean.setState(STATE_DOWNLOADED);//下载完成
					db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
					notifyDownloadStateChanged(bean);
				}else{
					Log.i("aaa", "下载错误");
						bean.setState(STATE_ERROR);//修改状态为错误状态
						db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
						notifyDownloadStateChanged(bean);
				}
				
			} catch (IOException e) {
				bean.setState(STATE_ERROR);
				Log.i("aaa", "下载错误");
					try {
						db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
					} catch (DbException e1) {
						e1.printStackTrace();
					}
					notifyDownloadStateChanged(bean);				
				// currentSize is zeroed only in memory after the error is stored and sent; the
				// next run takes it from the file length again.
				bean.setCurrentSize(0);
			} catch (DbException e) {
				e.printStackTrace();
			} finally {// 完成、暂停、删除或出错都关掉文件、输入流和连接
				try {
					if (stream != null) stream.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) connection.disconnect();
			}
			// A paused task returns before this line, so its entry stays until a new task for the
			// id replaces it.
			mTaskMap.remove(bean.getResId());
		 }else{//本地存在
			 try {
				FileInputStream inputStream;
				inputStream = new FileInputStream(file);
				// The file is at least as long as the known positive size, so it is recorded as
				// finished with the file's size and no request is made.
				bean.setResSize(inputStream.available());//总进度
				inputStream.close();
				bean.setState(STATE_ERROR);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			 Log.i("aaa", "本地已存在，修改状态为下载完成");
				bean.setState(STATE_DOWNLOADED);//下载完成
				try {
					db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
				} catch (DbException e) {
					e.printStackTrace();
				}
				notifyDownloadStateChanged(bean);
		 }
		}
	}
	
	
	/**
	 * Created lazily under "listenreading_db" by sureDown, click or DeleteDownTask; download, the
	 * tasks and Destory use whichever instance was set.
	 */
	private DbUtils db;
	
	/**
	 * 暂停/点击继续
	 * @throws DbException 
	 */
	public void click(final Context context,DowningVo bean) throws DbException {
		if(db==null)
			db=DbUtils.create(context, "listenreading_db");
			if (bean.getState() == STATE_PAUSED||bean.getState() == STATE_ERROR) {//状态为暂停 或者为 错误  点击则继续下载
				if(bean.getResId()!=null&&bean!=null){
					bean.setState(DownLoadManager.STATE_WAITING);
						db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
						notifyDownloadStateChanged(bean);
						Log.i("aaa", "创建任务");
						DownLoadTask task = new DownLoadTask(bean);
						mTaskMap.put(bean.getResId(), task);
						Log.i("aaa", "执行");
						DownLoadExecutor.execute(task);
				}else{
					// Reached when the bean has no resource id.
					ToastUtils.showToast(context, "数据丢失，请删除后重新下载", 3000);
				}
			} else if (bean.getState() == STATE_DOWNLOADING) {//状态为下载中  则暂停下载
				Log.e("aaa", "暂停");
					// The row passed in is paused too, so its stored state and the observer update
					// agree with the task.
					bean.setState(STATE_PAUSED);
					if (mTaskMap.containsKey(bean.getResId())) // 行里的是数据库里的副本，正在下载的任务另有一份
						mTaskMap.get(bean.getResId()).bean.setState(STATE_PAUSED);
					Log.e("aaa", bean.getResId()+"///");
					db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
					notifyDownloadStateChanged(bean);
			} else if (bean.getState() == STATE_WAITING) {//状态为等待下载  则开始下载
				bean.setState(STATE_START);
				db.update(bean, WhereBuilder.b("resId", "=",bean.getResId()));
				notifyDownloadStateChanged(bean);
				DownLoadTask task = new DownLoadTask(bean);
				mTaskMap.put(bean.getResId(), task);
				DownLoadExecutor.execute(task);
				//继续等待下载
				WaitforVos = db.findAll(Selector.from(DowningVo.class).where("state", "=", STATE_WAITING));	
				if(WaitforVos!=null){
					for(int i=0;i<WaitforVos.size();i++){
						download(WaitforVos.get(i));
					}
				}
			}
	}
	
	public void showMonetDialog(final Context context, final DowningVo loadBean){
		if(context!=null){
			netDownTip=false;
		// Blocks further prompts for 3 seconds. Confirm starts the download and records yes;
		// cancel records no. postMedioUrl reads that answer for requests made within the window.
		resetTipHandler.sendEmptyMessageDelayed(RESET_DOWNTIP, 3000);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("使用移动数据网络下载？");
		builder.setVisible(1);
		builder.setPositiveButton("确定", 
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sureDown(context,loadBean);
						sureDown=true;
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", 
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sureDown=false;
					}
				});
		CustomDialog dialog=builder.create();
		dialog.show();
		// The width is adjusted after the dialog is shown.
		ToolUtils.changgeDialogWidth(context, dialog);
	}
	}
	/**
	 * Message code handled by resetTipHandler.
	 */
	public static final int RESET_DOWNTIP = 1001;

}
