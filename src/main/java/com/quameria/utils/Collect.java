/*
 * Static helpers for arrays, maps and lists: removing array elements by count, picking random map
 * entries, reordering maps by key or value, removing map entries by key or value, copying a list
 * through a serialization round-trip, and dropping nulls and duplicates. Reordering by value
 * copies the entries into a sorted list and rebuilds a LinkedHashMap so the order survives.
 * Reordering by key hands a comparator to a TreeMap instead. The three distinctNonNull overloads
 * share one private helper that fills a LinkedHashSet, so first-seen order is kept. The class
 * holds no fields, so calls share no state.
 */
package com.quameria.utils;

import com.quameria.java.TimiJava;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p>Kit - Collect</p>
 */
public class Collect {

    /**
     * 从数组中批量移除指定元素，支持相同元素多次移除。
     * 利用 BitSet 标记需移除的下标，一次性复制剩余元素。
     */
    public static <T> T[] arrayRemove(T[] array, T... items) {
        // A null array gives null back, not an empty array.
        if (array == null) {
            return null;
        }
        // When TimiJava.isEmpty reports the array or the items as empty, the input array itself is
        // returned, not a copy.
        if (TimiJava.isEmpty(array) || TimiJava.isEmpty(items)) {
            return array;
        }
        // 统计需移除元素数量
        Map<T, Integer> occurrences = new HashMap<>(array.length);
        // Each item counts once per occurrence, so passing the same value twice removes up to two
        // matches; lookups use equals and hashCode.
        for (T v : items) {
            occurrences.merge(v, 1, Integer::sum);
        }

        // 标记需移除的数组下标
        BitSet toRemove = new BitSet();
        // The scan runs left to right, so the earliest matches are removed; for example [a, b, a,
        // c] with items (a) marks only index 0 and yields [b, a, c].
        for (int i = 0; i < array.length; i++) {
            T key = array[i];
            Integer count = occurrences.get(key);
            if (count != null) {
                occurrences.put(key, count - 1);
                // Dropping a key once its count reaches zero stops later equal elements from being
                // marked.
                if (occurrences.get(key) == 0) {
                    occurrences.remove(key);
                }
                toRemove.set(i);
            }
        }
        // 分配结果数组，仅保留有用部分
        int srcLength = array.length;
        int removals = toRemove.cardinality();
        @SuppressWarnings("unchecked")
        T[] result = (T[]) Array.newInstance(array.getClass().getComponentType(), srcLength - removals);

        // 分段复制未被标记的元素
        int srcIndex = 0, destIndex = 0, set;
        // Each pass copies the unmarked run before the next marked index, then nextClearBit moves
        // srcIndex past the whole marked run; with marks {0,1,2} in a length-4 array, the first
        // pass copies nothing, moves srcIndex to 3, and the loop ends.
        while ((set = toRemove.nextSetBit(srcIndex)) != -1) {
            int count = set - srcIndex;
            if (count > 0) {
                System.arraycopy(array, srcIndex, result, destIndex, count);
                destIndex += count;
            }
            srcIndex = toRemove.nextClearBit(set);
        }

        // 复制剩余尾部
        int count = srcLength - srcIndex;
        // Copies whatever follows the last marked run; in the example above that is the single
        // element at index 3.
        if (count > 0) {
            System.arraycopy(array, srcIndex, result, destIndex, count);
        }
        return result;
    }

    /**
     * 取出 Map 的 key 集合
     */
    public static <K, V> List<K> mapKeys(Map<K, V> map) {
        // Null or empty maps give null, not an empty list, and randomMap relies on that to return
        // an empty result.
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new ArrayList<K>(map.keySet());
    }

    /**
     * 随机截取指定个数的 map 数据
     *
     * @param map   原始数据
     * @param limit 截取个数
     * @return 截取的数据
     */
    public static <K, V> Map<K, V> randomMap(Map<K, V> map, int limit) {
        Map<K, V> result = new LinkedHashMap<K, V>();
        List<K> list = mapKeys(map);
        if (list == null) {
            return result;
        }
        // 打乱 key 的顺序，随机取前 limit 个
        Collections.shuffle(list);

        // The whole shuffled key list is walked, but entries are added only while fewer than limit
        // are held. A limit of zero or less therefore yields an empty map, and a limit above the
        // size yields every entry in shuffled order.
        for (int i = 0; i < list.size(); i++) {
            if (result.size() < limit) {
                result.put(list.get(i), map.get(list.get(i)));
            }
        }
        return result;
    }

