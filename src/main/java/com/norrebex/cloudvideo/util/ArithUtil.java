/*
 * Adds or subtracts doubles exactly: Double.toString gives each operand's shortest decimal form,
 * and BigDecimal does the exact sum before converting back to double.
 */
package com.norrebex.cloudvideo.util;

import java.math.BigDecimal;

/**
 * 精确的加减运算，避免 0.1 + 0.2 这类二进制浮点误差。
 */
public class ArithUtil {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
