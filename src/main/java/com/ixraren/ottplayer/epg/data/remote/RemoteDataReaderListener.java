package com.ixraren.ottplayer.epg.data.remote;

/**
 * Result of a remote reader; failures carry the code, a message and the url or extra text.
 */
public interface RemoteDataReaderListener<T> {
    /**
     * data is the parsed result; json is handed over alongside it.
     */
    void querySucceed(T data, String json);

    void queryFailed(int code, String msg, String extra);
}
