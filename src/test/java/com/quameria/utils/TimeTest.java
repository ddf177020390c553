/*
 * Checks Time helpers against java.time results in the default zone: day bounds, formatting from
 * several threads, conversions, duration strings and media time stamps. The day-bound case swaps
 * the default time zone and restores it in finally, so later tests see the original zone.
 */
package com.quameria.utils;

import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TimeTest {

    private static final LocalDateTime DATE_TIME = LocalDateTime.of(2024, 12, 20, 20, 24, 5);

    /**
     * Millis of DATE_TIME in the system zone, so the expected strings hold in whatever zone the
     * test runs.
     */
    private static final long MILLIS = DATE_TIME.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

    private static long midnight(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    void dayBounds() {
        // Time.now must fall between two clock readings taken around it.
        long before = System.currentTimeMillis();
        long now = Time.now();
        assertTrue(before <= now && now <= System.currentTimeMillis());
        LocalDate day = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate();
        assertEquals(midnight(day), Time.today(now));
        assertEquals(midnight(day.minusDays(1)), Time.yesterday(now));
        assertEquals(midnight(day.plusDays(1)), Time.tomorrow(now));
        // The no-argument forms can differ from these only if midnight passes between the two
        // calls.
        assertEquals(Time.today(Time.now()), Time.today());
        assertEquals(Time.yesterday(Time.today()), Time.yesterday());
        assertEquals(Time.tomorrow(Time.today()), Time.tomorrow());
        // 夏令时切换日（23 与 25 小时）前后仍是零点
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            long spring = Time.fromLocalDateTime(LocalDateTime.of(2026, 3, 29, 12, 0));
            // A fixed 24-hour step from midnight across these 23- and 25-hour days would land at
            // 01:00, not midnight.
            assertEquals(LocalDateTime.of(2026, 3, 30, 0, 0), Time.toLocalDateTime(Time.tomorrow(spring)));
            long autumn = Time.fromLocalDateTime(LocalDateTime.of(2026, 10, 26, 12, 0));
            assertEquals(LocalDateTime.of(2026, 10, 25, 0, 0), Time.toLocalDateTime(Time.yesterday(autumn)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void format() throws Exception {
        assertEquals("2024-12-20", Time.toDate(MILLIS));
        assertEquals("20:24:05", Time.toTime(MILLIS));
        assertEquals("2024-12-20 20:24:05", Time.toDateTime(MILLIS));
        assertEquals("2024-12-20 20:24:05", Time.toDateTime(new Date(MILLIS)));
        assertTrue(Time.nowString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        // 多线程同时格式化，结果不串
        List<Callable<Boolean>> calls = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            long base = MILLIS + t * 400 * Time.D;
            // Each of four tasks formats its own spread of instants and compares with a private
            // SimpleDateFormat; any mismatch returns false.
            calls.add(() -> {
                SimpleDateFormat own = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < 5000; i++) {
                    long millis = base + i * 7919 * Time.S;
                    if (!own.format(millis).equals(Time.toDateTime(millis))) {
                        return false;
                    }
                }
                return true;
            });
        }
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            // A false from any task fails the test.
            for (Future<Boolean> result : pool.invokeAll(calls)) {
                assertTrue(result.get());
            }
        } finally {
            pool.shutdown();
        }
    }

    @Test
    void convert() {
        assertEquals(midnight(DATE_TIME.toLocalDate()), Time.fromLocalDate(DATE_TIME.toLocalDate()));
        assertEquals(MILLIS, Time.fromLocalDateTime(DATE_TIME));
        assertEquals(DATE_TIME, Time.toLocalDateTime(MILLIS));
        // Null inputs convert to null instead of throwing.
        assertNull(Time.fromLocalDate(null));
        assertNull(Time.fromLocalDateTime(null));
        assertNull(Time.toLocalDateTime(null));
    }

    @Test
    void parseToMS() {
        // Units d, h, m, s and ms are read; 1.5h gives 5,400,000 ms, and a bare number counts as
        // milliseconds.
        assertEquals(172_800_000L, Time.parseToMS("2d"));
        assertEquals(5_400_000L, Time.parseToMS("1.5h"));
        assertEquals(1_800_000L, Time.parseToMS("30m"));
        assertEquals(10_000L, Time.parseToMS("10s"));
        assertEquals(1500L, Time.parseToMS("1500ms"));
        assertEquals(1500L, Time.parseToMS("1500"));
        // Spaces and an upper-case unit are tolerated, while empty input, an unknown unit or a
        // negative value throws.
        assertEquals(5_400_000L, Time.parseToMS(" 1.5 H "));
        assertThrows(IllegalArgumentException.class, () -> Time.parseToMS(""));
        assertThrows(IllegalArgumentException.class, () -> Time.parseToMS("2w"));
        assertThrows(IllegalArgumentException.class, () -> Time.parseToMS("-1s"));
    }

    @Test
    void media() {
        // Reads an optional hour, minutes, seconds and a fraction: 3,600,000 + 120,000 + 3,000 +
        // 456 = 3,723,456 ms.
        assertEquals(3_723_456L, Time.Media.fromString("01:02:03.456"));
        assertEquals(123_000L, Time.Media.fromString("02:03"));
        // The fraction is a decimal part of a second: .5 is 500 ms and .45 is 450 ms; unreadable
        // text gives 0.
        assertEquals(1500L, Time.Media.fromString("00:01.5"));
        assertEquals(1450L, Time.Media.fromString("00:01.45"));
        assertEquals(0L, Time.Media.fromString("no time"));
        // An int or double is taken as seconds, 59.9 shown as 00:59, hours only when present; a
        // long is taken as milliseconds and shown with them.
        assertEquals("1:02:05", Time.Media.toString(3725));
        assertEquals("00:59", Time.Media.toString(59.9));
        assertEquals("1:02:03.456", Time.Media.toString(3_723_456L));
    }
}
