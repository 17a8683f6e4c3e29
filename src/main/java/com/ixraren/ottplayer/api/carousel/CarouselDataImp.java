/*
 * Fetches the carousel program list and reports it through an EpgLooplInfoCallback.
 * getCarouselListInfo passes the map's appid, app_channel_id and appvername to a lazily created
 * VideoLoaderImpl along with a listener. That listener forwards the parsed CarouselProgramListBean
 * to onSuccess, or wraps a failure in an SdkError for onFailed.
 */
package com.ixraren.ottplayer.api.carousel;

import com.ixraren.ottplayer.api.carousel.contract.ICarouselData;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;

import java.util.HashMap;

public class CarouselDataImp implements ICarouselData {
    public RemoteDataReaderListener remoteDataReaderListener;
    VideoLoaderImpl loader;

    public CarouselDataImp() {
    }

    public VideoLoaderImpl getVideoImpLoader() {
        if (loader == null) {
            loader = new VideoLoaderImpl();
        }
        return loader;
    }

    @Override
    public void getCarouselListInfo(HashMap<String, String> map, final EpgLooplInfoCallback callback) {
        // The listener is stored in a public field that is reassigned on every call, and the raw
        // json string is not passed on.
        remoteDataReaderListener = new RemoteDataReaderListener<CarouselProgramListBean>() {
            @Override
            public void querySucceed(CarouselProgramListBean epgData, String json) {
                callback.onSuccess(epgData);
            }

            @Override
            public void queryFailed(int code_real, String msg, String sourceUrl) {
                SdkError sdkError = new SdkError();
                // Every failure is reported as a connection-type error tagged "L1", carrying the
                // loader's code, message and url unchanged.
                sdkError.code_type = Type.TYPE_CONN;
                sdkError.urlEnum = "L1";
                sdkError.code_real = code_real;
                sdkError.msg = msg;
                sdkError.sourceUrl = sourceUrl;
                callback.onFailed(sdkError);
            }
        };
        getVideoImpLoader().getCarouselProgramList(map.get("appid"), map.get("app_channel_id"), map.get("appvername"), remoteDataReaderListener);
    }
}
