/*
 * Shows video inside a FrameLayout and stacks extra views over it. The order is the player
 * surface, then a watermark logo image, then a full-size image-ad view, and on demand a WebView
 * for H5 ads; later children of a FrameLayout draw on top. The watermark is driven by a lazily
 * created UpdateLogoCover. setLogoCoverWithId or getVodInnerLogoUrl must create it before
 * setLogoCoverData, showMarkView or a size change can affect the logo. The WebView exists from
 * initH5Player until finishNatantAdPlay or detachment destroys it, and it stays invisible until
 * showNatantAd.
 */
package com.ixraren.ottplayer.base;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixraren.ottplayer.ad.utils.AdUtils;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.Logo;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean.LogoCover;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.RatioSurfaceView;
import com.ixraren.protocols.iplayer.RatioTextureView;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SimpleUrlImageView;

import java.io.ByteArrayInputStream;

public class BaseVideoView extends FrameLayout implements IBaseVideoView {
    private SimpleUrlImageView logoCoverView;
    private ImageView adImageView;
    private String playId;
    private UpdateLogoCover updateLogoCover;
    public IResizeModeView playerView;
    /**
     * setLogoCoverWithId sets this to LIVE and getVodInnerLogoUrl sets it to VOD. In this class it
     * is only logged.
     */
    private MediaType mMediaType = MediaType.VOD;
    /**
     * Ratio of the view's width to 1920, set in onSizeChanged. For example, a width of 1280 px
     * gives 0.6667.
     */
    private float markViewScale = 1f;
    private WebView mWebView;

    public BaseVideoView(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
        initVideoView();
        initAdImageView();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
        initVideoView();
        initAdImageView();
    }

    private void initVideoView() {
        LogUtils.i("VIEW--", "[BaseVideoView][initVideoView]");
        // cropFunSwitchOn picks RatioTextureView, otherwise RatioSurfaceView. getHolder and
        // removeSurface rely on this same choice to know which type they hold.
        playerView = DataConfig.cropFunSwitchOn ? new RatioTextureView(getContext()) : new RatioSurfaceView(getContext());
        addPlayerView(playerView);
        // Added after the player view so the logo draws over the video.
        addLogoView();
    }


    private void initAdImageView() {
        adImageView = new ImageView(getContext());
        adImageView.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the player and the logo, so a visible image ad covers both. FIT_XY stretches
        // the bitmap to fill the whole view.
        addView(adImageView, lp);
    }

