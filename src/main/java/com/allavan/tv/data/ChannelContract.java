package com.allavan.tv.data;

import android.net.Uri;

/**
 * The URIs of ChannelProvider.
 */
public final class ChannelContract {

	private ChannelContract() {
	}

	public static final class Channels {
		/**
		 * Observers registered on this URI are told by ChannelSyncNotifier.notifyChanged.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://com.allavan.provider.ChannelInfos.android/channels");
	}
}
