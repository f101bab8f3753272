/*
 * Serializable holder for one item's int coin amount, string goods id and float money value, read
 * and written through plain accessors; being Serializable lets it travel in a Bundle or Intent
 * extra.
 */
package com.zx.yimei.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable {

    private int coin;
    private String goods_id;
    private float money;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
