package com.ixraren.protocols.utils;

import java.util.Collections;
import java.util.List;

/**
 * 清晰度列表排序
 */
public class SortUtils {

    /** Sorts the list in place, ascending, and returns it. */
    public static List<Integer> sort(List<Integer> list) {
        // Sorts the caller's list in place. Null elements throw NullPointerException.
        Collections.sort(list);
        return list;
    }
}
