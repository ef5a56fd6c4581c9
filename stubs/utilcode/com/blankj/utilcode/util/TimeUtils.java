// Stand-in for the utilcode library's TimeUtils, written for this project: date formatting, the span
// between two times in Chinese units, and a friendly "time ago" text.
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long[] UNIT_LENGTHS = {86400000L, 3600000L, 60000L, 1000L, 1L};
    private static final String[] UNIT_NAMES = {"天", "小时", "分钟", "秒", "毫秒"};

    private TimeUtils() {
    }

    public static String millis2String(long millis) {
        return millis2String(millis, new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()));
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    /**
     * The span millis1 - millis2, starting at its largest non-zero unit and covering at most
     * {@code precision} units (day, hour, minute, second, millisecond), e.g. "2天3小时15分钟"; a
     * negative span is prefixed with "-", as the library does.
     */
    public static String getFitTimeSpan(long millis1, long millis2, int precision) {
        if (precision <= 0) {
            return null;
        }
        long span = Math.abs(millis1 - millis2);
        int first = 0;
        while (first < UNIT_LENGTHS.length - 1 && span < UNIT_LENGTHS[first]) {
            first++;
        }
        StringBuilder sb = new StringBuilder(millis1 < millis2 ? "-" : "");
        int end = Math.min(UNIT_LENGTHS.length, first + precision);
        for (int i = first; i < end; i++) {
            long count = span / UNIT_LENGTHS[i];
            span -= count * UNIT_LENGTHS[i];
            if (count > 0) {
                sb.append(count).append(UNIT_NAMES[i]);
            }
        }
        if (sb.length() == 0) {
            sb.append(0).append(UNIT_NAMES[end - 1]);
        }
        return sb.toString();
    }

    /**
     * "刚刚" under a second, "n秒前", "n分钟前" within the hour, "今天HH:mm", "昨天HH:mm", otherwise
     * "yyyy-MM-dd"; a time in the future gives the full date and time.
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        if (span < 0) {
            return String.format(Locale.getDefault(), "%tc", millis);
        }
        if (span < 1000) {
            return "刚刚";
        } else if (span < 60000) {
            return String.format(Locale.getDefault(), "%d秒前", span / 1000);
        } else if (span < 3600000) {
            return String.format(Locale.getDefault(), "%d分钟前", span / 60000);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long todayStart = cal.getTimeInMillis();
        if (millis >= todayStart) {
            return String.format(Locale.getDefault(), "今天%tR", millis);
        }
        cal.add(Calendar.DAY_OF_MONTH, -1);
        if (millis >= cal.getTimeInMillis()) {
            return String.format(Locale.getDefault(), "昨天%tR", millis);
        }
        return String.format(Locale.getDefault(), "%tF", millis);
    }

    /** As {@link #getFriendlyTimeSpanByNow(long)} for epoch-millisecond digits or "yyyy-MM-dd HH:mm:ss". */
    public static String getFriendlyTimeSpanByNow(String time) {
        if (time == null) {
            return "";
        }
        String trimmed = time.trim();
        if (trimmed.matches("\\d{1,18}")) {
            return getFriendlyTimeSpanByNow(Long.parseLong(trimmed));
        }
        try {
            return getFriendlyTimeSpanByNow(new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(trimmed).getTime());
        } catch (ParseException e) {
            return time;
        }
    }
}
