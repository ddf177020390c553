package com.quameria.utils;

import com.quameria.java.TimiJava;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 文本处理工具
 */
public class Text {

    /**
     * 字母池
     */
    public static String LETTER_POOL = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 数字池
     */
    public static String NUMBER_POOL = "0123456789";

    /**
     * 字母 + 数字池
     */
    public static String LETTER_NUMBER_POOL = LETTER_POOL + NUMBER_POOL;

    /**
     * 密码字符池（字母 + 数字 + 特殊符号）
     */
    public static String PASSWORD_CHAR_POOL = LETTER_NUMBER_POOL + "!@#$%^&*-_=+[]{}|;:./?";

    /**
     * 十六进制字符表
     * <p>
     * 用于十六进制字符串读写操作
     */
    public static char[] HEX_DIGITS_LOWER = (NUMBER_POOL + "abcdef").toCharArray();

    /**
     * 判断半角字符
     *
     * @param c 字符
     * @return 是否半角
     */
    public static boolean isHalfChar(char c) {
        // 依靠 ASCII 码，小于 0x0081 视为半角
        return c < 0X0081;
    }

    /**
     * 添加引号
     * <p>
     * 1to"2"to3
     *
     * @param text 文本
     */
    public static String quote(String text) {
        // A null text gives "\"null\"".
        return "\"" + text + "\"";
    }

    /**
     * 零填充实数
     *
     * @param number 实数
     * @return 2 位零填充，例："01"
     */
    public static String zero(Number number) {
        return zero(2, number);
    }

    /**
     * 右对齐填充空格
     */
    public static String paddedSpaceStart(String str, int totalWidth) {
        return String.format("%" + totalWidth + "s", str);
    }

    /**
     * 左对齐填充空格
     */
    public static String paddedSpaceEnd(String str, int totalWidth) {
        return String.format("%-" + totalWidth + "s", str);
    }

    /**
     * 零填充实数
     *
     * @param l      长度
     * @param number 实数
     * @return l 位零填充，例："01"
     */
    public static String zero(int l, Number number) {
        // %d accepts only integral types; a Double throws IllegalFormatConversionException. Longer
        // numbers are not truncated: zero(2, 123) -> "123".
        return String.format("%0" + l + "d", number);
    }

