/*
 * Stand-in server routes of the embedded player SDK (com.ixraren): the OTT gateway's auth,
 * schedule and logo interfaces and the play service. Every answer is computed from the request.
 *
 *   /ott-web/sdk/authenticate.do?source&channelKey   code 1000 and the config when ssgw-sign is
 *       HmacSHA1(key = the source's secret, "channelKey"..."source"..."ssgw-channel"..."ssgw-timestamp"...);
 *       a source's secret is its own id, as the app signs; else code 1003 (1001 without source/key)
 *   /ott-web/sdk/schedules.do?channelId=...          one-hour programs of yesterday, today and
 *       tomorrow (local time); third_id = channelId-yyyyMMddHH is the program's stream; a channelId
 *       starting with "busy" gets the gateway's busy page (HTML, not JSON)
 *   /api/channel/list_schdule?channelId=...          the same schedule for the OTT carousel reader
 *   /ott-web/sdk/channels.do?source&channelKey       one category of the carousel stations
 *   /ott-web/config/cover.do?programId&imageIdentification   logo position and image url ("err" without a code)
 *   /ott-web/config/logo.png?w&h&code                a w x h PNG in a colour taken from code
 *   /ups-service/play?vid|sid&ft                     play document: items ft 0..2, each the HLS
 *       stream /live/<id>/index.m3u8; an id starting with "bad" gets /live/<id>/bad.m3u8 (404), one
 *       starting with "gone" an error element instead, one starting with "none" no items, one
 *       starting with "vod" an on-demand channel (vt 3)
 */
