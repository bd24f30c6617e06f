/*
 * Writes an int as Chinese numerals. Values of 10000 and above are split into a 万 part and a
 * remainder, each converted recursively. Below 10000, the number is converted digit by digit with
 * place units, inserting a single 零 for any run of zeros.
 */
package com.calnonia.util;

/**
 * 阿拉伯数字转中文数字（如 3 → 三，12 → 十二，105 → 一百零五）
 */
public final class NumberConverter {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    private NumberConverter() {
    }

    public static String toChineseNumber(int number) {
        if (number < 0) {
            // The sign is handled by recursion on the negated value, so -12 becomes 负十二.
            return "负" + toChineseNumber(-number);
        }
        if (number < 10) {
            return DIGITS[number];
        }
        if (number >= 10000) {
            int high = number / 10000;
            int low = number % 10000;
            // For example, 20005 splits into high 2 and low 5. That gives 二万, then 零 because low <
            // 1000, then 五, for 二万零五.
            String result = toChineseNumber(high) + "万";
            if (low == 0) {
                return result;
            }
            // For low from 10 to 19, an explicit 一 is added, because the recursive call would drop
            // it: 100015 gives 十万零一十五.
            return result + (low < 1000 ? "零" : "") + (low >= 10 && low < 20 ? DIGITS[1] : "") + toChineseNumber(low);
        }
        StringBuilder sb = new StringBuilder();
        String s = String.valueOf(number);
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            // unit is the place index from the right (0 ones, 1 tens, 2 hundreds, 3 thousands) and
            // selects from UNITS.
            int unit = s.length() - 1 - i;
            if (d == 0) {
                // Zeros only set a flag. A 零 is written only if a nonzero digit follows, so
                // trailing zeros vanish: 1000 gives 一千, and 105 gives 一百零五.
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // 10~19 读作 十、十一 …，不读 一十
            if (!(d == 1 && unit == 1 && i == 0)) {
                // The check is limited to a leading 1 in the tens place, so 12 gives 十二 while 112
                // keeps 一十 (一百一十二).
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }

    public static String toText(int number) {
        return toChineseNumber(number);
    }
}
