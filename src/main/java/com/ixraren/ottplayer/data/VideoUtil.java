/*
 * Static helpers that turn EPG video data into what the player needs. getQueryResult picks the
 * entry to play and its start offset. It sends on-demand playback (playType 0) to the
 * watch-history resolver, carousel playback (1) to the current program of the active carousel
 * source, and type 2 to the first list entry. setBuilderInfo or setThirdBuilderInfo then copies
 * that choice into a data builder's mInfo, adjusting start and seek settings. getVideoProps and
 * initLoadingInfo derive player properties and loading titles from the same VideoBean, and the OTT
 * parsers build a ListVideoBean from detail JSON with Gson. The DataConfig flags sn_carousel_api
 * and epg_carousel_api select the carousel source, with the OTT channel list as the fallback;
 * watch-history helpers go through WatchHistroyDataActionImpl with the static appContext.
 */
package com.ixraren.ottplayer.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.api.contract.PlayDataImp;
import com.ixraren.ottplayer.entity.transaction.QueryResultBean;
import com.ixraren.ottplayer.epg.data.local.WatchHistroyDataActionImpl;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.EpgVideoBean;
import com.ixraren.protocols.databean.epg.bean.EpgVideoBeanUpdate;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.databean.epg.bean.WatchHistory;
import com.ixraren.protocols.datasource.AbstractDataBuilder;
import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.exception.DataServiceException;
import com.ixraren.protocols.exception.OnePlayRequestException;
import com.ixraren.protocols.exception.PlayParameterErrorException;
import com.ixraren.protocols.exception.PlayXmlInvalidException;
import com.ixraren.protocols.exception.PlayXmlNullException;
import com.ixraren.protocols.exception.UserPaymentException;
import com.ixraren.protocols.exception.XmlParseException;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.net.ConnectionClassManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUtil {
    /**
     * Context handed to WatchHistroyDataActionImpl.getInstance by every watch-history helper here;
     * nothing in this class assigns it, and each helper returns a neutral value (null, false or
     * nothing) when getInstance yields null.
     */
    public static Context appContext;

    /**
     * Content category produced by getVideoType from ListVideoBean.type; UNKNOWN covers a null
     * bean, an empty type string and any code without its own mapping.
     */
    public enum VideoType {
        /** 电影/movie **/
        FILM,
        /** 动漫/Cartoon */
        CARTOON,
        /** 电视剧/serial **/
        DRAMA_SERIES,
        /** 综艺/variety show **/
        SHOW,
        /** 体育/sport **/
        SPORTS,
        /** 新闻/news */
        NEWS,
        /** 教育 **/
        EDU,
        /** 亲子 **/
        CHILD,
        /** 暂无 **/
        UNKNOWN
    }

    /**
     * 点播-判断当前vid是否为合集
     */
    public static boolean isCollection(ListVideoBean videoBean) {
        // A collection needs more than one entry, so a null bean, a null list or a one-entry list
        // all count as a single video; for example a list of 3 gives true and a list of 1 gives
        // false.
        return videoBean != null && videoBean.list != null && videoBean.list.size() > 1;
    }

    /**
     * 获得自定义播放协议url
     */
    public static String generateUrlViaVID(String vid, HashMap<String, String> passParam) {
        // Builds the custom-scheme prefix plus vid, then appends only the known keys whose values
        // are non-empty; absent or empty keys are skipped, and any other keys in the map are
        // ignored. passParam itself must be non-null because containsKey is called on it directly.
        StringBuffer playUrl = new StringBuffer("pptv:///vid/");

        // The vid is appended as given, with no encoding; a null vid is appended as the text
        // "null" by StringBuffer.append.
        playUrl.append(vid);
        StringBuffer paramStr = new StringBuffer();

        if (passParam.containsKey("username") && !TextUtils.isEmpty(passParam.get("username"))) {
            // Each pair is written as key=value followed by '&', and values are concatenated
            // without URL encoding.
            paramStr.append("username=" + passParam.get("username") + "&");
        }

        if (passParam.containsKey("token") && !TextUtils.isEmpty(passParam.get("token"))) {
            paramStr.append("token=" + passParam.get("token") + "&");
        }

        if (passParam.containsKey("userType") && !TextUtils.isEmpty(passParam.get("userType"))) {
            paramStr.append("userType=" + passParam.get("userType") + "&");
        }

        if (passParam.containsKey("type") && !TextUtils.isEmpty(passParam.get("type"))) {
            paramStr.append("type=" + passParam.get("type") + "&");
        }

        if (passParam.containsKey("ppi") && !TextUtils.isEmpty(passParam.get("ppi"))) {
            paramStr.append("ppi=" + passParam.get("ppi") + "&");
        }

        if (passParam.containsKey("userLevel") && !TextUtils.isEmpty(passParam.get("userLevel"))) {
            paramStr.append("userLevel=" + passParam.get("userLevel") + "&");
        }

        if (passParam.containsKey("appplt") && !TextUtils.isEmpty(passParam.get("appplt"))) {
            paramStr.append("appplt=" + passParam.get("appplt") + "&");
        }

        if (passParam.containsKey("appvername") && !TextUtils.isEmpty(passParam.get("appvername"))) {
            // The lookup key is appvername, but the parameter written into the URL is named
            // appver.
            paramStr.append("appver=" + passParam.get("appvername") + "&");
        }

        if (passParam.containsKey("appid") && !TextUtils.isEmpty(passParam.get("appid"))) {
            paramStr.append("appid=" + passParam.get("appid") + "&");
        }

        if (passParam.containsKey("b2b_cid") && !TextUtils.isEmpty(passParam.get("b2b_cid"))) {
            paramStr.append("b2b_cid=" + passParam.get("b2b_cid") + "&");
        }

        // Every pair ends with '&', so the trailing one is removed; for example
        // "username=a&token=b&" becomes "username=a&token=b".
        if (paramStr.length() > 0 && paramStr.toString().endsWith("&")) {
            paramStr.deleteCharAt(paramStr.lastIndexOf("&"));
        }

        // When no key produced a pair, no '?' is added, and the result is just the prefix followed
        // by the vid.
        if (paramStr.length() > 0) {
            playUrl.append("?");
            playUrl.append(paramStr.toString());
        }
        return playUrl.toString();
    }

    public static VideoProps getVideoProps(
                                            VideoBean videoBean,
                                               SimpleVideoBean userSpecify,
                                               int playType,
                                               String vvid,
                                               EpgDataSourceBuilderImpl builder) {
        // getVideoProps gathers title, type, channel and cid values according to playType, then
        // merges them with builder.mInfo and its playObj into a VideoProps. playType 0 reads the
        // list bean, 1 reads the current program of the carousel source chosen by DataConfig, and
        // 2 reads the list title and type. Any other playType leaves all strings empty. builder,
        // builder.mInfo and playObj are dereferenced without checks.
        LogUtils.d("PLAYER--", "[VideoUtil][getVideoProps()]");

        // Stays -1 only when playType is none of 0, 1 or 2; the branches below set 3 for
        // on-demand, 5 for carousel and 4 for type 2.
        int epgChannelType = -1;

        String videoType = "";
        String videoTitle = "";
        String channelTitle = "";
        String channelId = "";
        String episodeType = "";

        String cid = "";
        boolean isCollection = false;

        // A null bean fails fast with PlayParameterErrorException before any branch reads from it.
        if (videoBean == null)
            throw new PlayParameterErrorException("videobean data is invalid");

        // The on-demand branch throws if the list bean is missing, then replaces the local
        // playType with the list's vt.
        if (playType == 0) {
            ListVideoBean listVideoBean = videoBean.getListVideoBean();
            if (listVideoBean == null) throw new PlayParameterErrorException("getListVideoBean data is invalid");
            playType = listVideoBean.vt;
            // For a vt 22 collection with a user-chosen entry, the title comes from the list entry
            // whose url equals the chosen url after trimming. If several entries match, the last
            // one wins, and if none matches, videoTitle stays empty. The cast requires
            // userSpecify.url to be a String whenever it is non-null.
            if (listVideoBean.vt == 22 && isCollection(listVideoBean) && (userSpecify != null)) {
                for (SimpleVideoBean sb : listVideoBean.list) {
                    if (sb != null && sb.url != null && userSpecify.url != null && sb.url.equals(((String) userSpecify.url).trim())) {
                        videoTitle = sb.title;
                    }
                }
            } else {
                // For a non-22 vt, a single video, or no user choice, the list's own title is
                // used.
                videoTitle = listVideoBean.title;
            }

            episodeType = listVideoBean.typename;
            videoType = videoBean.getListVideoBean().type;
            isCollection = isCollection(videoBean.getListVideoBean());
            // In the on-demand and type 2 branches, cid is the builder's sourceUrl; in the
            // carousel branch it is element 4 of the current program's extra array.
            cid = builder.mInfo.sourceUrl;
            epgChannelType = 3;
        } else if (playType == 1) {

            // Only the top-level carousel bean is null-checked. The category, channel and program
            // chain beneath it is dereferenced directly and must be populated.
            if (DataConfig.sn_carousel_api) {
                if (videoBean.getSnCarouselProgramListBean() == null)
                    throw new PlayParameterErrorException("getSnCarouselProgramListBean data is invalid");
                // Appending to the empty strings with += turns numeric values, such as the channel
                // id, into their text form.
                videoType += videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram().videoType;
                videoTitle = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram().title;
                channelTitle = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getTitle();
                channelId += videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getId();
                // Reads element 4 of extra, so the current program's extra array needs at least
                // five entries.
                cid = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram().extra[4];
            } else if (DataConfig.epg_carousel_api) {
                if (videoBean.getCarsouProgramListBean() == null)
                    throw new PlayParameterErrorException("getCarsouelProgramListBean data is invalid");
                // The EPG carousel has no category level; values come straight from the current
                // channel, and its station id serves as the channel id.
                videoType += videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().videoType;
                videoTitle = videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().title;
                channelTitle = videoBean.getCarsouProgramListBean().getCurrentChannel().getTitle();
                channelId += videoBean.getCarsouProgramListBean().getCurrentChannel().getStation_id();
                cid = videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().extra[4];
            } else {
                if (videoBean.getOTTCarsouChannelListBean() == null)
                    throw new PlayParameterErrorException("getOTTCarsouChannelListBean data is invalid");
                // The OTT fallback reaches the channel through getData() and the current category,
                // and uses channel_title and channel_id.
                videoType += videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram().videoType;
                videoTitle = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram().title;
                channelTitle = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_title();
                channelId += videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_id();
                cid = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram().extra[4];
            }
            epgChannelType = 5;
        } else if (playType == 2) {
            cid = builder.mInfo.sourceUrl;
            // Type 2 tolerates a missing list bean and then leaves videoType and videoTitle empty
            // instead of throwing.
            if (videoBean != null && videoBean.getListVideoBean() != null) {
                videoType = videoBean.getListVideoBean().type;
                videoTitle = videoBean.getListVideoBean().title;
            }
            epgChannelType = 4;
        }

        VideoProps videoProps = new VideoProps();
        // Carousel props are empty strings outside playType 1; ad and EPG props come from
        // builder.mInfo.playObj, and isCollection is set only by the on-demand branch.
        videoProps.setBaseProps(vvid, builder.mInfo.sourceUrl)
                .setCarouselProps(channelId, channelTitle)
                .setAdProps(builder.mInfo.playObj.clid, builder.mInfo.playObj.sectionId, builder.mInfo.playObj.sectionTitle)
                .setEpgProps(builder.mInfo.playObj.collectionId, builder.mInfo.playObj.collectionTitle, videoType, videoTitle, episodeType, epgChannelType, builder.mInfo.playObj.duration, builder.mInfo.playObj.videoType, cid)
                .setCollection(isCollection);
        return videoProps;
    }

    public static EpgDataSourceBuilderImpl getEpgBuilder(final HashMap<String, String> passParam, final String vid, final String vvid, final IPlayer.Definition definition, final int scaleIndex, final int seekPosition) throws DataServiceException, OnePlayRequestException, PlayXmlInvalidException, PlayXmlNullException, UserPaymentException, XmlParseException {
        // Creates a new PlayDataImp on each call and returns the play builder it produces. The
        // parameters are taken as vid then vvid but passed on as vvid then vid. Every declared
        // exception from the play request propagates unchanged.
        LogUtils.d("PLAYER--", "[VideoUtil][getEpgBuilder()]");

        return new PlayDataImp()
                .getPlayBuilder(passParam, vvid, vid, definition, scaleIndex, seekPosition);

    }

    /**
     * 获取第三方builder并设置必要信息
     */
    public static AbstractDataBuilder setThirdBuilderInfo(QueryResultBean result, SimpleVideoBean userSpecify, HashMap<String, String> passParam) {
        // Returns a builder only when the chosen bean's url already holds an AbstractDataBuilder,
        // and null in every other case. Without a query result it uses userSpecify and sets view
        // type, bean and engine preference, leaving sourceUrl and the start position as they were.
        // With a result it also sets sourceUrl from result.id and, for view type 0, applies the
        // watch-history start.
        LogUtils.d("PLAYER--", "[VideoUtil][setThirdBuilderInfo()]");
        AbstractDataBuilder builder = null;
        if (result == null) {
            if (userSpecify != null) {
                if (userSpecify.url instanceof AbstractDataBuilder) {
                    builder = ((AbstractDataBuilder) userSpecify.url);
                    // PLAY_TYPE must be present and numeric in passParam; Integer.parseInt throws
                    // NumberFormatException on null or non-numeric text.
                    builder.mInfo.viewType = Integer.parseInt(passParam.get("PLAY_TYPE"));
                    builder.mInfo.videoBean = userSpecify;
                    builder.mInfo.engIndex = SettingPreferenceUtils.getEngPreference();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // result.targetBean is dereferenced without a null check, so any result passed in must
            // carry a target bean.
            if (result.targetBean.url instanceof AbstractDataBuilder) {
                builder = ((AbstractDataBuilder) result.targetBean.url);
                builder.mInfo.sourceUrl = result.id;
                builder.mInfo.viewType = Integer.parseInt(passParam.get("PLAY_TYPE"));
                builder.mInfo.videoBean = result.targetBean;
                builder.mInfo.engIndex = SettingPreferenceUtils.getEngPreference();
                if (builder.mInfo.viewType == 0) {
                    // A positive startTime marks the seek as a history seek; zero or a negative
                    // value keeps the seekType the builder already had.
                    builder.mInfo.seekType = result.startTime > 0 ? Constants.SeekType.HISTROY_SEEK : builder.mInfo.seekType;
                    if (result.watchHistory != null && result.startTime != 0) {
                        // With head/tail markers, history only moves the start forward. For
                        // example, with a head position of 90, a history time of 300 sets the
                        // start to 300, while 60 keeps 90. Without markers, any non-zero history
                        // time is used.
                        if (builder.mInfo.hasHeadOrTail) {
                            if (result.startTime > builder.mInfo.startPos.getValue()) {
                                builder.mInfo.startPos = StartPos.WATCH_RECORD_START.setValue(result.startTime);
                                LogUtils.d("PLAYER--", "[VideoUtil][setThirdBuilderInfo()][reset start time,set watchRecord Pos with time" + result.startTime + ",to cover head time,watch time>head time]");
                            }
                        } else {
                            builder.mInfo.startPos = StartPos.WATCH_RECORD_START.setValue(result.startTime);
                            LogUtils.d("PLAYER--", "[VideoUtil][setThirdBuilderInfo()][reset startpos ,watchRecord Pos with time" + result.startTime + ",this video has not head or tail]");
                        }
                    }
                }
            } else {
                return null;
            }

        }
        return builder;
    }

    /**
     * 设置平台内部builder 可能会抛出各种服务器状况异常
     */
    public static EpgDataSourceBuilderImpl setBuilderInfo(final QueryResultBean result,
                                                          final HashMap<String, String> passParam,
                                                          final String vvid,
                                                          final IPlayer.Definition definition,
                                                          final int scaleIndex,
                                                          final int engIndex,
                                                          final int seekPosition)
            throws DataServiceException, OnePlayRequestException, PlayXmlInvalidException, PlayXmlNullException, UserPaymentException, XmlParseException {
        LogUtils.d("PLAYER--", "[VideoUtil][setBuilderInfo()]");
        // isLive is set only for the SN carousel with PLAY_TYPE 1 and a target videoType of 4.
        // Otherwise it is removed, so a value left from an earlier call that reused the same map
        // does not carry over. result must be non-null.
        if (DataConfig.sn_carousel_api && Integer.parseInt(passParam.get("PLAY_TYPE")) == 1 && result.targetBean.videoType == 4) {
            passParam.put("isLive", "true");
        } else {
            passParam.remove("isLive");
        }

        // The play request runs here with result.id as the vid. The mInfo fields below are filled
        // only after it returns, since any declared exception leaves this method first.
        EpgDataSourceBuilderImpl builder = getEpgBuilder(passParam, result.id, vvid, definition, scaleIndex, seekPosition);
        builder.mInfo.sourceUrl = result.id;
        builder.mInfo.viewType = Integer.parseInt(passParam.get("PLAY_TYPE"));
        builder.mInfo.videoBean = result.targetBean;
        // The engine index comes from the argument here, while setThirdBuilderInfo reads it from
        // SettingPreferenceUtils.
        builder.mInfo.engIndex = engIndex;

        // History-based start applies only to view type 0 with VOD media and a non-null end
        // position other than PROBATION; all other combinations keep the builder's own start and
        // seek settings.
        if (builder.mInfo.viewType == 0 && builder.mInfo.mediaType == MediaType.VOD && builder.mInfo.endPos != null && builder.mInfo.endPos != EndPos.PROBATION) {
            // Same seekType rule as setThirdBuilderInfo: a positive startTime switches to
            // HISTROY_SEEK, and anything else keeps the current value.
            builder.mInfo.seekType = result.startTime > 0 ? Constants.SeekType.HISTROY_SEEK : builder.mInfo.seekType;
            if (result.watchHistory != null && result.startTime != 0) {
                if (builder.mInfo.hasHeadOrTail) {
                    if (result.startTime > builder.mInfo.startPos.getValue()) {
                        // When the history time beats the head position, a true loop2vod flag
                        // suppresses the history start and is removed, so it affects only this
                        // call.
                        if (passParam != null && passParam.containsKey("loop2vod") && Boolean.valueOf(passParam.get("loop2vod"))) {
                            passParam.remove("loop2vod");
                            LogUtils.d("PLAYER--", "[VideoUtil][setBuilderInfo()][this video is form loop 2 vod ,won't set start pos ]");
                        } else {
                            builder.mInfo.startPos = StartPos.WATCH_RECORD_START.setValue(result.startTime);
                            LogUtils.d("PLAYER--", "[VideoUtil][setBuilderInfo()][reset start time,set watchRecord Pos with time" + result.startTime + ",to cover head time,watch time>head time]");
                        }
                    }
                } else {
                    builder.mInfo.startPos = StartPos.WATCH_RECORD_START.setValue(result.startTime);
                    LogUtils.d("PLAYER--", "[VideoUtil][setBuilderInfo()][reset startpos ,watchRecord Pos with time" + result.startTime + ",this video has not head or tail]");
                    // In the no-head-or-tail case, "loop2vod" true forces a start at 0 with
                    // seekType -1, overriding the watch record set just above. The flag is consumed
                    // here too, so it only affects one call.
                    if (passParam != null && passParam.containsKey("loop2vod") && Boolean.valueOf(passParam.get("loop2vod"))) {
                        passParam.remove("loop2vod");
                        builder.mInfo.startPos = StartPos.USER_SPECIFY.setValue(0);
                        LogUtils.d("PLAYER--", "[VideoUtil][setBuilderInfo()][reset startPos,use user specify star pos:" + builder.mInfo.startPos.getValue() + "]");
                        builder.mInfo.seekType = Constants.SeekType.NONE;
                    } else {
                        // Any loop2vod entry that is not true is removed here as well, so the key
                        // never survives this branch.
                        passParam.remove("loop2vod");
                        LogUtils.d("PLAYER--", "[VideoUtil][setBuilderInfo()][this video is form loop 2 vod ,won't set start pos ]");
                    }
                }
            }
        }
        // View type 1 overrides whatever the on-demand block set. Non-live media starts at the
        // getCarouseStartPos offset, and live media keeps the builder's startPos. In both cases
        // the end position becomes NULL with value 0 and seekType becomes LOOP_SEEK.
        if (builder.mInfo.viewType == 1) {
            if (builder.mInfo.mediaType != MediaType.LIVE) {
                builder.mInfo.startPos = StartPos.LOOP_START.setValue(getCarouseStartPos(result.targetBean));
            }
            builder.mInfo.endPos = EndPos.NULL.setValue(0);
            builder.mInfo.seekType = Constants.SeekType.LOOP_SEEK;
        }
        return builder;
    }

    /**
     * 轮播获取播放开始位置
     */
    private static int getCarouseStartPos(SimpleVideoBean bean) {
        // Returns 0 for the program types the active carousel source starts from the beginning:
        // type 4 for SN, types 1 or 3 for EPG, and types 1 or 2 for the OTT fallback. Every other
        // type falls through to the time-difference offset below.
        int videoType = bean.videoType;
        if (DataConfig.sn_carousel_api) {
            if (videoType == 4) {
                return 0;
            }
        } else if (DataConfig.epg_carousel_api) {
            if (videoType == 1 || videoType == 3) {
                return 0;
            }
        } else {
            if ((!DataConfig.epg_carousel_api) && (videoType == 1 || videoType == 2)) {
                return 0;
            }
        }
        // The DateUtil.getTimeDif result between beginTime and endTime is divided by 1000 and
        // truncated to int; for example 125000 becomes 125 and 999 becomes 0.
        return (int) (DateUtil.getTimeDif(bean.beginTime, bean.endTime) / 1000);
    }

    public static QueryResultBean getQueryResult(VideoBean videoBean, int playType, SimpleVideoBean userSpecifyBean) {
        // Type 0 resolves through watch history and needs a non-null list bean with a list.
        if (playType == 0) {
            return getVodWatchTimeAndId(videoBean.getListVideoBean(), userSpecifyBean);
        } else if (playType == 1) {
            // A user-chosen carousel program is played as given, with startTime left at the
            // QueryResultBean default and no channel id saved.
            if (userSpecifyBean != null) {
                QueryResultBean result = new QueryResultBean();
                result.targetBean = userSpecifyBean;
                // id is the string form of url, so a builder url contributes its toString rather
                // than its sourceUrl, unlike the on-demand path.
                result.id = "" + result.targetBean.url;
                return result;
            } else {
                // Without a user choice, the same DataConfig order as elsewhere applies: SN first,
                // then EPG, then the OTT channel list.
                if (DataConfig.sn_carousel_api) {
                    return getLoopWatchTimeAndId(videoBean.getSnCarouselProgramListBean());
                } else if (DataConfig.epg_carousel_api) {
                    return getLoopWatchTimeAndId(videoBean.getCarsouProgramListBean());
                }
                return getLoopWatchTimeAndId(videoBean.getOTTCarsouChannelListBean());
            }
        } else if (playType == 2) {
            QueryResultBean result = new QueryResultBean();
            // Type 2 always takes entry 0, so an empty list throws IndexOutOfBoundsException;
            // startTime keeps its default.
            result.targetBean = videoBean.getListVideoBean().list.get(0);
            result.id = "" + result.targetBean.url;
            return result;
        }
        // Any playType other than 0, 1 or 2 yields null, which callers must handle.
        return null;
    }

    /**
     * 轮播 计算播放视频播放起始点
     */
    public static QueryResultBean getLoopWatchTimeAndId(CarouselProgramListBean programs) {
        CarouselProgramListBean.DataBean bean = programs.getCurrentChannel();
        // The current channel's station id is saved to preferences before anything else, as text.
        SettingPreferenceUtils.saveChannelId(String.valueOf(bean.getStation_id()));
        QueryResultBean result = new QueryResultBean();
        // The reset runs before getCurrentProgram, so the program read is the one current after
        // the reset.
        bean.resetCurrPlayPos();
        result.targetBean = bean.getCurrentProgram();
        result.id = "" + result.targetBean.url;
        // A current program of videoType 3 starts at 0 directly; other types use
        // getCarouseStartPos.
        result.startTime = bean.getCurrentProgram().videoType == 3 ? 0 : getCarouseStartPos(result.targetBean);
        return result;
    }

    /**
     * 第三版轮播 计算播放视频播放起始点
     */
    public static QueryResultBean getLoopWatchTimeAndId(SNCarouselProgramListBean programs) {
        // The SN channel id is saved as text before the position is reset, and the start always
        // comes from getCarouseStartPos.
        SettingPreferenceUtils.saveOttepgChannelId(programs.getCurrentCategory().getCurrentChannel().getId() + "");
        SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean bean = programs.getCurrentCategory().getCurrentChannel();
        QueryResultBean result = new QueryResultBean();
        bean.resetCurrPlayPos();
        result.targetBean = bean.getCurrentProgram();
        result.id = "" + result.targetBean.url;
        result.startTime = getCarouseStartPos(result.targetBean);
        return result;
    }

    /**
     * ott 首页轮播 计算播放视频播放起始点
     */
    public static QueryResultBean getLoopWatchTimeAndId(OTTCarouselChannelListBean channelBean) {
        // Both the OTT channel id and its category id are saved before resolving.
        SettingPreferenceUtils.saveOttepgChannelId(channelBean.getData().getCurrentCategory().getCurrentChannel().getChannel_id() + "");
        SettingPreferenceUtils.saveOttepgCategoryId(channelBean.getData().getCurrentCategory().getCategory_id() + "");
        OTTCarouselChannelListBean.DataBean.CategoryBean.ListBean channelEntity = channelBean.getData().getCurrentCategory().getCurrentChannel();
        // The reset applies to the data of the channel's own program list, and it happens before
        // the current program is read.
        channelEntity.getCarsoulProgramListBean().getData().resetCurrPlayPos();
        return getQueryResultBean(channelEntity.getCurrentProgram());
    }

    public static QueryResultBean getQueryResultBean(SimpleVideoBean bean) {
        // Wraps one carousel program: id is its url as text and startTime comes from
        // getCarouseStartPos; bean must be non-null.
        QueryResultBean result = new QueryResultBean();
        result.targetBean = bean;
        result.id = "" + result.targetBean.url;
        result.startTime = getCarouseStartPos(result.targetBean);
        return result;
    }

    private static boolean isVodChildBeanValid(SimpleVideoBean childBean, ListVideoBean videoBean) {
        // A chosen child counts only if it is non-null and contained in the list by equals;
        // videoBean.list must be non-null.
        return childBean != null && videoBean.list.contains(childBean);
    }

    /**
     * 计算点播视频播放起始点并赋值给queryResult 如果是合集，自动选择合适的第一集播放
     */
    public static QueryResultBean getVodWatchTimeAndId(ListVideoBean videoBean, SimpleVideoBean childBean) {
        // Decides the entry and start offset for on-demand play. For a collection, it takes a
        // valid chosen child, or else keeps the history only if its subId names an entry's url;
        // for a single video, it takes entry 0. With history it then resumes, restarts or switches
        // entries; without history it plays the chosen or first entry from 0.
        QueryResultBean result = new QueryResultBean();
        //查询看点历史记录
        WatchHistory watchHistory = queryWatchHistoryFromDB("" + videoBean.id);
        result.watchHistory = watchHistory;
        if (isCollection(videoBean)) {
            LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video is collection]");
            LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video is collection]");
            if (isVodChildBeanValid(childBean, videoBean)) {
                result.targetBean = childBean;
            } else if (watchHistory != null) {
                result.watchHistory = null;
                for (SimpleVideoBean ch : videoBean.list) {
                    if (!TextUtils.isEmpty(watchHistory.getSubId()) && watchHistory.getSubId().equals(ch.url)) {
                        result.watchHistory = watchHistory;
                        break;
                    }
                }
                watchHistory = result.watchHistory;
            }
        } else {
            LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video is single ep,play with index 0 of the list]");
            LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video is single ep,play with index 0 of the list]");
            // A single video always plays entry 0, so an empty list throws here.
            result.targetBean = videoBean.list.get(0);
        }
        LogUtils.d("DB--", (watchHistory == null ? "[VideoUtil][getVodWatchTimeAndId][log>>>onHistoryLoadedNull" : ("onHistoryLoaded success with result watch time:" + (watchHistory.getWatchTime()) + "]")));
        LogUtils.d("PLAYER--", (watchHistory == null ? "[VideoUtil][getVodWatchTimeAndId][log>>>onHistoryLoadedNull" : ("onHistoryLoaded success with result watch time:" + (watchHistory.getWatchTime()) + "]")));
        if (watchHistory != null) {
            LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video has watch record]");
            LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video has watch record]");
            if (isCollection(videoBean)) {
                // A null target here means no valid user choice, and the entry to play comes from
                // the retained history.
                if (result.targetBean == null) {
                    String lastCid = null;
                    // lastCid is the id of the last entry: the builder's sourceUrl for a builder
                    // url, or the url itself as a String.
                    if (videoBean.list.get(videoBean.list.size() - 1).url instanceof AbstractDataBuilder) {
                        lastCid = ((AbstractDataBuilder) videoBean.list.get(videoBean.list.size() - 1).url).mInfo.sourceUrl;
                    } else {
                        lastCid = (String) videoBean.list.get(videoBean.list.size() - 1).url;
                    }
                    // Restarts from the first entry only when history points at the last entry,
                    // was watched to completion, and vsValue is not 4. For example, with 10
                    // entries and history on entry 10 completed under vsValue 1, entry 1 plays at
                    // 0.
                    if (lastCid.equals(watchHistory.getSubId()) && watchHistory.isWatchCompleted() && videoBean.vsValue != 4) {
                        result.targetBean = videoBean.list.get(0);
                        if (result.targetBean.url instanceof AbstractDataBuilder) {
                            result.id = ((AbstractDataBuilder) result.targetBean.url).mInfo.sourceUrl;
                        } else {
                            result.id = (String) result.targetBean.url;
                        }
                        result.startTime = 0;

                    } else {
                        // Otherwise the history entry plays again from its stored watch time,
                        // whether or not it was completed.
                        result.id = "" + watchHistory.getSubId();
                        result.targetBean = getChildBeanViaId(result.id, videoBean);
                        result.startTime = watchHistory.getWatchTime();
                    }
                    LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>but this collectionVideo is null to play last watch history vid" + result.id + "]");

                    LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][lastCid == watchHistory.getSubId()]" + (lastCid == watchHistory.getSubId() ? true : false) + "[watchHistory.isWatchCompleted()]" + watchHistory.isWatchCompleted());
                } else {
                    // A valid chosen child exists, and history is used only if it refers to that
                    // same child.
                    String lastCid = null;
                    if (result.targetBean.url instanceof AbstractDataBuilder) {
                        lastCid = ((AbstractDataBuilder) result.targetBean.url).mInfo.sourceUrl;
                    } else {
                        lastCid = (String) result.targetBean.url;
                    }

                    if (watchHistory.getSubId().equals(lastCid)) {
                        result.id = "" + watchHistory.getSubId();
                        // Resumes only if the history is not completed and the watch time is below
                        // the total time; for example 300 of 2400 resumes at 300, while 2400 of
                        // 2400 restarts at 0.
                        if (!watchHistory.isWatchCompleted() && watchHistory.getWatchTime() < watchHistory.getTotalTime()) {
                            result.startTime = watchHistory.getWatchTime();
                        } else {
                            result.startTime = 0;
                        }
                        LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>this collectionVideo is the same as the video in the history last play ]");
                    } else {
                        LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>this collectionVideo is not  the same as the video in the history last play,the specify id is, " + lastCid + "]");
                        // The history refers to a different child, so the chosen one plays from
                        // the start.
                        result.id = lastCid;
                        result.startTime = 0;
                    }
                }
            } else {
                LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video is not collection,and histroy is not null]");
                // A non-collection list holds at most one entry, so the last entry compared here
                // is entry 0.
                String subid = watchHistory.getSubId();
                String listVideoBeanId;


                if (videoBean.list.get(videoBean.list.size() - 1).url instanceof AbstractDataBuilder) {
                    listVideoBeanId = ((AbstractDataBuilder) videoBean.list.get(videoBean.list.size() - 1).url).mInfo.sourceUrl;
                } else {
                    listVideoBeanId = (String) videoBean.list.get(videoBean.list.size() - 1).url;
                }


                if (subid.equals(String.valueOf(listVideoBeanId))) {

                    LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video is not collection,and histroy is not null][subId equals listVideoBeanId]");
                    result.id = watchHistory.getSubId();
                    // Resumes at the watch time unless the history is completed; unlike the
                    // collection branch, the total time is not checked.
                    result.startTime = !watchHistory.isWatchCompleted() ? watchHistory.getWatchTime() : 0;
                } else {
                    LogUtils.i("DB--", "[VideoUtil][getVodWatchTimeAndId][log>>>this video is not collection,and histroy is not null][use listVideoBeanId reset resultId]");
                    // The history belongs to another id, so this entry plays from 0.
                    result.id = listVideoBeanId;
                    result.startTime = 0;
                }
            }
        } else {
            // With no history, playback always starts at 0.
            result.startTime = 0;
            LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>his is null]");
            if (isCollection(videoBean)) {

                LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>collection bean  with no his]");
                if (result.targetBean == null) {
                    LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>collectotn bean is null] ");
                    result.targetBean = videoBean.list.get(0);
                    // id is the builder's sourceUrl when url is a builder, and otherwise the url
                    // cast to String.
                    result.id = result.targetBean.url instanceof AbstractDataBuilder ? ((AbstractDataBuilder) result.targetBean.url).mInfo.sourceUrl : (String) result.targetBean.url;
                } else {
                    LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>collectotn bean is  not null ]");
                    result.id = result.targetBean.url instanceof AbstractDataBuilder ? ((AbstractDataBuilder) result.targetBean.url).mInfo.sourceUrl : (String) result.targetBean.url;
                }
            } else {

                LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>single video]");
                result.id = result.targetBean.url instanceof AbstractDataBuilder ? ((AbstractDataBuilder) result.targetBean.url).mInfo.sourceUrl : (String) result.targetBean.url;
            }
        }
        LogUtils.i("PLAYER--", "[VideoUtil][getVodWatchTimeAndId][log>>>the real play url is " + result.id + ",startPos:" + result.startTime + "]");
        return result;
    }

    public static VideoType getVideoType(ListVideoBean videoBean) {
        // Maps the type code by exact string match, so variants such as "01" or " 1" fall through
        // to UNKNOWN.
        if (videoBean == null || TextUtils.isEmpty(videoBean.type)) return VideoType.UNKNOWN;
        if (videoBean.type.equals("1")) {
            return VideoType.FILM;
        } else if (videoBean.type.equals("2")) {
            return VideoType.DRAMA_SERIES;
        } else if (videoBean.type.equals("3")) {
            return VideoType.CARTOON;
        } else if (videoBean.type.equals("4")) {
            return VideoType.SHOW;
        } else if (videoBean.type.equals("5")) {
            return VideoType.SPORTS;
        } else if (videoBean.type.equals("6")) {
            return VideoType.NEWS;
        } else if (videoBean.type.equals("75346")) {
            return VideoType.EDU;
        } else if (videoBean.type.equals("210784")) {
            return VideoType.CHILD;
        } else {
            return VideoType.UNKNOWN;
        }
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static int getNetSpeedBytes() {

        // Adds, for each line in /proc/net/dev starting with rmnet, eth or wlan, the first numeric
        // field after the colon, which is that interface's cumulative received byte count. The
        // total is a running count, not a rate, and -1 is returned on an IOException.
        BufferedReader reader;
        int netSpeed = 0;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/dev"), 500);
            String line;
            String[] fields;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("rmnet") || line.startsWith("eth") || line.startsWith("wlan")) {
                    // split(" ") leaves empty strings wherever spaces repeat; these fail to parse
                    // and are skipped until the first number is found.
                    fields = line.split(":")[1].split(" ");
                    boolean isExpSpeed = false;
                    int width = fields.length;
                    for (int i = 0; i < width; i++) {
                        int bytes = 0;
                        try {
                            bytes = Integer.parseInt(fields[i]);
                            isExpSpeed = true;
                        } catch (Exception e) {
                            isExpSpeed = false;
                        }
                        if (isExpSpeed) {
                            netSpeed += bytes;
                            break;
                        }
                    }
                } else {
                    continue;
                }
            }
            reader.close();
        } catch (IOException e) {
            return -1;
        }
        return netSpeed;
    }

    public static int getNetSpeedByte() {
        // Uses ConnectionClassManager's download estimate in kilobits per second divided by 8,
        // which gives kilobytes per second; for example 800 gives 100 and 7 gives 0. Returns -1
        // when there is no manager instance.
        if (ConnectionClassManager.getInstance() != null) {
            return ConnectionClassManager.getInstance().getDownloadKBitsPerSecond() / 8;
        } else {
            return -1;
        }
    }

    public static void saveWatchHistroyDB(WatchHistory watchHistory) {
        // The save is silently skipped when no data-action instance is available.
        WatchHistroyDataActionImpl instance = WatchHistroyDataActionImpl.getInstance(appContext);
        if (instance == null) return;
        instance.saveHistory(watchHistory);
    }

    public static WatchHistory queryWatchHistoryFromDB(String epgId) {
        WatchHistroyDataActionImpl instance = WatchHistroyDataActionImpl.getInstance(appContext);
        // null means either that no instance is available or that no record exists;
        // getVodWatchTimeAndId treats both the same as having no history.
        if (instance == null) return null;
        return instance.queryHistory(epgId);
    }

    /**
     * 根据childid获得子集SimpleVideoBean
     */
    public static SimpleVideoBean getChildBeanViaId(String childId, ListVideoBean videoBean) {
        // Two lookup modes. An id starting with "epgid_" is compared, without that prefix, to each
        // entry's mirrorId; any other id is compared to each entry's source id, either the
        // builder's sourceUrl or the String url. The first match is returned, otherwise null. For
        // example "epgid_123" looks for mirrorId "123".
        LogUtils.d("PLAYER--", "[VideoUtil][getChildBeanViaId][cid:" + (childId == null ? "null" : childId) + ",videoBean:" + (videoBean == null ? "null" : videoBean.toString()) + "]");
        if (videoBean == null || videoBean.list == null) return null;
        int size = videoBean.list.size();
        String resultId = "";
        if (!TextUtils.isEmpty(childId) && childId.startsWith("epgid_")) {
            // substring(6) removes exactly the six characters of "epgid_"; each entry's mirrorId
            // must be non-null because equals is called on it.
            String eid = childId.substring(6);
            for (int i = 0; i < size; i++) {
                if (videoBean.list.get(i).mirrorId.equals(eid)) {
                    return videoBean.list.get(i);
                }
            }
            return null;
        } else {
            for (int i = 0; i < size; i++) {
                resultId = videoBean.list.get(i).url instanceof AbstractDataBuilder ? ((AbstractDataBuilder) videoBean.list.get(i).url).mInfo.sourceUrl : (String) videoBean.list.get(i).url;
                // equals is called on each entry's id, so those ids must be non-null; a null
                // childId reaches this branch and never matches.
                if (resultId.equals(childId)) {
                    return videoBean.list.get(i);
                }
            }
            LogUtils.d("PLAYER--", "[VideoUtil][getChildBeanViaId][return null]");
            return null;
        }
    }

    public static boolean updateWatchTimeHistroyDB(WatchHistory watchTimeHistory) {
        // A null history returns false without touching the database.
        if (watchTimeHistory == null) {
            LogUtils.d("DB--", "watch 1 with his!" + (watchTimeHistory == null ? "null" : "not null"));
            return false;
        }
        LogUtils.i("DB--", "---update watchTimeHistory id=" + watchTimeHistory.getEpgId() + "-------subvid=" + watchTimeHistory.getSubId() + "---currenttime:" + watchTimeHistory.getWatchTime());
        WatchHistroyDataActionImpl instance = WatchHistroyDataActionImpl.getInstance(appContext);
        if (instance == null) return false;
        // Returns whatever updateHistory reports, or false when no instance is available.
        return instance.updateHistory(watchTimeHistory);
    }

    private static void deleteWatchTimeHistroyDB(String epgId) {
        // Same instance lookup as the other history helpers, and it does nothing when none is
        // available.
        WatchHistroyDataActionImpl instance = WatchHistroyDataActionImpl.getInstance(appContext);
        if (instance == null) return;
        instance.deleteHistory(epgId);
    }


    /**
     * 根据cid 查询目标子集
     */
    public static SimpleVideoBean queryChildVideoViaChildId(String cId, ListVideoBean videoBean) {
        // Unlike getChildBeanViaId, this compares cId only to url, so entries whose url is a
        // builder never match; cId must be non-null.
        if (videoBean == null || videoBean.list == null) {
            return null;
        }
        for (int i = 0; i < videoBean.list.size(); i++) {
            if (cId.equals(videoBean.list.get(i).url)) {
                return videoBean.list.get(i);
            }
        }
        return null;
    }

    public static LoadingVideoInfo initLoadingInfo(VideoBean videoBean, SimpleVideoBean childBean, int playType) {
        // Builds the titles shown while loading. Carousel play fills title, plus channel and
        // next-program titles for the SN source. Type 2 uses the list title, and other types use
        // the list title combined with the chosen episode title for collections.
        LogUtils.i("PLAYER--", "[VideoUtil][initLoadingInfo][playType] = " + playType);
        LoadingVideoInfo info = new LoadingVideoInfo();
        if (1 == playType) {
            if (DataConfig.sn_carousel_api) {
                // The SN branch dereferences videoBean and its carousel chain without null checks,
                // while the EPG and OTT branches check them first.
                SimpleVideoBean bean = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram();
                if (bean != null) {
                    // An SN program of videoType 0 takes its title from the current show program
                    // instead of the current program.
                    if (bean.videoType == 0) {
                        info.title = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentShowProgram().title;
                    } else {
                        info.title = bean.title;
                    }
                }
                info.channelTitle = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getTitle();
                // getNextShowProgram is dereferenced directly, so the SN channel must have a next
                // program.
                info.nextTitle = videoBean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getNextShowProgram().title;
            } else if (DataConfig.epg_carousel_api && videoBean != null && videoBean.getCarsouProgramListBean() != null) {
                info.title = videoBean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram().title;
            } else if (!DataConfig.epg_carousel_api && videoBean != null && videoBean.getOTTCarsouChannelListBean() != null) {
                info.title = videoBean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram().title;
            }
        } else if (2 == playType) {
            // Type 2 dereferences the list bean without a check.
            info.title = videoBean.getListVideoBean().title;
        } else {
            if (videoBean != null && videoBean.getListVideoBean() != null) {
                if (isCollection(videoBean.getListVideoBean())) {
                    LogUtils.i("PLAYER--", "[VideoUtil][generateLoadingVideoInfo][log>>collection]");
                    if (childBean == null || childBean.title == null) {
                        LogUtils.i("PLAYER--", "[VideoUtil][generateLoadingVideoInfo][error:tcbean==null||cbean.get_attributes()==null||cbean.get_attributes().getTitle()!=null,won't set subtitle!!! ]");
                    } else {
                        if (childBean.title != null) {
                            // A child title of 1 to 6 digits becomes the list title, two spaces
                            // and 第n集; for example list "Show" with child "12" gives "Show  第12集".
                            if (childBean.title.matches("^\\d{1,6}$")) {
                                info.title = videoBean.getListVideoBean().title + "  " + "第" + childBean.title + "集";
                            } else if (childBean.title.startsWith(videoBean.getListVideoBean().title)) {
                                info.title = "  " + childBean.title;
                            } else {
                                info.title = videoBean.getListVideoBean().title + "  " + childBean.title;
                            }
                        }
                        // As a side effect, the chosen child is stored on the VideoBean as its
                        // collection bean, but only when it has a title.
                        videoBean.setCollectionBean(childBean);
                    }
                } else {
                    LogUtils.i("PLAYER--", "[VideoUtil][generateLoadingVideoInfo][log>>singleVideo,won't set subTitle]");
                    info.title = videoBean.getListVideoBean().title;
                }

            }
        }
        return info;
    }

    /**
     * 构造 看点历史记录 对象
     *
     * @param watchTime 观看时间
     */
    public static WatchHistory buildWatchHistroy(ListVideoBean videoBean, String subId, int duration, int watchTime) {

        // Returns null for a null bean. Both branches stamp the current time, formatted by
        // DateUtil.getString, into both date fields, and take id, title and description from the
        // list.
        if (videoBean == null) return null;
        WatchHistory watchHistory;
        if (isCollection(videoBean)) {

            LogUtils.i("DB--", "build collect save watch record");
            String date = com.ixraren.protocols.utils.DateUtil.getString(new Date());
            // For a collection, the completed flag is true exactly when currentCount is below
            // totalCount; for example 8 of 20 gives true and 20 of 20 gives false. Single videos
            // always store false.
            boolean iscompleted = videoBean.currentCount < videoBean.totalCount ? true : false;
            watchHistory = new WatchHistory(String.valueOf(videoBean.id), subId, videoBean.title, videoBean.description, duration, watchTime, date, date, iscompleted);
        } else {
            LogUtils.i("DB--", "build video save watch record");
            String date = com.ixraren.protocols.utils.DateUtil.getString(new Date());
            watchHistory = new WatchHistory(String.valueOf(videoBean.id), subId, videoBean.title, videoBean.description, duration, watchTime, date, date, false);
        }
        if (watchHistory != null) {
            LogUtils.i("DB--", "build video save watch record success,going to insert to db");
        }
        return watchHistory;
    }

    /**
     * 解析OTT返回的数据
     */
    public static ListVideoBean parseOttDetailXml(String jsonText, EpgVideoBeanUpdate epgVideoBeanUpdate) {

        // Converts OTT detail JSON into a ListVideoBean. If a parsed EpgVideoBeanUpdate is
        // supplied, jsonText is not read. Returns null when parsing yields nothing or no data.
        // Numeric fields go through Integer.valueOf, which throws NumberFormatException on
        // non-numeric text.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (epgVideoBeanUpdate == null) {
            Type type = new TypeToken<EpgVideoBeanUpdate>() {
            }.getType();
            Gson gson = new Gson();
            epgVideoBeanUpdate = gson.fromJson(jsonText, type);
        }
        if (epgVideoBeanUpdate == null || (epgVideoBeanUpdate.getData()) == null)
            return null;
        LogUtils.i("VideoUtil", "[VideoUtil][parseOttDetailXml]data resolve success:" + epgVideoBeanUpdate);
        ListVideoBean videoBean = new ListVideoBean();
        if(epgVideoBeanUpdate.getData() != null && !TextUtils.isEmpty(epgVideoBeanUpdate.getData().getThird_id())) {
            // id keeps its default when third_id is empty.
            videoBean.id = Integer.valueOf(epgVideoBeanUpdate.getData().getThird_id());
        }
        videoBean.title = epgVideoBeanUpdate.getData().getTitle();
        // The raw vt is remapped: 2 becomes 21, 0 becomes 3 and 3 becomes 22; any other value
        // leaves videoBean.vt at its default. getVt must return numeric text.
        int vt = Integer.valueOf(epgVideoBeanUpdate.getData().getVt());
        if (vt == 2) {
            videoBean.vt = 21;
        }
        if (vt == 0)
            videoBean.vt = 3;
        if (vt == 3) {//// TODO: 连续剧该如何实现?
            // 22 is the vt value getVideoProps checks before looking up a collection entry's
            // title.
            videoBean.vt = 22;
        }
        videoBean.type = epgVideoBeanUpdate.getData().getProgram_type();
        videoBean.typename = epgVideoBeanUpdate.getData().getTags();
        videoBean.setctionid = epgVideoBeanUpdate.getData().sectionId;
        videoBean.description = epgVideoBeanUpdate.getData().getContent();
        if(!TextUtils.isEmpty(epgVideoBeanUpdate.getData().getEpisode_number())) {
            videoBean.totalCount = Integer.valueOf(epgVideoBeanUpdate.getData().getEpisode_number());
        }

        /****赋值连载情况****/
        if (epgVideoBeanUpdate.getData().getVs_value() != null)
            videoBean.vsValue = Integer.valueOf(epgVideoBeanUpdate.getData().getVs_value());

        // The pattern "[0-9]*" with matches() accepts only all-digit text, so a vs_title such as
        // "12" sets currentCount while "更新至12集" leaves it unchanged.
        if (!TextUtils.isEmpty(epgVideoBeanUpdate.getData().getVs_title()) && pattern.matcher(epgVideoBeanUpdate.getData().getVs_title()).matches()) {
            videoBean.currentCount = Integer.valueOf(epgVideoBeanUpdate.getData().getVs_title());
        }
        /****赋值连载情况****/

        videoBean.list = new ArrayList<>();
        // Each series item becomes an entry whose url is the item's third_id and whose mirrorId is
        // its id, which getChildBeanViaId matches for "epgid_" ids. With no series items, one
        // entry is built from the detail itself, so the returned list always has at least one
        // entry.
        if (epgVideoBeanUpdate.getData().getList_series().size() > 0) {
            int size = epgVideoBeanUpdate.getData().getList_series().size();
            for (int j = 0; j < size; j++) {
                SimpleVideoBean sb = new SimpleVideoBean();
                EpgVideoBeanUpdate.DataBean.SeriesBean seriesBean = epgVideoBeanUpdate.getData().getList_series().get(j);
                sb.url = seriesBean.getThird_id();
                sb.mirrorId = seriesBean.getId();
                String ep_title = seriesBean.getEp_title();
                // vt here is the raw value before remapping, so 3 forces the full title even when
                // ep_title is numeric.
                if(TextUtils.isEmpty(ep_title) || !ep_title.matches("^\\d{1,6}$") || vt == 3) {//不是纯数字，就下发完整的title：海绵宝宝 第10集
                    // 或者为连续剧，也显示 大明 第10集
                    sb.title = seriesBean.getTitle();
                } else {//纯数字，就下发10集
                    sb.title = seriesBean.getEp_title();
                }
                sb.coverUrl = seriesBean.getImg_v_url();
                sb.createTime = seriesBean.getDate();
                // date is filled with the episode title, while createTime holds the item's date.
                sb.date = seriesBean.getEp_title();
                sb.img_payment_cornermark_url = seriesBean.getImg_payment_cornermark_url();
                videoBean.list.add(sb);
            }
        } else {
            SimpleVideoBean sb = new SimpleVideoBean();
            sb.url = epgVideoBeanUpdate.getData().getThird_id();
            sb.title = epgVideoBeanUpdate.getData().getTitle();
            sb.coverUrl = epgVideoBeanUpdate.getData().getImg_v_url();
            videoBean.list.add(sb);
        }
        return videoBean;
    }

    /**
     * Checks the response as JSON first and reports failures to callback with code 135 or 103. It
     * then parses with Gson and calls querySucceed with the ListVideoBean and the raw response, or
     * reports 135 when conversion returns null. A null callback just suppresses reporting.
     */
    public static void parseOttDetailXml(final String response, RemoteDataReaderListener callback, String from) {
        // read errcode and msg
        try {
            JSONObject json = new JSONObject(response);
            if (json == null)
                return;
            // A top-level key literally named "false" is treated as an error reply and reported
            // with the msg field.
            if (json.has("false")) {
                if (callback != null)
                    callback.queryFailed(135, json.optString("msg"), from);
                return;
            }

            // getBoolean and get throw JSONException when success, code or msg is missing, so such
            // a response is reported as 103 and nothing further is parsed.
            boolean success = json.getBoolean("success");

            String code = json.get("code").toString();

            String msg = json.get("msg").toString();

        } catch (JSONException e) {
            if (callback != null)
                callback.queryFailed(103, "创建JSON对象出错", from);
            e.printStackTrace();
            return;
        }

        Type type = new TypeToken<EpgVideoBeanUpdate>() {
        }.getType();
        Gson gson = new Gson();
        // Parses once here and hands the result to the other overload, which therefore does not
        // run Gson on the text again.
        EpgVideoBeanUpdate epgVideoBeanUpdate = gson.fromJson(response, type);

        LogUtils.i("VideoUtil", "[VideoUtil][parseOttDetailXml]data resolve success:" + epgVideoBeanUpdate);

        ListVideoBean videoBean = parseOttDetailXml(response, epgVideoBeanUpdate);
        if (videoBean == null) {
            if (callback == null) return;
            callback.queryFailed(135, "服务器返回数据非法", from);
        } else {
            LogUtils.i("VideoUtil", "[VideoUtil][parseOttDetailXml]callback success:" + epgVideoBeanUpdate);
            if (callback == null) return;
            callback.querySucceed(videoBean, response);
        }
    }

    /**
     * 构造虚拟EpgVideoBean
     */
    public static EpgVideoBean buildVirtualEpgVideoBean(ListVideoBean listVideoBean) {
        // Wraps a ListVideoBean in the EpgVideoBean shape: one VBean with the list's title and id,
        // and a video list flagged as a list with an empty playlink2 and one Playlink2Bean per
        // entry carrying title, id and cover image.
        EpgVideoBean videoBean = new EpgVideoBean();
        EpgVideoBean.VBean vBean = new EpgVideoBean.VBean();
        vBean.setTitle(listVideoBean.title);
        vBean.setVid(listVideoBean.id + "");
        EpgVideoBean.VBean.VideoListBean videoListBean = new EpgVideoBean.VBean.VideoListBean();
        videoListBean.setplaylink2islist(true);
        videoListBean.setPlaylink2("");
        List<EpgVideoBean.VBean.VideoListBean.Playlink2Bean> playlink2Beans = new ArrayList<>();
        int size = listVideoBean.list.size();
        for (int i = 0; i < size; i++) {
            EpgVideoBean.VBean.VideoListBean.Playlink2Bean playlink2Bean = new EpgVideoBean.VBean.VideoListBean.Playlink2Bean();
            EpgVideoBean.VBean.VideoListBean.Playlink2Bean.AttributesBean
                    attributesBean = new EpgVideoBean.VBean.VideoListBean.Playlink2Bean.AttributesBean();
            attributesBean.setTitle(listVideoBean.list.get(i).title);
            // Entry urls must be Strings here, because a builder url throws ClassCastException on
            // this cast.
            attributesBean.setId((String) listVideoBean.list.get(i).url);
            attributesBean.setImgurl(listVideoBean.list.get(i).coverUrl);
            playlink2Bean.set_attributes(attributesBean);
            playlink2Beans.add(playlink2Bean);
        }
        videoListBean.setListPlaylink2(playlink2Beans);
        vBean.setVideo_list(videoListBean);
        videoBean.setV(vBean);
        return videoBean;
    }

}
