/*
 * Converts a parsed one-play response into an UpperPlayObj for the player: the raw JSON, a
 * play-type string, a definition-keyed map of playable stream URLs, timing, pay fields, channel
 * and collection ids, and an in-video logo position. The public method walks the resource-info
 * items by index and reads the entry at the same index in the vod2 or live2 resource list, so
 * those lists must line up with it. resolvePlayType runs first and writes the resolved type back
 * into the caller's parameter map.
 */
package com.ixraren.ottplayer.utils;

import android.text.TextUtils;

import com.ixraren.ottplayer.entity.play.InnerLogoObj;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.DRMToken;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.epg.bean.OnePlayData;
import com.ixraren.protocols.databean.epg.bean.OnePlayData.DataBean.ProgramBean.MediaBean.InnerLogoBean;
import com.ixraren.protocols.databean.epg.bean.OnePlayData.DataBean.ProgramBean.MediaBean.PointBean;
import com.ixraren.protocols.databean.epg.bean.OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.Vod2Bean.ItemBean;
import com.ixraren.protocols.databean.epg.bean.OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.Vod2Bean.ItemBean.DtBean;
import com.ixraren.protocols.databean.epg.bean.OnePlayData.DataBean.ProgramBean.PayBean;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 播放信息Xml数据处理类
 * 
 */
public class OnePlayJsonParser {
	private final static String TAG = "PlayUrlUtils";
	
