/*
 * A process-wide singleton that downloads a URL to a local file with Retrofit and RxJava and
 * reports to a FileDownLoadObserver. downloadFile builds a new client for each call, fetches the
 * body on an IO thread, and writes it with the observer's saveFile on a computation thread. The
 * File, the error or the completion is then delivered on the Android main thread. Only the latest
 * subscription is kept, so cancel stops only the most recent download.
 */
package com.allavan.tv.http.download;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.allavan.tv.http.api.UpdateApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitDownloadUtils {

    private static RetrofitDownloadUtils instance;
    private Disposable disposable;

    private RetrofitDownloadUtils() {
    }

    public static RetrofitDownloadUtils getInstance() {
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
        // Replaces any earlier disposable without disposing it, so an earlier download keeps
        // running and can no longer be cancelled here. The base URL exists only to satisfy
        // Retrofit, because @Url supplies the full address.
        disposable = new Retrofit.Builder()
                .client(new OkHttpClient())
                .baseUrl("http://live.tvservice.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UpdateApi.class)
                .downloadFile(fileUrl)
                .subscribeOn(Schedulers.io()) // 操作是IO
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(responseBody -> downLoadObserver.saveFile(responseBody, savePath, fileName))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> downLoadObserver.onDownloadSuccess(file),
                        throwable -> downLoadObserver.onDownloadFail(throwable),
                        () -> downLoadObserver.onComplete());
    }

    /**
     * Does nothing when no download has started or the last one has already ended, because a
     * finished subscription reports itself disposed.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }
}
