/*
 * Stand-in for the old WeChat SDK's payment response, the answer to a PayReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Lacks the SDK's prepayId field.
 */
public class PayResp extends BaseResp {

	// 5: 微信支付结果 (the type WXPayEntryActivity checks)
	public static final int TYPE = 5;

	@Override
	public int getType() {
		return TYPE;
	}
}