    public void showImageAd(final String url, final boolean isShow) {
        // Posted to the view's queue so the visibility and bitmap changes run on the UI thread.
        // AdUtils reads the image from local storage at that point.
        adImageView.post(new Runnable() {
            @Override
            public void run() {
                // An empty url or an isShow of false both hide the view instead of showing a blank
                // image.
                if (isShow && !TextUtils.isEmpty(url)) {
                    adImageView.setVisibility(View.VISIBLE);
                    adImageView.setImageBitmap(AdUtils.loadImgFromSdcard(getContext().getApplicationContext(), url));
                } else {
                    adImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void addPlayerView(IResizeModeView playerView) {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(playerView.getView(), lp);
    }

    public void removePlayerView() {
        this.removeView(playerView.getView());
    }

    //创建水印视图
    public void addLogoView() {
        logoCoverView = new SimpleUrlImageView(getContext());
        logoCoverView.setFocusable(false);
        logoCoverView.setVisibility(View.INVISIBLE);
        logoCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Starts at the default logo size and stays INVISIBLE until showMarkView.
        // updateLogoPosition places it after that.
        layoutParams.height = UpdateLogoCover.DEFAULT_LOGO_HEIGHT;
        layoutParams.width = UpdateLogoCover.DEFAULT_LOGO_WIDTH;
        addView(logoCoverView, layoutParams);
    }


    @Override
    public void removeSurface() {
        // Returns early when there is no player view or it is not a child here, so repeated calls
        // are harmless.
        if (playerView == null || indexOfChild(playerView.getView()) == -1) {
            return;
        }
        // Only the SurfaceView variant is released explicitly. The texture variant is just
        // removed.
        if (playerView instanceof RatioSurfaceView) {
            ((RatioSurfaceView) playerView).release();
        }
        removeView(playerView.getView());
        // Cleared so a second call returns early and resetSurface can build a fresh view.
        playerView = null;
        LogUtils.d("mp--", "[removeSurface][remove surface in BaseVideoView visbility = " + getVisibility() + "]");
    }

    @Override
    public void resetSurface() {
        removeSurface();
        // Uses the same type choice as initVideoView, so a change to cropFunSwitchOn between calls
        // takes effect here.
        playerView = DataConfig.cropFunSwitchOn ? new RatioTextureView(getContext()) : new RatioSurfaceView(getContext());
        addPlayerView(playerView);
        LogUtils.d("mp--", "[resetSurface][create new surface because changeEng basevideoview visbility = " + getVisibility() + "]");
    }

    public SurfaceHolder getHolder() {
        // Returns null in texture mode. Otherwise the cast holds because initVideoView or
        // resetSurface created a RatioSurfaceView.
        return DataConfig.cropFunSwitchOn ? null : ((SurfaceView) playerView).getHolder();
    }

    public IResizeModeView getPlayerView() {
        return playerView;
    }

    @Override
    public void setLogoCoverWithId(String channelId, String videoIdentification) {
        LogUtils.i("VIEW--", "[BaseVideoView][setLogoCoverWithId][id] = " + channelId + " [identification] = " + videoIdentification);
        // Both ids are required. If either is empty, the current logo state is left as it is.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(videoIdentification)) {
            return;
        }
        // Created once and reused. Later calls only stop and reset it before loading a new id.
        if (updateLogoCover == null) {
            updateLogoCover = new UpdateLogoCover(this);
            updateLogoCover.setLogoView(logoCoverView);
        }
        // Stopped and reset first so the previous program's logo data cannot carry into the new
        // request.
        updateLogoCover.stop();
        updateLogoCover.resetVodLogoInfo();
        // The listener only logs, so this view reports the outcome nowhere else.
        updateLogoCover.setRequestFailListener(new UpdateLogoCover.RequestFailListener() {
            @Override
            public void onRequestFail() {
                LogUtils.i("VIEW--", "[BaseVideoView][setLogoCoverWithId][onRequestFail]");
            }

            @Override
            public void onRequestSuccess() {
                LogUtils.i("VIEW--", "[BaseVideoView][setLogoCoverWithId][onRequestSuccess]");
            }
        });
        // A non-empty playId is what makes hideMarkView stop the logo updates.
        playId = channelId;
        mMediaType = MediaType.LIVE;
        updateLogoCover.setProgramId(channelId, videoIdentification);
        updateLogoCover.start();
    }

    public void getVodInnerLogoUrl(String imageCode) {
        LogUtils.i("VIEW--", "[BaseVideoView][getVodInnerLogoUrl][imageCode] = " + imageCode);
        if (TextUtils.isEmpty(imageCode)) {
            return;
        }
        if (updateLogoCover == null) {
            updateLogoCover = new UpdateLogoCover(this);
            updateLogoCover.setLogoView(logoCoverView);
        }
        // Same stop-and-reset as the live path, but playId is left unchanged.
        updateLogoCover.stop();
        updateLogoCover.resetVodLogoInfo();
        mMediaType = MediaType.VOD;
        updateLogoCover.getVodInnerLogoUrl(imageCode);
    }

    @Override
    public void setLogoCoverData(UpperPlayObj.InnerLogoObj innerLogoObject) {
        LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][mInnerLogoObj]");
        if (innerLogoObject == null) {
            LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][mInnerLogoObj][null]");
            return;
        }

        if (updateLogoCover == null) {
            LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][updateLogoCover][null]");
            return;
        }

        LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][mInnerLogoObj][before]" + innerLogoObject.toString());
        // Called before the fields are read, so the values copied below are the ones after this
        // call.
        innerLogoObject.getInnerLogoObjIncludedPadding(innerLogoObject);

        LogoCover logoCover = new LogoCover();
        // ax and ay are passed as ratios, while width and height are set as sizes. The location
        // comes from the align value.
        logoCover.setXRatio((float) innerLogoObject.innerLogo_ax);
        logoCover.setYRatio((float) innerLogoObject.innerLogo_ay);
        logoCover.setWidth((float) innerLogoObject.innerLogo_awidth);
        logoCover.setHeight((float) innerLogoObject.innerLogo_aheight);
        logoCover.setLocation(innerLogoObject.innerLogo_align);
        logoCover.setPlayProvided(true);

        updateLogoCover.setLogoCoverBean(logoCover);
    }

