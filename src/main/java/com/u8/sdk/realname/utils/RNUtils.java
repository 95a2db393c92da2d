package com.u8.sdk.realname.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RNUtils {

    /**
     * Age in whole years from the birth date in an 18-digit (yyyyMMdd at 6-13) or 15-digit
     * (yyMMdd at 6-11, 19yy) ID card number; 0 for a number that gives no valid past birth date.
     */
    public static int getAgeByIdCard(String idCard) {
        try {
            if (idCard == null) return 0;
            // Surrounding spaces are ignored. Inner spaces fail both patterns and return 0.
            String id = idCard.trim();
            String birth;
            if (id.length() == 18 && id.substring(0, 17).matches("\\d{17}") && id.substring(17).matches("[0-9xX]")) {
                // Characters 6 to 13, for example 110101199001011234 gives 19900101.
                birth = id.substring(6, 14);
            } else if (id.length() == 15 && id.matches("\\d{15}")) {
                // A two-digit year is always read as 19yy: 110101900101123 gives 19900101.
                birth = "19" + id.substring(6, 12);
            } else {
                return 0;
            }
            int year = Integer.parseInt(birth.substring(0, 4));
            int month = Integer.parseInt(birth.substring(4, 6));
            int day = Integer.parseInt(birth.substring(6, 8));

            Calendar born = Calendar.getInstance();
            born.clear();
            // Non-lenient, so day 30 of February throws instead of rolling into March, and the
            // catch returns 0.
            born.setLenient(false);
            born.set(year, month - 1, day);
            born.getTimeInMillis(); // throws for a date that does not exist

            Calendar now = Calendar.getInstance();
            // A birth date in the future gives 0, not a negative age.
            if (born.after(now)) return 0;
            int age = now.get(Calendar.YEAR) - year;
            int m = now.get(Calendar.MONTH) + 1;
            // One year less while this year's birthday is still ahead: birthday on the 15th of
            // June, checked on the 14th of June.
            if (m < month || (m == month && now.get(Calendar.DAY_OF_MONTH) < day)) age--;
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * MD5 (lower-case hex) of "k1=v1&k2=v2..." over the keys in sorted order, with appKey appended;
     * the "sign" entry itself is never signed and a null value counts as empty.
     */
    public static String generateSign(Map<String, String> params, String appKey) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorted keys give the same sign whatever order the map iterates in.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // The sign entry is skipped, so a map that already holds it signs the same as one
            // without it.
            if ("sign".equals(key)) continue;
            if (sb.length() > 0) sb.append('&');
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        // appKey follows the last pair with no separator, for example a=1&b=2 with key K gives
        // "a=1&b=2K".
        sb.append(appKey == null ? "" : appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes as two hex digits, giving 32 characters
                // in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
