/*
 * Checks StringInterpolator by example: three placeholder syntaxes, dotted paths into nested
 * records, literal $ and backslash in values, chained filters and missing values. The filter case
 * reuses one instance, so each of its asserts depends on the filters that earlier lines left
 * registered.
 */
package com.quameria.utils;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class StringInterpolatorTest {

    record User(String name, Address address) {
    }

    record Address(String city) {
    }

    /**
     * A plain string plus a nested record for dotted paths.
     */
    private static final Map<String, Object> ARGS = Map.of("a", "Ann", "user", new User("Bob", new Address("Oslo")));

    @Test
    void injectWithEachSyntax() {
        assertEquals("Hi Ann!", StringInterpolator.createDollarInterpolator().inject("Hi ${a}!", ARGS));
        assertEquals("Hi Ann!", StringInterpolator.createSimpleInterpolator().inject("Hi {a}!", ARGS));
        // With a custom regex, its first group is taken as the key.
        assertEquals("Hi Ann!", new StringInterpolator("<(.+?)>").inject("Hi <a>!", ARGS));
        // 点号路径读取 Bean 字段
        assertEquals("Bob, Oslo", StringInterpolator.createDollarInterpolator().inject("${user.name}, ${user.address.city}", ARGS));
        // $ 与 \ 原样保留
        assertEquals("pay $5 \\ now", StringInterpolator.createDollarInterpolator().inject("pay ${p} now", Map.of("p", "$5 \\")));
    }

    @Test
    void filters() {
        StringInterpolator interpolator = StringInterpolator.createDollarInterpolator();
        // 未注册任何过滤器时，未知过滤器被忽略
        assertEquals("Ann", interpolator.inject("${a|upper}", ARGS));
        interpolator.putFilter("upper", String::toUpperCase);
        interpolator.putAllFilter(Map.of("x", v -> v + "x"));
        // 按顺序应用
        assertEquals("ANNx ANNX", interpolator.inject("${a|upper|x} ${a|x|upper}", ARGS));
        // Once any filter is registered, an unknown name throws; after clearFilter it is ignored
        // again.
        assertThrows(IllegalArgumentException.class, () -> interpolator.inject("${a|lower}", ARGS));
        interpolator.removeFilter("x");
        assertThrows(IllegalArgumentException.class, () -> interpolator.inject("${a|x}", ARGS));
        interpolator.clearFilter();
        assertEquals("Ann", interpolator.inject("${a|x}", ARGS));
    }

    @Test
    void missingValues() {
        StringInterpolator interpolator = StringInterpolator.createDollarInterpolator();
        // Without nullable, a missing map key or a missing record field throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> interpolator.inject("${b}", ARGS));
        assertThrows(NullPointerException.class, () -> interpolator.inject("${user.age}", ARGS));
        interpolator.setNullable(true);
        // With nullable set, each missing value becomes an empty string.
        assertEquals("[][]", interpolator.inject("[${b}][${user.age}]", ARGS));
        // 空模版或空数据原样返回
        assertEquals("", interpolator.inject("", ARGS));
        assertEquals("${a}", interpolator.inject("${a}", Map.of()));
    }
}
