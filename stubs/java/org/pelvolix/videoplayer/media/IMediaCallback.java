/*
 * Stand-in for the video-view library's engine callback (QSVideoPlayer fork, not on Maven Central):
 * what an engine reports to its view.
 */
package org.pelvolix.videoplayer.media;

public interface IMediaCallback {

    void onPrepared();

    void onInfo(int what, int extra);

    void onError(int what, int extra);

    void onCompletion();

    void onBufferingUpdate(int percent);
}