    /**
     * 是否全等于目标字符串
     *
     * @param string 目标字符串
     * @param other  其他字符串
     * @return 全等于
     */
    public static boolean eqAnd(String string, String... other) {
        // With no other strings, eqAnd returns true and eqOr returns false. A null target string
        // throws.
        for (String s : other) {
            if (!string.equals(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有任一等于目标字符串
     *
     * @param string 目标字符串
     * @param other  其他字符串
     * @return 任一相等
     */
    public static boolean eqOr(String string, String... other) {
        for (String s : other) {
            if (string.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否忽略大小写全等于目标字符串
     *
     * @param string 目标字符串
     * @param other  其他字符串
     * @return 忽略大小写全相等
     */
    public static boolean eqIgnoreCaseAnd(String string, String... other) {
        for (String s : other) {
            if (!string.equalsIgnoreCase(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否忽略大小写包含相等
     *
     * @param string 目标字符串
     * @param other  其他字符串
     * @return 忽略大小写相等
     */
    public static boolean eqIgnoreCaseOr(String string, String... other) {
        for (String s : other) {
            if (string.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否忽略大小写包含其他
     *
     * @param string 目标字符串
     * @param other  其他字符串
     * @return 忽略大小写是否包含
     */
    public static boolean containsIgnoreCase(String string, String... other) {
        String stringUpper = string.toUpperCase();
        String stringLower = string.toLowerCase();
        for (String s : other) {
            // A match under either lowercase or uppercase folding counts.
            if (stringLower.contains(s.toLowerCase()) || stringUpper.contains(s.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成随机字符 + 数字字符串
     *
     * @param length 长度
     * @return 随机字符 + 数字字符串
     */
    public static String randomString(int length) {
        return randomString(LETTER_NUMBER_POOL, length);
    }

    /**
     * 生成随机字符串
     *
     * @param pool   取字符池
     * @param length 长度
     * @return 随机字符组合字符串
     */
    public static String randomString(String pool, int length) {
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            // An empty pool with length > 0 throws, because nextInt(0) rejects a zero bound. A
            // length <= 0 returns "".
            sb.append(pool.charAt(r.nextInt(pool.length())));
        }
        return sb.toString();
    }

    /**
     * 创建密码
     *
     * <p>规则：
     *
     * <li>6-32 位长度
     * <li>必须包含字母、数字
     * <li>可选包含特殊符号 !@#$%^&*-_=+[]{}|;:./?
     * <li>填充完成后进行洗牌打乱位置
     *
     * @param length 密码长度
     * @return 符合规则密码
     */
    public static String randomPassword(int length) {
        if (length < 6 || length > 32) {
            throw new IllegalArgumentException("Password length must be between 6 and 32");
        }
        SecureRandom r = new SecureRandom();
        char[] chars = new char[length];
        // 保证前2位是字母和数字
        chars[0] = LETTER_POOL.charAt(r.nextInt(LETTER_POOL.length()));
        // The letter and digit are placed before the shuffle, so they end up at random positions
        // while both are still guaranteed.
        chars[1] = NUMBER_POOL.charAt(r.nextInt(NUMBER_POOL.length()));

        // 为剩余位置随机填充字符
        for (int i = 2; i < length; i++) {
            // Remaining characters come from the full pool, so symbols, and extra letters or
            // digits, are possible but not required.
            chars[i] = PASSWORD_CHAR_POOL.charAt(r.nextInt(PASSWORD_CHAR_POOL.length()));
        }
        // Fisher-Yates 洗牌算法
        for (int i = chars.length - 1; i > 0; i--) {
            // j ranges over 0..i inclusive so each element may stay in place; this keeps every
            // permutation equally likely.
            int j = r.nextInt(i + 1);
            char temp = chars[i];
            chars[i] = chars[j];
            chars[j] = temp;
        }
        return new String(chars);
    }

    /**
     * 生成临时 UUID
     * <p>
     * 由随机 UUID 前八位组成
     *
     * @return 临时 UUID
     */
    public static String tempUUID() {
        // The first 8 hex digits of a random UUID give 32 random bits, so collisions are far
        // likelier than with a full UUID.
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * 编辑距离法计算相似度
     * 计算两个字符串的编辑距离
     *
     * @param source   字符串 1
     * @param target   字符串 2
     * @param isIgnore 忽略大小写
     * @return 编辑距离
     */
    private static float levenshteinDistance(String source, String target, boolean isIgnore) {
        int n = source.length();
        int m = target.length();
        if (n == 0) {
            return m;
        }
        if (m == 0) {
            return n;
        }
        // d[i][j] is the edit distance between the first i chars of source and the first j chars
        // of target. It uses (n+1)*(m+1) ints.
        int[][] d = new int[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            d[i][0] = i;
        }
        for (int j = 0; j <= m; j++) {
            d[0][j] = j;
        }
        for (int i = 1; i <= n; i++) {
            char charS = source.charAt(i - 1);
            for (int j = 1; j <= m; j++) {
                char charT = target.charAt(j - 1);
                int cost;
                if (isIgnore) {
                    // Characters count as equal when their lower case forms are the same.
                    if (Character.toLowerCase(charS) == Character.toLowerCase(charT)) {
                        cost = 0;
                    } else {
                        cost = 1;
                    }
                } else {
                    if (charS == charT) {
                        cost = 0;
                    } else {
                        cost = 1;
                    }
                }
                // These are the three moves: deletion, insertion, and substitution, where a match
                // costs 0.
                d[i][j] = min(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost);
            }
        }
        return d[n][m];
    }

    public static int min(int one, int two, int three) {
        return Math.min(Math.min(one, two), three);
    }

    /**
     * 获取相似列表
     * <p>倒序排序
     *
     * @param sources 源列表
     * @param target  目标
     * @return 相似分配列表
     */
    public static LinkedHashMap<String, Number> similarityRatioList(Collection<String> sources, String target) {
        return similarityRatioList(sources, target, true);
    }

    /**
     * 获取相似列表
     * <p>倒序排序
     *
     * @param sources  源列表
     * @param target   目标
     * @param isIgnore 忽略大小写
     * @return 相似分配列表
     */
    public static LinkedHashMap<String, Number> similarityRatioList(Collection<String> sources, String target, boolean isIgnore) {
        Map<String, Number> items = new HashMap<>();
        // 分配初始值
        for (String source : sources) {
            items.put(source, 0);
        }
        // Map keys collapse duplicate sources into one entry. Each initial 0 is overwritten with
        // its ratio.
        items.replaceAll((k, v) -> similarityRatio(k, target, isIgnore));
        return Collect.sortMapByNumberValueDESC(items);
    }

    /**
     * 编辑距离法计算相似度
     *
     * <pre>
     * 计算两个字符串的相似度
     * </pre>
     *
     * @param source 字符串 1
     * @param target 字符串 2
     * @return 相似比率
     */
    public static float similarityRatio(String source, String target) {
        return similarityRatio(source, target, true);
    }

    /**
     * 编辑距离法计算相似度
     *
     * <pre>
     * 计算两个字符串的相似度
     * </pre>
     *
     * @param source   字符串 1
     * @param target   字符串 2
     * @param isIgnore 忽略大小写
     * @return 相似比率
     */
    public static float similarityRatio(String source, String target, boolean isIgnore) {
        int max = Math.max(source.length(), target.length());
        // The distance is a float, so this is float division: "kitten" vs "sitting" gives distance
        // 3, max 7, ratio 1 - 3/7 ≈ 0.571. Two empty strings give 1.
        return max == 0 ? 1 : (1 - levenshteinDistance(source, target, isIgnore) / max);
    }

    /**
     * 是否 JSON 格式
     *
     * @param s 待测字符串
     * @return 是否 JSON 格式
     */
    public static boolean isJson(String s) {
        return isJsonObject(s) || isJsonArray(s);
    }

    /**
     * 是否 JSON Object 格式
     *
     * @param s 待测字符串
     * @return 是否 JSON Object 格式
     */
    public static boolean isJsonObject(String s) {
        // Only the first and last characters are checked; there is no trimming or parsing.
        return s.startsWith("{") && s.endsWith("}");
    }

    /**
     * 是否 JSON Array 格式
     *
     * @param s 待测字符串
     * @return 是否 JSON Array 格式
     */
    public static boolean isJsonArray(String s) {
        return s.startsWith("[") && s.endsWith("]");
    }

    /**
     * 迭代替换所有特殊字符
     *
     * @param string  字符串
     * @param from    替换目标
     * @param replace 替换内容
     * @return 替换后字符串
     */
    public static String replaceAll(String string, char from, String replace) {
        return replaceAll(new StringBuilder(string), from, replace);
    }

    /**
     * 迭代替换所有特殊字符
     *
     * @param sb      字符串
     * @param from    替换目标
     * @param replace 替换内容
     * @return 替换后字符串
     */
    public static String replaceAll(StringBuilder sb, char from, String replace) {
        for (int i = 0; i < sb.length(); ++i) {
            if (sb.charAt(i) == from) {
                sb.replace(i, i + 1, replace);
                // 跳过已替换的内容
                i += replace.length() - 1;
            }
        }
        return sb.toString();
    }

    /**
     * 驼峰转下划线
     * <p>
     * 如：
     * <li>camel -> camel</li>
     * <li>camelCase -> camel_case</li>
     *
     * @param camelCaseStr 驼峰字符串
     * @return 下划线命名字符串
     */
    public static String camelCase2underscore(String camelCaseStr) {
        // Only a lowercase letter followed by an uppercase one gets an underscore: "camelCase" ->
        // "camel_case", but "HTTPServer" -> "httpserver".
        return camelCaseStr.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    }

    /**
     * 下划线转驼峰
     * <p>
     * 如：
     * <li>camel -> camel</li>
     * <li>camel_case -> camelCase</li>
     *
     * @param underscoreName 准备修饰的字符串
     * @return 驼峰命名字符串
     */
    public static String underscore2camelCase(String underscoreName) {
        if (TimiJava.isEmpty(underscoreName)) {
            return underscoreName;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (int i = 0; i < underscoreName.length(); i++) {
            char ch = underscoreName.charAt(i);
            // Underscores are dropped and only mark the next char for upper case, so "a__b" ->
            // "aB" and a trailing '_' vanishes.
            if ('_' == ch) {
                flag = true;
            } else {
                if (flag) {
                    result.append(Character.toUpperCase(ch));
                    flag = false;
                } else {
                    result.append(ch);
                }
            }
        }
        return result.toString();
    }

    /**
     * 获取类名（驼峰）
     *
     * @param clazz 类对象
     * @return 类名（驼峰）
     */
    public static String camelCaseClassName(Class<?> clazz) {
        // getSimpleName is empty for anonymous classes, so charAt(0) throws for them.
        return Character.toLowerCase(clazz.getSimpleName().charAt(0)) + clazz.getSimpleName().substring(1);
    }

    /**
     * 获取类名（下划线）
     *
     * @param clazz 类对象
     * @return 类名（下划线）
     */
    public static String underscoreClassName(Class<?> clazz) {
        return camelCase2underscore(clazz.getSimpleName());
    }

    /**
     * 获取类名 (大写下划线)
     *
     * @param clazz 类对象
     * @return 类名 (大写下划线)
     */
    public static String bizClassName(Class<?> clazz) {
        return underscoreClassName(clazz).toUpperCase();
    }

    /**
     * 标准化字符串
     *
     * <li>空字符串返回 null
     *
     * @param text 待处理字符串
     * @return 空字符串返回 null
     */
    public static String normalize(String text) {
        return TimiJava.defaultIfEmpty(text, null);
    }
}
