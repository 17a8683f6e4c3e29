package com.allavan.tv.http.download;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.allavan.tv.http.api.UpdateApi;

import io.reactivex.a.b.a_2;
import io.reactivex.b.b;

import java.io.File;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

/**
 * Process-wide singleton; only the most recent download can be cancelled.
 */
public class RetrofitDownloadUtils {

    private static RetrofitDownloadUtils instance;
    private b disposable;

    private RetrofitDownloadUtils() {
    }

    public static RetrofitDownloadUtils getInstance() {
        // Double-checked lazy init; the field is not volatile.
        if (instance == null) {
            synchronized (RetrofitDownloadUtils.class) {
                if (instance == null)
                    instance = new RetrofitDownloadUtils();
            }
        }
        return instance;
    }

    /**
     * 下载文件.
     *
     * @param savePath String
     * @param fileName String 下载到本地的文件名称
     */
    @SuppressLint("CheckResult")
    public void downloadFile(@NonNull String fileUrl, String savePath, String fileName, FileDownLoadObserver<File> downLoadObserver) {
        // Builds a fresh client per call; each call replaces the stored disposable, so cancel()
        // affects only the latest download.
        disposable = new m.a_2()
                .a(new OkHttpClient())
                .a("http://live.tvservice.example/")
                .a(g.a())
                .a(retrofit2.a.a.a_2.a())
                .a()
                .a(UpdateApi.class)
                .downloadFile(fileUrl)
                .b(io.reactivex.g.a_2.b()) // 操作是IO
                .a(io.reactivex.g.a_2.b())
                .a(io.reactivex.g.a_2.a())
                .a(responseBody -> downLoadObserver.saveFile(responseBody, savePath, fileName))
                .a(a_2.a())
                .a(file -> downLoadObserver.onDownloadSuccess(file),
                        throwable -> downLoadObserver.onDownloadFail(throwable),
                        () -> downLoadObserver.onComplete());
    }

    /**
     * Safe to call repeatedly or before any download; it does nothing once disposed.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }
}
