package com.quameria.java.bean;

import lombok.Getter;

/**
 * 操作异常
 */
@Getter
public class ActionException extends RuntimeException {

    // 结果码
    private final ResultCode code;

    public ActionException(ResultCode code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * 要求值不为 null
     *
     * @param value   值
     * @param message 为 null 时的异常信息
     * @throws ActionException 值为 null
     */
    public static void required(Object value, String message) {
        if (value == null) {
            throw new ActionException(ResultCode.ERROR, message, null);
        }
    }
}
