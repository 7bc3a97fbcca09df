/*
 * Holds the push device token as a process-wide static, null until set.
 */
package com.zenronix.copmstaff.config;

public class Info {

    public static String deviceToken;//友盟推送用
}
