package com.ixraren.ottplayer.utils;

import android.text.TextUtils;
import android.util.Xml;

import com.ixraren.ottplayer.streamsdk.StreamSdkUrlBuilder;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.error.Error;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.LogUtils;
import com.zalnera.streamingsdk.PPStreamingSDK;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The play document: requested through the streaming SDK and parsed into an UpperPlayObj.
 * <pre>
 * &lt;root&gt;&lt;channel id vt title canTrail pt fdn svrTime&gt;
 *   &lt;item ft rid bitrate width height format drm url/&gt;...
 * &lt;/channel&gt;&lt;/root&gt;   or   &lt;root&gt;&lt;error code msg/&gt;&lt;/root&gt;
 * </pre>
 */
public class PlayUrlUtils {
    private static final String TAG = "PPDATA--";

    /** Asks the SDK for the play document of params and definition ft; the callback gets it. */
    public static void getPlayInfoXmlData(PPStreamingSDK.Streaming_Callback callback, HashMap params, int ft) {
        String url = StreamSdkUrlBuilder.buildUrl(UriHelper.join(params), ft);
        // The returned handle is only logged here. The document reaches the caller through
        // callback.
        long handle = PPStreamingSDK.openStreaming(url, callback, null);
        LogUtils.d(TAG, "[PlayUrlUtils][getPlayInfoXmlData][handle:" + handle + ",ft:" + ft + "]");
    }

    /**
     * A document that does not parse gives an object with error code -1; an error element gives
     * its code and message.
     */
    public static UpperPlayObj parsePlayInfoXml(long handle, String playXml, String url, HashMap<String, String> params) {
        UpperPlayObj playObj = new UpperPlayObj();
        playObj.handle = handle;
        playObj.playXml = playXml;
        playObj.requestUrl = url;
        // A TreeMap keeps the items in the natural order of their definition keys.
        playObj.urls = new TreeMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(playXml));
            // Every attribute is read at its element's start tag, so all other events are skipped.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("channel".equals(parser.getName())) {
                    playObj.id = parser.getAttributeValue(null, "id");
                    // vid always mirrors the channel id.
                    playObj.vid = playObj.id;
                    playObj.videoType = parser.getAttributeValue(null, "vt");
                    // toInt turns a missing, empty or non-numeric attribute into 0.
                    playObj.canTrail = toInt(parser.getAttributeValue(null, "canTrail"));
                    playObj.pt = toInt(parser.getAttributeValue(null, "pt"));
                    playObj.fdn = toInt(parser.getAttributeValue(null, "fdn"));
                    playObj.svrTime = toInt(parser.getAttributeValue(null, "svrTime"));
                    // svrTime is in seconds, so the offset is server seconds minus local seconds.
                    // For example, svrTime 1000 with a local clock of 990 s gives 10.
                    playObj.localTimeOffset = playObj.svrTime - System.currentTimeMillis() / 1000;
                    playObj.sectionTitle = parser.getAttributeValue(null, "title");
                } else if ("item".equals(parser.getName())) {
                    PlayURL playURL = new PlayURL();
                    playURL.ft = toInt(parser.getAttributeValue(null, "ft"));
                    playURL.rid = parser.getAttributeValue(null, "rid");
                    // value() stores a missing attribute as "" rather than null.
                    playURL.bitrate = value(parser.getAttributeValue(null, "bitrate"));
                    playURL.width = toInt(parser.getAttributeValue(null, "width"));
                    playURL.height = toInt(parser.getAttributeValue(null, "height"));
                    playURL.format = parser.getAttributeValue(null, "format");
                    playURL.drm = value(parser.getAttributeValue(null, "drm"));
                    playURL.url = parser.getAttributeValue(null, "url");
                    playURL.handle = handle;
                    // Items whose ft maps to the same definition overwrite each other, so the last
                    // one wins.
                    playObj.urls.put(IPlayer.Definition.getDefinitionViaFt(playURL.ft), playURL);
                    // urlType comes from the first item's format only.
                    if (playObj.urlType == null) {
                        playObj.urlType = playURL.format;
                    }
                } else if ("error".equals(parser.getName())) {
                    // An error element does not discard the channel or items parsed before or
                    // after it.
                    playObj.error = new Error(toInt(parser.getAttributeValue(null, "code")), parser.getAttributeValue(null, "msg"));
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[PlayUrlUtils][parsePlayInfoXml][" + e + "]");
            // A parse failure replaces any error taken from an error element. Fields filled before
            // the failure keep their values.
            playObj.error = new Error(-1, "play.xml解析失败:" + e.getMessage());
        }
        return playObj;
    }

    /** The stream of a definition is the url its item gives: 0 when there is one, else 1. */
    public static long getStream(PlayURL playURL) {
        // A null playURL counts as having no url and gives 1.
        return playURL != null && !TextUtils.isEmpty(playURL.url) ? 0 : 1;
    }

    private static int toInt(String value) {
        try {
            // The value is trimmed first, so " 12 " gives 12. Values that overflow an int also
            // give 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }
}
