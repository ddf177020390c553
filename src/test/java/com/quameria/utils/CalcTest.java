/*
 * Checks Calc's numeric helpers by example: number detection, ceiling, floor and rounding with and
 * without a scale or mode, random values of four types with their bound rules, argument checks
 * when max is below min, typed differences, range membership, isN1 and clamping.
 */
package com.quameria.utils;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CalcTest {

    @Test
    void isNumber() {
        assertTrue(Calc.isNumber("12.5"));
        assertTrue(Calc.isNumber("1e3"));
        assertFalse(Calc.isNumber("12a"));
        assertFalse(Calc.isNumber(null));
    }

    @Test
    void rounding() {
        assertEquals(2, Calc.ceil(1.2));
        assertEquals(-2, Calc.floor(-1.2));
        // Halves go up in both signs: 2.5 gives 3 and -2.5 gives -2.
        assertEquals(3, Calc.round(2.5));
        assertEquals(-2, Calc.round(-2.5));
        // With a scale and no mode, 2.567 and -2.567 both become 2.56 and -2.56, so the extra
        // digits are dropped toward zero; HALF_UP turns 2.675 into 2.68.
        assertEquals(2.56, Calc.round(2.567, 2));
        assertEquals(-2.56, Calc.round(-2.567, 2));
        assertEquals(2.68, Calc.round(2.675, 2, RoundingMode.HALF_UP));
        assertEquals(10_000_000_001L, Calc.roundLong(10_000_000_000.5));
    }

    @Test
    void randomWithinBounds() {
        Set<Integer> ints = new HashSet<>();
        Set<Boolean> booleans = new HashSet<>();
        // 200 draws make it near certain that 1, 2, 3 and both booleans all appear; long bounds
        // are inclusive, while float and double exclude max.
        for (int i = 0; i < 200; i++) {
            ints.add(Calc.random(1, 3));
            booleans.add(Calc.randomBoolean());
            long l = Calc.random(10L, 12L);
            assertTrue(10L <= l && l <= 12L);
            float f = Calc.random(1F, 2F);
            assertTrue(1F <= f && f < 2F);
            double d = Calc.random(-1D, 1D);
            assertTrue(-1D <= d && d < 1D);
        }
        // 两端都包括
        assertEquals(Set.of(1, 2, 3), ints);
        assertEquals(Set.of(true, false), booleans);
        // Equal bounds are allowed and return that value.
        assertEquals(5, Calc.random(5, 5));
    }

    @Test
    void randomMaxBelowMinThrows() {
        assertThrows(IllegalArgumentException.class, () -> Calc.random(2, 1));
        assertThrows(IllegalArgumentException.class, () -> Calc.random(2L, 1L));
        assertThrows(IllegalArgumentException.class, () -> Calc.random(2F, 1F));
        assertThrows(IllegalArgumentException.class, () -> Calc.random(2D, 1D));
    }

    @Test
    void compare() {
        assertEquals(1.5, (Double) Calc.between(3.5, 5.0));
        // BigDecimal 精确相减
        assertEquals(new BigDecimal("0.2"), Calc.between(new BigDecimal("0.1"), new BigDecimal("0.3")));
        // 差值与参数同类型
        Integer ints = Calc.between(3, 5);
        assertEquals(2, ints);
        Long longs = Calc.between(10L, 3L);
        assertEquals(7L, longs);
        // in includes both ends and throws when the lower bound exceeds the upper.
        assertTrue(Calc.in(1, 3, 1));
        assertTrue(Calc.in(1, 3, 3));
        assertFalse(Calc.in(1, 3, 3.1));
        assertThrows(IllegalArgumentException.class, () -> Calc.in(3, 1, 2));
        assertTrue(Calc.isN1(1L));
        assertFalse(Calc.isN1(0L));
        assertFalse(Calc.isN1(null));
        // range clamps the middle argument into 0 to 10.
        assertEquals(0, Calc.range(0, -5, 10));
        assertEquals(5, Calc.range(0, 5, 10));
        assertEquals(10, Calc.range(0, 15, 10));
    }
}
