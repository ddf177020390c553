package com.quameria.java;

import java.util.Map;

/**
 * 基础判断工具，null 视为空
 */
public class TimiJava {

    /**
     * 数组为 null 或长度为 0
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 字符串为 null 或长度为 0
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Map 为 null 或没有数据
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 字符串不为空
     */
    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * 字符串为空时返回默认值
     *
     * @param text         字符串
     * @param defaultValue 默认值
     * @return text 为空时返回 defaultValue
     */
    public static String defaultIfEmpty(String text, String defaultValue) {
        return isEmpty(text) ? defaultValue : text;
    }
}
