package com.quameria.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;

/**
 * 计算
 */
public class Calc {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 判断为数字
     *
     * @param data 数据
     * @return 是
     */
    public static boolean isNumber(String data) {
        try {
            // Accepts anything Double.parseDouble accepts, such as "NaN", "1e3" or " 5 ". Null and
            // malformed text both give false.
            Double.parseDouble(data);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 向上取整
     */
    public static int ceil(double v) {
        return (int) Math.ceil(v);
    }

    /**
     * 向下取整
     */
    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    /**返回四舍五入结果
     */
    public static int round(double v) {
        // Math.round rounds halves toward positive infinity: 2.5 gives 3, and -2.5 gives -2.
        return (int) Math.round(v);
    }

    /**
     * 返回保留小数点位数的结果
     */
    public static double round(double v, int scale) {
        // DOWN truncates toward zero: round(2.567, 2) is 2.56, and round(-2.567, 2) is -2.56.
        return round(v, scale, RoundingMode.DOWN);
    }

    /**
     * 返回保留小数点位数的结果
     */
    public static double round(double v, int scale, RoundingMode mode) {
        // Going through Double.toString keeps the shortest decimal form, so 2.675 stays 2.675
        // instead of 2.67499..., and HALF_UP then yields 2.68.
        BigDecimal bd = new BigDecimal(Double.toString(v));
        bd = bd.setScale(scale, mode);
        return bd.doubleValue();
    }

    /**
     * Math.round
     * @param v 实数
     * @return  四舍五入结果
     */
    public static long roundLong(double v) {
        return Math.round(v);
    }

    /**
     * 从一个随机种子中获得 [min, max] 的数
     *
     * @param min 起始数
     * @param max 结束数
     * @return 结果
     */
    public static int random(int min, int max) {
        if (max < min) {
            throw new IllegalArgumentException("min must less than max");
        }
        // The + 1 makes max inclusive: random(1, 6) is nextInt(6) + 1, giving 1 to 6. The span max
        // + 1 - min has to fit in an int.
        return RANDOM.nextInt(max + 1 - min) + min;
    }

    /**
     * 从一个随机种子中获得 [min, max] 的数
     *
     * @param min 起始数
     * @param max 结束数
     * @return 结果
     */
    public static long random(long min, long max) {
        if (max < min) {
            throw new IllegalArgumentException("min must less than max");
        }
        return RANDOM.nextLong(max + 1 - min) + min;
    }

    /**
     * 从一个随机种子中获得 [min, max) 的数
     *
     * @param min 起始数
     * @param max 结束数
     * @return 结果
     */
    public static float random(float min, float max) {
        if (max < min) {
            throw new IllegalArgumentException("min must less than max");
        }
        // The bound must be positive, so min equal to max passes the check above but makes
        // nextFloat throw IllegalArgumentException.
        return RANDOM.nextFloat(max - min) + min;
    }

    /**
     * 从一个随机种子中获得 [min, max) 的数
     *
     * @param min 起始数
     * @param max 结束数
     * @return 结果
     */
    public static double random(double min, double max) {
        if (max < min) {
            throw new IllegalArgumentException("min must less than max");
        }
        return RANDOM.nextDouble(max - min) + min;
    }

    /**
     * 从一个随机种子中获得 TRUE 或 FALSE 的数
     *
     * @return 布尔数
     */
    public static boolean randomBoolean() {
        return random(0, 1) == 1;
    }

    /**
     * 获取两个数之间的差值
     *
     * @param v0 值一
     * @param v1 值二
     * @return 两数之间的差
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T between(T v0, T v1) {
        // 两数同为 BigDecimal、Integer、Long 或 Float 时差值保持该类型，其余得 Double
        if (v0 instanceof BigDecimal bd0 && v1 instanceof BigDecimal bd1) {
            return (T) bd0.subtract(bd1).abs();
        }
        if (v0 instanceof Integer i0 && v1 instanceof Integer i1) {
            return (T) Integer.valueOf(Math.abs(i0 - i1));
        }
        if (v0 instanceof Long l0 && v1 instanceof Long l1) {
            return (T) Long.valueOf(Math.abs(l0 - l1));
        }
        if (v0 instanceof Float f0 && v1 instanceof Float f1) {
            return (T) Float.valueOf(Math.abs(f0 - f1));
        }
        return (T) Double.valueOf(Math.abs(v0.doubleValue() - v1.doubleValue()));
    }

    /**
     * 判断数字是否在指定范围内
     *
     * @param min 最小边界（包括）
     * @param max 最大边界（包括）
     * @param number 数字
     * @return 是
     */
    public static boolean in(double min, double max, double number) {
        if (max < min) {
            throw new IllegalArgumentException("min must less than max");
        }
        return min <= number && number <= max;
    }

    /**
     * 判断传入数是否大于 0
     *
     * @param num 数字
     * @return 是
     */
    public static boolean isN1(Long num) {
        if (num == null) {
            return false;
        }
        return 0 < num;
    }

    /**
     * 返回数字的范围
     */
    public static Number range(Number min, Number value, Number max) {
        // Bounds are compared as doubles, and the original min or max object is returned
        // unchanged.
        if (value.doubleValue() < min.doubleValue()) {
            return min;
        }
        if (max.doubleValue() < value.doubleValue()) {
            return max;
        }
        return value;
    }
}
