/*
 * Holds one user comment: the commenter's avatar address and name, the project name, the text, the
 * creation time, and whether the service was at home or in the shop.
 */
package com.talnemex.tbt.client.model.vo;

/**
 * 评论
 */
public class CommentsVo {

	// 用户头像地址
	private String user_header;
	private String user_name;
	private String project_name;
	// 评论内容
	private String content;
	private String create_time;
	// 0上门 1到店
	private Integer at_home;

	public String getUser_header() {
		return user_header;
	}

	public void setUser_header(String user_header) {
		this.user_header = user_header;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * 0 means at home and 1 means in shop. The value is boxed, so a reply without it leaves null,
	 * which matches neither.
	 */
	public Integer getAt_home() {
		return at_home;
	}

	public void setAt_home(Integer at_home) {
		this.at_home = at_home;
	}
}
