/*
 * Pins down the phone and password checks of the account screens with cases just inside and just
 * outside each rule, and shows that text which is not Base64 comes back unchanged.
 */
package com.quavanor.com.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavanor.com.pay.Base64;

import org.junit.Test;

/**
 * The input rules of the account screens, and the raw-text fallback of Base64 texts.
 */
public class RegUtilTest {

    @Test
    public void mobileNumberIsElevenDigitsStartingWithOne() {
        // Ten and twelve digits fail, as do a leading digit other than 1 and a letter in place of
        // a digit.
        assertTrue(RegUtil.isMobileNumber("13812345678"));
        assertFalse(RegUtil.isMobileNumber("23812345678"));
        assertFalse(RegUtil.isMobileNumber("1381234567"));
        assertFalse(RegUtil.isMobileNumber("138123456789"));
        assertFalse(RegUtil.isMobileNumber("1381234567a"));
    }

    @Test
    public void passwordIsSixToEighteenLettersWithDigits() {
        // Six and eighteen characters pass while five and nineteen fail; all digits, all letters,
        // or an underscore also fail.
        assertTrue(RegUtil.isPassword("abc123"));
        assertTrue(RegUtil.isPassword("Abcdefghijklmnop12"));
        assertFalse(RegUtil.isPassword("abc12"));
        assertFalse(RegUtil.isPassword("Abcdefghijklmnopq12"));
        assertFalse(RegUtil.isPassword("123456"));
        assertFalse(RegUtil.isPassword("abcdef"));
        assertFalse(RegUtil.isPassword("abc_123"));
    }

    @Test
    public void textThatIsNotBase64IsShownAsItIs() {
        // Base64.decode gives null for this input, while base64ToString decodes real Base64 and
        // returns this same input as it is.
        assertNull(Base64.decode("plain text!"));
        assertEquals("hello", DateTimeUtils.base64ToString(Base64.encode("hello".getBytes())));
        assertEquals("plain text!", DateTimeUtils.base64ToString("plain text!"));
    }
}
