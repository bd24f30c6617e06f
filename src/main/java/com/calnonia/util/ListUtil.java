/*
 * Makes deep copies by round-tripping objects through Java serialization in memory. copyList and
 * copyOf reach deepCopy through an ArrayList wrapper, so list copies follow the same rules. It
 * also offers null-tolerant emptiness checks.
 */
package com.calnonia.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表/对象复制工具：深拷贝通过序列化完成，对象（及其元素）必须可序列化
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * 深拷贝：序列化后再读回一个新对象；不能序列化时抛出 IllegalStateException
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T obj) {
        // Null passes through as null rather than being serialized.
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The whole object graph is written, so every reachable field must be Serializable.
            // Otherwise NotSerializableException, an IOException, is wrapped below. Transient
            // fields come back with default values.
            out.writeObject(obj);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            // Reading the bytes back builds a new graph, so the copy shares no mutable objects
            // with the original.
            T copy = (T) in.readObject();
            in.close();
            return copy;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("deep copy failed: " + obj.getClass().getName(), e);
        }
    }

    public static <T> T copy(T obj) {
        return deepCopy(obj);
    }

    /** 深拷贝一个列表（元素也复制） */
    public static <T> ArrayList<T> copyList(List<T> list) {
        if (list == null) {
            return null;
        }
        // Wrapping in a new ArrayList makes the result an ArrayList whatever list type came in.
        // The elements themselves must still be Serializable.
        return deepCopy(new ArrayList<>(list));
    }

    public static <T> List<T> copyOf(List<T> list) {
        return copyList(list);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }
}
