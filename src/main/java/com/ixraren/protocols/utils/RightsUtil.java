package com.ixraren.protocols.utils;

import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.iplayer.IPlayer.Definition;

import java.util.TreeMap;

/**
 * 用户权益判断
 */
public class RightsUtil {
    /** 内部测试账号，跳过试看限制 */
    public static boolean admin = false;

    public static boolean isAdmin() {
        return admin;
    }

    /**
     * A definition may be played when the list offers it and its entry is not VIP only (vip 0),
     * or the user is admin.
     */
    public static boolean isFtIdentification(Definition definition, TreeMap<Definition, PlayURL> urls) {
        if (definition == null || urls == null || !urls.containsKey(definition)) {
            return false;
        }
        // Admin lifts only the VIP check. A definition missing from the list stays refused, even
        // for admin.
        return urls.get(definition).vip == 0 || isAdmin();
    }
}
