/*
 * Holds one home page advert: an image path relative to the image server, and the link to open
 * when the advert is tapped.
 */
package com.talnemex.tbt.client.model;

/**
 * 首页广告
 */
public class TAd {

	// 广告图片(相对路径)
	private String image;
	// 点击打开的链接
	private String link;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
