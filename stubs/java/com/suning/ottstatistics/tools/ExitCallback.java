/*
 * Stand-in for the Suning OTT statistics SDK (com.suning.ottstatistics, not on Maven Central):
 * the callback its exit call runs once the exit record is handed over.
 */
package com.suning.ottstatistics.tools;

public interface ExitCallback {
    void onExit();
}
