/* Stand-in for the WeChat SDK's IWXAPI, written for this project: the app's link to the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** True when the request was handed to WeChat. */
	boolean sendReq(BaseReq req);

	/** True when the intent carried a WeChat request or answer, which then goes to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
