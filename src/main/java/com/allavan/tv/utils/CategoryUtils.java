package com.allavan.tv.utils;

/**
 * Held by MainActivity as its local category store (localStore); nothing reads from it yet.
 */
public class CategoryUtils {

    public CategoryUtils() {
    }
}
