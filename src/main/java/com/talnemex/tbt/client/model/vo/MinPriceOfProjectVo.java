/*
 * Serializable pair of minimum prices for one project, the normal price and the reservation price.
 * Both stay null until set.
 */
package com.talnemex.tbt.client.model.vo;

import java.io.Serializable;

public class MinPriceOfProjectVo implements Serializable{
    private Integer min_price;
    private Integer min_reserve_price;
    
    
    public Integer getMin_price() {
        return min_price;
    }
    public void setMin_price(Integer min_price) {
        this.min_price = min_price;
    }
    public Integer getMin_reserve_price() {
        return min_reserve_price;
    }
    public void setMin_reserve_price(Integer min_reserve_price) {
        this.min_reserve_price = min_reserve_price;
    }
    
    
}
