/*
 * Holds every request URL as a static string built from one server base. OPEN_API endpoints are
 * those called without login, and ACCESS_API endpoints are those called after login. The values
 * are computed once, when the class initializes. Callers pass them to AsyncHttpTask or httpUtils
 * as the POST target.
 */
package com.talnemex.tbt.client.http;

/**
 * 
 *	接口路径常量
 *
 */
public class UrlConstant {
	  /**
	   * A fixed base address that does not follow the tbt.server property, unlike SERVER_URL.
	   */
	  public static final String OUT_SERVER = "https://www.app-server.example";
	  /**
	   * The base can be overridden with the system property tbt.server. It must be set before this
	   * class is first loaded, because every URL below is concatenated from it at class
	   * initialization.
	   */
	  public static final String SERVER_URL = System.getProperty("tbt.server", "https://www.app-server.example");
	  public static final String SHARE_DEFAULT_IMG = "https://www.app-server.example";//分享默认图片
	  public static final String DOWNLOAD_URL = "https://www.app-server.example";		//app下载路径
	  /**
	   * Image addresses use the same base as the API, so they follow any tbt.server override.
	   */
	  public static final String SERVER_IMG = SERVER_URL;
				
	//访问接口
	public static final String OPEN_API = SERVER_URL+"/mobile/api/open";			//未登录访问接口Url
	/**
	 * Endpoints on this prefix are the ones after login; a -201 reply from them makes
	 * AsyncHttpTask log the user out.
	 */
	public static final String ACCESS_API = SERVER_URL+"/mobile/api/access";		//登录后访问接口Url
	public static final String alipayNotify = SERVER_URL+"/alipayNofiy.htm";		//支付宝异步通知回调地址
	
	
	
	public static final String getAdList = OPEN_API + "/getAdList.htm";//首页广告
	public static final String getEnableClassify = OPEN_API + "/getEnableClassify.htm";//首页栏目，服务，商城
	public static final String getProjectTechnician = OPEN_API + "/getMassagersByProject.htm"; //首页项目获取技师

	//	登录注册
	public static final String getsendVerifyCode = OPEN_API + "/sendVerifyCode.htm";//发送验证码
	/**
	 * Login and the verify code use the open prefix because no session exists yet.
	 */
	public static final String getlogin = OPEN_API + "/loginWithVerifyCode.htm";//登录注册
	public static final String getautologin = OPEN_API + "/loginWithSilence.htm";//自动登录
	public static final String getProjectInfo = OPEN_API + "/getProjectInfo.htm";//获取项目底层
	public static final String getUserInfo = ACCESS_API + "/getUserById.htm";//刷新用户
	/**
	 * This is the bare open prefix with no endpoint path appended.
	 */
	public static final String userLogin = OPEN_API;

	/**
	 * getMassagerInfo and getOneTechnician below resolve to the same URL.
	 */
	public static final String getMassagerInfo = OPEN_API + "/getMassagerInfo.htm";//技师详情
	public static final String publishComment= ACCESS_API + "/publishComment.htm";//提交评论
	public static final String getMassagerComments= OPEN_API + "/getMassagerComments.htm";//技师评论列表
	public static final String addOrder= ACCESS_API + "/addOrder.htm";	//消费订单
	public static final String pay= ACCESS_API  + "/pay.htm";			//消费并付款订单
	public static final String cancelOrderInfo= ACCESS_API  + "/cancelOrderInfo.htm";//取消消费订单
	/**
	 * Reserved time slots are readable without login, while placing an order goes through the
	 * access prefix.
	 */
	public static final String getMassagerReservedTimes= OPEN_API  + "/getMassagerReservedTimes.htm";//获取技师预订时间段
	//充值
	public static final String queryUserBalanceSumPayAndRefund= ACCESS_API  + "/queryUserBalanceSumPayAndRefund.htm";//查询余额
	/**
	 * Recharge and balance queries are all on the access prefix, so each needs a logged-in
	 * session.
	 */
	public static final String queryUserRechargeSum= ACCESS_API  + "/queryUserRechargeSum.htm";
	public static final String payRecharge= ACCESS_API   + "/payRecharge.htm";//支付宝充值
	public static final String getRechargeRecords= ACCESS_API   + "/getRechargeRecords.htm";//查看充值记录
	//礼券
	public static final String getUserCoupons= ACCESS_API   + "/getUserCoupons.htm";//查看优惠券
	//意见反馈
	public static final String submitFeedback= OPEN_API   + "/submitFeedback.htm";//提交意见反馈
	//用户订单
	public static final String getUserOrders= ACCESS_API   + "/getUserOrders.htm";//用户消费订单
	public static final String getUserOrderDetail= ACCESS_API   + "/getUserOrderDetail.htm";//查看用户消费订单详情
	public static final String cancelRecharge= ACCESS_API   + "/cancelRecharge.htm";//取消充值
	public static final String payExpertCure= ACCESS_API   + "/payExpertCure.htm";//支付专家会诊
	public static final String addExpertOrder= ACCESS_API   + "/addExpertOrder.htm";//创建专家会诊
	/**
	 * Expert consultation create, pay and cancel all use the access prefix, like the other order
	 * operations.
	 */
	public static final String cancelExpertOrder= ACCESS_API   + "/cancelExpertOrder.htm";
	public static final String getExpertCureRecords= ACCESS_API   + "/getExpertCureRecords.htm";
	public static final String payExpert= ACCESS_API   + "/payExpert.htm";
	//地区
	public static final String getAdress= OPEN_API   + "/getDistrictsByCity.htm";
	/**
	 * The city list and the district lists are open endpoints, usable before login.
	 */
	public static final String getAdressCity= OPEN_API   + "/getCities.htm";
	//获取服务范围列表
	public static final String getDistrictsByCityCode= OPEN_API   + "/getDistrictsByCityCode.htm";
	
