/* Stand-in for the video-view library's click event (QSVideoPlayer fork): posted on EventBus when the view is clicked. */
package org.pelvolix.videoplayer;

public class VideoViewClickEvent {
}
