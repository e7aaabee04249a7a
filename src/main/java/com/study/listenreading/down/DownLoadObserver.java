package com.study.listenreading.down;

import com.study.listenreading.bean.DowningVo;

/**
 * 下载监听接口(观察者模式)
 */
public  interface DownLoadObserver {
     /**
      * 准备下载
      * @Title:onPrepare
      */
	 void onPrepare(DowningVo bean);
	 /**
	  * 下载开始 
	  * @Title:onStart
	  */
	 void onStart(DowningVo bean);
	 /**
	  * 暂停下载
	  * @Title:onStop
	  */
	 void onStop(DowningVo bean);
	 /**
	  * 下载中
	  * @Title:onProgress
	  * @return void
	  */
	 void onProgress(DowningVo bean);
	 /**
	  * 下载完成
	  * @Title:onFinish
	  * @return void
	  */
	 void onFinish(DowningVo bean);
	 /**
	  * 下载出错
	  * @Title:onError
	  */
	 void onError(DowningVo bean);
     /**
      * 下载删除
      * @Title:onDelete
      */
	 void onDelete(DowningVo bean);
}
