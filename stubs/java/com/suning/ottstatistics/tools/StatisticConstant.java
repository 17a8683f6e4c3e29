/*
 * Stand-in for the Suning OTT statistics SDK (com.suning.ottstatistics, not on Maven Central):
 * the data types its send calls take.
 */
package com.suning.ottstatistics.tools;

public class StatisticConstant {
    public enum DataType {
        PLAY, PLAYONLINE, EXPOSURE, CLICK, ONRESUME, ONPAUSE
    }
}
