/*
 * Carries a server reply in public code, msg and data fields. They are filled by the full
 * constructor or reset in place through set, and data stays an untyped Object.
 */
package com.talnemex.tbt.client.bean;

/**
 * 服务器返回信息 {"code":int,"msg":String,"data":any}
 */
public class MessageJson {

	public int code;
	public String msg;
	public Object data;

	public MessageJson() {
	}

	public MessageJson(int code, String msg, Object data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public void set(int code, String msg, Object data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
