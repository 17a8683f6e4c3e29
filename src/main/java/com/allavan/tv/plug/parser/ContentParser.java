package com.allavan.tv.plug.parser;

import android.text.TextUtils;

import com.applog.core.LogPrinter;
import com.allavan.tv.bean.ForceIntent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Calendar;

/**
 * Parses the scheduled task (customIntentInfos) that forces a channel.
 */
public class ContentParser {

    /** The task in the JSON, or null when there is none. */
    public static ForceIntent parseIntentInfos(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON gives null instead of an exception.
            return new Gson().fromJson(json, ForceIntent.class);
        } catch (JsonParseException e) {
            LogPrinter.error("parseIntentInfos: " + e);
            return null;
        }
    }

    /**
     * The channel number the task names for today (week: day of the week 1-7, Sunday first, to
     * channel number), 0 when none.
     */
    public static int getChannelNum(ForceIntent intent) {
        if (intent == null || intent.getWeek() == null) {
            return 0;
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, e.g. key "2" on a Monday.
        String num = intent.getWeek().get(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
        try {
            // Spaces around the number are allowed; a missing or non-numeric entry counts as no
            // channel.
            return num == null ? 0 : Integer.parseInt(num.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
