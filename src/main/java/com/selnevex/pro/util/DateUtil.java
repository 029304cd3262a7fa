/*
 * Date helpers: age in whole years from a birth date, and formatting of Date objects or
 * millisecond timestamps with SimpleDateFormat patterns in the default locale.
 */
package com.selnevex.pro.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Returns 0 for a null or future birth date. Otherwise it subtracts the years and takes one
     * off if this year's birthday has not come yet: born in month 5 on day 15, today month 2 on
     * day 10, a year gap of 30 gives 29.
     */
    public static int getAge(Date dateOfBirth) {

        if (dateOfBirth == null) {
            return 0;
        }
        Calendar today = Calendar.getInstance();

        // if the date of birth is not yet reached then return 0
        if (today.getTime().before(dateOfBirth)) {
            return 0;
        }

        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        // The same Calendar is reused to read the birth date, so today's fields must be read
        // before this call.
        today.setTime(dateOfBirth);

        int birthYear = today.get(Calendar.YEAR);
        int birthMonth = today.get(Calendar.MONTH);
        int birthDay = today.get(Calendar.DAY_OF_MONTH);

        int age = todayYear - birthYear;

        // Note: Java months are 0-indexed, so January = 0 - February = 1...
        if (todayMonth < birthMonth || (todayMonth == birthMonth && todayDay < birthDay)) {
            age--;
        }

        return age;
    }

    public static String formatDate(Date date, String format) {
        // A new formatter is created on each call, so SimpleDateFormat, which is not thread-safe,
        // is never shared across threads.
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * timeStamp is in milliseconds since the epoch. A null or empty format falls back to
     * day/month/year, and a formatting failure yields an empty string.
     */
    public static String formatTimestamp(long timeStamp, String format) {
        if (format == null || format.isEmpty()) {
            format = "dd/MM/yyyy";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String finalDate = "";

        try {
            Date date = new Date(timeStamp);
            finalDate = sdf.format(date);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return finalDate;
    }
}
