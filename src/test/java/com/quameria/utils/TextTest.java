/*
 * Checks Text helpers by example: multi-way string comparisons, quoting and padding, random
 * strings and passwords, edit-distance similarity ratios, JSON shape detection, character
 * replacement, naming conversions, and turning empty strings into null.
 */
package com.quameria.utils;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TextTest {

    @Test
    void compare() {
        // The And forms need every later argument to equal the first, the Or forms need just one;
        // the IgnoreCase forms compare without case.
        assertTrue(Text.eqAnd("a", "a", "a"));
        assertFalse(Text.eqAnd("a", "a", "b"));
        assertTrue(Text.eqOr("a", "b", "a"));
        assertFalse(Text.eqOr("a", "b", "A"));
        assertTrue(Text.eqIgnoreCaseAnd("a", "A", "a"));
        assertFalse(Text.eqIgnoreCaseAnd("a", "A", "b"));
        assertTrue(Text.eqIgnoreCaseOr("a", "b", "A"));
        assertFalse(Text.eqIgnoreCaseOr("a", "b"));
        // True when the text contains any of the given parts, without case.
        assertTrue(Text.containsIgnoreCase("Hello World", "xyz", "WORLD"));
        assertFalse(Text.containsIgnoreCase("Hello World", "xyz"));
    }

    @Test
    void format() {
        assertEquals("\"a\"", Text.quote("a"));
        // Pads to two digits by default, or to a given width: 42 at width 4 gives 0042.
        assertEquals("05", Text.zero(5));
        assertEquals("0042", Text.zero(4, 42));
        assertEquals("  ab", Text.paddedSpaceStart("ab", 4));
        assertEquals("ab  ", Text.paddedSpaceEnd("ab", 4));
        assertTrue(Text.isHalfChar('a'));
        assertFalse(Text.isHalfChar('中'));
    }

    @Test
    void random() {
        assertTrue(Text.randomString(20).matches("[a-zA-Z0-9]{20}"));
        assertTrue(Text.randomString("ab", 20).matches("[ab]{20}"));
        for (int length : new int[] {6, 32}) {
            // Both ends of the length range are tried, and each password must hold at least one
            // letter and one digit.
            String password = Text.randomPassword(length);
            assertEquals(length, password.length());
            assertTrue(password.matches(".*[a-zA-Z].*") && password.matches(".*\\d.*"), password);
        }
        // Lengths outside 6 to 32 throw.
        assertThrows(IllegalArgumentException.class, () -> Text.randomPassword(5));
        assertThrows(IllegalArgumentException.class, () -> Text.randomPassword(33));
        assertTrue(Text.tempUUID().matches("[0-9a-f]{8}"));
    }

    @Test
    void similarity() {
        // kitten to sitting takes 3 edits over a longer length of 7, so the ratio is 1 - 3/7,
        // about 0.571.
        assertEquals(1 - 3F / 7, Text.similarityRatio("kitten", "sitting"), 1e-6);
        assertEquals(1F, Text.similarityRatio("ABC", "abc"));
        // Case is ignored by default; passing false makes ABC and abc share nothing, ratio 0.
        assertEquals(0F, Text.similarityRatio("ABC", "abc", false));
        assertEquals(1F, Text.similarityRatio("", ""));
        Map<String, Number> list = Text.similarityRatioList(List.of("banana", "APPLY", "apple"), "apple");
        // Results are ordered from most to least similar; APPLY differs from apple in one of five
        // letters, giving 0.8.
        assertEquals(List.of("apple", "APPLY", "banana"), List.copyOf(list.keySet()));
        assertEquals(0.8F, list.get("APPLY").floatValue(), 1e-6);
        assertEquals(List.of("apple", "banana", "APPLY"), List.copyOf(Text.similarityRatioList(List.of("banana", "APPLY", "apple"), "apple", false).keySet()));
    }

    @Test
    void jsonShape() {
        assertTrue(Text.isJson("{\"a\":1}"));
        assertTrue(Text.isJson("[1]"));
        assertTrue(Text.isJsonArray("[1]"));
        assertFalse(Text.isJsonObject("[1]"));
        assertFalse(Text.isJson("a"));
    }

    @Test
    void replaceAll() {
        assertEquals("a..b..c", Text.replaceAll("a.b.c", '.', ".."));
        // An empty replacement deletes each match, and a StringBuilder works too.
        assertEquals("ab", Text.replaceAll("a..b", '.', ""));
        assertEquals("x+-+y", Text.replaceAll(new StringBuilder("x-y"), '-', "+-+"));
    }

    @Test
    void naming() {
        assertEquals("camel_case", Text.camelCase2underscore("camelCase"));
        // A run of capitals gets no underscores, and doubled underscores still give one capital.
        assertEquals("httpserver", Text.camelCase2underscore("HTTPServer"));
        assertEquals("camelCase", Text.underscore2camelCase("camel_case"));
        assertEquals("aB", Text.underscore2camelCase("a__b"));
        assertEquals("stringInterpolator", Text.camelCaseClassName(StringInterpolator.class));
        assertEquals("string_interpolator", Text.underscoreClassName(StringInterpolator.class));
        assertEquals("STRING_INTERPOLATOR", Text.bizClassName(StringInterpolator.class));
    }

    @Test
    void normalize() {
        assertNull(Text.normalize(""));
        assertNull(Text.normalize(null));
        assertEquals("x", Text.normalize("x"));
    }
}
