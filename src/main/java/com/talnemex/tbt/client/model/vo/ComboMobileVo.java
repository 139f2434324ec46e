/*
 * Wraps a TCombo for the mobile view and adds a list of combo coupons alongside it.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TCombo;

import java.util.List;

/**
 * 套餐手机端
 */
public class ComboMobileVo extends TCombo {
    List<ComboCouponsVo> comboCouponsVos;

    /**
     * Passes combo to the parent constructor. comboCouponsVos stays null until setComboCouponsVos
     * is called.
     */
    public ComboMobileVo(TCombo combo) {
        super(combo);
    }

    public List<ComboCouponsVo> getComboCouponsVos() {
        return comboCouponsVos;
    }

    public void setComboCouponsVos(List<ComboCouponsVo> comboCouponsVos) {
        this.comboCouponsVos = comboCouponsVos;
    }
}
