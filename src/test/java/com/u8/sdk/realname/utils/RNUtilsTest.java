/*
 * Checks the ID-number age parser and the request signer without Android. Birth dates are built
 * from today's date, so the birthday cases hold on whatever day the test runs.
 */
package com.u8.sdk.realname.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RNUtilsTest {

    /**
     * Returns the date yearsAgo years back, shifted by daysShift days, as yyyyMMdd. A negative
     * yearsAgo gives a future date.
     */
    private static String birth(int yearsAgo, int daysShift) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -yearsAgo);
        c.add(Calendar.DAY_OF_MONTH, daysShift);
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void ageFromIdCard() {
        assertEquals(16, RNUtils.getAgeByIdCard("110101" + birth(16, 0) + "123X"));   // birthday today
        assertEquals(15, RNUtils.getAgeByIdCard("110101" + birth(16, 1) + "1234"));   // birthday tomorrow
        assertEquals(15, RNUtils.getAgeByIdCard("110101" + birth(16, 1) + "123x"));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1980,
                RNUtils.getAgeByIdCard("110101800101123"));                          // 15 digits: 19yyMMdd
        // Each of these gives 0: null, empty, letters, 30 February, a birth a year from now, 19
        // characters, and a check character that is neither a digit nor X.
        for (String bad : new String[]{null, "", "abc", "11010120000230123X", "110101" + birth(-1, 0) + "1234",
                "1101012000010112345", "11010120000101123Y"}) {
            assertEquals(bad, 0, RNUtils.getAgeByIdCard(bad));
        }
    }

    @Test
    public void signSortsKeysAndLeavesOutSign() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("userID", "9");
        p.put("appID", "7");
        String sign = RNUtils.generateSign(p, "key");
        assertEquals("fbc2f90463d1f98a34b56b1a3cd07c72", sign); // md5("appID=7&userID=9key")
        // A sign entry already in the map changes nothing, so a signed map can be signed again to
        // compare.
        p.put("sign", "whatever");
        assertEquals(sign, RNUtils.generateSign(p, "key"));
    }
}
