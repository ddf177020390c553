package com.quameria.java.ref;

import java.lang.reflect.Field;

/**
 * 反射
 */
public class Ref {

    /**
     * 读取对象字段值，不论访问权限，从对象类向父类查找
     *
     * @param object 对象
     * @param field  字段名称
     * @param type   值类型
     * @return 字段值，没有类声明该字段时返回 null
     * @throws IllegalAccessException 无法访问字段
     */
    public static <T> T getFieldValue(Object object, String field, Class<T> type) throws IllegalAccessException {
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field f = clazz.getDeclaredField(field);
                f.setAccessible(true);
                return type.cast(f.get(object));
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        return null;
    }
}
