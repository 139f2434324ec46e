/*
 * Stand-in for the old WeChat SDK's response base class: the result code (0 paid, -1 error,
 * -2 cancelled by the user) and the kind of request answered.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
