package com.ixraren.statistic.play;

import java.util.TimerTask;

/**
 * 在线时长定时上报
 */
public class OnlinePlayTask extends TimerTask {
    @Override
    public void run() {
        // Runs on the Timer's thread, not on the player thread.
        PlayHelper.getInstance().sendOnline();
    }
}
