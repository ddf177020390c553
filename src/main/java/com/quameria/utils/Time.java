/*
 * Converts between epoch milliseconds, java.time dates and formatted strings, and parses duration
 * and media-time text. Every zone conversion uses ZoneId.systemDefault(), so day boundaries follow
 * the JVM's default zone. The shared SimpleDateFormat constants are used by the methods below only
 * while holding a lock on the formatter itself. The millisecond constants S, M, H and D feed
 * parseToMS and the nested Media class, which reads clock strings such as 1:02:03.5 into
 * milliseconds and formats seconds or milliseconds back into clock strings.
 */
package com.quameria.utils;

import com.quameria.java.TimiJava;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间工具
 */
public class Time {

    // 日期格式化（SimpleDateFormat 非线程安全，共用时需同步）
    public static final SimpleDateFormat
            year = new SimpleDateFormat("yy"),
            yearFull = new SimpleDateFormat("yyyy"),
            month = new SimpleDateFormat("M"),
            monthFull = new SimpleDateFormat("MM"),
            day = new SimpleDateFormat("d"),
            dayFull = new SimpleDateFormat("dd"),
            hour = new SimpleDateFormat("HH"),
            minute = new SimpleDateFormat("mm"),
            second = new SimpleDateFormat("ss"),
            hhmm = new SimpleDateFormat("HH:mm"),
            mmss = new SimpleDateFormat("mm:ss"),
            ymd = new SimpleDateFormat("yyyyMMdd"),
            log = new SimpleDateFormat("[HH:mm:ss.SSS]"),
            longLog = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS]"),
            date = new SimpleDateFormat("yyyy-MM-dd"),
            time = new SimpleDateFormat("HH:mm:ss"),
            dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
            dateTimeT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
            serialize = new SimpleDateFormat("yyyyMMddHHmmss");

    // 1 秒（毫秒）
    public static final long S = 1000;
    // 1 分（毫秒）
    public static final long M = 60 * S;
    // 1 时（毫秒）
    public static final long H = 60 * M;
    // 1 日（毫秒）
    public static final long D = 24 * H;

    // int 版本
    public static final int SI = (int) S;
    public static final int MI = (int) M;
    public static final int HI = (int) H;
    /**
     * D is 86,400,000, which fits in an int, so none of these casts lose value.
     */
    public static final int DI = (int) D;

    /**
     * 当前毫秒时间
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间字符串
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String nowString() {
        // Goes through the Date overload, which locks the same dateTime formatter as the long
        // overload.
        return toDateTime(new Date());
    }

    /**
     * 当前时间昨天零点的毫秒时间
     */
    public static long yesterday() {
        return yesterday(now());
    }

    /**
     * 指定时间昨天零点的毫秒时间
     */
    public static long yesterday(long time) {
        // 按日历日计算，夏令时切换日也落在零点
        return fromLocalDate(toLocalDateTime(time).toLocalDate().minusDays(1));
    }

    /**
     * 当前时间今天零点的毫秒时间
     */
    public static long today() {
        return today(now());
    }

    /**
     * 指定时间零点的毫秒时间
     */
    public static long today(long time) {
        // Converts to the local calendar date first and then asks for that date's start of day, so
        // the result is the first instant of the day in the default zone rather than time minus a
        // fixed offset.
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * 当前时间明天零点的毫秒时间
     */
    public static long tomorrow() {
        return tomorrow(now());
    }

    /**
     * 指定时间明天零点的毫秒时间
     */
    public static long tomorrow(long time) {
        // Adds one calendar day rather than D milliseconds, so a day of 23 or 25 hours still lands
        // on the next midnight.
        return fromLocalDate(toLocalDateTime(time).toLocalDate().plusDays(1));
    }

    /**
     * 转日期
     *
     * @param unixTime 毫秒时间
     * @return yyyy-MM-dd
     */
    public static String toDate(long unixTime) {
        synchronized (date) {
            // DateFormat.format(Object) accepts a Number as epoch milliseconds, which is how the
            // long is formatted here.
            return date.format(unixTime);
        }
    }

    /**
     * 转时间
     *
     * @param unixTime 毫秒时间
     * @return HH:mm:ss
     */
    public static String toTime(long unixTime) {
        synchronized (time) {
            return time.format(unixTime);
        }
    }

    /**
     * 转日期时间
     *
     * @param unixTime 毫秒时间
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String toDateTime(long unixTime) {
        synchronized (dateTime) {
            // Shares the dateTime lock with toDateTime(Date), so the two overloads never format at
            // the same time.
            return dateTime.format(unixTime);
        }
    }

    /**
     * 转日期时间
     *
     * @param date 日期
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String toDateTime(Date date) {
        synchronized (dateTime) {
            return dateTime.format(date);
        }
    }

    /**
     * 从日期转到毫秒时间
     *
     * @param date 2024-12-20
     * @return 毫秒时间
     */
    public static Long fromLocalDate(LocalDate date) {
        if (date == null) {
            return null;
        }
        // Start of day is computed on the local date and then placed in the default zone.
        return date.atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli();
    }

    /**
     * 从日期时间转到毫秒时间
     *
     * @param dateTime 2024-12-20T20:24:00
     * @return 毫秒时间
     */
    public static Long fromLocalDateTime(LocalDateTime dateTime) {
        if (dateTime == null) {
            return null;
        }
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * 从毫秒时间转日期时间
     *
     * @param unixTime 毫秒时间
     * @return 2024-12-20T20:24:00
     */
    public static LocalDateTime toLocalDateTime(Long unixTime) {
        if (unixTime == null) {
            return null;
        }
        // A null input returns null instead of failing, and fromLocalDate and fromLocalDateTime
        // follow the same rule.
        return Instant.ofEpochMilli(unixTime).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    /**
     * 解析时间字符串到毫秒数
     *
     * <li>支持大小写时间单位
     *
     * @param timeStr 2d、1.5h、30m、10s、1500ms、1500（没单位默认毫秒）
     * @return 毫秒数
     */
    public static long parseToMS(String timeStr) {
        if (TimiJava.isEmpty(timeStr)) {
            throw new IllegalArgumentException("not found timeStr");
        }
        // 统一小写处理，去除所有空格
        String normalized = timeStr.replaceAll("\\s+", "").toLowerCase();
        // The number has no sign, so negative durations fail to match, and "ms" is listed before
        // the single letters, so "1500ms" is read as milliseconds and not as minutes.
        Pattern pattern = Pattern.compile("^(\\d+(?:\\.\\d+)?)(ms|[dhms])?$");
        Matcher matcher = pattern.matcher(normalized);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("invalid format: " + timeStr);
        }
        // 提取数值部分
        double value = Double.parseDouble(matcher.group(1));
        // 时间单位
        String unit = matcher.group(2);
        // 若无单位，默认当毫秒数处理
        if (TimiJava.isEmpty(unit) || unit.equals("ms")) {
            // Fractional milliseconds are rounded, so "1.5" gives 2.
            return Math.round(value);
        }
        double multiplier = switch (unit) {
            case "d" -> D;
            case "h" -> H;
            case "m" -> M;
            case "s" -> S;
            default -> throw new IllegalArgumentException("invalid format unit: " + unit);
        };
        // For example "1.5H" is normalized to "1.5h" and gives 1.5 × 3,600,000 = 5,400,000, and "2
        // d" gives 172,800,000.
        return Math.round(value * multiplier);
    }

    /**
     * 媒体时间
     */
    public static class Media {

        /**
         * 标准格式正则
         * <p>
         * 01:02:03.456
         */
        private static final Pattern PATTERN = Pattern.compile("(\\d*):?([0-5]\\d):([0-5]\\d)\\.?(\\d{1,3})?");

        /**
         * 从时间转到毫秒数
         *
         * @param time 标准时间字符串
         * @return 毫秒时间
         */
        public static long fromString(String time) {
            if (TimiJava.isEmpty(time)) {
                return 0;
            }
            Matcher matcher = PATTERN.matcher(time);
            // find() takes the first match anywhere in the string, so surrounding text is ignored,
            // and a string with no match gives 0 just like an empty one.
            if (matcher.find()) {
                long h = 0;
                // The hour group may be empty: for "02:03" the regex backtracks until group 1 is
                // empty, so hours are 0, minutes 2 and seconds 3.
                if (TimiJava.isNotEmpty(matcher.group(1))) {
                    h = Long.parseLong(matcher.group(1));
                }
                long m = Long.parseLong(matcher.group(2));
                long s = Long.parseLong(matcher.group(3));
                long ms = 0;
                if (TimiJava.isNotEmpty(matcher.group(4))) {
                    String gms = matcher.group(4);
                    ms = Long.parseLong(gms);
                    // 小数部分按位数换算为毫秒
                    if (gms.length() == 1) {
                        ms *= 100;
                    } else if (gms.length() == 2) {
                        ms *= 10;
                    }
                }
                // For example "1:02:03.5" gives 3,600,000 + 120,000 + 3,000 + 500 = 3,723,500.
                return h * H + m * M + s * S + ms;
            }
            return 0;
        }

        /**
         * 秒转时间字符串
         *
         * @param second 秒
         * @return hh:mm:ss 或 mm:ss
         */
        public static String toString(double second) {
            // The cast truncates toward zero, so 125.9 seconds is formatted as 125.
            return toString((int) second);
        }

        /**
         * 秒转时间字符串
         *
         * @param second 秒
         * @return hh:mm:ss 或 mm:ss
         */
        public static String toString(int second) {
            int h = second / 60 / 60;
            if (0 < h) {
                // The hour is not zero-padded: 3725 seconds gives 1 hour, 62 − 60 = 2 minutes and
                // 5 seconds, shown as "1:02:05".
                return String.format("%d:%02d:%02d", h, (second / 60 - h * 60), (second % 60));
            } else {
                // Below one hour, minutes and seconds are padded, so 125 gives "02:05".
                return String.format("%02d:%02d", second / 60, second % 60);
            }
        }

        /**
         * 毫秒数转字符串
         *
         * @param millis 毫秒数
         * @return h:mm:ss.fff
         */
        public static String toString(long millis) {
            // This overload takes milliseconds while the int overload takes seconds, so the
            // argument's type picks the unit; 3,723,500 gives "1:02:03.500".
            long s = millis / S;
            long h = s / 60L / 60L;
            return String.format("%d:%02d:%02d.%03d", h, (s / 60L - h * 60L), (s % 60L), (millis % S));
        }
    }
}