    @Override
    public void setLogoCoverData(Logo logo) {
        LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][logo]");
        if (logo == null) {
            LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][logo][null]");
            return;
        }

        // setLogoCoverWithId or getVodInnerLogoUrl must have run first; otherwise this data is
        // dropped.
        if (updateLogoCover == null) {
            LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][updateLogoCover][null]");
            return;
        }

        LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][logo][before]" + logo.toString());
        LogoCover logoCover = new LogoCover();
        logoCover.setXRatio((float) logo.getAx());
        logoCover.setYRatio((float) logo.getAy());
        // Unlike the InnerLogoObj overload, only a width ratio is set and no height.
        // setUseLogo(true) marks this cover as built from a Logo.
        logoCover.setLogoRatioWidth((float) logo.getWidth());
        logoCover.setLocation(logo.getAlign());
        logoCover.setPlayProvided(true);
        logoCover.setUseLogo(true);

        updateLogoCover.setLogoCoverBean(logoCover);
    }


    public void showMarkView() {
        LogUtils.i("VIEW--", "[BaseVideoView][showMarkView][mMediaType] = " + mMediaType);
        // Needs an UpdateLogoCover, so nothing appears before a logo has been requested.
        if (logoCoverView == null || updateLogoCover == null) {
            LogUtils.i("VIEW--", "[BaseVideoView][showMarkView][something is null]");
            return;
        }
        logoCoverView.setVisibility(View.VISIBLE);
        if (updateLogoCover != null) {
            // Repositions right after becoming visible so the logo matches the current view size.
            updateLogoCover.updateLogoPosition();
        }
    }

    public void hideMarkView() {
        LogUtils.i("VIEW--", "[BaseVideoView][hideMarkView][mMediaType] = " + mMediaType);
        // Updates are stopped only when playId was set by setLogoCoverWithId. Otherwise the view
        // is only hidden.
        if (!TextUtils.isEmpty(playId) && updateLogoCover != null) {
            updateLogoCover.stop();
        }
        if (logoCoverView == null) {
            return;
        }
        logoCoverView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // The factor is relative to a layout 1920 px wide: w = 1280 gives 0.6667, and w = 3840
        // gives 2.0.
        markViewScale = w / (float) 1920;
        LogUtils.d("VIEW--", "[BaseVideoView][onSizeChanged]-w=" + w + ",h=" + h + ",oldw=" + ow + ",oldh=" + oh + ",markViewScale=" + markViewScale);
        setMarkViewScale(markViewScale);
    }

    private void setMarkViewScale(float scale) {
        LogUtils.d("VIEW--", "[BaseVideoView][setMarkViewScale] scale =" + scale);
        if (updateLogoCover != null) {
            // Delayed 50 ms through the view's handler so the reposition runs on the UI thread
            // after the size change. The scale value itself is only logged here and is not passed
            // on.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLogoCover.updateLogoPosition();
                }
            }, 50);

        }
    }

    @Override
    public void initH5Player(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Built once, transparent and invisible, and configured only when created. Later calls
        // reuse it and add it back if a parent had removed it.
        if (mWebView == null) {
            mWebView = new WebView(getContext());
            mWebView.setFocusable(false);
            mWebView.setFocusableInTouchMode(false);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.INVISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mWebView, params);
            setWebViewSettings();
        } else {
            mWebView.setVisibility(View.INVISIBLE);
            if (mWebView.getParent() == null) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mWebView, params);
            }
        }
        // Each call loads the new url into the same view, replacing the previous page.
        mWebView.loadUrl(url);

    }

    @Override
    public void showNatantAd() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishNatantAdPlay() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            // Destroyed and set to null, so the next initH5Player builds and configures a new
            // WebView.
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void setWebViewSettings() {
        //以下配置用于保证页面的顺利加载和脚本的执行，属于WebView的常用配置
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling rejects the certificate error, so the affected load fails.
                sslErrorHandler.cancel();
            }

            //仅放行白名单内的请求，其余返回空页面
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A request is let through when its host's domain, before the top-level label, is
                // a whitelist entry (pptv.com, ad.pptv.com); every other request gets an empty
                // HTML page instead of a network load.
                String host = Uri.parse(url).getHost();
                // The host loses its top-level label and gains a leading dot. For example, a.b.com
                // gives ".a.b", which matches entry "b" but not "xb". A null host, or a host with
                // no dot, gives "", which matches no entry.
                String domain = host == null || host.lastIndexOf('.') < 0 ? "" : "." + host.substring(0, host.lastIndexOf('.'));
                for (String whiteUrl : Constants.NatantWhiteList) {
                    if (domain.endsWith("." + whiteUrl)) {
                        // The base class returns null, which lets the WebView load the request
                        // normally.
                        return super.shouldInterceptRequest(view, url);
                    }
                }
                // Every blocked request gets an empty HTML body, so it completes with no network
                // load.
                return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("".getBytes()));
            }

        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Scripts run and may open windows on their own. The wide viewport is turned off.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(false);
        // setMixedContentMode exists only from API 21, hence the version check. It lets an HTTPS
        // page load HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //默认情况下，WebView是隐藏的，当页面标题包含指定内容时，显示WebView并触发广告事件
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Fires only while the WebView is not VISIBLE. Once it is visible, later title
                // updates are ignored.
                if (!TextUtils.isEmpty(title) && title.contains("Dapend Sample") && mWebView.getVisibility() != View.VISIBLE) {
                    OTTPlayerManager.showNatantAd(BaseVideoView.this);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tearing the WebView down here means an H5 ad never outlives the view leaving the window.
        finishNatantAdPlay();
    }

    @Override
    public View getSelf() {
        return this;
    }
}