	//--------个人中心
	public static final String getUserBalanceRecords= ACCESS_API   + "/getUserBalanceRecords.htm";//获取用户资金流水
	/**
	 * Technician, project and version lookups need no login and share the open prefix.
	 */
	public static final String getAllTechnician= OPEN_API   + "/getMassagers.htm";//获取所有技师
	public static final String getOneTechnician= OPEN_API   + "/getMassagerInfo.htm";//获取单个技师
	public static final String getprojects= OPEN_API   + "/getProjects.htm";//获取项目
	public static final String getNewVersion= OPEN_API   + "/getAPPVersion.htm";//获取新版本
	public static final String getprojectbymassage= OPEN_API   + "/getProjectsByMassager.htm";//获取项目针对技师
	/**
	 * Address management is per user, so all four address URLs are on the access prefix.
	 */
	public static final String getuseraddress= ACCESS_API   + "/getUserAddresses.htm";//获取收货地址
	public static final String setDefaultAddress= ACCESS_API   + "/setDefaultAddress.htm";//设置默认地址
	public static final String deleteAddress= ACCESS_API   + "/deleteAddress.htm";//删除地址
	public static final String createAddress= ACCESS_API   + "/createAddress.htm";//创建地址
	
	//购买周卡---用户周卡操作
	public static final String getEnabledComboList= OPEN_API   + "/getEnabledComboList.htm";//获取可以购买的周卡
	/**
	 * Listing combos is open, but buying, paying, cancelling and viewing records need login.
	 */
	public static final String buyCombo= ACCESS_API   + "/buyCombo.htm";//购买周卡
	public static final String getComboRecords= ACCESS_API   + "/getComboRecords.htm";//获得周卡记录
	public static final String payCombo= ACCESS_API   + "/payCombo.htm";//支付周卡
	public static final String getUserCombos= ACCESS_API   + "/getUserCombos.htm";//用户周卡记录
	public static final String cancelCombo= ACCESS_API   + "/cancelCombo.htm";//取消订单
	
	
	/**
	 * Like userLogin, this is the bare open prefix with no endpoint path.
	 */
	public static final String refreshUserInfo= OPEN_API;           // 获取用户消息
	public static final String getEnabledPrepaidCard= OPEN_API+"/getEnabledPrepaidCard.htm";   //查询特价卡
	public static final String buyPrepaidCard= ACCESS_API+"/buyPrepaidCard.htm";   //购买特价卡
	public static final String addAccessoryOrder= ACCESS_API+"/addAccessoryOrder.htm";   //创建保健品订单
	public static final String payAccessoryOrder= ACCESS_API+"/payAccessoryOrder.htm";   //支付保健品订单
	/**
	 * The accessory order create, pay and cancel URLs all use the access prefix.
	 */
	public static final String cancelAccessoryOrder= ACCESS_API+"/cancelAccessoryOrder.htm";
	public static final String getGoods= OPEN_API+"/getGoods.htm";   //获取商品列表
	public static final String getMassagerCertificates= OPEN_API+"/getMassagerCertificates.htm";   //获取技师资格证书列表
	public static final String getPreorderInfo= ACCESS_API+"/getPreorderInfo.htm";   //预消费详情
	public static final String addComplaint= ACCESS_API+"/addComplaint.htm";   //投诉
}
