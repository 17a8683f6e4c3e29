/*
 * Stand-in for the app's config server (config.example): /work/app/update/cloudtv/libs/<name>.json
 * answers the online config, here the config the app ships (src/main/assets/liveconfig.json) one
 * version newer, as a server that has published the next release of it.
 */
package com.allavan.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigRoutes {
    static final String SHIPPED = "src/main/assets/liveconfig.json";

    static void register(StubServer server) {
        server.route("/work/app/update/cloudtv/libs/", (host, path, session) -> {
            if (!path.endsWith("/liveconfig2.json")) return null;
            return StubServer.text(onlineConfig(), "application/json");
        });
    }

    /** The shipped config with its version raised by one. */
    public static String onlineConfig() throws java.io.IOException {
        String json = new String(Files.readAllBytes(Paths.get(SHIPPED)), StandardCharsets.UTF_8);
        JsonObject config = JsonParser.parseString(json).getAsJsonObject();
        config.addProperty("version", String.valueOf(Integer.parseInt(config.get("version").getAsString()) + 1));
        return config.toString();
    }
}
