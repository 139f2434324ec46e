/*
 * Stand-in for the old WeChat SDK's factory, acting as the billing service. It answers every
 * payment unpaid: sendReq(PayReq) starts the app's <package>.wxapi.WXPayEntryActivity with a
 * PayResp of errCode -2 (cancelled) in the Intent's extras, and handleIntent reads those extras
 * back and calls handler.onResp. WeChat counts as installed and supporting the API.
 *
 * answerNextPayPaid() is for tests only (nothing in the app calls it): the next sendReq is then
 * answered paid (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static boolean nextPayPaid;

	/**
	 * Tests only: the next payment request is answered paid instead of unpaid.
	 */
	public static void answerNextPayPaid() {
		nextPayPaid = true;
	}

	/**
	 * The appId is ignored, unlike in the SDK.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {

		// may be an Activity not yet created (field initialisers), so it is only used in sendReq
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Nothing is registered, unlike in the SDK.
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Unlike the SDK, only payment requests are sent, and their fields go unchecked.
			if (!(req instanceof PayReq)) {
				return false;
			}
			int errCode = nextPayPaid ? 0 : -2;
			nextPayPaid = false;
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
			handler.onResp(resp);
			return true;
		}
	}
}
