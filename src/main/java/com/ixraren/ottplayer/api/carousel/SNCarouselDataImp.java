/*
 * Loads carousel data in two forms, the full program list and the programs of one channel, and
 * reports results through an SNEpgLooplInfoCallback. Each request method builds a listener, stores
 * it in the shared remoteDataReaderListener field, and hands map values plus that listener to a
 * lazily created VideoLoaderImpl. One cancel flag is set by setCancel and never cleared. Once it
 * is set, the listeners of both methods silently drop later success and failure results, so the
 * callback hears nothing after cancellation.
 */
package com.ixraren.ottplayer.api.carousel;

import com.ixraren.ottplayer.api.carousel.contract.ISNCarouselData;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

import java.util.HashMap;

public class SNCarouselDataImp implements ISNCarouselData {
    public RemoteDataReaderListener remoteDataReaderListener;
    VideoLoaderImpl loader;
    /**
     * This is a one-way flag with no method to set it back to false, so a cancelled instance stays
     * silent for every later request too.
     */
    private boolean isCancel;

    public void setCancel() {
        isCancel=true;
    }
    public boolean getIsCancel() {
        return isCancel;
    }

    public VideoLoaderImpl getVideoImpLoader() {
        if (loader == null) {
            loader = new VideoLoaderImpl();
        }
        return loader;
    }


    @Override
    public void getSNCarouselListInfo(HashMap<String, String> map, final SNEpgLooplInfoCallback callback) {
        remoteDataReaderListener = new RemoteDataReaderListener<SNCarouselProgramListBean>() {
            @Override
            public void querySucceed(SNCarouselProgramListBean epgData, String json) {
                // The flag is checked when the result arrives, not when the request is made, so a
                // request already in flight is suppressed as well.
                if (isCancel){
                    return;
                }

                callback.onSuccess(epgData);
            }

            @Override
            public void queryFailed(int code_real, String msg, String sourceUrl) {
                if (isCancel){
                    return;
                }
                SdkError sdkError = new SdkError();
                sdkError.code_type = Type.TYPE_CONN;
                sdkError.urlEnum = "L1";
                sdkError.code_real = code_real;
                sdkError.msg = msg;
                sdkError.sourceUrl = sourceUrl;
                callback.onFailed(sdkError);
            }
        };
        // Missing map keys are passed on as null, since HashMap.get returns null for absent keys.
        getVideoImpLoader().getSNCarouselProgramList(map.get("sn_productLineId"), map.get("sn_version"), map.get("sn_ssgwChannel"), map.get("appver"), map.get("app_channel_id"), remoteDataReaderListener);

    }

    @Override
    public void getSNChannelListInfo(HashMap<String, String> map, final SNEpgLooplInfoCallback callback) {
        // Channel results are typed as a single CarouselsBean and delivered to onChannelSuccess,
        // while failures take the same SdkError path as the full list.
        remoteDataReaderListener = new RemoteDataReaderListener<SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean>() {
            @Override
            public void querySucceed(SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean epgData, String json) {
                if (isCancel){
                    return;
                }
                callback.onChannelSuccess(epgData);
            }

            @Override
            public void queryFailed(int code_real, String msg, String sourceUrl) {
                if (isCancel){
                    return;
                }
                SdkError sdkError = new SdkError();
                sdkError.code_type = Type.TYPE_CONN;
                sdkError.urlEnum = "L1";
                sdkError.code_real = code_real;
                sdkError.msg = msg;
                sdkError.sourceUrl = sourceUrl;
                callback.onFailed(sdkError);
            }
        };
        getVideoImpLoader().getSNCarouselChannelProgramList(map.get("sn_channel_id"), map.get("appver"), map.get("app_channel_id"), remoteDataReaderListener);

    }
}
