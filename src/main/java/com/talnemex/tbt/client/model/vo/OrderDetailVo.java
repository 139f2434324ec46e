/*
 * Assembles the order detail returned to a user. It holds the order and its shop, the accessory
 * orders split into two lists, the coupon or coupons already applied, the coupons still available,
 * a complaint count and the next service time. It holds no logic, and every field stays null until
 * set.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TShop;

import java.util.List;

/**
 * 用户订单详情返回对象
 *
 */
@SuppressWarnings("serial")
public class OrderDetailVo {
    private OrderVo order;
    private TShop shop;
    /**
     * Accessory orders are kept in two separate lists instead of one tagged list. A caller filling
     * this object must put each accessory order into the correct list.
     */
    private List<AccessoryOrderVo> accessoryOrderAlones;
    private List<AccessoryOrderVo> accessoryOrderUnions;
    /**
     * The order's single applied coupon is held here. Applied course coupons go in
     * orderUserComboCoupons, and available ones go in userCoupons and userComboCouponVoList.
     */
    private UserCouponVo orderUserCoupon;
    private List<UserCouponVo> orderUserComboCoupons;//疗程用户优惠券
    /**
     * This is an Integer, so it reads null until set, not zero.
     */
    private Integer complaints;//投诉门店数
    /**
     * 下次就诊时间
     */
    private String  next_service_time;


    /**
     * 可用的优惠券
     */
    private List<UserCouponVo> userCoupons;
    /**
     * 可用的疗程优惠券
     */
    private List<UserCouponVo> userComboCouponVoList;

    /**
     * The next service time is kept as a string, and this class does not parse it.
     */
    public String getNext_service_time() {
        return next_service_time;
    }

    public void setNext_service_time(String next_service_time) {
        this.next_service_time = next_service_time;
    }

    public List<AccessoryOrderVo> getAccessoryOrderAlones() {
        return accessoryOrderAlones;
    }
    public void setAccessoryOrderAlones(List<AccessoryOrderVo> accessoryOrderAlones) {
        this.accessoryOrderAlones = accessoryOrderAlones;
    }
    public List<AccessoryOrderVo> getAccessoryOrderUnions() {
        return accessoryOrderUnions;
    }
    public void setAccessoryOrderUnions(List<AccessoryOrderVo> accessoryOrderUnions) {
        this.accessoryOrderUnions = accessoryOrderUnions;
    }
    public UserCouponVo getOrderUserCoupon() {
        return orderUserCoupon;
    }
    public void setOrderUserCoupon(UserCouponVo orderUserCoupon) {
        this.orderUserCoupon = orderUserCoupon;
    }
    public Integer getComplaints() {
        return complaints;
    }
    public void setComplaints(Integer complaints) {
        this.complaints = complaints;
    }
    public List<UserCouponVo> getUserCoupons() {
        return userCoupons;
    }
    public void setUserCoupons(List<UserCouponVo> userCoupons) {
        this.userCoupons = userCoupons;
    }
    public OrderVo getOrder() {
        return order;
    }
    public void setOrder(OrderVo order) {
        this.order = order;
    }
    public TShop getShop() {
        return shop;
    }
    public void setShop(TShop shop) {
        this.shop = shop;
    }

    public List<UserCouponVo> getUserComboCouponVoList() {
        return userComboCouponVoList;
    }

    public void setUserComboCouponVoList(List<UserCouponVo> userComboCouponVoList) {
        this.userComboCouponVoList = userComboCouponVoList;
    }

    public List<UserCouponVo> getOrderUserComboCoupons() {
        return orderUserComboCoupons;
    }

    public void setOrderUserComboCoupons(List<UserCouponVo> orderUserComboCoupons) {
        this.orderUserComboCoupons = orderUserComboCoupons;
    }
}
