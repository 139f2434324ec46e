/*
 * Stand-in for the old WeChat SDK's request base class; requests are handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