    /**
     * 重排序 Map
     *
     * @param comparator 排序器
     * @return 排序后的 Map
     */
    public static <K, V> Map<K, V> sortMap(Map<K, V> map, Comparator<K> comparator) {
        if (map == null) {
            return null;
        }
        // An empty map is returned as the same instance; only non-empty input gets a new TreeMap.
        if (map.isEmpty()) {
            return map;
        }
        // Keys that the comparator treats as equal collapse into one entry, for example Integer 1
        // and Long 1 under the numeric key comparators.
        Map<K, V> r = new TreeMap<K, V>(comparator);
        r.putAll(map);
        return r;
    }

    /**
     * 重排序 Number Map （Order by value ASC）
     */
    public static <K> LinkedHashMap<K, Number> sortMapByNumberValueASC(Map<K, Number> map) {
        return sortMapByNumberValue(map, true);
    }

    /**
     * 重排序 Number Map （Order by value DESC）
     */
    public static <K> LinkedHashMap<K, Number> sortMapByNumberValueDESC(Map<K, Number> map) {
        return sortMapByNumberValue(map, false);
    }

    /**
     * 重排序 Number Map
     *
     * @param isASC 正排
     */
    public static <K> LinkedHashMap<K, Number> sortMapByNumberValue(Map<K, Number> map,
                                                                    boolean isASC) {
        return Collect.sortMapByValue(
            map, (o1, o2) -> {
                if (isASC) {
                    return Double.compare(o1.getValue().doubleValue(), o2.getValue().doubleValue());
                } else {
                    return Double.compare(o2.getValue().doubleValue(), o1.getValue().doubleValue());
                }
            }
        );
    }

    /**
     * 重排序 Map
     *
     * @param comparator 排序器
     */
    public static <K, V> LinkedHashMap<K, V> sortMapByValue(Map<K, V> map, Comparator<Map.Entry<K, V>> comparator) {
        List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        // ArrayList sort is stable, so entries with equal values keep the source map's iteration
        // order, and the LinkedHashMap below preserves the sorted order.
        list.sort(comparator);
        LinkedHashMap<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * 重排序 String Map（Order by string key ASC）
     */
    public static <V> Map<String, V> sortMapByStringKeyASC(Map<String, V> map) {
        return sortMap(map, String::compareTo);
    }

    /**
     * 重排序 Number Map（Order by number key ASC）
     */
    public static <V> Map<Number, V> sortMapByNumberKeyASC(Map<Number, V> map) {
        // Keys compare by doubleValue, so keys of different Number types are ordered on one
        // numeric scale.
        return sortMap(map, Comparator.comparingDouble(Number::doubleValue));
    }

    /**
     * 重排序 Number Map（Order by number key DESC）
     */
    public static <V> Map<Number, V> sortMapByNumberKeyDESC(Map<Number, V> map) {
        return sortMap(map, Comparator.comparingDouble(Number::doubleValue).reversed());
    }

    /**
     * 移除 key 为指定值的项
     *
     * @param key 移除的值
     * @return 移除的值
     */
    public static <K, V> V removeByKey(Map<K, V> map, K key) {
        // Matching uses key.equals, so key must be non-null; the value is read before
        // iterator.remove so that it can be returned.
        Iterator<K> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            K k = iterator.next();
            if (key.equals(k)) {
                V v = map.get(k);
                iterator.remove();
                return v;
            }
        }
        // A null result means either that no key matched or that the matched key mapped to null.
        return null;
    }

