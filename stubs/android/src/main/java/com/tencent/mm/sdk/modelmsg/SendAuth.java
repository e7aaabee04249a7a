/* Stand-in for the WeChat SDK's SendAuth, written for this project: the sign-in request and answer (plain data). */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		/** Exchanged for an access token; only set when errCode is ERR_OK. */
		public String code;

		@Override
		public int getType() {
			return 1;
		}
	}
}
