package com.mivolin.core.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * True for null or "". Whitespace counts as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
