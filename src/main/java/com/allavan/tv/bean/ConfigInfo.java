package com.allavan.tv.bean;

/**
 * The app's config (assets/liveconfig.json, newer copies from the config server), read with Gson.
 * jsonString is the text it was read from, written back when a newer one replaces the local file.
 */
public class ConfigInfo {

    private String version;
    private LibInfos libinfos;
    private ConfigParams configparams;
    private transient String jsonString;

    public String getVersion() {
        return version;
    }

    public LibInfos getLibinfos() {
        return libinfos;
    }

    public ConfigParams getConfigparams() {
        return configparams;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    /** The time-shift (so) service: procename is what it is bound by. */
    public static class LibInfos {
        private String procename;

        public String getProcename() {
            return procename;
        }
    }
}
