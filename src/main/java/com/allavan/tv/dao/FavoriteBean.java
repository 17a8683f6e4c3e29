/*
 * Plain holder pairing a favorite's id with its title.
 */
package com.allavan.tv.dao;

public class FavoriteBean {
    public String id;
    public String title;
}
