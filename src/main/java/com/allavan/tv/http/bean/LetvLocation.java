package com.allavan.tv.http.bean;

/**
 * Answer of the Letv IP lookup.
 */
public class LetvLocation {
}