    /**
     * 移除 key 为指定值的项
     *
     * @param keys 移除的值
     * @return 移除的值
     */
    @SafeVarargs
    public static <K, V> List<V> removeByKeys(Map<K, V> map, K... keys) {
        // Repeated keys in the argument collapse in the set, and the returned values follow the
        // map's iteration order, not the argument order.
        Set<K> keySet = new HashSet<K>(Arrays.asList(keys));
        List<V> removes = new ArrayList<V>();
        Iterator<K> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            K k = iterator.next();
            if (keySet.contains(k)) {
                removes.add(map.get(k));
                iterator.remove();
            }
        }
        return removes;
    }

    /**
     * 移除 value 为指定值的项
     *
     * @param value 移除的值
     * @return 移除的值
     */
    public static <K, V> K removeByValue(Map<K, V> map, V value) {
        Iterator<K> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            K k = iterator.next();
            // Only the first match is removed.
            if (Objects.equals(map.get(k), value)) {
                iterator.remove();
                return k;
            }
        }
        return null;
    }

    /**
     * 移除 value 为指定值的项
     *
     * @param values 移除的值
     * @return 移除的值
     */
    @SafeVarargs
    public static <K, V> List<K> removeByValues(Map<K, V> map, V... values) {
        Set<V> valueSet = new HashSet<V>(Arrays.asList(values));
        List<K> removes = new ArrayList<K>();
        Iterator<K> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            K k = iterator.next();
            // Matching keys are removed through the iterator, which allows the map to change
            // during the walk; the returned keys follow iteration order.
            if (valueSet.contains(map.get(k))) {
                iterator.remove();
                removes.add(k);
            }
        }
        return removes;
    }

    /**
     * 复制一个 List<T> 数据，并保存当前数据到一个新的结构中
     * <p>
     * 此方法不应该执行太多次
     *
     * @param list 待拷贝列表
     * @return 一个新内存的 List<T>
     * @throws Exception 例如 List 中存在不可序列化的 Bean，或者 class 版本不匹配
     * @see java.io.Serializable
     */
    public static <T> List<T> deepCopyList(List<T> list) throws Exception {
        // Writes the whole list to an in-memory byte array and reads it back, which yields new
        // objects throughout; every element must be Serializable or writeObject throws.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(list);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        ObjectInputStream in = new ObjectInputStream(bais);
        // The cast is unchecked; the object read back has the same class as the list written.
        List<T> result = (List<T>) in.readObject();
        in.close();
        bais.close();
        oos.close();
        baos.close();
        return result;
    }

    /**
     * 移除数组中所有重复元素和 <code>null</code> 元素，保留首次出现顺序
     *
     * <p>时间复杂度 O(n)，空间复杂度 O(n)。
     *
     * @param items 可变参数数组
     * @param <T>   泛型类型
     * @return 去重后的数组（可能为空数组，items 为 <code>null</code> 时返回 <code>null</code>）
     */
    @SafeVarargs
    public static <T> T[] distinctNonNull(T... items) {
        if (items == null) {
            return null;
        }
        // For example, ("a", null, "b", "a") becomes ["a", "b"]; the input's component type is
        // reused so the returned array keeps its runtime type.
        LinkedHashSet<T> resultSet = distinctNonNullSet(Arrays.asList(items), items.length);
        @SuppressWarnings("unchecked")
        T[] result = (T[]) Array.newInstance(items.getClass().getComponentType(), resultSet.size());
        return resultSet.toArray(result);
    }

    /**
     * 去重去空 Set，保留顺序
     *
     * @see #distinctNonNull(T...)
     */
    public static <T> Set<T> distinctNonNull(Set<T> set) {
        if (set == null) {
            return null;
        }
        // Always returns a new LinkedHashSet, even when the input already has no nulls.
        return distinctNonNullSet(set, set.size());
    }

    /**
     * 去重去空列表，保留顺序
     *
     * @see #distinctNonNull(T...)
     */
    public static <T> List<T> distinctNonNull(List<T> list) {
        if (list == null) {
            return null;
        }
        return new ArrayList<>(distinctNonNullSet(list, list.size()));
    }

    /**
     * 构建去重且过滤 <code>null</code> 的有序集合
     *
     * @param items 待去重元素
     * @param size  预期元素数量
     * @return 处理后的 LinkedHashSet（不会为 <code>null</code>）
     */
    private static <T> LinkedHashSet<T> distinctNonNullSet(Iterable<T> items, int size) {
        // The expected size becomes the initial capacity, and a LinkedHashSet ignores repeated
        // adds, so only the first occurrence keeps its place.
        LinkedHashSet<T> result = new LinkedHashSet<>(size);
        for (T item : items) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
