/*
 * Shows an image fetched over HTTP. setImageURL downloads and decodes it on a new background
 * thread, then passes the result as a Message to the ImageHandler held by the view. The handler's
 * handleMessage switches on the message code, and only GET_DATA_SUCCESS changes the image; the two
 * error codes are only logged.
 */
package com.ixraren.protocols.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleUrlImageView extends ImageView {

    /**
     * The download thread sets one of these codes as the message's what, and ImageHandler switches
     * on it.
     */
    private static final int GET_DATA_SUCCESS = 1;
    private static final int NETWORK_ERROR = 2;
    private static final int SERVER_ERROR = 3;
    /**
     * Handler's no-argument constructor binds it to the Looper of the thread that constructs the
     * view, so handleMessage runs on that thread.
     */
    private ImageHandler mSimpleUrlHandler = new ImageHandler(this);

    public SimpleUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleUrlImageView(Context context) {
        super(context);
    }

    /**
     * Each call starts its own thread. Overlapping calls therefore apply their bitmaps in the
     * order their downloads finish, and the last to finish stays shown. The current image is kept
     * while loading.
     */
    public void setImageURL(final String path) {
        LogUtils.d("VIEW--", "[SimpleUrlImageView][setImageURL][path]" + path);
        new Thread() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL mURL = new URL(path);
                    connection = (HttpURLConnection) mURL.openConnection();
                    connection.setRequestMethod("GET");
                    // Only the connect phase is bounded, at 5000 ms.
                    connection.setConnectTimeout(5000);
                    int responseCode = connection.getResponseCode();
                    // Any other status is reported as SERVER_ERROR, and no body is read.
                    if (responseCode == 200) {
                        InputStream is = connection.getInputStream();
                        // 使用工厂将输入流解析成一个图片
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // decodeStream returns null for data it cannot decode, and that null is
                        // still sent as a success, which clears the image.
                        Message msg = Message.obtain();
                        msg.obj = bitmap;
                        msg.what = GET_DATA_SUCCESS;
                        mSimpleUrlHandler.sendMessage(msg);
                        is.close();
                    } else {
                        mSimpleUrlHandler.sendEmptyMessage(SERVER_ERROR);
                        LogUtils.e("VIEW--", "SERVER EXCEPITON");
                    }
                } catch (IOException e) {
                    // A malformed path also ends up here, because MalformedURLException is an
                    // IOException.
                    e.printStackTrace();
                    mSimpleUrlHandler.sendEmptyMessage(NETWORK_ERROR);
                    LogUtils.e("VIEW--", "IOException:" + e.toString());
                } finally {
                    // Closes the stream and the socket on every outcome.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();

    }

    static class ImageHandler extends Handler {
        private SimpleUrlImageView imageView;

        public ImageHandler(SimpleUrlImageView imageView) {
            this.imageView = imageView;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("VIEW--", "[SimpleUrlImageView][dispatchMessage()][msg]" + msg);
            if (imageView == null) {
                LogUtils.e("VIEW--", "[SimpleUrlImageView][dispatchMessage()][exception :selfview is null");
                return;
            }
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    imageView.setImageBitmap(bitmap);
                    LogUtils.e("VIEW--", "[SimpleUrlImageView][dispatchMessage()][GET_DATA_SUCCESS][setBitmap][hash:"
                            + imageView.hashCode() + "," + imageView + ",id:" + imageView.getId());
                    break;
                case NETWORK_ERROR:
                    LogUtils.d("VIEW--", "[SimpleUrlImageView][dispatchMessage()][NETWORK_ERROR]");
                    break;
                case SERVER_ERROR:
                    LogUtils.d("VIEW--", "[SimpleUrlImageView][dispatchMessage()][SERVER_ERROR]");
                    break;

                default:
                    break;
            }
        }
    }
}
