/*
 * Compares and divides decimal values with BigDecimal, formatting quotients with at least one
 * integer digit and exactly two decimals.
 */
package com.calnonia.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class DecimalUtils {
    public static DecimalFormat decimalFormat = new DecimalFormat("##0.00");//格式化设置

    /**
     * Compares by value, so "1.0" and "1.00" give 0; non-numeric text throws
     * NumberFormatException.
     */
    public static int compareDecimal(String s1, String s2) {
        BigDecimal b1 = new BigDecimal(s1);
        BigDecimal b2 = new BigDecimal(s2);
        return b1.compareTo(b2);
    }

    public static String formatIntRatio(int n1, int n2) {
        BigDecimal b1 = new BigDecimal(n1);
        BigDecimal b2 = new BigDecimal(n2);
        // Mode 4 is half-up to two places: 1/3 gives "0.33", 2/3 gives "0.67"; a zero divisor
        // throws ArithmeticException.
        return decimalFormat.format(b1.divide(b2, 2, 4));
    }

    public static String formatDecimalRatio(String s1, String s2) {
        BigDecimal b1 = new BigDecimal(s1);
        BigDecimal b2 = new BigDecimal(s2);
        return decimalFormat.format(b1.divide(b2, 2, 4));
    }
}
