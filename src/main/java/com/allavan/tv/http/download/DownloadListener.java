/*
 * Callbacks for a download's start, progress, finish and failure.
 */
package com.allavan.tv.http.download;

public interface DownloadListener {
    void onStart();

    void onProgress(int currentLength);

    void onFinish();

    void onFail(String errorInfo);
}
