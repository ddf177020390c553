/*
 * Checks Collect's helpers by example: removing array elements, sampling map entries, sorting maps
 * by key or value into ordered maps, removing map entries by keys or values, deep-copying a list
 * of Dates, and dropping nulls and duplicates. The remove helpers change the map in place, so each
 * remove case starts from a fresh copy of the same three entries.
 */
package com.quameria.utils;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectTest {

    /**
     * A new mutable HashMap on each call, so removals in one case never leak into the next; values
     * 2, 3, 1 run opposite to keys b, a, c.
     */
    private static Map<String, Integer> map() {
        return new HashMap<>(Map.of("b", 2, "a", 3, "c", 1));
    }

    @Test
    void arrayRemove() {
        String[] array = {"a", "b", "a", "c"};
        // 每个元素移除一次，先移除靠前的
        assertArrayEquals(new String[] {"b", "a", "c"}, Collect.arrayRemove(array, "a"));
        // Each target removes one match: both a's go, the absent x is ignored, and the result
        // keeps the runtime type String[].
        String[] removed = Collect.arrayRemove(array, "a", "a", "x");
        assertArrayEquals(new String[] {"b", "c"}, removed);
        assertEquals(String[].class, removed.getClass());
        // A null array yields null, and with no targets the same array instance comes back.
        assertNull(Collect.arrayRemove(null, "a"));
        assertSame(array, Collect.arrayRemove(array));
    }

    @Test
    void randomMap() {
        Map<String, Integer> map = map();
        Map<String, Integer> two = Collect.randomMap(map, 2);
        assertEquals(2, two.size());
        // Every sampled entry must keep its original value.
        two.forEach((k, v) -> assertEquals(map.get(k), v));
        // Asking for more entries than exist returns them all; an empty or null map yields an
        // empty map.
        assertEquals(map, Collect.randomMap(map, 10));
        assertEquals(Map.of(), Collect.randomMap(Map.of(), 2));
        assertEquals(Map.of(), Collect.randomMap(null, 2));
        // 100 个 key 中随机取 1 个，200 次里应有后一半的 key
        Map<Integer, Integer> hundred = new HashMap<>();
        for (int i = 0; i < 100; i++) {
            hundred.put(i, i);
        }
        boolean upperHalf = false;
        // Stops as soon as a key of 50 or more appears, after at most 200 tries.
        for (int i = 0; i < 200 && !upperHalf; i++) {
            upperHalf = Collect.randomMap(hundred, 1).keySet().iterator().next() >= 50;
        }
        assertTrue(upperHalf);
    }

    @Test
    void sortMap() {
        assertEquals(List.of("c", "b", "a"), List.copyOf(Collect.sortMap(map(), Comparator.reverseOrder()).keySet()));
        assertEquals(List.of("a", "b", "c"), List.copyOf(Collect.sortMapByStringKeyASC(map()).keySet()));
        // Keys mix Integer, Double and Long, and the numeric sorts compare them by value: 1.5, 2L,
        // 3.
        Map<Number, String> numbers = new HashMap<>(Map.of(3, "x", 1.5, "y", 2L, "z"));
        assertEquals(List.of(1.5, 2L, 3), List.copyOf(Collect.sortMapByNumberKeyASC(numbers).keySet()));
        assertEquals(List.of(3, 2L, 1.5), List.copyOf(Collect.sortMapByNumberKeyDESC(numbers).keySet()));
        // Ascending by value gives c(1), b(2), a(3); with mixed Number values 1L, 2 and 3.5 the
        // order is again c, b, a.
        assertEquals(List.of("c", "b", "a"), List.copyOf(Collect.sortMapByValue(map(), Map.Entry.comparingByValue()).keySet()));
        Map<String, Number> values = new HashMap<>(Map.of("b", 2, "a", 3.5, "c", 1L));
        assertEquals(List.of("c", "b", "a"), List.copyOf(Collect.sortMapByNumberValueASC(values).keySet()));
        assertEquals(List.of("a", "b", "c"), List.copyOf(Collect.sortMapByNumberValueDESC(values).keySet()));
    }

    @Test
    void removeEntries() {
        Map<String, Integer> map = map();
        assertEquals(2, Collect.removeByKey(map, "b"));
        assertNull(Collect.removeByKey(map, "x"));
        assertEquals(Map.of("a", 3, "c", 1), map);

        map = map();
        // Only found keys contribute a removed value, so x adds nothing.
        assertEquals(Set.of(2, 3), Set.copyOf(Collect.removeByKeys(map, "a", "b", "x")));
        assertEquals(Map.of("c", 1), map);

        map = map();
        assertEquals("a", Collect.removeByValue(map, 3));
        assertNull(Collect.removeByValue(map, 9));
        assertEquals(Map.of("b", 2, "c", 1), map);

        map = map();
        // The keys whose values matched come back; 9 matches none.
        assertEquals(Set.of("c", "b"), Set.copyOf(Collect.removeByValues(map, 1, 2, 9)));
        assertEquals(Map.of("a", 3), map);

        // 值或 key 为 null 的项不影响移除
        Map<String, Integer> withNull = new HashMap<>(map());
        withNull.put(null, null);
        assertEquals(List.of(3), Collect.removeByKeys(withNull, "a"));
        assertEquals("b", Collect.removeByValue(withNull, 2));
        assertEquals(List.of("c"), Collect.removeByValues(withNull, 1));
        // After the three removals only the null-keyed entry is left.
        assertEquals(1, withNull.size());
    }

    @Test
    void deepCopyList() throws Exception {
        List<Date> list = new ArrayList<>(List.of(new Date(1000), new Date(2000)));
        List<Date> copy = Collect.deepCopyList(list);
        assertNotSame(list, copy);
        assertEquals(list, copy);
        // The copy holds distinct Date objects with equal values, so the elements are copied too,
        // not only the list.
        for (int i = 0; i < list.size(); i++) {
            assertNotSame(list.get(i), copy.get(i));
        }
    }

    @Test
    void distinctNonNull() {
        // First-appearance order is kept, b then a; arrays keep their component type and
        // collections their insertion order.
        String[] array = Collect.distinctNonNull("b", null, "a", "b");
        assertArrayEquals(new String[] {"b", "a"}, array);
        assertEquals(String[].class, array.getClass());
        Set<String> set = new LinkedHashSet<>(Arrays.asList("b", null, "a"));
        assertEquals(List.of("b", "a"), List.copyOf(Collect.distinctNonNull(set)));
        assertEquals(List.of("b", "a"), Collect.distinctNonNull(Arrays.asList("b", null, "a", "b")));
    }
}
