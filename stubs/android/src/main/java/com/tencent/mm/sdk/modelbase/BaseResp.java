/* Stand-in for the WeChat SDK's BaseResp, written for this project: WeChat's answer to a request (plain data). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** Which request this answers: 1 sign-in (SendAuth), 2 share. */
	public abstract int getType();
}
