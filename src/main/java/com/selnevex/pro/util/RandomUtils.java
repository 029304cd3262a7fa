/*
 * Draws bounded ints and coin flips from one shared Random seeded with the current time.
 */
package com.selnevex.pro.util;

import java.util.Random;

public class RandomUtils {
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * 获取 [min, max) 的半开半闭区间
     */
    public static int nextInt(int min, int max){
        // A negative min or an empty range gives 0, so nextInt(5, 5) returns 0, while nextInt(2,
        // 5) returns 2, 3 or 4.
        if(min < 0){
            return 0;
        }

        int range = max - min;
        if(range <= 0){
            return 0;
        }

        int nextInt = random.nextInt(range);

        return min + nextInt;
    }

    public static boolean randomBoolean(){
        return random.nextBoolean();
    }
}
