package com.ixraren.protocols.utils;

/**
 * 版本号格式化
 */
public class ParseUtil {

    /**
     * Keeps the first count parts of a version split at separator and pads missing ones with 0,
     * e.g. "5.0.1.78" gives "5.0.1" and "5" gives "5.0.0" for count 3.
     */
    public static String forMatVersionCode(String version, char separator, int count) {
        // The separator is quoted, so '.' splits literally rather than acting as a regex wildcard.
        String[] parts = version == null ? new String[0] : version.split(java.util.regex.Pattern.quote(String.valueOf(separator)));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                b.append(separator);
            }
            // Empty parts become 0; for example, "5..1" gives "5.0.1" for count 3.
            b.append(i < parts.length && parts[i].length() > 0 ? parts[i] : "0");
        }
        return b.toString();
    }
}
