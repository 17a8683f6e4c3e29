package com.allavan.tv.dao;

/**
 * One category of the channel list. conditions tells which channels it holds: "" all, "favorite",
 * "hd", "province=X", "type=X" or "custom".
 */
public class Category {
    private String title;
    private String conditions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }
}
