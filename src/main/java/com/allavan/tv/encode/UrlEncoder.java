package com.allavan.tv.encode;

/**
 * Stands for the app's hidden-URL scheme: channel URLs may be kept in a hidden form that decode
 * turns back into a playable URL. The scheme is not part of this build, so decode hands every URL
 * on as it is, and plain URLs play.
 */
public class UrlEncoder {

    private UrlEncoder() {
    }

    /**
     * key selects the scheme's key; null means the built-in one.
     */
    public static UrlEncoder getInstance(String key) {
        // A null key stays null rather than becoming empty bytes, so both overloads agree.
        return getInstance(key == null ? null : key.getBytes());
    }

    public static UrlEncoder getInstance(byte[] key) {
        return new UrlEncoder();
    }

    public String decode(String url) {
        // Returns the URL unchanged, null included.
        return url;
    }
}
