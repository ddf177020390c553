package com.quameria.java.bean;

/**
 * 带参数与返回值的回调
 *
 * @param <T> 参数类型
 * @param <R> 返回类型
 */
@FunctionalInterface
public interface CallbackArgReturn<T, R> {

    /**
     * 执行回调
     *
     * @param t 参数
     * @return 结果
     */
    R handler(T t);
}
