/*
 * Pattern checks for email and phone text; null input gives false.
 */
package com.fenlazo.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class ValidateUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly 11 digits, a 1 then 3 to 9: "13800000000" passes, "12800000000" fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }
}
