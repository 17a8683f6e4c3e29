/*
 * Stand-in for the Suning cloud-trace Apache HttpClient (com.suning.statistics, not on Maven
 * Central): the plain DefaultHttpClient, without the SDK's timing.
 */
package com.suning.statistics.tools.httpclient;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class SNDefaultHttpClient extends DefaultHttpClient {
    public SNDefaultHttpClient() {
        super();
    }

    public SNDefaultHttpClient(HttpParams params) {
        super(params);
    }
}
