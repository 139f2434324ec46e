/*
 * Holds one service order as a serializable bean: customer and location data, the assigned
 * massager and project, prices, payment, service times, coupon and refund data. The nested STATUS
 * and EXPERTSTATUS interfaces define the integer codes stored in status. Two static lookups turn
 * such a code into a display label and a display colour. The copy constructor duplicates another
 * order field by field. Five of the String setters trim their input, while the copy constructor
 * writes fields directly and so keeps values exactly as the source holds them.
 */
package com.talnemex.tbt.client.model;

import java.io.Serializable;

/**
 * 订单
 *
 */
public class TOrder implements Serializable {
	
	private Integer id;

	private Integer user_id;

	private String order_num;

	// 顾客名称
	private String customer_name;

	private String customer_phone;
	
	//客户备注信息
	private String remark;
	
	private String customer_address;

	// 纬度
	private Double customer_lat;

	// 经度
	private Double customer_lng;
	
	private Integer massager_id;

	private Integer project_id;

	private Integer amount;

	private Integer unit_price;
	
	//上门费
	private Integer at_home_fee;

	private Integer total_price;

	private Integer pay_price;

	/**
	 * Holds a code from STATUS or from EXPERTSTATUS. It is an Integer and may be null, and both
	 * static lookups take an int. Passing getStatus() straight to them unboxes the value, so a
	 * null status throws NullPointerException.
	 */
	private Integer status;
	
	private String pay_way;
	
	private Integer at_home;

	private String reserve_time;
	
	private String service_start;
	
	private String service_end;
	
	private Integer return_id;

	//用户优惠券ID
	private Integer user_coupon_id;

	//评价
	private Integer massager_rate;
	//类型
	private Integer type;
	//疗程次数
	private Integer cure_times;
	//本次服务疗程次数
	private Integer current_cure_times;
	//总退款
	private Integer refund_money;

	//预定价格 不为null表示预定
	private Integer reserve_price;

	//预定订单ID
	private String reserve_order_num;

	//预定支付方式
	private String reserve_pay_way;
	
	private String create_time;
	
	private String update_time;
	public static final int TYPE_OF_NORMAL_ORDER = 0;//按摩订单
	public static final int TYPE_OF_EXPERT_ORDER = 1;//专家订单包括一般订单的所有状态
	/**
	 * STATUS uses codes 0 to 5 and -1 to -7. EXPERTSTATUS uses 11 to 17 and -12. The two ranges do
	 * not overlap, so one int field and one lookup chain can tell them apart.
	 */
	public static interface STATUS{

		//待审核
		int NEW=0;
		//商家已接单
		int CONFIRMED = 1;
		//待报到
		int PAYED = 2;
		//技师到达
		int ARRIVED =  3;
		//服务中
		int SERVING = 4;
		//订单完成
		int COMPLETED=5;
		
		//用户取消
		int USER_CANCELED = -1;
		//超时取消
		int TIME_OUT_CANCELED = -2;
		//拒绝订单
		int REFUSED = -3;
		//支付失败
		int PAY_FAILED = -4;
		//无法到达目的地
		int CAN_NOT_REACH = -5;
		//报警中止
		int ALARM = -6;
		//无法服务
		int CAN_NOT_SERVICE = -7;

	}
	public static final  int SERVICE_AT_HOME=0;
	public static final  int SERVICE_AT_SHOP=1;
	
