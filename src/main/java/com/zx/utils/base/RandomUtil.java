package com.zx.utils.base;

import java.util.Random;

public class RandomUtil {

    public static int getRandom(int data1, int data2) {
        int num = 0;
        Random random = new Random();
        // Result lies in [data2, data1] inclusive; data2 greater than data1 makes nextInt throw.
        num = data1 > 0 && data2 >= 0 ? random.nextInt(data1 - data2 + 1) + data2 : 0;
        return num;
    }
}
