/*
 * Holds the current user's data. Fields keep these exact names so Gson maps them directly. The
 * defaults describe a fresh session: n is 0, which UserSessionContainer.getLogin treats as logged
 * out, lat and lng are -1, and money is 0.
 */
package com.talnemex.tbt.client.util;

/**
 * 当前用户会话：UserSessionContainer 持有的对象，也是 UserCache 的 Gson 目标。
 */
public class MobileUserSession {
	// 手机号（登录名）
	private String user;
	// 登录验证码，静默登录时再次使用
	private String password;
	// 1 已登录，-1 已退出
	private int n;
	// 服务器时间
	private long timestamp;
	private String token;
	/**
	 * Filled at login from the server's session; TestServer.logIn copies token, id, name, phone,
	 * wx_header and money from that reply.
	 */
	private int id;
	private String userName;
	private String phone;
	private String wx_header;
	// 余额（分）
	private int money;
	// -1 表示未定位
	private double lat = -1;
	/**
	 * Uses the same -1 marker as lat; check both before using a position.
	 */
	private double lng = -1;
	// 待评论的订单
	private int ordid;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getN() {
		return n;
	}

	public void setN(int n) {
		this.n = n;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWx_header() {
		return wx_header;
	}

	public void setWx_header(String wx_header) {
		this.wx_header = wx_header;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getOrdid() {
		return ordid;
	}

	public void setOrdid(int ordid) {
		this.ordid = ordid;
	}
}
