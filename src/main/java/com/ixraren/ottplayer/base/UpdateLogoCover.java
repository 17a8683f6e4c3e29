/*
 * Shows a channel logo overlay over a video ViewGroup, either polled for a live program or built
 * from a VOD logo URL. start() sends the first handler message. Each message runs
 * getLogoCoverInfo, which asks the carousel SDK for the cover and schedules the next message 150
 * seconds later, until stop() removes it. Live results are converted to fractions of the screen.
 * They are redrawn only when they differ from the cached logoCover. For VOD, the URL and the cover
 * can arrive in either order, and whichever arrives second shows the logo. Sizing and placement
 * run in a Runnable posted to the video view and read the shared logoCover, lp and mVod* fields;
 * setLogoView must come first because logoView and lp are then used without null checks.
 */
package com.ixraren.ottplayer.base;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixraren.ottplayer.api.carousel.OTTSdkCarouselLogoCoverImp;
import com.ixraren.ottplayer.api.carousel.contract.OTTCarouselInfoCallback;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean;
import com.ixraren.protocols.databean.epg.bean.OTTSdkCarouselVodLogoUrlBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SimpleUrlImageView;
import com.ixraren.protocols.utils.SizeUtil;

import java.lang.ref.WeakReference;

/**
 * Desc: 更新频道内贴，如Logo和扶贴
 */
public class UpdateLogoCover {
    public static final String TAG = "UpdateLogoCover";

    /**
     * Tag shared by almost every log call here, so all overlay logs can be filtered together.
     */
    private static final String PPCARE_VIEW = "VIEW--";

    // 重新获取频道内贴信息
    private static final int MSG_START_GET_LOGO = 0x01;

    /**
     * Pixel size that resetLogoView gives the view before the real size is worked out.
     */
    public static final int DEFAULT_LOGO_WIDTH = 392;
    public static final int DEFAULT_LOGO_HEIGHT = 182;

    // 播放器频道内贴位置，可取0,1,2,3
    public static final int PLAYER_MARK_POSITION_LEFT = 0;
    /**
     * setLogoPivot uses these values to pick a pivot; in that method BOTTOM stands for the
     * right-bottom corner.
     */
    public static final int PLAYER_MARK_POSITION_BOTTOM = 1;
    public static final int PLAYER_MARK_POSITION_RIGHT = 2;
    public static final int PLAYER_MARK_POSITION_DEFAULT = 3;

    // 系统宽高
    private static final int DISPLAY_WIDTH = SizeUtil.sysWidth;
    /**
     * Copied once when the class initializes, so later changes to SizeUtil are not seen here.
     */
    private static final int DISPLAY_HEIGHT = SizeUtil.sysHeight;

    // 内贴获取时间间隔
    private static final int DELAYED_TIME = 150000;

    private SimpleUrlImageView logoView;
    /**
     * After the first resetLogoView this is the view's own params object, so changes made to it
     * reach the view.
     */
    private FrameLayout.LayoutParams lp;
    /**
     * Last cover shown and the baseline for checkResultInfoChanged; null before any cover arrives
     * and after resetVodLogoInfo.
     */
    private LogoCoverResultBean.LogoCover logoCover;
    private ViewGroup mVideoView;
    private LogoHandler logoHandler;
    /**
     * Makes start() and stop() idempotent, so a repeated call does not start a second poll chain.
     */
    private boolean mRunning = false;
    private String mProgramId;
    private String mImageCode;
    /**
     * VOD logo URL and its size in 1920x1080 pixels; the size replaces the cover's fractional size
     * whenever logoCover.useLogo() is true.
     */
    private String mVodInnerLogoUrl;
    private int mVodLogoWidth;
    private int mVodLogoHeight;

    private RequestFailListener mRequestFailListener;

    // 新获取的logo信息是否与之前不同
    private boolean mResultInfoChanged;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this object
     * must be built on a thread that has one, normally the UI thread.
     */
    public UpdateLogoCover(ViewGroup videoView) {
        this.mVideoView = videoView;
        logoHandler = new LogoHandler(this);
    }

    /**
     * 设置播放的直播节目ID
     *
     * @param programId    直播节目ID
     * @param imageCode
     */
    public void setProgramId(String programId, String imageCode) {
        // Both values must be non-empty, otherwise every poll reports failure.
        this.mProgramId = programId;
        this.mImageCode = imageCode;
    }

