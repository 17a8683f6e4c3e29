/*
 * Callback pair for one play-data request: a parsed result with action and errno, or a failure.
 */
package com.ixraren.protocols.datasource;

import com.ixraren.protocols.databean.epg.bean.OnePlayData;

public interface OnePlayDataCallback {

    void getOnePlayData(OnePlayData data, String action, String errno);

    void onException(String action, String errno);
}
