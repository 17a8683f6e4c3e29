/*
 * Manages ad media on local storage: it checks URLs and MIME types for supported media, downloads
 * files over HTTP into the ad folder, the cache folder or app-private folders, decodes images into
 * Bitmaps, and compares local files with the remote Content-Length. All state is shared through
 * static paths: AD_PATH (DirectoryManager.AD_DIR) for regular downloads and
 * DirectoryManager.AD_DIR_CACHE for cached items. Download helpers call createNewAdFolder before
 * writing, and on failure remove the partial file by the name after the URL's last slash. The
 * runDownload* methods move the blocking downloads onto ThreadPoolUtil. bipEncode adds a key to
 * each character and then packs the result into 6-bit symbols.
 */
package com.ixraren.ottplayer.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.ixraren.ottplayer.ad.AdPlugin;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.listener.IAdMonitorListener;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ThreadPoolUtil;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class AdUtils {
    private static final String TAG = AdUtils.class.getName();
    /**
     * Connect timeout in milliseconds (10 s), used by every download in this class except
     * isFullDownload.
     */
    private static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Read timeout in milliseconds (15 s), applied together with CONNECTION_TIMEOUT.
     */
    private static final int READ_TIMEOUT = 15000;
    /**
     * Byte budgets per decoded image that getMaxSize chooses by screen pixel count; getSampleSize
     * divides an image's byte size by one of them.
     */
    private static final long MAX_IMAGE_SIZE_PHONE_20K = 20 * 1024;
    private static final long MAX_IMAGE_SIZE_PHONE_60K = 60 * 1024;
    private static final long MAX_IMAGE_SIZE_PHONE_120K = 120 * 1024;
    /**
     * Pixel counts (width times height): 153,600, 518,400 and 921,600. getMaxSize compares these
     * against DisplayMetrics width times height.
     */
    private static final int RESOLUTION_320x480 = 320 * 480;
    private static final int RESOLUTION_960x540 = 960 * 540;
    private static final int RESOLUTION_1280x720 = 1280 * 720;

    /**
     * Fixed file name for downloads with adType 500074, so each new download of that type replaces
     * the old one under the same name.
     */
    public static final String BOOT_ADVERT_MP4 = "boot_advert.mp4";

    /**
     * Most methods concatenate file names straight onto this path with no separator (AD_PATH +
     * name, AD_PATH + ".nomedia"), so it is expected to end with one.
     */
    private static String AD_PATH = DirectoryManager.AD_DIR;

    public static boolean isValidImgUrl(String Url) {
        boolean isValid = false;
        if (null != Url && URLUtil.isValidUrl(Url.trim())) {
            String postFix = getPostfixByUrl(Url.trim());
            String[] postFixArray = {"jpg", "png", "jpeg"};
            if (null != postFix) {
                for (int i = 0; i < postFixArray.length; i++) {
                    if (postFix.equalsIgnoreCase(postFixArray[i])) {
                        isValid = true;
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }

        return isValid;

    }

    /**
     * Same suffix test as isValidImgUrl, with mp4, 3gp, flv or m3u8 as the accepted extensions.
     */
    public static boolean isValidMp4File(String Url) {
        boolean isValid = false;
        if (null != Url && URLUtil.isValidUrl(Url.trim())) {
            String postFix = getPostfixByUrl(Url.trim());
            String[] postFixArray = {"mp4", "3gp", "flv", "m3u8"};
            if (null != postFix) {
                for (int i = 0; i < postFixArray.length; i++) {
                    if (postFix.equalsIgnoreCase(postFixArray[i])) {
                        isValid = true;
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }

        return isValid;

    }

    /**
     * Same suffix test, accepting only the html extension, so a URL ending in "htm" is rejected.
     */
    public static boolean isValidHtmlUrl(String Url) {
        boolean isValid = false;
        if (null != Url && URLUtil.isValidUrl(Url.trim())) {
            String postFix = getPostfixByUrl(Url.trim());
            String[] postFixArray = {"html"};
            if (null != postFix) {
                for (int i = 0; i < postFixArray.length; i++) {
                    if (postFix.equalsIgnoreCase(postFixArray[i])) {
                        isValid = true;
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }

        return isValid;

    }

    /**
     * Case-insensitive MIME check; null or empty returns false. The HLS playlist type
     * application/x-mpegurl counts as video here.
     */
    public static boolean isVideoAd(String mimetype) {
        if (TextUtils.isEmpty(mimetype)) {
            return false;
        }
        if ("video/3gpp".equalsIgnoreCase(mimetype)
                || "video/x-flv".equalsIgnoreCase(mimetype)
                || "video/mp4".equalsIgnoreCase(mimetype)
                || "application/x-mpegurl".equalsIgnoreCase(mimetype)) {
            return true;
        }
        return false;
    }

    /**
     * Only JPEG and PNG MIME types count as images; other image types return false.
     */
    public static boolean isImgAd(String mimetype) {
        if (TextUtils.isEmpty(mimetype)) {
            return false;
        }
        if ("image/jpeg".equalsIgnoreCase(mimetype)
                || "image/png".equalsIgnoreCase(mimetype)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text after the last '.'. With no dot, lastIndexOf gives -1, so substring starts
     * at 0 and the whole URL comes back.
     */
    private static String getPostfixByUrl(String Url) {
        return Url.substring(Url.lastIndexOf(".") + 1, Url.length());
    }

    private static String getFileNameByUrl(String Url) {
        String filename = null;
        if (null != Url && URLUtil.isValidUrl(Url.trim())) {
            Url = Url.trim();
            filename = Url.substring(Url.lastIndexOf("/") + 1);
        }
        return filename;
    }

    /**
     * If the path exists it returns true whatever createNoMediaFile yields, first deleting it when
     * it is a plain file. If the path does not exist, it creates the folders and the result is
     * whether the .nomedia file could be made.
     */
    public static boolean createNewAdFolder() {
            File file = new File(AD_PATH);

            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                }
                createNoMediaFile(AD_PATH);
                return true;
            } else {
                file.mkdirs();
                return createNoMediaFile(AD_PATH);
            }

    }

    public static Uri getAdUri(String filename) {
        Uri uri = null;
        File file = new File(AD_PATH + filename);
        if (file.exists()) {
            uri = Uri.parse("file://" + AD_PATH + filename);
        }
        return uri;
    }

    /**
     * String form of getAdUri: the same existence check, with null when the file is missing.
     */
    public static String getAdUriStr(String fileName){
        String uri = null;
        File file = new File(AD_PATH + fileName);
        if (file.exists()) {
            uri = "file://" + AD_PATH + fileName;
        }
        return uri;
    }

    /**
     * Looks in the cache folder first and then in AD_PATH, both keyed by the URL's last path
     * segment, and decodes the first file found. It never goes to the network and returns null if
     * neither file exists.
     */
    public static Bitmap loadImgFromSdcard(Context context, String Url) {
        createNoMediaFile(AD_PATH);
        LogUtils.e("AD_HTTP:", "Ott 获取本地图片" + Url);
        String fileName = getFileNameByUrl(Url);
        if (null == fileName) {
            LogUtils.e("AD_HTTP:", "Ott 文件名为空,文件不存在" + Url);
            return null;
        }
        // The cache copy takes priority, so a file in both folders is read from the cache.
        File cacheImgFile = new File(DirectoryManager.AD_DIR_CACHE +"/"+ fileName);
        if (cacheImgFile.exists()) { // 判断sd卡上是否有图片
            LogUtils.e("AD_HTTP:", "Ott 文件存在" + Url);
            return createBitmap(context, DirectoryManager.AD_DIR_CACHE +"/"+ fileName, cacheImgFile.length());
        }

        File imgFile = new File(AD_PATH +"/"+ fileName);
        if (imgFile.exists()) { // 判断sd卡上是否有图片
            LogUtils.e("AD_HTTP:", "Ott 文件存在" + Url);
            return createBitmap(context, AD_PATH +"/"+ fileName, imgFile.length());
        }

        LogUtils.e("AD_HTTP:", "广告文件不存在" + Url);
        return null;

    }

    /**
     * Blocking download into AD_PATH under the URL's last path segment; returns true only when the
     * whole body has been written. The connection is opened before the folder is prepared, so a
     * network error leaves the folder untouched.
     */
    public static boolean downLoadFile(String fileUri) {
        fileUri = replaceHost(fileUri);

        LogUtils.e("AD_HTTP:", "Ott"+ " SDCARD " + "存在" +" 下载文件:" + fileUri);
        if (!URLUtil.isValidUrl(fileUri)) {
            LogUtils.e("AD_HTTP:", "Ott"+" 文件名不合法" + fileUri);
            return false;
        }
        URL imgUrl = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        FileOutputStream fileoutputStream = null;
        try {
            imgUrl = new URL(fileUri);
            conn = CloudyTraceUtil.getConnection(imgUrl);
            conn.setDoInput(true);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();
            inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // If the folder cannot be prepared, the method returns false after connecting; the
            // finally block still closes the input stream.
            boolean isSuccess = AdUtils.createNewAdFolder();
            String filename = fileUri.substring(fileUri.lastIndexOf("/") + 1);
            if (isSuccess) {
                File file = new File(AD_PATH + filename);
                file.createNewFile();
                fileoutputStream = new FileOutputStream(file);
            } else {
                LogUtils.e("AD_HTTP:", "Ott" + " 创建广告文件夹失败" + fileUri);
                return false;
            }

            while ((length = inputStream.read(buffer)) != -1) {
                if (isSuccess) {
                    fileoutputStream.write(buffer, 0, length);
                }
            }
            if (isSuccess) {
                fileoutputStream.flush();
            }

            LogUtils.e("AD_HTTP:", "Ott" + " 广告文件下载成功" + fileUri);
            // Reaching here means the stream hit end of data. No length check is done, so a body
            // the server ends early is still reported as success.
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            LogUtils.e("AD_HTTP:", "Ott 下载广告失败: " + "error=" + error.toString() + ", url=" + fileUri);
            // On any exception the file named by the URL's last segment is deleted from AD_PATH,
            // so no half-written file stays behind.
            String filename = fileUri.substring(fileUri.lastIndexOf("/") + 1);
            removeAdFile(filename);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e("AD_HTTP:", TAG, e);
                }
            }
            if (fileoutputStream != null) {
                try {
                    fileoutputStream.close();
                } catch (IOException e) {
                    LogUtils.e("AD_HTTP:", TAG, e);
                }
            }
        }
    }

    /**
     * Blocking download whose target depends on adType. It returns -1 for an invalid URL, a folder
     * it cannot create, or any exception; 0 when the target file already exists; otherwise the
     * server's Content-Length, which is -1 when the header is missing.
     */
    public static long downloadFile(String fileUri, long adType) {
        fileUri = replaceHost(fileUri);

        LogUtils.e("AD_HTTP:", "Ott SDCARD 存在, 下载文件:" + fileUri);
        if (!URLUtil.isValidUrl(fileUri)) {
            LogUtils.e("AD_HTTP:", "Ott 文件名不合法" + fileUri);
            return -1;
        }
        URL imgUrl = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        FileOutputStream fileoutputStream = null;
        long totalLen = -1;
        File file = null;
        try {
            File adFolder;
            String fileName;
            // Types 500074 and 500078 write under the app's private /data/data/<package>/ folders
            // and first empty that folder. For those two types the "already exists" check below
            // therefore only matches files that a concurrent call has just written; for other
            // types an existing cache file is kept and 0 is returned without contacting the
            // server.
            if ("500074".equals(String.valueOf(adType))) {
                adFolder = new File("/data/data/" + AdPlugin.appContext.getPackageName() + "/advert/");
                fileName = BOOT_ADVERT_MP4;
                delFilesIn(adFolder);
            } else if ("500078".equals(String.valueOf(adType))) {
                adFolder = new File("/data/data/" + AdPlugin.appContext.getPackageName() + "/shutdown/");
                fileName = fileUri.substring(fileUri.lastIndexOf("/") + 1);
                delFilesIn(adFolder);
            } else {
                adFolder = new File(DirectoryManager.AD_DIR_CACHE);
                fileName = fileUri.substring(fileUri.lastIndexOf("/") + 1);
            }
            boolean isSuccess = adFolder.exists();

            if (!isSuccess) {
                isSuccess = adFolder.mkdirs();
            }

            if (isSuccess) {
                // The file is created before the connection is made, so a connect failure leaves
                // an empty file; the catch block deletes it.
                totalLen = -1;
                file = new File(adFolder, fileName);
                if (file.exists()) {
                    LogUtils.i("AD_HTTP:",
                            "downloadFile: file already exits, size : " + file.length());
                    return 0;
                }
                file.createNewFile();
                fileoutputStream = new FileOutputStream(file);
                imgUrl = new URL(fileUri);
                conn = CloudyTraceUtil.getConnection(imgUrl);
                conn.setDoInput(true);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.connect();
                inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                totalLen = conn.getContentLength();
                while ((length = inputStream.read(buffer)) != -1) {
                    if (isSuccess) {
                        fileoutputStream.write(buffer, 0, length);
                    }
                }
                if (isSuccess) {
                    fileoutputStream.flush();
                }

                LogUtils.e("AD_HTTP:", "Ott" + " 广告文件下载成功" + fileUri);
            } else {
                LogUtils.e("AD_HTTP:", "Ott" + " 创建广告文件夹失败" + fileUri);
                return -1;
            }
        } catch (Exception error) {
            error.printStackTrace();
            LogUtils.e("AD_HTTP:", "Ott 下载广告失败: " + "error=" + error.toString()
                    + ", url=" + fileUri);
            // The file this call created (in the folder adType chose) is removed, so no partial
            // file is taken as complete later.
            if (file != null && file.exists()) {
                file.delete();
            }
            totalLen = -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e("AD_HTTP:", TAG, e);
                }
            }
            if (fileoutputStream != null) {
                try {
                    fileoutputStream.close();
                } catch (IOException e) {
                    LogUtils.e("AD_HTTP:", e.toString());
                }
            }
        }
        return totalLen;
    }

    /**
     * Deletes only the direct children. File.delete fails on non-empty subfolders, so those stay,
     * and failures are ignored.
     */
    private static void delFilesIn(File folder) {
        if (folder.exists()) {
            String[] dirContents = folder.list();
            if (dirContents != null && dirContents.length > 0) {
                for (String file : dirContents) {
                    File f = new File(folder, file);
                    f.delete();
                }
            }
        }
    }

    /**
     * Downloads into AD_PATH under a caller-chosen name instead of the URL's last segment; the
     * outcome is only logged.
     */
    public static void downLoadFile(String fileUri, String fileName) {
        AdUtils.downLoadFile(fileUri, AD_PATH, fileName);
    }

    /**
     * Writes to folderPath + fileName. The folder check is still done on AD_PATH, and on failure
     * the file removed is AD_PATH + fileName.
     */
    public static void downLoadFile(String fileUri, String folderPath, String fileName) {
        // Unlike the other downloads, the URL is not passed through replaceHost here.
        LogUtils.e("AD_HTTP:", "Ott" + " 下载文件:" + fileUri);
        if (!URLUtil.isValidUrl(fileUri)) {
            LogUtils.e("AD_HTTP:", "文件名不合法");
            return;
        }
        URL imgUrl = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        FileOutputStream fileoutputStream = null;
        try {
            imgUrl = new URL(fileUri);
            conn = CloudyTraceUtil.getConnection(imgUrl);
            conn.setDoInput(true);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();
            inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            boolean isSuccess = AdUtils.createNewAdFolder();
            if (isSuccess) {
                File file = new File(folderPath + fileName);
                file.createNewFile();
                fileoutputStream = new FileOutputStream(file);
            } else {
                LogUtils.e("AD_HTTP:", "jdoe" + " 创建广告文件夹失败");
                return;
            }

            while ((length = inputStream.read(buffer)) != -1) {
                if (isSuccess) {
                    fileoutputStream.write(buffer, 0, length);
                }
            }
            if (isSuccess) {
                fileoutputStream.flush();
            }

            LogUtils.e("AD_HTTP:", "jdoe" + " 广告文件下载成功" + fileUri);
        } catch (Exception error) {
            // Failures are only logged and are not reported to the caller.
            removeAdFile(fileName);
            LogUtils.e("AD_HTTP:", fileUri, error);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e("AD_HTTP:", e.toString());
                }
            }
            if (fileoutputStream != null) {
                try {
                    fileoutputStream.close();
                } catch (IOException e) {
                    LogUtils.e("AD_HTTP:", e.toString());
                }
            }

        }
    }

    /**
     * Downloads an image, saves a copy in AD_PATH, and returns the decoded Bitmap, or null on any
     * failure. The whole body is buffered in memory for decoding while being written to disk.
     */
    public static Bitmap loadImgFile(Context context, String Url) {
        Url = replaceHost(Url);

        LogUtils.e("AD_HTTP:", "Ott 获取网络图片" + Url);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        Bitmap bitmap = null;
        if (URLUtil.isValidUrl(Url)) {
            URL imgUrl = null;
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            FileOutputStream fileoutputStream = null;
            try {
                imgUrl = new URL(Url);
                conn = CloudyTraceUtil.getConnection(imgUrl);
                conn.setDoInput(true);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.connect();
                // A missing header makes Long.parseLong(null) throw NumberFormatException.
                // contentLength then stays 0, which turns off the length comparison below.
                long contentLength = 0;
                try {
                    String contentLengthStr = conn.getHeaderField("Content-Length");
                    contentLength = Long.parseLong(contentLengthStr);
                } catch (NumberFormatException e) {
                    LogUtils.e("AD_HTTP:", "ad debug: invalid content length " + conn.getHeaderField("Content-Length"));
                }
                inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                // Counts only bytes written to the file, so it stays 0 when the folder could not
                // be prepared, even if the image itself downloaded.
                long totalLen = 0;
                boolean isSuccess = AdUtils.createNewAdFolder();
                String filename = Url.substring(Url.lastIndexOf("/") + 1);
                if (isSuccess) {
                    File file = new File(AD_PATH + filename);
                    file.createNewFile();
                    fileoutputStream = new FileOutputStream(file);
                }

                while ((length = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                    if (fileoutputStream != null && isSuccess) {
                        fileoutputStream.write(buffer, 0, length);
                        totalLen += length;
                    }
                }
                // A length mismatch is only logged; the bitmap is still decoded from whatever was
                // received.
                if (contentLength != 0 && contentLength != totalLen) {
                    LogUtils.e("AD_HTTP:", "contentLength error: contentLength=" + contentLength + ", totalLen=" + totalLen);
                }
                if (totalLen == 0) {
                    LogUtils.e("AD_HTTP:", "totalLen == 0");
                }
                if (fileoutputStream != null && isSuccess) {
                    fileoutputStream.flush();
                }
                // Decodes from the in-memory copy, with a sample size taken from the byte count
                // and the screen budget.
                bitmap = createBitmap(context, outStream.toByteArray());

                LogUtils.e("AD_HTTP:", "Ott" + " 获取图片成功" + Url);
            } catch (ConnectTimeoutException e) {
                LogUtils.e("AD_HTTP:", "Ott" + " 获取图片失败" + Url);
                LogUtils.e("AD_HTTP:", "AdMaterialTimeoutException");
                String filename = getFileNameByUrl(Url);
                removeAdFile(filename);
                LogUtils.e("AD_HTTP:", e.toString());
            } catch (SocketTimeoutException e) {
                LogUtils.e("AD_HTTP:", "Ott" + " 获取图片失败" + Url);
                LogUtils.e("AD_HTTP:", "AdMaterialTimeoutException");
                String filename = getFileNameByUrl(Url);
                removeAdFile(filename);
                LogUtils.e("AD_HTTP:", e.toString());
            } catch (Exception error) {
                LogUtils.e("AD_HTTP:", "Ott" + " 获取图片失败" + Url);
                LogUtils.e("AD_HTTP:", "AdMaterialException");
                String filename = getFileNameByUrl(Url);
                removeAdFile(filename);
                LogUtils.e("AD_HTTP:", error.toString());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.e("AD_HTTP:", e.toString());
                    }
                }
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogUtils.e("AD_HTTP:", e.toString());
                }
                if (fileoutputStream != null) {
                    try {
                        fileoutputStream.close();
                    } catch (IOException e) {
                        LogUtils.e("AD_HTTP:", e.toString());
                    }
                }
            }
        } else {
            LogUtils.e("AD_HTTP:", "AdMaterialException");
        }

        return bitmap;
    }

    /**
     * 创建 .nomedia文件
     *
     * @param truePath 文件夹路径
     */
    private static boolean createNoMediaFile(String truePath) {
        // The marker file goes inside truePath only if truePath ends with a separator. By Android
        // convention, a .nomedia file keeps the media scanner from indexing the folder.
        File baseFile = new File(truePath + ".nomedia");
        if (!baseFile.exists()) {
            try {
                LogUtils.e("AD_HTTP:", "nomedia文件创建成功");
                return baseFile.createNewFile();
            } catch (IOException e) {
                LogUtils.e("AD_HTTP:", e.toString());
                LogUtils.e("AD_HTTP:", "nomedia文件创建失败");
                return false;
            }
        }
        LogUtils.e("AD_HTTP:", ".nomedia文件存在");
        return true;
    }

    /**
     * Returns the AD_PATH file path for the URL's last segment when that file exists, otherwise
     * null.
     */
    public static String getAdPathInSdcardByUrl(String fileUrl) {
        LogUtils.e("AD_HTTP:", "获取文件在sdcard中的路径");
        String fileName = getFileNameByUrl(fileUrl);
        File file = new File(AD_PATH +"/"+ fileName);
        LogUtils.e("AD_HTTP:", file.getPath());
        if (file.exists()) {
            return file.getPath();
        }
        return null;
    }

    /**
     * 获得分辨率
     */
    private static int getPhoneResolution(Context context) {
        // Width times height in pixels, for example 1920 x 1080 = 2,073,600, which getMaxSize
        // places in the largest budget.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (dm.widthPixels * dm.heightPixels);
    }

    /**
     * Starts at the sample size from getSampleSize. Each OutOfMemoryError triggers System.gc() and
     * a retry with inSampleSize one higher, so decoding is attempted at ever smaller resolutions
     * until a decode returns; that result may be null for undecodable data.
     */
    private static Bitmap createBitmap(Context context, byte[] data) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int scale = 1;
        long size = data.length;
        scale = getSampleSize(size, context);
        while (true) {
            try {
                opts.inSampleSize = scale;
                LogUtils.e("AD_HTTP:", "opts.inSampleSize=" + scale);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                break;
            } catch (OutOfMemoryError err) {
                LogUtils.e("AD_HTTP:", err.toString());
                System.gc();
                scale++;
            }
        }
        return bitmap;
    }

    /**
     * Same retry-on-OOM loop as the byte-array version, but it always starts at full resolution
     * (inSampleSize 1).
     */
    public static Bitmap createBitmap(Context context, String srcPath, long size) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int scale = 1;
        while (true) {
            try {
                opts.inSampleSize = scale;
                LogUtils.e("AD_HTTP:", "opts.inSampleSize=" + scale);
                bitmap = BitmapFactory.decodeFile(srcPath, opts);
                break;
            } catch (OutOfMemoryError err) {
                LogUtils.e("AD_HTTP:", err.toString());
                System.gc();
                scale++;
            }
        }
        return bitmap;
    }

    /**
     * Picks a byte budget by screen pixel count: up to 153,600 gives 20 KB, up to 518,400 gives 60
     * KB, and anything larger, such as 1280 x 720 = 921,600, gives 120 KB.
     */
    public static long getMaxSize(Context context) {
        long maxImageSize = MAX_IMAGE_SIZE_PHONE_20K; // 320 x 480
        long resolution = AdUtils.getPhoneResolution(context);
        if (resolution <= RESOLUTION_320x480) {
            maxImageSize = MAX_IMAGE_SIZE_PHONE_20K; // 20K
        } else if (resolution <= RESOLUTION_960x540) {
            maxImageSize = MAX_IMAGE_SIZE_PHONE_60K; // 60K
        } else {
            maxImageSize = MAX_IMAGE_SIZE_PHONE_120K; // 120K
        }
        return maxImageSize;
    }

    /**
     * Finds the smallest n with n squared times the budget at least size. For example, a 200 KB
     * (204,800 byte) image on a 60 KB (61,440) screen: n=1 gives 61,440 < 204,800, so scale
     * becomes 2; 4 x 61,440 = 245,760 is not below, so 2 is returned. A size within the budget
     * keeps 1.
     */
    private static int getSampleSize(long size, Context context) {
        int scale = 1;
        long maxSize = getMaxSize(context);
        int num = 1;
        while (num * num * maxSize < size) {
            scale = ++num;
        }
        return scale;
    }

    /**
     * Deletes each direct child of AD_PATH and then the folder itself; a plain file at that path
     * is simply deleted.
     */
    public static void removeAdFolder() {
        File file = new File(AD_PATH);
        if (file.exists()) {
            LogUtils.e("AD_HTTP:", "Ott" + " removeAdFolder " + "文件夹已经存在,开始清空");
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] filearr = file.listFiles();
                for (int i = 0; i < filearr.length; i++) {
                    filearr[i].delete();
                    LogUtils.e("AD_HTTP:", filearr[i].getName() + "被删除");
                }
                file.delete();
            }
        }
    }

    /**
     * Deletes AD_PATH + filename if present. Every download failure path uses this to drop partial
     * files.
     */
    public static void removeAdFile(String filename) {
        LogUtils.d("AD_HTTP:", "Ott" + " removeFile " + filename);
        File file = new File(AD_PATH + filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns true when nothing exists at AD_PATH. For a directory, File.delete succeeds only if
     * it is empty, so a folder that still holds ads gives false.
     */
    public static boolean removeAdFileInSdcard() {
        boolean isSuccess = true;
        File file = new File(AD_PATH);
        if (file.exists()) {
            isSuccess = file.delete();
        }
        return isSuccess;
    }

    /**
     * Runs the boolean downLoadFile on ThreadPoolUtil and discards its result; the caller gets no
     * completion signal.
     */
    public static void runDownLoadAdFile(final String url) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                AdUtils.downLoadFile(url);
            }
        });
    }

    /**
     * Downloads and decodes on ThreadPoolUtil, discarding the Bitmap; the listener is given the
     * url once loadImgFile has returned, without checking its result.
     */
    public static void runDownloadImageFile(final Context context, final String url, final IAdMonitorListener listener) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                loadImgFile(context, url);
                if (listener != null) {
                    listener.reportAdDownloadSuccess(url);
                }
            }
        });
    }

    /**
     * Looks for the file in AD_DIR_CACHE first and, if found, sets vastAdInfo.localPath and
     * returns true without contacting the server. Otherwise it checks AD_PATH and compares the
     * local size with the remote content-length header, which defaults to 0 when absent.
     */
    public static boolean compareLocalFileToRemote(String remoteFileUrl, VastAdInfo vastAdInfo) {

        String adFilename = "";
        if (remoteFileUrl == null) {
            return false;
        }
        adFilename = remoteFileUrl.substring(remoteFileUrl.lastIndexOf("/") + 1);
        LogUtils.e("AD_HTTP:", "compareLocalAdFromRemote  adFilename:" + adFilename);
        File f = new File(DirectoryManager.AD_DIR_CACHE + adFilename);
        boolean isSuccess = f.exists();
        if (isSuccess) {
            vastAdInfo.localPath = Uri.fromFile(f).toString();
            return true;
        } else {
            f = new File(AD_PATH + adFilename);
            isSuccess = f.exists();
            if (!isSuccess) {
                LogUtils.e("AD_HTTP:", "Ott SD卡上不存在广告" + remoteFileUrl);
                return false;
            } else {
                LogUtils.e("AD_HTTP:", "Ott SD卡上存在广告,开始比较大小" + remoteFileUrl);
                HttpURLConnection conn = null;
                long localLength = f.length();
                try {
                    try {
                        URL imgUrl = new URL(remoteFileUrl);
                        conn = CloudyTraceUtil.getConnection(imgUrl);
                        // Reading a header field makes HttpURLConnection connect implicitly; no
                        // timeouts are set on this connection.
                        long remoteLength = conn.getHeaderFieldInt("content-length", 0);
                        if (remoteLength == localLength) {
                            LogUtils.e("AD_HTTP:", "OttAd 广告完全相同 remoteLength--localLength" + remoteLength + "---" + localLength);
                            vastAdInfo.localPath = Uri.fromFile(f).toString();
                            return true;
                        } else {
                            // On a size mismatch a background re-download of the AD_PATH copy is
                            // started and false is returned, so the caller does not use the
                            // outdated file now.
                            runDownLoadAdFile(remoteFileUrl);
                            return false;
                        }
                    } finally {
                        // 用完之后就要断开链接。
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("AD_HTTP:", remoteFileUrl, e);
                    return false;
                }

            }
        }

    }

    /**
     * Only checks that AD_PATH + the URL's last segment exists; the size comparison is skipped, so
     * any existing file, even a partial one, returns true.
     */
    public static boolean compareLocalFileToRemote(String remoteFileUrl) {

        String adFilename = "";
        if (remoteFileUrl == null) {
            return false;
        }
        adFilename = remoteFileUrl.substring(remoteFileUrl.lastIndexOf("/") + 1);
        LogUtils.e("AD--", "compareLocalAdFromRemote  adFilename:" + adFilename);
        File f = new File(AD_PATH + adFilename);
        boolean isSuccess = f.exists();
        if (!isSuccess) {
            LogUtils.e("AD--", "Ott SD卡上不存在广告" + remoteFileUrl);
            return false;
        } else {
            LogUtils.e("AD--", "Ott SD卡上存在广告,开始比较大小" + remoteFileUrl);
            LogUtils.e("AD--", "跳过比较大小");
        }
        return true;
    }

    /**
     * Makes filePath with a single-level mkdir and then returns a File for filePath + fileName;
     * the file itself is not created.
     */
    public static File getFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Uses mkdir, so the parent of filePath must already exist. Failures and exceptions are
     * ignored silently.
     */
    public static void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    public static boolean compareLocalAdFromRemote(String remoteFileUrl, VastAdInfo vastAdInfo) {

        String adFilename = "";
        if (remoteFileUrl == null) {
            return false;
        }
        adFilename = remoteFileUrl.substring(remoteFileUrl.lastIndexOf("/") + 1);
        LogUtils.e("AD_HTTP:", "compareLocalAdFromRemote  adFilename:" + adFilename);
        File f = new File(DirectoryManager.AD_DIR_CACHE + adFilename);
        boolean isSuccess = f.exists();
        if (isSuccess && isFullDownload(f, remoteFileUrl)) {
            vastAdInfo.localPath = Uri.fromFile(f).toString();
            LogUtils.e("AD_HTTP:", "Ott cache上存在广告" + adFilename);
            return true;
        }
        f = new File(AD_PATH + adFilename);
        isSuccess = f.exists();
        if (!isSuccess) {
            LogUtils.e("AD_HTTP:", "Ott data上不存在广告" + adFilename);
            return false;
        } else {
            if (isFullDownload(f, remoteFileUrl)) {
                vastAdInfo.localPath = Uri.fromFile(f).toString();
                LogUtils.e("AD_HTTP:", "Ott data上存在广告" + adFilename);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the remote content-length equals the local file length. On a
     * mismatch, including a missing header (treated as 0), the local file is deleted. Any
     * exception, including a failed connection, returns false and keeps the file.
     */
    public static boolean isFullDownload(File file, String remoteFileUrl) {
        try {
            HttpURLConnection conn = null;
            long localLength = file.length();
            try {
                URL imgUrl = new URL(remoteFileUrl);
                conn = CloudyTraceUtil.getConnection(imgUrl);
                // Its own timeouts, 8 s connect and 20 s read, differ from the class constants.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(20000);
                long remoteLength = conn.getHeaderFieldInt("content-length", 0);
                if (remoteLength == localLength) {
                    LogUtils.e("AD_HTTP:", "广告完全相同 remoteLength--localLength" + remoteLength + "---" + localLength);
                    return true;
                } else {
                    file.delete();
                    LogUtils.e("AD_HTTP:", "广告未下载完全 remoteLength--localLength" + remoteLength + "---" + localLength);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtils.error(remoteFileUrl, e);

        }
        return false;
    }

    /**
     * The 50 MB limit is checked against the total length of the folder's direct children, the
     * files delFilesIn removes.
     */
    public static boolean clearAdCache() {
        // Returns true only when the folder was emptied. The limit is 50 x 1024 x 1024 =
        // 52,428,800 bytes, and the folder is left alone at or below that size.
        boolean isSuccess = false;
        File file = new File(AD_PATH);
        long size = 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += children[i].length();
        }
        if (file.exists() && size > AD_CHCHE_MAX_SIZE) {
            delFilesIn(file);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 64-symbol alphabet indexed by 6-bit values in bipEncode's packing step.
     */
    private final static String strSource = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            + "0123456789+/";
    private static final long AD_CHCHE_MAX_SIZE = 50 * 1024 * 1024;

    /**
     * Encodes with the class's built-in key.
     */
    public static String bipEncode(String code) {
        String key = "zalnera_ads";
        return bipEncode(code, key);
    }


    /**
     * Two stages. First, each source character gets the key character at i % keyLen added to it.
     * Second, every three resulting characters become four symbols from strSource, 6 bits each. An
     * empty key with a non-empty source throws ArithmeticException from i % 0, and null inputs
     * return null.
     */
    public static String bipEncode(String source, String key) {
        String result = null;
        if (source != null && key != null) {
            int nloop = source.length();
            String strTmp = "";
            char c = 0;

            int keyLen = key.length();
            for (int i = 0; i < nloop; i++) {
                // The sum is cast back to char, so values wrap modulo 65,536.
                c = (char) (source.charAt(i) + key.charAt(i % keyLen));
                strTmp += c;
            }

            // String.matches tests the whole string, so this returns null only when strTmp is a
            // single character outside 0x00 to 0xFF.
            if (strTmp.matches("([^\0-\u00ff])")) {
                return null;
            }
            StringBuilder ret = new StringBuilder();
            int mod = 0;
            char last = 0;
            for (char c1 : strTmp.toCharArray()) {
                mod++;
                // mod counts characters from 1, so mod % 3 gives the position in the current group
                // of three. Position 1 takes the top 6 bits. Position 2 joins the low 2 bits of
                // the previous character with the new one's top 4. Position 3 joins the previous
                // low 4 bits with the top 2, then adds the low 6 bits.
                switch (mod % 3) {
                    case 1:
                        ret.append(strSource.charAt(c1 >> 2));
                        break;
                    case 2:
                        ret.append(strSource.charAt(((last & 0x03) << 4) | (c1 >> 4)));
                        break;
                    case 0:
                        ret.append(strSource.charAt(((last & 0x0F) << 2) | (c1 >> 6)));
                        ret.append(strSource.charAt(c1 & 0x3F));
                        break;
                }
                last = c1;
            }
            // Handles a short final group. One leftover character adds its low 2 bits shifted and
            // "=="; two leftovers add the low 4 bits shifted and "=". For example, a 4-character
            // source yields 4 + 2 symbols + "==", 8 characters in total.
            if (mod % 3 == 1) {
                ret.append(strSource.charAt((last & 0x03) << 4));
                ret.append("==");
            } else if (mod % 3 == 2) {
                ret.append(strSource.charAt((last & 0x0F) << 2));
                ret.append("=");
            }
            result = ret.toString();
        }
        return result;
    }
    /**
     * Returns the URI unchanged, including null; the download methods call it before validation,
     * and URLUtil.isValidUrl rejects null.
     */
    private static String replaceHost(String fileUri) {
        return fileUri;
    }
}
