/*
 * Formats millisecond timestamps as display strings in the device's default time zone, reshapes a
 * date-time string, and decodes Base64 text. Each formatter is created per call, so no
 * SimpleDateFormat instance is shared between threads.
 */
package com.quavanor.com.Tools;

import com.quavanor.com.pay.Base64;

import java.text.SimpleDateFormat;

public class DateTimeUtils {

    public static String parseTime(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        return formatter.format(time);
    }

    public static String parseMoreTime(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(time);
    }

    public static String parseMoreYearTime(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(time);
    }

    /**
     * 将字符串转换为时间格式
     */
    public static String changeDate(String str){
        // The input must hold at least 16 characters laid out as "yyyy-MM-dd HH:mm...". The output
        // drops the date separators and replaces any seconds with ":00", giving "yyyyMMdd
        // HH:mm:00". Shorter input throws StringIndexOutOfBoundsException.
        String mYear=str.substring(0,4);
        String mMonth=str.substring(5,7);
        String mDay=str.substring(8,10);
        String mHour=str.substring(11,16);
        return mYear+mMonth+mDay+" "+mHour+":00";
    }

    public static String base64ToString(String str){
        // 解码，然后再转字符串
        byte[] decoded = Base64.decode(str);
        // When decoding returns null, the input's own bytes are encoded and decoded again, so a
        // byte array is still passed to new String.
        if(decoded == null){
            String encoded = Base64.encode(str.getBytes());
            decoded = Base64.decode(encoded);
        }
        // The bytes are read with the platform's default charset.
        return new String(decoded);
    }

}
