/*
 * Stand-in server routes for the app's services around the channels: push information, IP location,
 * pictures, the shopping channels' signed streams, on-demand (edu) streams and FLV/P2P streams.
 * Every answer is computed from the request.
 *
 *   /push/infos                       the push information (PushImplInfos) for the host asked: the
 *       channel box picture, one app to install (its APK under /files/, md5 of those bytes) that is
 *       also opened when the player is left, and today's scheduled channel (customIntentInfos: week
 *       day, Sunday 1, to channel 1, which the app moves to 8001)
 *   /pingbi/config                    the shield config (ShieldInfo): the channels (epgname) of the
 *       stand-in's setting -Dshield (comma separated, none by default) and the app offered instead
 *       (its APK under /files/, md5 of those bytes)
 *   /service/getIpInfo.php?ip=myip    Taobao's IP lookup: code 0 and the region of the caller's
 *       address; the stand-in has no address table, the address's hash picks one of PROVINCES
 *   /img/<name>.png?w&h               a w x h PNG in a colour taken from name
 *   /hqgw/<name>/index.m3u8?sn=<sign> a live shopping stream (as /live/<name>/media.m3u8) when sn is
 *       a device signature (32 hex digits), else 403; /hqgw/<name>/<n>.ts its segments
 *   /vod/<name>/index.m3u8            an on-demand playlist of VOD_SEGMENTS segments, ended
 *       (#EXT-X-ENDLIST); /vod/<name>/<n>.ts its segments
 *   /flv/<name>.flv, /play?p2p_id=<id> an FLV stream: header and FLV_TAGS video tags computed from name/id
 */