    /**
     * 将一播数据解析成 UpperPlayObj
     */
    public static UpperPlayObj oneplayToUpperPlayObj(HashMap<String,String>mapParamers,OnePlayData onePlayData,String jsonStr) {

        UpperPlayObj upperPlayObj = new UpperPlayObj();
        upperPlayObj.playXml = jsonStr;
        // putInfo is true, so the caller's "type" entry is replaced with the resolved value, which
        // may have ".vip" added.
        upperPlayObj.urlType = resolvePlayType(mapParamers, true);

        LogUtils.d("PPDATA--", "[" + TAG + "][parsePlayInfoXml][playXml:"
                + onePlayData);

        // Kept as a string and compared with "3" (reads vod2 resources) and "4" (reads live2
        // resources); it is also stored as videoType.
        String mediaType = upperPlayObj.videoType=""+onePlayData.getData().getProgram().getMedia().getMediaType();
        String liveStartTime = mapParamers.get("live_start_time");

        // The TreeMap keeps the accepted streams sorted by their Definition key, one URL per
        // definition.
        TreeMap<IPlayer.Definition, PlayURL> urls = new TreeMap<IPlayer.Definition, PlayURL>();

        int h265_threshold = DataConfig.H265_THRESHOLD;

        //处理清晰度码流信息
        int itemLenth = onePlayData.getData().getProgram().getMedia().getResourceInfo().getItem().size();
        List<OnePlayData.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBeanX> itemDt = onePlayData.getData().getProgram().getMedia().getResourceInfo().getItem();
        // The index is also advanced inside the loop. For live media every examined entry skips
        // the next one, accepted or rejected: with entries 0 to 3, only 0 and 2 are read.
        for(int i=0;i<itemLenth;i++ ){

            OnePlayData.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBeanX streamBean = itemDt.get(i);
            // Streams whose ft is above the configured threshold are dropped, and so are h265
            // streams when h265 is disabled. For example, with threshold 3 an ft 4 entry is
            // skipped.
            if (streamBean.getFt() > h265_threshold) {
                LogUtils.d("PPDATA--", "[PlayObj--][ft " + streamBean.getFt() + "is to high with thresholdIndex " + h265_threshold + ".]");
                //直播时额外跳过下一项
                if ("4".equals(mediaType)) i++;
            } else if (!DataConfig.h265_enabled && streamBean.getFormat().equals("h265")) {
                LogUtils.d("PPDATA--", "[PlayObj--][ft " + streamBean.getFt() + "is H264, but device don't support..]");
                //直播时额外跳过下一项
                if ("4".equals(mediaType)) i++;
            } else {
                // Copies the stream's resource fields. Host, path and DRM data come from the
                // matching resource entry below.
                PlayURL url = new PlayURL();
                url.rid = streamBean.getRid();
                url.bitrate = "" + streamBean.getBitrate();
                url.width = streamBean.getWidth();
                url.height = streamBean.getHeight();
                url.mt = streamBean.getMt();
                url.ft = streamBean.getFt();
                url.vip = streamBean.getVip();
                url.watch = streamBean.getWatch();
                url.format = streamBean.getFormat();
                url.drm = "" + streamBean.getDrm();

                // VOD reads the vod2 item at the same index i. A DRM token is attached only when
                // the stream's drm flag is 1.
                if(3==onePlayData.getData().getProgram().getMedia().getMediaType()){

                    ItemBean vodItemBean = onePlayData.getData().getProgram().getMedia().getResource().getVod2().getItem().get(i);
                    DtBean vodItemDT = vodItemBean.getDt();
                    url.sh = vodItemDT.getSh();//sh地址
                    url.st = vodItemDT.getSt();
                    url.bwt = "" + vodItemDT.getBwt();
                    url.bh = vodItemDT.getBh();
                    if(1==streamBean.getDrm()){
                        DRMToken drmToken = new DRMToken();
                        drmToken.setContentId(vodItemBean.getDrm().getContentId());
                        drmToken.setToken(vodItemBean.getDrm().getToken());
                        url.drmToken = drmToken;
                    }
                }else if(4==onePlayData.getData().getProgram().getMedia().getMediaType()) {
                    // Live reads the live2 item at the same index. Its sh and bh are wrapped
                    // objects and are read through getContent.
                    OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.StreamBean.Live2Bean.ItemBean itemBeanLive = onePlayData.getData().getProgram().getMedia().getResource().getStream().getLive2().getItem().get(i);
                    OnePlayData.DataBean.ProgramBean.MediaBean.ResourceBean.StreamBean.Live2Bean.ItemBean.DtBean dtbeanLive = itemBeanLive.getDt();
                    url.sh =  dtbeanLive.getSh().getContent();//sh地址
                    url.st = dtbeanLive.getSt();
                    url.bwt = "" + dtbeanLive.getBwt();
                    url.bh = dtbeanLive.getBh().getContent();
                    //直播时额外跳过下一项
                    i++;
                }

                // The first URL for a definition is kept, except that an h265 URL replaces it when
                // h265 is enabled. If h264 and then h265 both map to the same definition, the h265
                // one ends up stored; in the reverse order the h265 one is kept.
                if (!urls.containsKey(IPlayer.Definition.getDefinitionViaFt(url.ft)) || (DataConfig.h265_enabled && "h265".equals(url.format))) {
                    urls.put(IPlayer.Definition.getDefinitionViaFt(url.ft), url);
                }

            }
        }

        upperPlayObj.urls = urls;
        upperPlayObj.id = "" + onePlayData.getData().getProgram().getId();

        // Any media type other than VOD takes start and end from the program and the server
        // timestamp from the service info.
        if (!"3".equals(mediaType)) {

            long startTime = onePlayData.getData().getProgram().getStart();
            upperPlayObj.endTime = onePlayData.getData().getProgram().getEnd();
            upperPlayObj.svrTime = onePlayData.getServiceInfo().getTs();

            // A zero program start falls back to the "live_start_time" request parameter, parsed
            // with DateUtil's formatter.
            if (startTime == 0 && !TextUtils.isEmpty(liveStartTime)) {
                startTime = DateUtil.getDateLong(liveStartTime,
                        DateUtil.getFORMATOR());
            }

            upperPlayObj.startTime = startTime;
            // Whole seconds the server clock is ahead of the local clock, truncated by integer
            // division. A svrTime 5000 ahead gives 5, and 999 ahead gives 0.
            upperPlayObj.localTimeOffset = (upperPlayObj.svrTime - System
                    .currentTimeMillis()) / 1000;

            LogUtils.d("PPDATA--", "[" + TAG + "][parsePlayInfoXml][liveStartTime:,currentLiveTime" + upperPlayObj.startTime + upperPlayObj.svrTime);
        } else {
            // VOD only takes the media's start and end times when the point list is non-empty.
            // Otherwise both stay at their defaults.
            List<PointBean> suspensions = onePlayData.getData().getProgram().getMedia().getPoint();
            if (suspensions != null && suspensions.size() > 0) {
                upperPlayObj.startTime = onePlayData.getData().getProgram().getMedia().getStartTime();
                upperPlayObj.endTime = onePlayData.getData().getProgram().getMedia().getEndTime();
            }
        }

        if(null != onePlayData.getData().getProgram()){
            PayBean payBean = onePlayData.getData().getProgram().getPay();
            if(null != payBean){
                upperPlayObj.fd = payBean.getFd();
                upperPlayObj.fd = onePlayData.getData().getProgram().getPay().getFd();
                upperPlayObj.pt = onePlayData.getData().getProgram().getPay().getPt();
                // canTrail is converted with Integer.valueOf before it is stored.
                upperPlayObj.canTrail = Integer.valueOf(payBean.getCanTrail());
            }

            // VOD and live fill the same three fields. Other media types leave clid, duration and
            // collectionId unset.
            if(3 == onePlayData.getData().getProgram().getMedia().getMediaType()){
                upperPlayObj.clid = ""+onePlayData.getData().getProgram().getCataId(); //频道id
                upperPlayObj.duration = onePlayData.getData().getProgram().getMedia().getDuration(); //点播时长
                upperPlayObj.collectionId = ""+onePlayData.getData().getProgram().getHjId();
            }else if(4 == onePlayData.getData().getProgram().getMedia().getMediaType()){
                upperPlayObj.clid = ""+onePlayData.getData().getProgram().getCataId(); //频道id
                upperPlayObj.duration = onePlayData.getData().getProgram().getMedia().getDuration(); //直播时长
                upperPlayObj.collectionId = ""+onePlayData.getData().getProgram().getHjId();
            }
        }

        //处理LOGO信息
        InnerLogoBean innerLogo = onePlayData.getData().getProgram().getMedia().getInnerLogo();
        // A server-supplied logo is passed with flag true. The fallback below passes the default
        // InnerLogoObj values with flag false.
        if(innerLogo!=null) {
            try {
                upperPlayObj.setInnerLogoObj(new UpperPlayObj.InnerLogoObj(innerLogo.getAlign(), innerLogo.getAx(), innerLogo.getAy(), innerLogo.getWidth(), innerLogo.getHeight()),true);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            InnerLogoObj defaultInnerLogoObj=new InnerLogoObj();
            upperPlayObj.setInnerLogoObj(new UpperPlayObj.InnerLogoObj(defaultInnerLogoObj.align, defaultInnerLogoObj.innerLogo_ax, defaultInnerLogoObj.innerLogo_ay, defaultInnerLogoObj.innerLogo_awidth, defaultInnerLogoObj.innerLogo_aheight),false);
        }

        return upperPlayObj;
    }

    /**
     * Builds the play type, starting from "ppbox.launcher" and replacing it with the "type"
     * parameter when that is non-empty. When putInfo is true the result is stored back under
     * "type".
     */
    private static String resolvePlayType(Map<String, String> mapParamers, boolean putInfo) {
        String type = "ppbox.launcher";
        String tmpType = mapParamers.get("type");
        if (!TextUtils.isEmpty(tmpType)) {
            type = tmpType;
        }

        String userType = mapParamers.get("userType");
        // userType "3" or "5" adds ".vip", for example "abc" becomes "abc.vip". The endsWith check
        // stops the suffix being doubled when the map was already updated by an earlier call.
        if (!TextUtils.isEmpty(userType)
                && (userType.equals("5") || userType.equals("3"))
                && !type.endsWith(".vip")) {
            type += ".vip";
        }
        if (putInfo) {
            mapParamers.put("type", type);
        }
        return type;
    }
}
