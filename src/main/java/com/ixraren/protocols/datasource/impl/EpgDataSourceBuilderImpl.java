package com.ixraren.protocols.datasource.impl;

import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.datasource.AbstractDataBuilder;

/**
 * Builder for a play from the EPG play interface; init takes {MediaPlayInfo, vid}.
 */
public class EpgDataSourceBuilderImpl extends AbstractDataBuilder {

    @Override
    public void init(Object[] args) {
        // Expects args[0] to be a MediaPlayInfo and args[1] a String; other types throw
        // ClassCastException, and fewer than two elements throw ArrayIndexOutOfBoundsException.
        mInfo = (MediaPlayInfo) args[0];
        mInfo.sourceUrl = (String) args[1];
    }

    @Override
    public MediaPlayInfo build() {
        // Returns the same object given to init, not a copy.
        return mInfo;
    }
}
