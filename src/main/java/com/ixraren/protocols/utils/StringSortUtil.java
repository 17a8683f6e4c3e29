package com.ixraren.protocols.utils;

import java.util.Arrays;

/**
 * 签名串排序
 */
public class StringSortUtil {

    /** The strings sorted and joined, e.g. {"b2", "a1"} gives "a1b2". */
    public static String sortStr(String[] parts) {
        // Sorts a copy, so the caller's array keeps its order. The order is case-sensitive: "B"
        // comes before "a".
        String[] sorted = parts.clone();
        Arrays.sort(sorted);
        StringBuilder b = new StringBuilder();
        for (String part : sorted) {
            b.append(part);
        }
        return b.toString();
    }
}
