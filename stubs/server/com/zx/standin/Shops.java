/*
 * Stand-in for the app's backend (stubs/server): the shops' own state. Whether each shop is a guaranteed merchant
 * (平台担保商家, verify_stat) and the payments shops began (#shop3 the guarantee fee, #shop4 a published order).
 * A payment stays unpaid: only its notice would settle it, and that comes from test code alone, as the back
 * office's review of a guarantee does.
 */
package com.zx.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Shops {

    /** the guarantee fee, 1000 yuan in fen; a payment of any other amount is refused */
    public static final int GUARANTEE_FEE = 100000;

    /** A payment a shop began, with what the payment SDK was handed. */
    public static class Payment {
        public String orderNo;
        public int uid;
        /** the order paid for (#shop4); 0 for the guarantee fee (#shop3) */
        public int questId;
        /** fen */
        public int money;
        /** 2 Alipay, 3 WeChat */
        public int payType;
        public boolean paid;
    }

    /** uid to verify_stat: 0 not applied (no entry), 1 guaranteed, 2 refused, 3 under review */
    public final Map<Integer, Integer> verifyStat = new HashMap<>();
    public final List<Payment> payments = new ArrayList<>();
    public int nextPayment = 1;

    public int verifyStat(int uid) {
        Integer stat = verifyStat.get(uid);
        return stat == null ? 0 : stat;
    }
}
