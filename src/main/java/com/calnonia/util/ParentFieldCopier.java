/*
 * Copies field values by reflection from source to target. It walks the source's class hierarchy
 * upward and copies only the declared fields of classes that the target is also an instance of.
 */
package com.calnonia.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把 source 的字段值复制到 target：复制两者共同的父类（及更上层）声明的非静态字段，
 * 用来从一个父类对象生成子类对象
 */
public final class ParentFieldCopier {

    private ParentFieldCopier() {
    }

    public static void copy(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        Class<?> c = source.getClass();
        // Each class is checked against the target separately. For source class A and target class
        // C, both extending B, A's own fields are skipped and B's fields are copied. Object itself
        // is never visited.
        while (c != null && c != Object.class) {
            if (c.isInstance(target)) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    try {
                        f.setAccessible(true);
                        // The field reference is assigned as-is, so referenced objects end up
                        // shared between source and target, not duplicated.
                        f.set(target, f.get(source));
                    } catch (IllegalAccessException | RuntimeException ignore) {
                        // final 等不能写的字段保持 target 自己的值
                    }
                }
            }
            c = c.getSuperclass();
        }
    }
}
