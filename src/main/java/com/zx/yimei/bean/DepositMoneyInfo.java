package com.zx.yimei.bean;

/**
 * One recharge record: the amount paid in fen, the payment's transaction number and the time in
 * seconds.
 */
public class DepositMoneyInfo {
    private long fee;
    private String transaction_id;
    private int tm;

    public long getFee() {
        return fee;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public int getTm() {
        return tm;
    }
}
