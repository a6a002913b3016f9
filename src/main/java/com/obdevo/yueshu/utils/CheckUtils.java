/*
 * Validates phone numbers and email addresses against fixed patterns, trimming input first and
 * treating null as invalid.
 */
package com.obdevo.yueshu.utils;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式校验
 */
public class CheckUtils {
    /**
     * Requires eleven digits that start with 1 and have a second digit from 3 to 9, such as
     * "13900000000". A country code or separators fail the match.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
