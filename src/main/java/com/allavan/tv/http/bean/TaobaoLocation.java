package com.allavan.tv.http.bean;

/**
 * Answer of the Taobao IP lookup: code 0 on success; data.region is the province.
 */
public class TaobaoLocation {
    public int code;
    public Data data;

    public static class Data {
        /**
         * May be null or empty; LocationHelper then keeps no province.
         */
        public String region;
    }
}