package com.allavan.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class SdkRoutes {

    public static void register(StubServer server) {
        server.route("/ott-web/sdk/authenticate.do", (host, path, s) -> auth(s));
        server.route("/ott-web/sdk/schedules.do", (host, path, s) -> schedules(s));
        server.route("/api/channel/list_schdule", (host, path, s) -> schedules(s));
        server.route("/ott-web/sdk/channels.do", (host, path, s) -> channels(s));
        server.route("/ott-web/config/cover.do", (host, path, s) -> cover(host, s));
        server.route("/ott-web/config/logo.png", (host, path, s) -> logo(s));
        server.route("/ups-service/play", (host, path, s) -> play(host, s));
    }

    private static String p(IHTTPSession s, String key) {
        String v = s.getParms().get(key);
        return v == null ? "" : v;
    }

    private static Response json(String body) {
        return StubServer.text(body, "application/json;charset=UTF-8");
    }

    static Response auth(IHTTPSession s) throws Exception {
        String source = p(s, "source"), channelKey = p(s, "channelKey");
        Map<String, String> h = s.getHeaders();
        String channel = h.getOrDefault("ssgw-channel", ""), ts = h.getOrDefault("ssgw-timestamp", "");
        if (source.isEmpty() || channelKey.isEmpty()) {
            return json("{\"code\":1001,\"msg\":\"参数缺失\"}");
        }
        String expected = hmacSha1Hex(source, "channelKey" + channelKey + "source" + source + "ssgw-channel" + channel + "ssgw-timestamp" + ts);
        if (!expected.equals(h.get("ssgw-sign"))) {
            return json("{\"code\":1003,\"msg\":\"签名校验失败\"}");
        }
        return json("{\"code\":1000,\"msg\":\"success\",\"data\":{\"channel\":\"" + channel + "\",\"name\":\"" + source + "\",\"config\":{"
                + "\"permission_loop\":1,\"permission_vod_live\":1,\"permission_bip\":0,\"permission_qos\":0,\"permission_shop\":0,"
                + "\"appplt\":\"atv\",\"appid\":\"" + source + "\",\"app_name\":\"" + source + "\",\"play_ppi\":\"" + channelKey.hashCode()
                + "\",\"channel_id\":\"" + channel + "\",\"imageCode\":\"logo-" + source + "\",\"loop_category_id\":\"1\"}}}");
    }

    static String hmacSha1Hex(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder b = new StringBuilder();
        for (byte x : mac.doFinal(data.getBytes("UTF-8"))) b.append(String.format("%02x", x));
        return b.toString();
    }

    static Response schedules(IHTTPSession s) {
        String channelId = p(s, "channelId");
        if (channelId.isEmpty()) {
            return json("{\"success\":\"false\",\"code\":126,\"msg\":\"channelId为空\"}");
        }
        if (channelId.startsWith("busy")) {
            return StubServer.text("<html><body>系统繁忙，请稍后再试</body></html>", "text/html;charset=UTF-8");
        }
        StringBuilder b = new StringBuilder("{\"success\":\"true\",\"code\":0,\"msg\":\"ok\",\"data\":{");
        String[] days = {"yesterday", "today", "tomorrow"};
        for (int d = 0; d < 3; d++) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, d - 1);
            b.append(d == 0 ? "" : ",").append('"').append(days[d]).append("\":[");
            for (int hour = 0; hour < 24; hour++) {
                Date begin = c.getTime();
                c.add(Calendar.HOUR_OF_DAY, 1);
                b.append(hour == 0 ? "" : ",").append(program(channelId, begin, c.getTime()));
            }
            b.append(']');
        }
        return json(b.append("}}").toString());
    }

    static Response channels(IHTTPSession s) {
        if (p(s, "source").isEmpty() || p(s, "channelKey").isEmpty()) {
            return json("{\"code\":1001,\"msg\":\"参数缺失\"}");
        }
        String[] stations = {"cctv1", "cctv5"};
        StringBuilder b = new StringBuilder("{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":[{\"category_id\":1,\"list_channel\":[");
        for (int i = 0; i < stations.length; i++) {
            b.append(i == 0 ? "" : ",").append("{\"channel_id\":").append(i + 1).append(",\"channel_title\":\"").append(stations[i]).append("\"}");
        }
        return json(b.append("]}]}}").toString());
    }

    private static String program(String channelId, Date begin, Date end) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String slot = new SimpleDateFormat("yyyyMMddHH").format(begin);
        return "{\"id\":\"" + slot + "\",\"third_id\":\"" + channelId + "-" + slot + "\",\"title\":\"" + channelId + " "
                + new SimpleDateFormat("HH:mm").format(begin) + "\",\"schdule_class\":4,\"vt\":4,\"img_h_url\":\"\","
                + "\"begin_time\":\"" + time.format(begin) + "\",\"end_time\":\"" + time.format(end) + "\","
                + "\"duration_minute\":\"60\",\"duration_second\":\"3600\",\"station_id\":\"" + channelId + "\","
                + "\"program_id\":\"p" + channelId + "-" + slot + "\",\"play_day\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(begin)
                + "\",\"sectionId\":\"\",\"program_type\":\"live\"}";
    }

    static Response cover(String host, IHTTPSession s) {
        String programId = p(s, "programId"), code = p(s, "imageIdentification");
        if (programId.isEmpty() || code.isEmpty()) {
            return json("{\"err\":\"programId和imageIdentification不能为空\"}");
        }
        int w = 160 + Math.abs(code.hashCode() % 64), h = w * 9 / 20;
        return json("{\"code\":0,\"msg\":\"ok\",\"data\":{\"url\":\"http://" + host + "/ott-web/config/logo.png?w=" + w + "&h=" + h
                + "&code=" + code + "\",\"width\":" + w + ",\"height\":" + h + ",\"xRatio\":0.03,\"yRatio\":0.05,\"location\":\"righttop\"}}");
    }

    static Response logo(IHTTPSession s) throws Exception {
        int w = Integer.parseInt(p(s, "w")), h = Integer.parseInt(p(s, "h"));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(p(s, "code").hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return StubServer.bytes(out.toByteArray(), "image/png");
    }

    static Response play(String host, IHTTPSession s) {
        String id = !p(s, "vid").isEmpty() ? p(s, "vid") : p(s, "sid");
        if (id.isEmpty() || p(s, "format").equals("json")) {
            return StubServer.notFound();
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>");
        if (id.startsWith("gone")) {
            return StubServer.text(b.append("<error code=\"2\" msg=\"节目不存在\"/></root>").toString(), "text/xml");
        }
        b.append("<channel id=\"").append(id).append("\" vt=\"").append(id.startsWith("vod") ? 3 : 4).append("\" title=\"").append(id).append("\" canTrail=\"2\" pt=\"0\" fdn=\"0\" svrTime=\"")
                .append(System.currentTimeMillis() / 1000).append("\">");
        String file = id.startsWith("bad") ? "bad.m3u8" : "index.m3u8";
        int[] bitrates = id.startsWith("none") ? new int[0] : new int[]{400, 800, 1500};
        for (int ft = 0; ft < bitrates.length; ft++) {
            b.append("<item ft=\"").append(ft).append("\" rid=\"").append(id).append("\" bitrate=\"").append(bitrates[ft])
                    .append("\" width=\"").append(640 * (ft + 1)).append("\" height=\"").append(360 * (ft + 1))
                    .append("\" format=\"m3u8\" drm=\"0\" url=\"http://").append(host).append("/live/").append(id).append('/')
                    .append(file).append("?ft=").append(ft).append("\"/>");
        }
        return StubServer.text(b.append("</channel></root>").toString(), "text/xml");
    }
}
