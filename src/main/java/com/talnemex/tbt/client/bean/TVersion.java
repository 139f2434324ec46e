/*
 * Holds the server's latest app version record: an int code compared against the local version, a
 * force flag, the release notes and the package download address. Both numeric fields are
 * primitives, so a value left unset reads as 0.
 */
package com.talnemex.tbt.client.bean;

/**
 * 服务器上的APP版本信息
 */
public class TVersion {

	// 版本号，与本地versionCode比较
	private int version_code;
	// 1 强制升级，0 可以取消
	private int force_update;
	// 升级说明
	private String info;
	// apk下载地址
	private String url;

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public int getForce_update() {
		return force_update;
	}

	public void setForce_update(int force_update) {
		this.force_update = force_update;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
