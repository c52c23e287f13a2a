/*
 * Removes duplicates from a list by copying it through a hash set, either ignoring order or
 * keeping the order of first occurrence.
 */
package com.bellator.order.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * List工具类
 */
public class ListUtil {

    /**
     * 去重,不保证顺序
     */
    public static <T> List<T> removeDuplicate(List<T> list) {
        // Duplicates are decided by equals and hashCode. The input list is not changed, and a null
        // list throws.
        return new ArrayList<>(new HashSet<>(list));
    }

    /**
     * 去重,保持原顺序
     */
    public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
