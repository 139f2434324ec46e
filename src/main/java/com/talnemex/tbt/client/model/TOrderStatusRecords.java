/*
 * Holds one status change of an order: the order id, the status code, a remark and the creation
 * time as text. CourserecorAdapter turns the code into a label and a color through TOrder and
 * shows the time string unchanged.
 */
package com.talnemex.tbt.client.model;

/**
 * 订单状态记录(疗程记录)
 */
public class TOrderStatusRecords {

	private Integer order_id;
	private Integer status;
	private String remark;
	private String create_time;

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
