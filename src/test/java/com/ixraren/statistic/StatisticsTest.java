package com.ixraren.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixraren.statistic.bip.helper.BipToolsHelper;
import com.ixraren.statistic.play.PlayHelper;
import com.ixraren.statistic.play.PlayStatInfo;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The player statistics: buffering counted in the play record, the MAC text used as device ID. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsTest {

    @Test
    public void bufferingAfterPrepareIsCounted() throws Exception {
        PlayStatInfo info = new PlayStatInfo();
        info.videoId = "v1";
        info.playlistId = "p1";
        info.startTs = System.currentTimeMillis();
        PlayHelper helper = PlayHelper.getInstance();
        helper.playFailDefinition(-1);
        helper.onPlayStart(info);
        helper.onBufferStart(0);
        // The 50 ms pause gives the buffering interval a nonzero length, so pbt must come out
        // above 0.
        Thread.sleep(50);
        helper.onBufferEnd(0);
        helper.playStopOrCompleted(0, 0, 0, 0, "v1", 0);

        String record = "";
        // Only the last matching PLAY line is kept. With no match the record stays empty and
        // find() fails.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsAgent")) {
            if (item.msg.startsWith("PLAY ") && item.msg.contains("psts=5")) record = item.msg;
        }
        Matcher pbt = Pattern.compile("pbt=(\\d+)").matcher(record);
        assertTrue(record, pbt.find() && Long.parseLong(pbt.group(1)) > 0);
    }

    @Test
    public void macBytesGiveTwoDigitsEach() throws Exception {
        Method convert = BipToolsHelper.class.getDeclaredMethod("convertToMac", byte[].class);
        convert.setAccessible(true);

        // Signed bytes must print as two hex digits each. -1 gives ff, 16 gives 10, and 0 gives
        // 00.
        assertEquals("10:0a:ff:20:00:01", convert.invoke(null, (Object) new byte[] {16, 10, -1, 32, 0, 1}));
    }
}