package com.allavan.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class SpecialRoutes {
    public static final String[] PROVINCES = {"北京市", "上海市", "广东省"};
    public static final int VOD_SEGMENTS = 3;
    public static final int FLV_TAGS = 160;
    /** The app the push information installs and opens. */
    public static final String PUSH_APP = "com.allavan.appstore";
    public static final int PUSH_APK_SIZE = 20000;
    /** The app the shield config offers instead of the shielded channels. */
    public static final String SHIELD_APP = "com.example.tvapp";
    public static final int SHIELD_APK_SIZE = 200000;

    static void register(StubServer server) {
        server.route("/push/infos", (host, path, s) -> pushInfos(host));
        server.route("/pingbi/config", (host, path, s) -> shieldConfig(host));
        server.route("/service/getIpInfo.php", (host, path, s) -> location(s));
        server.route("/img/", (host, path, s) -> image(path, s));
        server.route("/hqgw/", (host, path, s) -> shop(host, path, s));
        server.route("/vod/", (host, path, s) -> vod(path));
        server.route("/flv/", (host, path, s) -> path.endsWith(".flv")
                ? StubServer.bytes(flv(path.substring(5, path.length() - 4)), "video/x-flv") : null);
        server.route("/play", (host, path, s) -> s.getParms().containsKey("p2p_id")
                ? StubServer.bytes(flv(s.getParms().get("p2p_id")), "video/x-flv") : null);
    }

    private static Response json(String body) {
        return StubServer.text(body, "application/json;charset=UTF-8");
    }

    static Response pushInfos(String host) {
        String apk = PUSH_APP + ".apk";
        String md5 = StubServer.md5(StubServer.fileBytes(apk, PUSH_APK_SIZE));
        String app = "\"appCode\":1,\"appPkg\":\"" + PUSH_APP + "\",\"appMd5\":\"" + md5 + "\",\"appUrl\":\"http://" + host
                + "/files/" + apk + "?size=" + PUSH_APK_SIZE + "\"";
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String week = "{\\\"week\\\":{\\\"" + today + "\\\":\\\"1\\\"}}";
        return json("{\"epgAdImg\":{\"isOpen\":1,\"imgUrl\":\"http://" + host + "/img/epgad.png?w=160&h=96\"},"
                + "\"forceInfos\":[{" + app + ",\"appName\":\"应用商店\",\"appTip\":\"正在为您安装应用商店\",\"appIconUrl\":\"http://"
                + host + "/img/appstore.png?w=96&h=96\",\"interval\":0}],"
                + "\"appInfos\":[{" + app + ",\"openForce\":true,\"openInterval\":30,\"imgUrl\":\"http://" + host
                + "/img/appstore.png?w=96&h=96\"}],"
                + "\"customIntentInfos\":\"" + week + "\",\"models\":[]}");
    }

    static Response shieldConfig(String host) {
        String apk = SHIELD_APP + ".apk";
        String md5 = StubServer.md5(StubServer.fileBytes(apk, SHIELD_APK_SIZE));
        String channels = System.getProperty("shield", "").trim();
        return json("{\"channels\":[" + (channels.isEmpty() ? "" : "\"" + channels.replace(",", "\",\"") + "\"")
                + "],\"intentInfos\":{\"appPkg\":\"" + SHIELD_APP + "\",\"appDownloadUrl\":\"http://" + host + "/files/" + apk
                + "?size=" + SHIELD_APK_SIZE + "\",\"appMd5\":\"" + md5 + "\"}}");
    }

    static Response location(IHTTPSession s) {
        String ip = s.getRemoteIpAddress();
        String region = PROVINCES[Math.abs(ip.hashCode() % PROVINCES.length)];
        return json("{\"code\":0,\"data\":{\"ip\":\"" + ip + "\",\"country\":\"中国\",\"region\":\"" + region
                + "\",\"city\":\"" + region + "\"}}");
    }

    static Response image(String path, IHTTPSession s) throws Exception {
        String name = path.substring(5);
        int w = Integer.parseInt(s.getParms().getOrDefault("w", "64")), h = Integer.parseInt(s.getParms().getOrDefault("h", "64"));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return StubServer.bytes(out.toByteArray(), "image/png");
    }

    static Response shop(String host, String path, IHTTPSession s) {
        String[] p = path.split("/");          // "", "hqgw", name, file
        if (p.length != 4) return null;
        if (p[3].endsWith(".ts")) {
            return StubServer.bytes(StubServer.segment(p[2], Long.parseLong(p[3].substring(0, p[3].length() - 3))), "video/mp2t");
        }
        String sn = s.getParms().get("sn");
        if (sn == null || !sn.matches("[0-9a-fA-F]{32}")) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.FORBIDDEN, NanoHTTPD.MIME_PLAINTEXT, "unsigned device");
        }
        return StubServer.text(StubServer.mediaPlaylist(host, p[2], System.currentTimeMillis()), "application/vnd.apple.mpegurl");
    }

    static Response vod(String path) {
        String[] p = path.split("/");          // "", "vod", name, file
        if (p.length != 4) return null;
        if (p[3].endsWith(".ts")) {
            return StubServer.bytes(StubServer.segment(p[2], Long.parseLong(p[3].substring(0, p[3].length() - 3))), "video/mp2t");
        }
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:")
                .append(StubServer.SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int n = 0; n < VOD_SEGMENTS; n++) {
            b.append("#EXTINF:").append(StubServer.SEGMENT_SECONDS).append(".0,\n").append(n).append(".ts\n");
        }
        return StubServer.text(b.append("#EXT-X-ENDLIST\n").toString(), "application/vnd.apple.mpegurl");
    }

    /** An FLV file: header, then video tags of 1 KB computed from name, each followed by its size. */
    public static byte[] flv(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'F', 'L', 'V', 1, 1, 0, 0, 0, 9, 0, 0, 0, 0}, 0, 13);
        int seed = name.hashCode();
        for (int t = 0; t < FLV_TAGS; t++) {
            int size = 1024, ms = t * 40;
            out.write(new byte[] {9, 0, (byte) (size >> 8), (byte) size, (byte) (ms >> 16), (byte) (ms >> 8), (byte) ms, 0, 0, 0, 0}, 0, 11);
            for (int i = 0; i < size; i++) out.write(seed + t * 131 + i * 7);
            int prev = size + 11;
            out.write(new byte[] {0, 0, (byte) (prev >> 8), (byte) prev}, 0, 4);
        }
        return out.toByteArray();
    }
}
