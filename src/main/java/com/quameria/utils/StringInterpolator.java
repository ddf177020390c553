/*
 * Replaces each placeholder that a regular expression finds in a template with a value looked up
 * from a map, optionally passed through named string filters. inject hands capture group 1 of
 * every match to processReplacement, which splits it into a variable and filter names, resolves
 * the variable, applies the filters in order and then handles null according to nullable. A dotted
 * name walks nested objects through Ref, and its split path is cached per instance. Filters
 * registered through putFilter and related methods are used by every later inject call on the same
 * instance.
 */
package com.quameria.utils;

import com.quameria.java.TimiJava;
import com.quameria.java.bean.CallbackArgReturn;
import com.quameria.java.ref.Ref;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;

/**
 * 字符串插值
 */
public class StringInterpolator {

    // 传统：${demo}
    public static final String DOLLAR_OBJ = "\\$\\{(.+?)\\}";

    // 语法糖：{demo}
    public static final String SIMPLE_OBJ = "\\{(.+?)\\}";

    // 多层 key 路径缓存
    private final Map<String, String[]> deepKeyCache = new ConcurrentHashMap<>();

    // 格式
    private final Pattern pattern;

    // 过滤器
    private final Map<String, CallbackArgReturn<String, String>> filterMap = new HashMap<>();

    // 是否允许空值，为 false 时遇到空值抛出异常
    @Setter @Getter
    private boolean nullable = false;

    /**
     * The regex must have at least one capturing group, because inject reads group(1) of every
     * match; the reluctant .+? in both presets makes "{a}{b}" two matches rather than one.
     */
    public StringInterpolator(String regex) {
        pattern = Pattern.compile(regex);
    }

    /**
     * 注入数据
     *
     * @param template 数据模版
     * @param argsMap  数据来源
     * @return 注入结果
     */
    public String inject(String template, Map<String, Object> argsMap) {
        // An empty template or empty map returns the template unchanged, placeholders included, so
        // a null value check never runs in that case.
        if (TimiJava.isEmpty(template) || TimiJava.isEmpty(argsMap)) {
            return template;
        }
        Matcher matcher = pattern.matcher(template);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String replacement = processReplacement(matcher.group(1), argsMap);
            // quoteReplacement stops a value such as "$1" or "a\b" from being read as a group
            // reference or escape; for example "Hi ${name|upper}" with name "bob" and an upper
            // filter becomes "Hi BOB".
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * 处理替换内容
     *
     * @param expression 表达式
     * @param argsMap    数据来源
     * @return 替换表达式为实际数据
     */
    private String processReplacement(String expression, Map<String, Object> argsMap) {
        // 1. 解析表达式（变量名+过滤器）
        ExpressionParts parts = parseExpression(expression);
        // 2. 获取变量值
        Object value = getVariableValue(parts.variable, argsMap);
        // 3. 应用过滤器
        value = applyFilters(value, parts.filters);
        // 4. 处理空值
        return handleNullValue(value, parts.variable);
    }

    /**
     * 解析表达式
     *
     * @param expression 表达式
     * @return 转换后结构
     */
    private ExpressionParts parseExpression(String expression) {
        if (!expression.contains("|")) {
            return new ExpressionParts(expression.trim(), new String[0]);
        }

        // String.split drops trailing empty parts, so "a|" yields no filters, while "a||b" yields
        // the filters "" and "b", and "" must then be registered.
        String[] parts = expression.split("\\|");
        String variable = parts[0].trim();
        String[] filters = new String[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            filters[i - 1] = parts[i].trim();
        }
        return new ExpressionParts(variable, filters);
    }

    /**
     * 获取变量值
     *
     * @param variable 变量名称
     * @param argsMap 数据来源
     * @return 变量名对应值
     */
    private Object getVariableValue(String variable, Map<String, Object> argsMap) {
        Object value = argsMap.get(variable);
        // Any name containing a dot is resolved as a path, so the direct lookup above is replaced
        // even when the map holds a literal "a.b" key.
        if (variable.contains(".")) {
            value = getNestedPropertyValue(variable, argsMap);
        }
        return value;
    }

    /**
     * 获取嵌套属性内容
     *
     * @param deepKey => a.b.c.d
     * @param argsMap 数据源
     * @return deepKey 结构获取到的数据 => argsMap.a.b.c.d
     */
    private Object getNestedPropertyValue(String deepKey, Map<String, Object> argsMap) {
        // For "user.address.city" the cached path is ["user", "address", "city"]: the first
        // segment is read from the map and each later one is passed to Ref.getFieldValue with the
        // current object, stopping early with null as soon as a step yields null.
        String[] keyPath = deepKeyCache.computeIfAbsent(deepKey, k -> k.split("\\."));
        try {
            Object value = argsMap.get(keyPath[0]);
            for (int i = 1; i < keyPath.length && value != null; i++) {
                value = Ref.getFieldValue(value, keyPath[i], Object.class);
            }
            return value;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("ref field error: " + e.getMessage(), e);
        }
    }

    /**
     * 应用过滤器链
     *
     * @param value 变量值
     * @param filters 过滤器
     * @return 依次经过滤器处理后的值
     */
    private Object applyFilters(Object value, String[] filters) {
        // A null value skips the filters so handleNullValue still sees it; when no filters are
        // registered at all, filter names in the template are ignored instead of rejected.
        if (TimiJava.isEmpty(filters) || TimiJava.isEmpty(filterMap) || value == null) {
            return value;
        }

        // Filters work on strings, so the value is converted once and each filter receives the
        // previous filter's output, left to right.
        String currentValue = String.valueOf(value);
        for (String filterName : filters) {
            CallbackArgReturn<String, String> filter = filterMap.get(filterName);
            if (filter == null) {
                throw new IllegalArgumentException("not found %s filter for".formatted(filterName));
            }
            currentValue = filter.handler(currentValue);
        }
        return currentValue;
    }

    /**
     * 处理空值
     *
     * @param value 变量值
     * @param variable 变量名称
     * @return 空值 or value 字符串值
     */
    private String handleNullValue(Object value, String variable) {
        if (value == null) {
            if (!nullable) {
                // With nullable false, a missing variable or a null nested field aborts the whole
                // inject call; with it true, the placeholder becomes an empty string.
                throw new NullPointerException("not found %s value".formatted(variable));
            }
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * 添加过滤器
     *
     * @param name 过滤器名称
     * @param callback 执行回调
     */
    public void putFilter(String name, CallbackArgReturn<String, String> callback) {
        // A filter registered under an existing name replaces the earlier one.
        filterMap.put(name, callback);
    }

    /**
     * 添加多个过滤器
     *
     * @param filters 过滤器
     */
    public void putAllFilter(Map<String, CallbackArgReturn<String, String>> filters) {
        filterMap.putAll(filters);
    }

    /**
     * 移除过滤器
     *
     * @param name 过滤器名称
     */
    public void removeFilter(String name) {
        filterMap.remove(name);
    }

    /**
     * 清空所有过滤器
     */
    public void clearFilter() {
        filterMap.clear();
    }

    public static StringInterpolator createDollarInterpolator() {
        return new StringInterpolator(DOLLAR_OBJ);
    }

    public static StringInterpolator createSimpleInterpolator() {
        return new StringInterpolator(SIMPLE_OBJ);
    }

    // 表达式结构组件
    private record ExpressionParts(String variable, String[] filters) {
    }
}
