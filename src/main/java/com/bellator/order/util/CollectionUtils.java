/*
 * Null-tolerant emptiness check plus thin pass-throughs to Apache Commons Collections filtering
 * and mapping.
 */
package com.bellator.order.util;

import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Returns a new collection holding only the elements the predicate accepts.
     */
    public static <O> Collection<O> select(Iterable<? extends O> inputCollection, Predicate<? super O> predicate) {
        return org.apache.commons.collections4.CollectionUtils.select(inputCollection, predicate);
    }

    /**
     * Returns a new collection with each element run through the transformer.
     */
    public static <I, O> Collection<O> collect(Iterable<I> inputCollection, Transformer<? super I, ? extends O> transformer) {
        return org.apache.commons.collections4.CollectionUtils.collect(inputCollection, transformer);
    }
}
