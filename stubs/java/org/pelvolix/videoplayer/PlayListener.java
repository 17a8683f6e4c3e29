/*
 * Stand-in for the video-view library's listener (QSVideoPlayer fork, not on Maven Central).
 * onEvent numbers as the app reads them: 10 buffering start, 11 buffering end, 13 error, 15 completion.
 */
package org.pelvolix.videoplayer;

public interface PlayListener {

    void onStatus(int status);

    void onMode(int mode);

    void onEvent(int event, Integer... args);
}
