/*
 * Maps full-width characters of a string to their half-width forms and leaves every other
 * character as it is; null input returns null.
 */
package com.zenronix.copmstaff.util;

/**
 * 全角/半角转换
 */
public class BCConvertUtils {
    /** 全角空格 */
    private static final char FULL_SPACE = '\u3000';
    /** 全角 ！ 到 ～ 与半角 ! 到 ~ 的差值 */
    private static final int OFFSET = 0xFEE0;

    /**
     * 全角转半角, 如 "ａｂｃ１２３" -> "abc123"
     */
    public static String full2half(String src) {
        if (src == null) {
            return null;
        }
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == FULL_SPACE) {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // E.g. 'ａ' U+FF41 minus 0xFEE0 gives U+0061 'a'; the full-width space U+3000 lies
                // outside this range, which is why it has its own branch.
                chars[i] = (char) (chars[i] - OFFSET);
            }
        }
        return new String(chars);
    }
}
