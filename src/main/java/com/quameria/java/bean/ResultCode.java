/*
 * Result codes for ActionException; required always throws with ERROR.
 */
package com.quameria.java.bean;

/**
 * 结果码
 */
public enum ResultCode {

    ERROR
}