    /**
     * 设置频道内贴的视图信息
     *
     * @param view 频道内贴视图
     */
    public void setLogoView(SimpleUrlImageView view) {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover.setLogoView()] view = " + view);
        // A null view is ignored and the earlier view and params are kept.
        if (view == null) {
            return;
        }
        this.logoView = view;
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置logo是否隐藏
     *
     * @param visibility
     */
    public void setLogoViewVisible(int visibility) {
        // Does nothing until a cover exists, so hiding requested before the first result is not
        // remembered.
        if (logoView != null && logoCover != null) {
            LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][setLogoViewVisible]");
            logoView.setVisibility(visibility);
        }
    }

    /**
     * 设置请求结果回调
     *
     * @param requestFailListener
     */
    public void setRequestFailListener(RequestFailListener requestFailListener) {
        this.mRequestFailListener = requestFailListener;
    }

    /**
     * 获取直播内贴
     */
    private void getLogoCoverInfo() {
        // One poll: request or fail, then in both cases queue the next MSG_START_GET_LOGO after
        // DELAYED_TIME (150000 ms, 150 s).
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover.getLogoCoverInfo()][id] = " + mProgramId + " [mImageCode] = " + mImageCode);
        // Missing ids skip the request but still keep the poll chain alive.
        if (TextUtils.isEmpty(mProgramId) || TextUtils.isEmpty(mImageCode)) {
            callbackResultListener(false);
        } else {
            new OTTSdkCarouselLogoCoverImp().getOTTSdkCarouselLiveLogoCover(mProgramId, mImageCode, new OTTCarouselInfoCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The cast assumes the SDK returns a LogoCoverResultBean for this request.
                    LogoCoverResultBean.LogoCover logoCoverBean = ((LogoCoverResultBean) object).getLogoCover();
                    if (logoCoverBean != null && !TextUtils.isEmpty(logoCoverBean.getUrl())) {
                        checkResultInfoChanged(logoCoverBean);
                        // An unchanged cover returns without a listener callback and without a
                        // redraw.
                        if (!mResultInfoChanged) {
                            // 与之前的频道角标嵌入信息一致，无须更新的直接返回
                            LogUtils.w(PPCARE_VIEW, "[UpdateLogoCover][onSuccess] logoCover has not changed.");
                            return;
                        }
                        // Success is reported before the size conversion and before the posted
                        // redraw.
                        callbackResultListener(true);
                        // TransRatio changes the bean in place, so the cached logoCover later
                        // holds fractions, not pixels.
                        logoCoverBean = TransRatio(logoCoverBean);
                        showLogoCoverBean(logoCoverBean);
                        Log.d("updateLogoPosition", "直播遮标。");
                    } else {
                        callbackResultListener(false);
                    }
                }

                @Override
                public void onFailed(SdkError sdkErrorBean) {
                    LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover.java:onFail()] = " + sdkErrorBean.getErrorMsg());
                    callbackResultListener(false);
                }
            });
        }

        // 启动继续获取内贴
        logoHandler.sendEmptyMessageDelayed(MSG_START_GET_LOGO, DELAYED_TIME);
    }

    /**
     * 根据当前小屏宽高与不同1080p转换
     *
     * @param logoCover
     * @return
     */
    private LogoCoverResultBean.LogoCover TransRatio(LogoCoverResultBean.LogoCover logoCover) {
        // Turns a pixel size on a 1920x1080 frame into a fraction of the display; the display size
        // cancels out, e.g. width 192 gives 192*(DW/1920)/DW = 0.1 and height 108 gives 0.1.
        LogUtils.i(PPCARE_VIEW, "[UpdateLogoCover][TransRatio][before]" + logoCover.toString());
        float width = logoCover.getWidth();
        float height = logoCover.getHeight();
        // Only when both sides are above 1 are they treated as pixels; values of 1 or less count
        // as fractions already and pass through unchanged.
        if (width > 1 && height > 1) {
            float resultW = width * ((float) DISPLAY_WIDTH / 1920);
            float resultH = height * ((float) DISPLAY_HEIGHT / 1080);
            float itemw = resultW / DISPLAY_WIDTH;
            float itemh = resultH / DISPLAY_HEIGHT;
            logoCover.setWidth(itemw);
            logoCover.setHeight(itemh);
            LogUtils.i(PPCARE_VIEW, "[UpdateLogoCover][TransRatio][after]" + logoCover.toString());
            return logoCover;
        }
        return logoCover;
    }

    /**
     * 点播获取默认Logo的url地址
     *
     * @param imageCode
     */
    public void getVodInnerLogoUrl(String imageCode) {
        LogUtils.i(PPCARE_VIEW, "[UpdateLogoCover][getVodInnerLogoUrl][imageCode] = " + imageCode);
        // An empty code returns early and keeps any earlier URL.
        if (TextUtils.isEmpty(imageCode)) {
            return;
        }
        // Clears the old URL first, so a cover set while the request is in flight cannot pair with
        // it.
        mVodInnerLogoUrl = "";
        new OTTSdkCarouselLogoCoverImp().
                getOTTSdkCarouselVodLogoUrl(imageCode, new OTTCarouselInfoCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        OTTSdkCarouselVodLogoUrlBean sdkCarouselVodLogoUrlBean = (OTTSdkCarouselVodLogoUrlBean) object;
                        LogUtils.i(PPCARE_VIEW, "[UpdateLogoCover][getVodInnerLogoUrl][onSuccess]");
                        // The display this may trigger is posted, and it reads mVodLogoWidth and
                        // mVodLogoHeight only when that post runs.
                        setVodInnerLogoUrl(sdkCarouselVodLogoUrlBean.data.url);
                        mVodLogoWidth = sdkCarouselVodLogoUrlBean.data.width;
                        mVodLogoHeight = sdkCarouselVodLogoUrlBean.data.height;
                    }

                    @Override
                    public void onFailed(SdkError sdkErrorBean) {
                        LogUtils.i(PPCARE_VIEW, "[UpdateLogoCover][getVodInnerLogoUrl][onFailed] = " + sdkErrorBean.getErrorMsg());
                    }
                });
    }

    public void setVodInnerLogoUrl(String url) {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover.setVodInnerLogoUrl][vodInnerLogoUrl] " + url);
        this.mVodInnerLogoUrl = url;

        // 同时要保证Logo也获取到了
        if (!TextUtils.isEmpty(this.mVodInnerLogoUrl) && logoCover != null) {
            // The VOD URL replaces the cover's own image URL.
            logoCover.setUrl(this.mVodInnerLogoUrl);
            showLogoCoverBean(logoCover);
        }

    }

    /**
     * 设置logo信息
     *
     * @param cover logo信息
     */
    public void setLogoCoverBean(LogoCoverResultBean.LogoCover cover) {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover.setLogoCoverBean()] " + cover);
        // Stored even when null, which clears the cached cover.
        this.logoCover = cover;
        // 同时要保证默认Logo也获取到了
        if (!TextUtils.isEmpty(this.mVodInnerLogoUrl) && logoCover != null) {
            logoCover.setUrl(mVodInnerLogoUrl);
            showLogoCoverBean(logoCover);
        }
    }

    /**
     * 解析LogoCoverResultBean
     *
     * @param logoCover logo信息
     */
    public void showLogoCoverBean(final LogoCoverResultBean.LogoCover logoCover) {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover.showLogoCoverBean()] ");
        // Posting to the video view runs sizing on its thread after queued layout work, so
        // getWidth and getHeight give laid-out sizes.
        this.logoCover = logoCover;
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                // Any exception here, such as a null cover or logo view, is logged and the logo is
                // left as it was.
                try {
                    // 初始化logo大小
                    initLogoImage();

                    // 设置logo位置
                    updateLogoPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.w(PPCARE_VIEW, "[showLogoCoverBean][run()] logoCover is null.");
                }
            }
        });
    }

    private void checkResultInfoChanged(LogoCoverResultBean.LogoCover backData) {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][checkResultInfoChanged()] ");
        // 定时获取最新logo信息，判断之前的信息与新拿到的信息是否一致，一致的话就无须更新
        mResultInfoChanged = !backData.equals(logoCover);
    }

    /**
     * 初始化logo图片尺寸
     */
    private void initLogoImage() {
        // Sizes the view against the video area, e.g. useLogo with mVodLogoWidth 192 in a 960 px
        // video gives 192/1920*960 = 96 px, as does a fraction of 0.1.
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][initLogoImage][logoCover]" + logoCover.toString());
        resetLogoView();
        int width = 0;
        int height = 0;
        if (logoCover.useLogo()) {
            width = (int) ((float) mVodLogoWidth / 1920 * mVideoView.getWidth());
            height = (int) ((float) mVodLogoHeight / 1080 * mVideoView.getHeight());
        } else {
            width = (int) (logoCover.getWidth() * mVideoView.getWidth());
            height = (int) (logoCover.getHeight() * mVideoView.getHeight());
        }
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][initLogoImage][lp.width]=" + width + "[lp.height]=" + height + "  DISPLAY_WIDTH = " + DISPLAY_WIDTH + "  DISPLAY_HEIGHT = " + DISPLAY_HEIGHT);

        // lp is the params object that resetLogoView just fetched, so resetLogoView's posted
        // setLayoutParams applies these values if it runs later.
        lp.width = width;
        lp.height = height;
        logoView.setLayoutParams(lp);
        // 显示logo图片
        logoView.setImageURL(logoCover.getUrl());
    }

    /**
     * 根据返回来的数据设置logo位置
     */
    public void updateLogoPosition() {
        // The view is detached first, because addView on a view that still has a parent throws
        // IllegalStateException.
        if (logoView.getParent() != null) {
            ((ViewGroup) logoView.getParent()).removeView(logoView);
        }
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][updateLogoPosition()] ");
        // With no cover the view stays detached and nothing is shown.
        if (logoCover == null) {
            LogUtils.w(PPCARE_VIEW, "[UpdateLogoCover][updateLogoPosition()] logoCover is null.");
            return;
        }
        float xRatio = logoCover.getXRatio();
        float yRatio = logoCover.getYRatio();
        int left;
        int top;
        int videoWidth = mVideoView.getWidth();
        int videoHeight = mVideoView.getHeight();
        // Location may come in English or Chinese; for top-left, the ratios are the margins from
        // the video's left and top edges.
        if ("lefttop".equals(logoCover.getLocation()) || "左上角".equals(logoCover.getLocation())) { // 左上角
            left = (int) (videoWidth * xRatio);
            top = (int) (videoHeight * yRatio);
        } else if ("righttop".equals(logoCover.getLocation()) || "右上角".equals(logoCover.getLocation())) { // 右上角
            // Right-aligned: left = width*(1 - x - w), e.g. x 0.05, w 0.1 in 1000 px gives 850 px.
            float whRatio = logoCover.useLogo() ? (float) mVodLogoWidth / 1920 : logoCover.getWidth();
            left = (int) (videoWidth * (1 - xRatio - whRatio));  // left:1 - x(start) - w, x(start) = 0
            top = (int) (videoHeight * yRatio);
        } else if ("leftbottom".equals(logoCover.getLocation()) || "左下角".equals(logoCover.getLocation())) { // 左下角
            // Bottom-aligned: top = height*(1 - y - h), with h taken from the VOD size or the
            // cover.
            float whRatio = logoCover.useLogo() ? (float) mVodLogoHeight / 1080 : logoCover.getHeight();
            left = (int) (videoWidth * xRatio);
            top = (int) (videoHeight * (1 - yRatio - whRatio)); // top:1 - y(start) - h, y(start)=0;
        } else if ("rightbottom".equals(logoCover.getLocation()) || "右下角".equals(logoCover.getLocation())) { // 右下角
            // Both margins are measured from the far edges, so both subtract the logo's own size.
            float whRatio = logoCover.useLogo() ? (float) mVodLogoWidth / 1920 : logoCover.getWidth();
            float hhRatio = logoCover.useLogo() ? (float) mVodLogoHeight / 1080 : logoCover.getHeight();
            left = (int) (videoWidth * (1 - xRatio - whRatio));
            top = (int) (videoHeight * (1 - yRatio - hhRatio));
        } else { // 未知
            // Any other location puts the logo in the top-left corner with no offset.
            left = 0;
            top = 0;
        }
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][updateLogoPosition()] xRatio=" + xRatio + ",yRatio=" + yRatio + ",videoWidth=" + videoWidth + ",videoHeight=" + videoHeight + ",mVideoView.getX()=" + mVideoView.getX() + ",mVideoView.getY()=" + mVideoView.getY());
        lp.leftMargin = left;
        lp.topMargin = top;
        int width = 0;
        int height = 0;
        if (logoCover.useLogo()) {
            width = (int) ((float) mVodLogoWidth / 1920 * mVideoView.getWidth());
            height = (int) ((float) mVodLogoHeight / 1080 * mVideoView.getHeight());
        } else {
            width = (int) (logoCover.getWidth() * mVideoView.getWidth());
            height = (int) (logoCover.getHeight() * mVideoView.getHeight());
        }
        // The size is computed as in initLogoImage, and this new params object is the one the view
        // is added with.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.width = width;
        layoutParams.height = height;
        mVideoView.addView(logoView, layoutParams);
    }

    /**
     * Picks the corner that stays fixed when the view is scaled, e.g. xRatio 0.8 with yRatio 0.2
     * pins the right-top corner (measuredWidth, 0); a ratio of exactly 0.5, or the left-bottom
     * quadrant, falls to that same right-top pivot.
     */
    private void setLogoPivot(float xRatio, float yRatio) {
        int status;
        if (xRatio < 0.5f && yRatio < 0.5f) { // 左上
            status = PLAYER_MARK_POSITION_LEFT;
        } else if (xRatio > 0.5f && yRatio < 0.5f) { // 右上
            status = PLAYER_MARK_POSITION_RIGHT;
        } else if (xRatio > 0.5f && yRatio > 0.5f) { // 右下
            status = PLAYER_MARK_POSITION_BOTTOM;
        } else { // 其他
            status = PLAYER_MARK_POSITION_DEFAULT;
        }
        float pivotX;
        float pivotY = 0;
        switch (status) {
            case PLAYER_MARK_POSITION_LEFT: // 左上
                pivotX = 0;
                pivotY = 0;
                break;
            case PLAYER_MARK_POSITION_BOTTOM: // 右下
                // Measured sizes are 0 until the view has been measured, which would put the pivot
                // at the top-left.
                pivotX = logoView.getMeasuredWidth();
                pivotY = logoView.getMeasuredHeight();
                break;
            case PLAYER_MARK_POSITION_RIGHT: // 右上
            default: // 其他
                pivotX = logoView.getMeasuredWidth();
                pivotY = 0;
                break;
        }
        logoView.setPivotX(pivotX);
        logoView.setPivotY(pivotY);
    }

    /**
     * Scales both axes by the same factor about the pivot set by setLogoPivot.
     */
    private void scaleLogoView(float scale) {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][scaleLogoView()] scale=" + scale);
        logoView.setScaleX(scale);
        logoView.setScaleY(scale);
    }

    private void callbackResultListener(boolean isSuccess) {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][callbackResultListener] success = " + isSuccess);
        // With no listener, results are only logged.
        if (null == mRequestFailListener) {
            return;
        }
        if (isSuccess) {
            mRequestFailListener.onRequestSuccess();
        } else {
            mRequestFailListener.onRequestFail();
        }
    }

    /**
     * 开始请求logo
     */
    public void start() {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][start()] mRunning = " + mRunning);
        // A second start while running is ignored; otherwise the first fetch comes straight from
        // the handler, not after a delay.
        if (mRunning) {
            return;
        }
        mRunning = true;
        logoHandler.sendEmptyMessage(MSG_START_GET_LOGO);
    }

    /**
     * 停止获取logo，并清空缓存
     */
    public void stop() {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][stop()]  mRunning = " + mRunning);
        if (!mRunning) {
            return;
        }
        // Clears the ids and the pending poll, but leaves the logo view and logoCover in place.
        mRunning = false;
        mProgramId = "";
        mImageCode = "";
        logoHandler.removeMessages(MSG_START_GET_LOGO);
    }

    /**
     * Clearing both fields means the next VOD URL and cover must both arrive again before the logo
     * shows, and the next live result counts as changed.
     */
    public void resetVodLogoInfo() {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][resetVodLogoInfo]");
        Log.d("updateLogoPosition", "restVodLogoInfo widhh is 0");
        logoCover = null;
        mVodInnerLogoUrl = "";
    }

    private void resetLogoView() {
        LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][resetLogoView()] ");
        // The cast needs the view's params to be FrameLayout.LayoutParams, as set by initLogoImage
        // and addView here.
        lp = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        lp.gravity = 0;
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.width = DEFAULT_LOGO_WIDTH;
        lp.height = DEFAULT_LOGO_HEIGHT;
        // Posted, so it applies whatever lp holds when it runs, including the size initLogoImage
        // sets right after this call.
        logoView.post(new Runnable() {
            @Override
            public void run() {
                logoView.setLayoutParams(lp);
                logoView.setPivotX(0);
                logoView.setPivotY(0);
            }
        });
    }

    /**
     * Runs polls on the handler's thread and skips them once the weakly referenced owner has been
     * collected.
     */
    private class LogoHandler extends Handler {
        private WeakReference<UpdateLogoCover> ownerRef;

        public LogoHandler(UpdateLogoCover owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(PPCARE_VIEW, "[UpdateLogoCover][dispatchMessage()] ");
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            if (msg.what == MSG_START_GET_LOGO && ownerRef.get() != null) {
                // 获取直播内贴
                removeMessages(MSG_START_GET_LOGO);
                getLogoCoverInfo();
            }
        }

    }

    /**
     * Called once per poll with its outcome, except when an unchanged live result returns early.
     */
    public interface RequestFailListener {
        void onRequestFail();

        void onRequestSuccess();
    }
}
