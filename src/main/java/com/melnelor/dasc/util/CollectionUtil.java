/*
 * Null-tolerant check that a collection holds at least one element.
 */
package com.melnelor.dasc.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