	/**
	 * Walks an if-else chain in which the first equal code wins. Neither STATUS.NEW (0) nor any
	 * code outside the two interfaces has a branch, so both return the fallback label. Both
	 * COMPLETED (5) and EXPERT_COMPLETED (16) give the same text. For example, 12 matches
	 * EXPERT_PAYED and returns "等待就诊".
	 */
	public static String getStatusDisplayName(int status) {
		// CONFIRMED (1) is labelled as waiting for payment, not with the wording of the constant's
		// own comment.
		if (TOrder.STATUS.CONFIRMED == status) {
			return "等待付款";
		}else if(TOrder.STATUS.PAYED == status){
			return "等待服务";
		}else if(TOrder.STATUS.ARRIVED == status){
			return "技师到达";
		}else if(TOrder.STATUS.SERVING == status){
			return "正在服务";
		}else if(TOrder.STATUS.COMPLETED == status){
			return "服务完成";
		}
		else if(TOrder.STATUS.USER_CANCELED == status){
			return "用户取消";
		}
		else if(TOrder.STATUS.TIME_OUT_CANCELED == status){
			return "超时取消";
		}
		else if(TOrder.STATUS.REFUSED == status){
			return "拒绝订单";
		}
		else if(TOrder.STATUS.PAY_FAILED == status){
			return "支付失败";
		}
		else if(TOrder.STATUS.CAN_NOT_REACH == status){
			return "无法到达目的地";
		}else if(TOrder.STATUS.ALARM == status){
			return "报警中止";
		}
		else if (TOrder.STATUS.CAN_NOT_SERVICE == status) {
			return "无法服务";
		}
		//expert
		else if (TOrder.EXPERTSTATUS.EXPERT_CONFIRMED == status) {
			return "等待支付";
		}else if(TOrder.EXPERTSTATUS.EXPERT_PAYED == status){
			return "等待就诊";
		}else if(TOrder.EXPERTSTATUS.EXPERT_DIAGNOSE == status){
			return "专家确诊";
		}else if(TOrder.EXPERTSTATUS.EXPERT_BUY_CURE == status){
			return "购买完成";
		}else if(TOrder.EXPERTSTATUS.EXPERT_SERVING == status){
			return "专家服务";
		}else if(TOrder.EXPERTSTATUS.EXPERT_COMPLETED == status){
			return "服务完成";
		}

		else if(TOrder.EXPERTSTATUS.EXPERT_REFUSED == status){
			return "专家拒绝";
		} else if(TOrder.EXPERTSTATUS.EXPERT_NO_NEED_BUY == status){
			return "无需购买";
		}else{
			return "未知状态";
		}
	}
	/**
	 * Starts from blue and overwrites it on the first matching branch. Every code without a branch
	 * stays blue: NEW, every negative STATUS code, EXPERT_REFUSED and any unknown value. For
	 * example, PAYED (2) gives red and EXPERT_BUY_CURE (14) gives orange.
	 */
	public static int getStatusDisplayColor(int status){
		// These colours are local values created on each call. A new colour must be added here and
		// given a branch below.
		int colorBlue	=0xff0091c0;//蓝色
		int colorYellow	=0xffdbaa00;//黄色
		int colorRed	=0xffcf2c00;//红色
		int colorGreen	=0xff3f9500;//绿色
		int colorOrange	=0xffff611b;//橙色

		// This default is the result for every status that no branch below matches.
		int cl = colorBlue;

		if(status == TOrder.STATUS.CONFIRMED){
			cl = colorYellow;
		} else if(status == TOrder.STATUS.PAYED){
			cl = colorRed;
		} else if(status == TOrder.STATUS.ARRIVED){
			cl = colorGreen;
		}	else if(status == TOrder.STATUS.SERVING){
			// SERVING sets the same colour as the default, so the result for code 4 matches that
			// of an unmatched code.
			cl = colorBlue;
		}	else if(status == TOrder.STATUS.COMPLETED){
			cl = colorOrange;
		}	else if(status == EXPERTSTATUS.EXPERT_CONFIRMED){
			cl = colorYellow;
		} else if(status == EXPERTSTATUS.EXPERT_PAYED){
			cl = colorRed;
		} else if(status == EXPERTSTATUS.EXPERT_DIAGNOSE){
			cl = colorGreen;
		} else if(status == EXPERTSTATUS.EXPERT_BUY_CURE){
			cl = colorOrange;
		}	else if(status == EXPERTSTATUS.EXPERT_SERVING){
			cl = colorBlue;
		}	else if(status == EXPERTSTATUS.EXPERT_COMPLETED){
			cl = colorOrange;
		} else if(status == EXPERTSTATUS.EXPERT_NO_NEED_BUY){
			cl = colorBlue;
		}
		return cl;
	}


	public String getReserve_pay_way() {
		return reserve_pay_way;
	}

	public void setReserve_pay_way(String reserve_pay_way) {
		this.reserve_pay_way = reserve_pay_way;
	}

	/**
	 * Leaves every field null. It is used when the values are filled in later through the setters.
	 */
	public TOrder(){	
	}
	
	/**
	 * Copies each field from _order without calling the setters, so untrimmed strings stay
	 * untrimmed. Every field is an Integer, Double or String, which are immutable, so the two
	 * orders share no state that can change. A null _order throws NullPointerException on the
	 * first read.
	 */
	public TOrder(TOrder _order){

		this.id = _order.id;

		this.user_id = _order.user_id;

		this.order_num = _order.order_num;

		// 顾客名称
		this.customer_name = _order.customer_name;

		this.customer_phone = _order.customer_phone;

		//客户备注信息
		this.remark = _order.remark;

		this.customer_address = _order.customer_address;

		// 纬度
		this.customer_lat = _order.customer_lat;

		// 经度
		this.customer_lng = _order.customer_lng;

		this.massager_id = _order.massager_id;

		this.project_id = _order.project_id;

		this.amount = _order.amount;

		this.unit_price = _order.unit_price;

		//上门费
		this.at_home_fee = _order.at_home_fee;

		this.total_price = _order.total_price;

		this.pay_price = _order.pay_price;

		this.status = _order.status;

		this.pay_way = _order.pay_way;

		this.at_home = _order.at_home;

		this.reserve_time = _order.reserve_time;

		this.service_start = _order.service_start;

		this.service_end = _order.service_end;

		this.return_id = _order.return_id;

		//用户优惠券ID
		this.user_coupon_id = _order.user_coupon_id;

		//评价
		this.massager_rate = _order.massager_rate;
		//类型
		this.type = _order.type;
		//疗程次数
		this.cure_times =  _order.cure_times;
		//本次服务疗程次数
		this.current_cure_times = _order.current_cure_times;
		//总退款
		this.refund_money = _order.refund_money;

		this.reserve_price = _order.reserve_price;

		//预定订单ID
		this.reserve_order_num = _order.reserve_order_num;

		//预定支付方式
		this.reserve_pay_way = _order.reserve_pay_way;

		this.create_time = _order.create_time;

		this.update_time = _order.update_time;

	}
	
	
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getCure_times() {
		return cure_times;
	}

