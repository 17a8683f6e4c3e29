package com.ixraren.ottplayer.epg.data.remote;

import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Base of the interface readers: query parameters in, one request per queryData, the result to the
 * listener. All readers share one OkHttp client.
 */
public abstract class RemoteReader<T> {
    /**
     * Static, so one client is made when the class loads and every reader uses it.
     */
    protected static OkHttpClient client = CloudyTraceUtil.getOkHttpClient();
    protected HashMap<String, String> mParams;
    protected RemoteDataReaderListener<T> listener;
    protected Response mResponse;

    public void setQueryParams(HashMap<String, String> params) {
        mParams = params;
    }

    public void queryData(RemoteDataReaderListener<T> listener) {
        // Stored before doRequest so the request can report through it; a later queryData replaces
        // it.
        this.listener = listener;
        doRequest();
    }

    protected abstract String createUrl(String[] params);

    protected abstract void doRequest();
}
