package com.ixraren.protocols.databean;

/**
 * 鉴权返回的配置, filled by Gson from "config": field names are the JSON keys.
 */
public class ConfigBean {
    /**
     * Gson matches these names to the JSON keys, so renaming a field drops its value.
     */
    public int permission_loop;
    public int permission_vod_live;
    public int permission_bip;
    public int permission_qos;
    public int permission_shop;
    public String appplt;
    public String appid;
    public String app_name;
    public String mac;
    public String app_number;
    public String play_ppi;
    public String channel_id;
    public String app_version_type;
    public String app_cate;
    public String app_tec;
    public String ad_platform;
    public String bip_channel_id;
    public String loop_category_id;
    public String imageCode;
    public String validate;
}
