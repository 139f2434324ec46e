/*
 * Extends an accessory order with display fields for a listing or a detail view: the accessory,
 * massager and customer names and phones, the linked order number, the reservation time and the
 * massager id. The class only stores and returns values, and it has no other logic. Each added
 * field stays null until its setter is called.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TAccessoryOrder;

import java.util.Date;

/**
 * 配件订单拓展类继承 TAccessoryOrder
 *
 */
@SuppressWarnings("serial")
public class AccessoryOrderVo extends TAccessoryOrder{
    // 配件名称
    private String accessory_name;
    // 服务人员名称
    private String massager_name;
    // 服务人员电话
    private String massager_phone;
    // 客户名称
    private String customer_name;
    // 客户电话
    private String customer_phone;
    // 配件订单支持联合用户订单和获取详情订单
    private String order_num;
    // 服务时间
    private Date reserve_time;
    /**
     * Declared here as an Integer with its own getter and setter, in addition to whatever the
     * parent class holds.
     */
    private Integer massager_id;

	//配件的状态
    public static final int ALONE=1;
    /**
     * ALONE is 1 and UNION is 2. Nothing in this class reads either constant.
     */
    public static final int UNION=2;

    //getter setter
	public Integer getMassager_id() {
		return massager_id;
	}
	public void setMassager_id(Integer massager_id) {
		this.massager_id = massager_id;
	}
	public String getAccessory_name() {
		return accessory_name;
	}
    public void setAccessory_name(String accessory_name) {
		this.accessory_name = accessory_name;
	}
	public String getMassager_name() {
		return massager_name;
	}
    public void setMassager_name(String massager_name) {
		this.massager_name = massager_name;
	}
	public String getMassager_phone() {
		return massager_phone;
	}
    public void setMassager_phone(String massager_phone) {
		this.massager_phone = massager_phone;
	}
	public String getCustomer_name() {
		return customer_name;
	}
    public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
    public String getCustomer_phone() {
        return customer_phone;
    }
    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }
    public String getOrder_num() {
        return order_num;
    }
    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
    public Date getReserve_time() {
        return reserve_time;
    }
    /**
     * Unlike TOrder, this class holds the reservation time as a Date, not a String. The setter
     * keeps the caller's Date object, so a later change to that object shows through here.
     */
    public void setReserve_time(Date reserve_time) {
        this.reserve_time = reserve_time;
    }
}