	public void setCure_times(Integer cure_times) {
		this.cure_times = cure_times;
	}

	public Integer getCurrent_cure_times() {
		return current_cure_times;
	}

	public void setCurrent_cure_times(Integer current_cure_times) {
		this.current_cure_times = current_cure_times;
	}

	public Integer getRefund_money() {
		return refund_money;
	}

	public void setRefund_money(Integer refund_money) {
		this.refund_money = refund_money;
	}

	public Integer getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(Integer reserve_price) {
		this.reserve_price = reserve_price;
	}

	public String getReserve_order_num() {
		return reserve_order_num;
	}

	public void setReserve_order_num(String reserve_order_num) {
		this.reserve_order_num = reserve_order_num;
	}

	public Integer getMassager_rate(){
		return massager_rate;
	}
	public void setMassager_rate(Integer massager_rate) {
		this.massager_rate = massager_rate;
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getAt_home_fee() {
		return at_home_fee;
	}
	public void setAt_home_fee(Integer at_home_fee) {
		this.at_home_fee = at_home_fee;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		// Surrounding whitespace is removed and null is kept as null. The same rule applies to
		// customer_name, customer_phone, customer_address and pay_way; the other String setters
		// store their value as given.
		this.order_num = order_num == null ? null : order_num.trim();
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name == null ? null : customer_name.trim();
	}
	public String getCustomer_phone() {
		return customer_phone;
	}
	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone == null ? null : customer_phone.trim();
	}
	public String getCustomer_address() {
		return customer_address;
	}
	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address == null ? null : customer_address.trim();
	}
	public Double getCustomer_lat() {
		return customer_lat;
	}
	public void setCustomer_lat(Double customer_lat) {
		// Latitude and longitude are stored without any range check.
		this.customer_lat = customer_lat;
	}
	public Double getCustomer_lng() {
		return customer_lng;
	}
	public void setCustomer_lng(Double customer_lng) {
		this.customer_lng = customer_lng;
	}
	public Integer getMassager_id() {
		return massager_id;
	}
	public void setMassager_id(Integer massager_id) {
		this.massager_id = massager_id;
	}
	public Integer getProject_id() {
		return project_id;
	}
	public void setProject_id(Integer project_id) {
		this.project_id = project_id;
	}
	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public Integer getUnit_price() {
		return unit_price;
	}
	public void setUnit_price(Integer unit_price) {
		this.unit_price = unit_price;
	}
	public Integer getTotal_price() {
		return total_price;
	}
	public void setTotal_price(Integer total_price) {
		this.total_price = total_price;
	}
	public Integer getPay_price() {
		return pay_price;
	}
	public void setPay_price(Integer pay_price) {
		this.pay_price = pay_price;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		// Any Integer is accepted, including codes that neither interface defines. Such codes show
		// the fallback label and the blue colour.
		this.status = status;
	}
	public String getPay_way() {
		return pay_way;
	}
	public void setPay_way(String pay_way) {
		this.pay_way = pay_way == null ? null : pay_way.trim();
	}
	public Integer getAt_home() {
		return at_home;
	}
	public void setAt_home(Integer at_home) {
		this.at_home = at_home;
	}
	public String getReserve_time() {
		return reserve_time;
	}
	public void setReserve_time(String reserve_time) {
		// The reservation and service times are kept as plain strings, and this class does not
		// parse or validate them.
		this.reserve_time = reserve_time;
	}
	public String getService_start() {
		return service_start;
	}
	public void setService_start(String service_start) {
		this.service_start = service_start;
	}
	public String getService_end() {
		return service_end;
	}
	public void setService_end(String service_end) {
		this.service_end = service_end;
	}
	public Integer getReturn_id() {
		return return_id;
	}
	public void setReturn_id(Integer return_id) {
		this.return_id = return_id;
	}
	public Integer getUser_coupon_id() {
		return user_coupon_id;
	}
	public void setUser_coupon_id(Integer user_coupon_id) {
		this.user_coupon_id = user_coupon_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}


	/**
	 * EXPERTSTATUS holds the expert-order codes. Every value is distinct from the STATUS codes, so
	 * getStatusDisplayName and getStatusDisplayColor can check both sets against a single int.
	 */
	public static interface EXPERTSTATUS{

		//待支付
		int EXPERT_CONFIRMED=11;
		//完成付款
		int EXPERT_PAYED = 12;
		//专家诊断
		int EXPERT_DIAGNOSE = 13;
		//专家部分服务（产品）完成
		int EXPERT_BUY_CURE = 14;
		//专家产品服务阶段
		int EXPERT_SERVING = 15;
		//专家完成所有
		int EXPERT_COMPLETED=16;
		//拒绝
		int EXPERT_REFUSED = -12;
		//专家诊断后无需购买疗品
		int EXPERT_NO_NEED_BUY = 17;

	}
}
