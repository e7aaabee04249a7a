/*
 * Stand-in for the WeChat SDK's WXAPIFactory, written for this project. WeChat sign-in and sharing
 * are a service of the WeChat app, which is not installed here: the IWXAPI given out says so
 * (isWXAppInstalled false), sends nothing (sendReq false) and never has an answer to hand on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
