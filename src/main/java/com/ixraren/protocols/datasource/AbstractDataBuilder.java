package com.ixraren.protocols.datasource;

import com.ixraren.protocols.databean.MediaPlayInfo;

import java.util.HashMap;

/**
 * Holds what one play needs: the play info and the request parameters it was fetched with.
 */
public abstract class AbstractDataBuilder {
    /**
     * Both fields are public and stay null until a subclass's init sets them.
     */
    public MediaPlayInfo mInfo;
    public HashMap<String, String> requestMap;

    public abstract void init(Object[] args);

    public abstract MediaPlayInfo build();
}
