package com.quavanor.com.Tools;

/**
 * Input checks of the account and payment screens.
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

    /**
     * A money amount as typed: digits with at most one decimal point, and at least one digit (a lone "." is none).
     */
    public static boolean isAmount(String str) {
        return str.matches("\\d+\\.?\\d*|\\.\\d+");
    }
}
