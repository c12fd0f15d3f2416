/*
 * Provides a static helper that rewrites a date string from one SimpleDateFormat pattern into
 * another.
 */
package com.Valvara.event.translateevent.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUses {
    public static  String formatDate(String oldStampString, String oldPattern, String newPattern ) {
        Date date = null;
        try {
            date = new SimpleDateFormat(oldPattern).parse(oldStampString);
        } catch (ParseException e) {
            e.printStackTrace();
            // If the text does not match oldPattern, the input comes back unchanged and no error
            // reaches the caller.
            return oldStampString;
        }

        return new SimpleDateFormat(newPattern).format(date);
    }
}
