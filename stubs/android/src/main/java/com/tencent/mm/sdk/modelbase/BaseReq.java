/* Stand-in for the WeChat SDK's BaseReq, written for this project: a request to WeChat (plain data). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Lets the answer be matched to the request. */
	public String transaction;
}
