package com.zx.utils.base;

import java.util.Random;

public class RandomUtil {

    public static int getRandom(int max, int min) {
        int num = 0;
        Random random = new Random();
        // Result lies in [min, max] inclusive; min greater than max makes nextInt throw.
        num = max > 0 && min >= 0 ? random.nextInt(max - min + 1) + min : 0;
        return num;
    }
}
