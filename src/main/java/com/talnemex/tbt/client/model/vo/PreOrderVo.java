/*
 * Bundles the project, user address, massager and two coupon lists into one serializable object
 * with plain getters and setters and no checks, so any field may be null until set.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TProject;
import com.talnemex.tbt.client.model.TUserAddress;

import java.io.Serializable;
import java.util.List;

public class PreOrderVo implements Serializable {
	/**
	 * Changing serialVersionUID makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	TProject project;
	TUserAddress address;
	List<UserCouponVo> userCouponVoList;
	/**
	 * The combo coupon list also holds UserCouponVo elements, not UserComboCouponVo.
	 */
	List<UserCouponVo> userComboCouponVoList;

	MassagerVo massager;

	public MassagerVo getMassager() {
		return massager;
	}

	public void setMassager(MassagerVo massager) {
		this.massager = massager;
	}

	public TProject getProject() {
		return project;
	}

	public void setProject(TProject project) {
		this.project = project;
	}

	public TUserAddress getAddress() {
		return address;
	}

	public void setAddress(TUserAddress address) {
		this.address = address;
	}

	public List<UserCouponVo> getUserCouponVoList() {
		return userCouponVoList;
	}

	public void setUserCouponVoList(List<UserCouponVo> userCouponVoList) {
		this.userCouponVoList = userCouponVoList;
	}

	public List<UserCouponVo> getUserComboCouponVoList() {
		return userComboCouponVoList;
	}

	public void setUserComboCouponVoList(List<UserCouponVo> userComboCouponVoList) {
		this.userComboCouponVoList = userComboCouponVoList;
	}
}
