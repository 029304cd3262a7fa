/*
 * Turns timestamps into short display text. formatRelative places a time in a bucket by comparing
 * it with local midnights of yesterday, today and tomorrow, then calls the matching TimeFormatter
 * method; dateOnlyFormatter and dateTimeFormatter are two ready implementations. formatDuration
 * renders an elapsed length as a clock string. The labels are read from resources at class load,
 * so AppGlobals must hold a context by then.
 */
package com.selnevex.pro.util;

import com.selnevex.pro.R;
import com.selnevex.pro.app.AppGlobals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {
    /**
     * Captured once, so a later language change is not picked up while the process lives.
     */
    public static final String yesterdayLabel = AppGlobals.getContext().
            getString(R.string.common_label_yesterday);
    public static final String tomorrowLabel = AppGlobals.getContext().
            getString(R.string.time_cycle_formatter_warning);
    public static final TimeFormatter dateOnlyFormatter = new TimeFormatter() {
        @Override
        public String formatPast(long millis) {
            // A new SimpleDateFormat is built on each call with the default locale and time zone,
            // so no formatter is shared between threads.
            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(millis));
        }

        @Override
        public String formatToday(long millis) {
            return new SimpleDateFormat("HH:mm").format(new Date(millis));
        }

        @Override
        public String formatYesterday(long millis) {
            return yesterdayLabel;
        }

        @Override
        public String formatFuture(long millis) {
            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(millis));
        }
    };
    public static final TimeFormatter dateTimeFormatter = new TimeFormatter() {
        @Override
        public String formatPast(long millis) {
            return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(millis));
        }

        @Override
        public String formatToday(long millis) {
            return new SimpleDateFormat("HH:mm").format(new Date(millis));
        }

        @Override
        public String formatYesterday(long millis) {
            return yesterdayLabel + " " + new SimpleDateFormat("HH:mm").format(new Date(millis));
        }

        @Override
        public String formatFuture(long millis) {
            return new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(millis));
        }
    };

    public static String formatRelative(long time, TimeFormatter formatter) {
        if (formatter == null) {
            return "";
        }
        // Today's midnight in the default time zone; e.g. at 15:20 on the 10th this is
        // 00:00:00.000 on the 10th.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayCalendar = calendar.getTimeInMillis();
        if (time < todayCalendar) {
            //过去，但一定是今天的00:00：00之前
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);
            yesterday.set(Calendar.SECOND, 0);
            yesterday.set(Calendar.MILLISECOND, 0);
            long yesterdayCalendar = yesterday.getTimeInMillis();
            // Strictly greater, so exactly yesterday 00:00:00.000 goes to formatPast while
            // 00:00:00.001 counts as yesterday.
            if (time > yesterdayCalendar) {
                //昨天
                return formatter.formatYesterday(time);
            } else {
                //其他时间 昨天00:00:00之前
                return formatter.formatPast(time);
            }
        } else {
            //未来 一定是大于今天00:00：00
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            tomorrow.set(Calendar.HOUR_OF_DAY, 0);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MILLISECOND, 0);
            long tomorrowCalendar = tomorrow.getTimeInMillis();
            // Today runs from midnight inclusive to tomorrow's midnight exclusive, so 23:59:59.999
            // tonight is today and anything later is future.
            if (time < tomorrowCalendar) {
                //今天
                return formatter.formatToday(time);
            } else {
                //其他时间 明天00:00:00及之后
                return formatter.formatFuture(time);
            }
        }
    }

    public interface TimeFormatter {
        String formatPast(long time);

        String formatToday(long time);

        String formatYesterday(long time);

        String formatFuture(long time);
    }

    public static String formatDuration(long time) {
        // Zero and negative durations give an empty string.
        if (time <= 0) {
            return "";
        }
        SimpleDateFormat dateFormat;
        // Under one hour uses mm:ss, e.g. 90,000 ms gives 01:30; one hour or more adds HH, e.g.
        // 3,725,000 ms gives 01:02:05.
        if (time < 1000 * 60 * 60) {
            dateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        } else {
            dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        }

        // GMT keeps the millisecond count from being shifted by the local offset, so it reads as
        // elapsed time; HH wraps past 24 hours, so 25 hours shows as 01:00:00.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(time);
    }
}
