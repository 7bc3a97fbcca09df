/*
 * Text checks: whether a string is empty, and whether fastjson parses it as a JSON object or
 * array.
 */
package com.zenronix.copmstaff.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为 JSON 对象或数组
     */
    public static boolean isJson(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            Object json = JSON.parse(str);
            // Scalar JSON such as a number parses without error but is rejected here; unparsable
            // text ends in the catch and also gives false.
            return json instanceof JSONObject || json instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }
}
