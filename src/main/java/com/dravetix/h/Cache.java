package com.dravetix.h;

import android.content.Context;

import com.cmedia.core.Core;
import com.cmedia.core.Media;
import com.cmedia.core.TsMedia;

import java.util.ArrayList;

/**
 * Wraps one TsMedia source and hands back the local playlist URL for it; the media core is set up
 * once per instance in the constructor.
 */
public class Cache {
	private Context mContext;

	private Core mCore;
	public static boolean initok = false, cacheok = false;
	private static final byte[] mMutex = new byte[1];
	private Thread gThread;
	private boolean enabled = true;
	private Media fMedia;
	private int state = 0;
	private ArrayList<Media> mBoxerArrayList;
	private TsMedia mTsMedia = null;
	public int count = 0;
	private ArrayList<String> urlList;
	public String url;
	public static String TAG = "linkincache";

	public Cache(Context con) {

		mContext = con;
		new Core();
		Core.init(mContext);
		Core.login2(mContext, " ",
				(int) (System.currentTimeMillis() >> 4));
	}

	public String setCache(String ts_url) {
		url = ts_url;
		
		
		
		// Any previous source is stopped and released first so only one TsMedia is live at a time.
		if (mTsMedia!=null){
			stopTsMedia(mTsMedia);
		}
		if (url.startsWith("http://")) {
			// the media core serves http sources through its m3u8:// scheme
			mTsMedia = new TsMedia(url.replace("http://", "m3u8://"), "");
			return mTsMedia.getUrl("/cmedia.m3u8");
		}
		return "";
	}
		
	public String geturl() {
		

		return mTsMedia.getUrl("/cmedia.m3u8");
		
	}
	
	
	private void stopTsMedia(TsMedia dMedia) {
		synchronized (mMutex) {
			if (mTsMedia != null) {
				mTsMedia.stop();
				mTsMedia.release();
				mTsMedia = null;
			}
		}
	}
	
	
	
	/**
	 * Swaps in a new Media under the shared lock, stopping and releasing the one it replaces.
	 */
	private void setBoxer(Media dMedia) {
		synchronized (mMutex) {
			if (fMedia != null) {
				fMedia.stop();
				fMedia.release();
			}
			fMedia = dMedia;
		}
	}
	
	
	
	
}
