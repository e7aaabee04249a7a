/*
 * Starts a file download through xUtils and keeps its progress in the local database
 * "listenreading_down_db". The download callbacks drive the flow. onStart registers the resource
 * in httpHandlerMap and writes a zero-progress row, onLoading rewrites that row as bytes arrive,
 * and onSuccess marks it finished. The map and the database are shared by every download, and each
 * download is keyed by its resid.
 */
package com.study.listenreading.utils;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.study.listenreading.bean.DownInfoVo;
import com.study.listenreading.bean.DwonloadVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadUtil {


	/**
	 * Holds the DownInfoVo of running downloads, keyed by resid. Entries are put in onStart and
	 * removed in onSuccess or onFailure.
	 */
	public static Map<String, DownInfoVo> httpHandlerMap = new HashMap<String, DownInfoVo>();

	/**下载资源*/
	public static HttpHandler download(final Context context, String dwonloadUrl, String dwonloaduri, final DownInfoVo vo) {
		Log.e("AppsDownloadUtil", "下载地址："+dwonloadUrl);
		Log.e("AppsDownloadUtil", "下载储存APK："+dwonloaduri);

		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		// In xUtils the two flags turn on resuming a partial target file and turn off automatic
		// renaming of the target.
		return http.download(dwonloadUrl, dwonloaduri,
				true, false, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						ToastUtils.show(context, "已加入下载队列");
						if(vo != null){
							httpHandlerMap.put(vo.getResid(), vo);

							DownloadUtil.queryAppDownloadInfo(context, vo.getResid());
							// Writes a row with zero total and zero current so the resource is in
							// the database before any bytes arrive.
							DownloadUtil.addAppDownloadInfo(
									context, vo.getResid(), 0, 0, vo);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						LogUtils.e(ToolUtils.getNumberFormat(current)
								+ "/"
								+ ToolUtils.getNumberFormat(total));

						if(vo != null){
							LogUtils.e("添加进度记录");

							// Runs many times during a transfer. Each call replaces the rows for
							// this resid, so the table keeps only the latest pair, for example
							// 2048 of 10240.
							DownloadUtil.addAppDownloadInfo(
									context, vo.getResid(), total, current, vo);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						LogUtils.e("下载完成-" + responseInfo.result.getPath());
						ToastUtils.show(context, "下载完成");

						if(vo != null){
							httpHandlerMap.remove(vo.getResid());

							// Reads back the stored progress row and sets its state to 1. If no
							// row is found, the null is passed on and updateAppDownloadInfo does
							// nothing.
							DownloadUtil.updateAppDownloadInfo(
									context,
									DownloadUtil.queryAppDownloadInfo(
											context, vo.getResid()));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the database rows stay as they are, holding the last recorded
						// progress with state 0.
						if(vo != null){
							httpHandlerMap.remove(vo.getResid());
						}

						ToastUtils.show(context, "下载错误");
					}

				});
	}

	// 添加进度记录
	public static void addAppDownloadInfo(Context context, String resid,
			long totalLength, long current, DownInfoVo downInfoVo) {

		// Deleting before saving keeps one row per resid in each table. Because the new DwonloadVo
		// is built with state 0, every progress write resets the state. If any call throws, the
		// remaining steps are skipped and the error is only printed.
		DbUtils db = DbUtils.create(context, "listenreading_down_db");
		try {
			db.delete(DwonloadVo.class, WhereBuilder.b("resid", "=", resid));
			DwonloadVo downloadinfo = new DwonloadVo(resid, 0, totalLength, current);
			db.save(downloadinfo);


			db.delete(DownInfoVo.class, WhereBuilder.b("resid", "=", resid));

			db.save(downInfoVo);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	// 查询下载过资源
	public static DwonloadVo queryAppDownloadInfo(Context context, String resid) {
		DwonloadVo downloadinfo = null;
		DbUtils db = DbUtils.create(context, "listenreading_down_db");
		try {
			// Returns the first row whose resid matches. The result is null when no row matches or
			// the query throws.
			downloadinfo = db.findFirst(Selector.from(DwonloadVo.class).where(
					"resid", "=", resid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadinfo;
	}


	// 修改下载进度信息
	public static void updateAppDownloadInfo(Context context, DwonloadVo download) {
		if (download != null) {
			DbUtils db = DbUtils.create(context, "listenreading_down_db");
			try {
				// The state is set on the object first because the update writes only the "state"
				// column, for the row found by its id.
				download.setState(1);
				db.update(download, WhereBuilder.b("id", "=", download.getId()),
						"state");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}


}
