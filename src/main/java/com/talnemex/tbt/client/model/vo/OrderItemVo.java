/*
 * Bundles one order with its two accessory-order lists and the accessories they refer to. Every
 * value can be given at once through the constructor or replaced later through the setters.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TAccessory;

import java.util.List;

public class OrderItemVo {
	private OrderVo order;
	private List<AccessoryOrderVo> accessoryOrderAlones;
	private List<AccessoryOrderVo> accessoryOrderUnions;
	private List<TAccessory> accessories;

	/**
	 * Stores each argument reference as given. It makes no copies or null checks, so later changes
	 * to the caller's lists show through here.
	 */
	public OrderItemVo(OrderVo _order, List<AccessoryOrderVo> _accessoryOrderAlones, List<AccessoryOrderVo> _accessoryOrderUnions, List<TAccessory> _accessories){
		this.order = _order;
		this.accessoryOrderAlones = _accessoryOrderAlones;
		this.accessoryOrderUnions = _accessoryOrderUnions;
		this.accessories = _accessories;
	}

	public List<TAccessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<TAccessory> accessories) {
		this.accessories = accessories;
	}

	public OrderVo getOrder() {
		return order;
	}
	public void setOrder(OrderVo order) {
		this.order = order;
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

}
