/*
 * Fetches a channel's programme guide over HTTP on a background thread and parses it with
 * PullParser. Once back on the UI thread, it writes the current and next programme titles into the
 * two TextViews given to the constructor.
 */
package com.allavan.tv.utils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.allavan.tv.bean.ChannelEpgInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @Title: LoadEpgTask.java
 * @Description: 加载节目时间表完成节目信息的显示
 */
public class LoadEpgTask extends AsyncTask<String, Integer, ChannelEpgInfo> {

	public TextView tv_Epg1,tv_Epg2;
	public SharedPreferences mPreferences;
	public PullParser parser = new PullParser();
	public LoadEpgTask(TextView tv1,TextView tv2){
		tv_Epg1 = tv1;
		tv_Epg2 = tv2;
	}
	
	

	@Override
	protected ChannelEpgInfo doInBackground(String... params) {
		
		HttpURLConnection urlConnection = null;
		try {
			// params must hold, in order, the base address, pid, src and token; the base is joined
			// directly to "epg/", so it needs a trailing slash.
			URL epgURL = new URL(params[0] + "epg/?pid=" + params[1] + "&src="+ params[2] + "&token=" + params[3]);
			// token is left out of the log
			Log.e("epgURL", params[0] + "epg/?pid=" + params[1] + "&src=" + params[2]);
			urlConnection = (HttpURLConnection) epgURL.openConnection();
			urlConnection.setConnectTimeout(15000);
			urlConnection.setReadTimeout(15000);
			// Any status other than 200, or any I/O failure, falls through to return null; parsing
			// runs inside the try, so the finally disconnects only after the stream has been read.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return parser.parserEpgInfo(urlConnection.getInputStream());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) urlConnection.disconnect();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ChannelEpgInfo result) {
		// A null result, or a null title, leaves the existing text in place.
		if(result!=null){
			if (result.getNowPlay()!=null)
				tv_Epg1.setText(result.getNowPlay());
			if (result.getNextPlay()!=null)
				tv_Epg2.setText(result.getNextPlay());
		}
	}

}
