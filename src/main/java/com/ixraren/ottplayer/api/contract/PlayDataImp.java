/*
 * Builds an EpgDataSourceBuilderImpl that describes how to play one item, turning a play request
 * into a MediaPlayInfo. getPlayBuilder blocks the calling thread on a CountDownLatch until a
 * DataServiceMgr request running in another thread answers. It uses the OnePlay service when
 * DataConfig.isOnePlayDefined is set and the play API otherwise. The answer is checked, parsed
 * into an UpperPlayObj, and one FT is chosen from its url map by the configured priority mode.
 * Start and end positions are then set for time-shift, probation or head and tail skipping, and
 * each failure surfaces as one of the declared exceptions.
 */
package com.ixraren.ottplayer.api.contract;

import android.text.TextUtils;

import com.ixraren.ottplayer.entity.play.PlayHandleObj;
import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.utils.OnePlayJsonParser;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.databean.epg.bean.OnePlayData;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.datasource.DataCallback;
import com.ixraren.protocols.datasource.IEpgPlayData;
import com.ixraren.protocols.datasource.OnePlayDataCallback;
import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.exception.DataServiceException;
import com.ixraren.protocols.exception.OnePlayRequestException;
import com.ixraren.protocols.exception.PlayXmlInvalidException;
import com.ixraren.protocols.exception.PlayXmlNullException;
import com.ixraren.protocols.exception.UserPaymentException;
import com.ixraren.protocols.exception.XmlParseException;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.RightsUtil;
import com.ixraren.protocols.utils.SettingPreferenceUtils;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class PlayDataImp implements IEpgPlayData {
    /**
     * This flag is static and mutable, so it applies to every instance, and it suppresses the
     * probation end point only when RightsUtil.isAdmin() also returns true.
     */
    public static boolean disableProbation = false;
    /**
     * The OnePlay callback writes this field before releasing the latch, and getPlayBuilder reads
     * it after await; the play API branch never touches it.
     */
    private OnePlayData onePlayData;

    @Override
    public EpgDataSourceBuilderImpl getPlayBuilder(HashMap<String, String> playRequestMap, String vvid, String vid, IPlayer.Definition definition, int appScale, int seekPosition) throws DataServiceException, OnePlayRequestException, PlayXmlInvalidException, PlayXmlNullException, UserPaymentException, XmlParseException {
        LogUtils.d("PlayDataImp", "[PlayDataImp][setThirdBuilderInfo()]");
        // The latch has one count, so whichever callback fires first, success or exception,
        // releases the waiting thread; both branches share this latch.
        final CountDownLatch cdl = new CountDownLatch(1);
        // Collects the xml, request url and session handle from the callbacks, since locals
        // captured by the anonymous classes must be effectively final.
        final PlayHandleObj playHandleObj = new PlayHandleObj();
        EpgDataSourceBuilderImpl playBuilder;

        // Integer.parseInt runs only when sn_carousel_api is on, because of short-circuit
        // evaluation, and it throws NumberFormatException if PLAY_TYPE is missing or not numeric.
        // For example, PLAY_TYPE "1" with isLive "true" sends the id as carousel_sid and blanks
        // vid; every other case does the reverse.
        if (DataConfig.sn_carousel_api && (Integer.parseInt(playRequestMap.get("PLAY_TYPE")) == 1)) {

            if (!TextUtils.isEmpty(playRequestMap.get("isLive")) && "true".equals(playRequestMap.get("isLive"))) {
                playRequestMap.put("carousel_sid", vid);
                playRequestMap.put("vid", "");
            } else {
                playRequestMap.put("carousel_sid", "");
                playRequestMap.put("vid", vid);
            }
        } else {
            playRequestMap.put("carousel_sid", "");
            playRequestMap.put("vid", vid);
        }

        playBuilder = new EpgDataSourceBuilderImpl();

        if (DataConfig.isOnePlayDefined) {//点播,回看,直播走oneplay
            // This is a mutable holder written from the callback: slot 0 is the failure flag, slot
            // 1 the error code and slot 2 the message.
            final Object[] onePlayExceptionObj = new Object[]{false, "", ""};
            DataServiceMgr.getOnePlayJsonInThread(vid, vvid, playRequestMap, new OnePlayDataCallback() {
                @Override
                public void getOnePlayData(OnePlayData onePlayData, String playXml, String requestUrl) {
                    PlayDataImp.this.onePlayData = onePlayData;
                    playHandleObj.playXml = playXml;
                    playHandleObj.originUrl = requestUrl;
                    cdl.countDown();
                }

                @Override
                public void onException(String errorCode, String message) {
                    onePlayExceptionObj[0] = true;
                    onePlayExceptionObj[1] = errorCode;
                    onePlayExceptionObj[2] = message;
                    cdl.countDown();
                }
            }, IPlayer.Definition.toFt(definition), seekPosition, playRequestMap);
            try {
                // If the thread is interrupted, the trace is printed and the checks below run on
                // whatever the callbacks had stored by then.
                cdl.await();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if ((boolean) onePlayExceptionObj[0]) {
                throw new OnePlayRequestException((String) onePlayExceptionObj[1], (String) onePlayExceptionObj[2]);
            }
            // A nonzero code outside 300 to 399 counts as an error: 0 and 302 pass, while 200 or
            // 404 throw with the code as text.
            if (onePlayData != null && onePlayData.getCode() != 0 && (onePlayData.getCode() > 399 || onePlayData.getCode() < 300)) {
                throw new OnePlayRequestException(onePlayData.getCode() + "", onePlayData.getMessage());
            }
            if (onePlayData == null || TextUtils.isEmpty(playHandleObj.playXml)) {
                throw new OnePlayRequestException("unknown", "api获取play接口返回的xml数据为null，程序异常");
            }
            UpperPlayObj playObj = OnePlayJsonParser.oneplayToUpperPlayObj(playRequestMap, onePlayData, playHandleObj.playXml);
            playObj.vvid = vvid;
            playBuilder.requestMap = playRequestMap;
            MediaPlayInfo mediaInfo = new MediaPlayInfo();
            mediaInfo.playObj = playObj;
            mediaInfo.sourceUrl = vid;
            // An empty or null url list is rejected before the FT modes below, which need urls.
            if (playObj.urls == null || playObj.urls.size() == 0) {
                mediaInfo.urls = playObj.urls;
            } else {
                LogUtils.d("PlayDataImp", "playObj.urls:" + playObj.urls.toString());
                // Passes the number of Definition constants as the size argument; the result is
                // keyed by FT, which the firstKey, lastKey and get calls below rely on.
                mediaInfo.urls = SettingPreferenceUtils.dressFtlist(playObj.urls, IPlayer.Definition.values().length);
                mediaInfo.playObj.onePlayRequest = playHandleObj.originUrl;
            }
            if (mediaInfo.urls == null || mediaInfo.urls.size() == 0) {
                throw new PlayXmlNullException(onePlayExceptionObj[2] + "", "api获取play接口返回的xml数据异常，urls为空");
            }
            // These mode checks are independent ifs, and since ftPriorityMode holds one value, at
            // most one of them assigns currentFt; if none matches, it keeps MediaPlayInfo's
            // default. FIT_TOP takes the highest key and FIT_LOW the lowest. PREFERENCE_FIRST and
            // SPECIFY pass the requested definition or DataConfig.defaultFt to rectifyFt along
            // with the url map.
            if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.PREFERENCE_FIRST) {
                mediaInfo.currentFt = SettingPreferenceUtils.rectifyFt(definition, mediaInfo.urls);
            }
            if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.FIT_TOP) {
                mediaInfo.currentFt = mediaInfo.urls.lastKey();
            }
            if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.FIT_LOW) {
                mediaInfo.currentFt = mediaInfo.urls.firstKey();
            }
            if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.SPECIFY) {
                mediaInfo.currentFt = SettingPreferenceUtils.rectifyFt(DataConfig.defaultFt, mediaInfo.urls);
            }
            mediaInfo.currentScaleIndex = appScale;
            // Only videoType "3" counts as VOD; any other value, including null, is treated as
            // LIVE.
            mediaInfo.mediaType = ("3".equals(playObj.videoType) ? MediaType.VOD : MediaType.LIVE);
            // Looks up the chosen FT in the url map, so currentFt must be one of its keys by this
            // point.
            mediaInfo.isDrm = ("1".equals(mediaInfo.urls.get(mediaInfo.currentFt).drm));
            // A non-negative seekPosition on live content becomes a time-shift start: for example,
            // 120 gives LIVE_SHIFT_SEEK with value 120. A negative one, or any VOD, starts at
            // StartPos.NULL.
            if (mediaInfo.mediaType == MediaType.LIVE && seekPosition >= 0) {
                mediaInfo.startPos = StartPos.LIVE_SHIFT_SEEK.setValue(seekPosition);
            } else {
                mediaInfo.startPos = StartPos.NULL;
            }
            // Probation content starts at 0 and ends at the trial point fd, unless
            // disableProbation and an admin user coincide; this branch also requires pay info on
            // the program.
            if (playObj.isProtationVideo() && onePlayData.getData().getProgram().getPay() != null) {
                mediaInfo.startPos = StartPos.NULL.setValue(0);
                if (!PlayDataImp.disableProbation || !RightsUtil.isAdmin()) {
                    mediaInfo.endPos = EndPos.PROBATION.setValue((int) (playObj.fd));//试看结束点
                }
            } else {
                // hasHeadOrTail only flags VOD items that have a head or tail mark; it does not
                // move the start position.
                if (mediaInfo.mediaType == MediaType.VOD && (playObj.startTime > 0 || playObj.endTime > 0)) {
                    mediaInfo.hasHeadOrTail = true;
                }
                // Head and tail skipping applies only when the request map opts in with
                // app_skip_pro_epilogue "1" and no start position above zero was already chosen.
                // startTime and endTime are truncated to int.
                if (playObj.startTime > 0 && "1".equals(playRequestMap.get("app_skip_pro_epilogue")) && mediaInfo.startPos.getValue() <= 0 && mediaInfo.mediaType == MediaType.VOD) {
                    mediaInfo.seekType = Constants.SeekType.HEAD_TAIL_SEEK;
                    mediaInfo.startPos = StartPos.HEAD_START.setValue((int) playObj.startTime);
                    mediaInfo.endPos = EndPos.TAIL.setValue((int) playObj.endTime);
                }
            }
            // The builder receives the media info together with the original id.
            playBuilder.init(new Object[]{mediaInfo, vid});
        } else {//正常走play接口
            // Slot 0 is the failure flag, slot 1 the message and slot 2 the result code, which
            // onGetUrls replaces with a long.
            final Object[] playExceptionObj = new Object[]{false, "", 0};
            DataServiceMgr.getPlayApiInThread(vvid, playRequestMap, new DataCallback() {
                @Override
                public void onGetUrls(long resultCode, long sessionHandle, String originXml, String originUrl) {
                    playHandleObj.playXml = originXml;
                    playHandleObj.originUrl = originUrl;
                    playHandleObj.handle = sessionHandle;
                    playExceptionObj[2] = resultCode;
                    cdl.countDown();
                }

                @Override
                public void onException(String message) {
                    playExceptionObj[0] = true;
                    playExceptionObj[1] = message;
                    cdl.countDown();
                }
            }, IPlayer.Definition.toFt(definition), seekPosition);
            try {
                cdl.await();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // An exception reported with a null message does not throw here and falls through to
            // the checks below.
            if ((boolean) playExceptionObj[0] && playExceptionObj[1] != null) {
                throw new DataServiceException((String) playExceptionObj[1]);
            }
            if (playHandleObj == null || TextUtils.isEmpty(playHandleObj.playXml)) {
                throw new PlayXmlNullException(playExceptionObj[2] + "", "api获取play接口返回的xml数据为null，程序异常");
            }
            UpperPlayObj playObj = PlayUrlUtils.parsePlayInfoXml(playHandleObj.handle, playHandleObj.playXml, playHandleObj.originUrl, playRequestMap);
            playObj.result_code = (long) playExceptionObj[2];
            if (playObj == null) {
                throw new NullPointerException("getplayBuilder method exception because playObj is null");
            }
            // Error code -1 is a parse failure, and any code other than 3 is an invalid response.
            // Code 3 throws only for non-VOD content where pt and fdn are 1 and canTrail is 2 or
            // 3; otherwise preparation continues.
            if (playObj.error != null) {
                if (playObj.error.code == -1) {
                    throw new XmlParseException(playObj.error.code + "", playObj.error.msg);
                } else if (playObj.error.code != 3) {
                    throw new PlayXmlInvalidException(playObj.error.code + "", playObj.error.msg);
                } else if (!playObj.videoType.equals("3") && (playObj.pt == 1) && (playObj.fdn == 1) && ((playObj.canTrail == 2) || (playObj.canTrail == 3))) {
                    throw new UserPaymentException(playObj.error.code + "", "该节目为付费节目,暂无观看权益");
                }
            }
            playObj.vvid = vvid;
            // This branch replaces the builder created above with a fresh one.
            playBuilder = new EpgDataSourceBuilderImpl();
            playBuilder.requestMap = playRequestMap;
            // 赋值播放信息
            MediaPlayInfo mediaInfo = new MediaPlayInfo();

            mediaInfo.playObj = playObj;
            mediaInfo.sourceUrl = vid;

            if (playObj.urls == null || playObj.urls.size() == 0) {
                mediaInfo.urls = playObj.urls;
            } else {
                LogUtils.d("PlayDataImp", "playObj.urls:" + playObj.urls.toString());
                mediaInfo.urls = SettingPreferenceUtils.dressFtlist(playObj.urls, IPlayer.Definition.values().length);
                mediaInfo.url = playHandleObj.originUrl;
            }
            if (mediaInfo.urls == null || mediaInfo.urls.size() == 0) {
                throw new PlayXmlNullException(playExceptionObj[2] + "", "api获取play接口返回的xml数据异常，urls为空");
            }
            if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.PREFERENCE_FIRST) {
                mediaInfo.currentFt = SettingPreferenceUtils.rectifyFt(definition, mediaInfo.urls);
            }
            if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.FIT_TOP) {
                mediaInfo.currentFt = mediaInfo.urls.lastKey();
            }
            if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.FIT_LOW) {
                mediaInfo.currentFt = mediaInfo.urls.firstKey();
            }
            if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.SPECIFY) {
                mediaInfo.currentFt = SettingPreferenceUtils.rectifyFt(DataConfig.defaultFt, mediaInfo.urls);
            }
            // This runs after the mode checks, so when isFtIdentification returns false for the
            // requested definition, the default FT wins whatever the mode chose.
            if (!RightsUtil.isFtIdentification(definition, mediaInfo.urls)) {
                mediaInfo.currentFt = SettingPreferenceUtils.rectifyFt(DataConfig.defaultFt, mediaInfo.urls);
            }
            mediaInfo.currentScaleIndex = appScale;
            mediaInfo.mediaType = (playObj.videoType.equals("3") ? MediaType.VOD : MediaType.LIVE);
            mediaInfo.isDrm = "1".equals(mediaInfo.urls.get(mediaInfo.currentFt).drm);
            if (mediaInfo.mediaType == MediaType.LIVE && seekPosition >= 0) {
                mediaInfo.startPos = StartPos.LIVE_SHIFT_SEEK.setValue(seekPosition);
            } else {
                mediaInfo.startPos = StartPos.NULL;
            }
            if (playObj.isProtationVideo()) {
                mediaInfo.startPos = StartPos.NULL.setValue(0);
                if (!PlayDataImp.disableProbation || !RightsUtil.isAdmin()) {
                    mediaInfo.endPos = EndPos.PROBATION.setValue((int) (playObj.fd));//试看结束点
                }
            } else {
                if (mediaInfo.mediaType == MediaType.VOD && (playObj.startTime > 0 || playObj.endTime > 0)) {
                    mediaInfo.hasHeadOrTail = true;
                }
                // Unlike the OnePlay branch, the skip setting here comes from
                // SettingPreferenceUtils rather than the request map.
                if (playObj.startTime > 0 && SettingPreferenceUtils.getSkipReference() && mediaInfo.startPos.getValue() <= 0 && mediaInfo.mediaType == MediaType.VOD) {
                    mediaInfo.seekType = Constants.SeekType.HEAD_TAIL_SEEK;
                    mediaInfo.startPos = StartPos.HEAD_START.setValue((int) playObj.startTime);
                    mediaInfo.endPos = EndPos.TAIL.setValue((int) playObj.endTime);
                }
            }
            // userType picks a download type only when a forced server host is set: "0" gives 2,
            // "3" gives 1, and any other value leaves the default.
            if (!TextUtils.isEmpty(playRequestMap.get("ForceServerHost"))) {
                String userType = playRequestMap.get("userType");
                if ("0".equals(userType)) {
                    mediaInfo.downloadType = 2;
                } else if ("3".equals(userType)) {
                    mediaInfo.downloadType = 1;
                }
            }
            playBuilder.init(new Object[]{mediaInfo, vid});
        }

        return playBuilder;
    }
}
