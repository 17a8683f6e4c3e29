/*
 * An RxJava observer that turns stream events into download callbacks and can also write a
 * response body to disk. onNext forwards the item to onDownloadSuccess, onError goes to
 * onDownloadFail, and onComplete does nothing. saveFile copies the body to a file in 2048-byte
 * chunks, reporting percent progress on the way; RetrofitDownloadUtils calls it inside its stream,
 * so progress arrives on that stream's worker thread.
 */
package com.allavan.tv.http.download;

import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileDownLoadObserver<T> extends DefaultObserver<T> {
    @Override
    public void onNext(T t) {
        onDownloadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onDownloadFail(e);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Receives each emitted item; in the download stream that item is the saved File.
     */
    public abstract void onDownloadSuccess(T t);

    public abstract void onDownloadFail(Throwable throwable);

    /**
     * @param progress 进度
     * @param total    总计大小
     */
    public abstract void onProgress(int progress, long total);


    /**
     * 将返回的ResponseBody写入本地文件
     *
     * @param body         ResponseBody
     * @param path         创建的文件目录路径
     * @param downloadFile 创建的下载文件名
     * @return File
     */
    public File saveFile(ResponseBody body, String path, String downloadFile) throws IOException {

        int BUFFER_SIZE = 2048;
        byte[] buf = new byte[BUFFER_SIZE];
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = body.byteStream();
            final long total = body.contentLength();
            long sum = 0;
            File dir = new File(path);
            if (!dir.exists()) {
                // The result of mkdirs is ignored; if the directory still does not exist, the
                // FileOutputStream below throws.
                dir.mkdirs();
            }

            File file = new File(dir, downloadFile);
            // A file of the same name already there is overwritten.
            fos = new FileOutputStream(file);
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Percent of the declared length, e.g. 1024 of 4096 bytes gives 25; none without a
                // length.
                if (total > 0) onProgress((int) (sum * 100 / total), total);
            }

            // The file is returned only after the whole body is copied; an IOException from
            // reading or writing still goes to the caller, after the finally block has closed both
            // streams.
            fos.flush();
            return file;
        } finally {
            // Failures while closing are only logged, so they replace neither the returned file
            // nor an exception already thrown.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
