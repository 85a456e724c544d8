package com.quavanor.com.Tools;

/**
 * Input checks of the account screens.
 */
public class RegUtil {

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobileNumber(String str) {
        return str.matches("1\\d{10}");
    }

    /**
     * 6 to 18 letters and digits, with at least one of each ("密码必须以字母加数字6～18位").
     */
    public static boolean isPassword(String str) {
        return str.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,18}");
    }
}
