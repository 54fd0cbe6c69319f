/*
 * Accepts exactly 11 digits starting with 1 then 3 to 9. An 11-digit number starting 12 fails, and
 * null gives false.
 */
package com.belvodex.utils.mutils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class RegexUtils {

    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    public static boolean isMobileExact(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }
}
