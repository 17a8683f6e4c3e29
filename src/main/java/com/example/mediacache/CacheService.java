/*
 * Singleton that starts the local web server on port 10086 and turns each cache(url) call into a
 * FetchTask run on a single-thread pool. Requests pass through a private HandlerThread: cache()
 * cancels the running task and posts one pending message. The handler then builds the new task,
 * registers this service as its observer and submits it. Task events come back through update(),
 * which passes finish and error events to the listeners set on this service.
 */
package com.example.mediacache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.example.mediacache.cache.CacheFileFactory;
import com.example.mediacache.event.CacheErrorEvent;
import com.example.mediacache.event.CacheFinishEvent;
import com.example.mediacache.event.CachingEvent;
import com.example.mediacache.event.OnCacheErrorListener;
import com.example.mediacache.event.OnCacheFinishListener;
import com.example.mediacache.event.OnCachingListener;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheService implements Observer {
	private static CacheService sInstance = null;
	/**
	 * Most recent task; both cache() and the handler cancel it before a new one starts, and the
	 * handler replaces it.
	 */
	FetchTask task;
	/**
	 * One worker, so a new task waits in the queue until the previous run() returns, which it does
	 * once it sees its cancel flag.
	 */
	public static ExecutorService fetchThreadPool;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private static final int MSG_CACHE = 1;
	private CacheFileFactory cacheFileFactory;
	private OnCacheErrorListener mOnErrorListener;
	private OnCacheFinishListener mOnFinishListener;
	private OnCachingListener mOnCachingListener;

	public void setCacheFileFactory(CacheFileFactory cacheFileFactory) {
		this.cacheFileFactory = cacheFileFactory;
	}

	/**
	 * Runs on whichever thread notified, a task's run() thread or a segment-download thread, so
	 * listeners are called off the main thread.
	 */
	@Override
	public void update(Observable observable, Object data) {
		System.out.println("event update:");
		if (data instanceof CacheFinishEvent) {
			if (mOnFinishListener != null) {
				final CacheFinishEvent cfe = (CacheFinishEvent) data;
				mOnFinishListener.onFinish(CacheService.this,
						cfe.getOriginUrl(), cfe.getProxyUrl());
			}
		} else if (data instanceof CacheErrorEvent) {
			if (mOnErrorListener != null) {
				final CacheErrorEvent cee = (CacheErrorEvent) data;
				mOnErrorListener.onError(CacheService.this, cee.getOriginUrl(), cee.getProxyUrl());
			}
		} else if (data instanceof CachingEvent) {
			// progress events are not forwarded
		}
	}

	public void setOnFinishListener(OnCacheFinishListener listener) {
		this.mOnFinishListener = listener;
	}

	public void setOnErrorListener(OnCacheErrorListener listener) {
		this.mOnErrorListener = listener;
	}

	public void setOnCachingListener(OnCachingListener listener) {

	}

	/**
	 * Synchronized so only one instance is built; the constructor binds port 10086, and a failure
	 * there surfaces here as an exception and leaves sInstance null.
	 */
	public static final synchronized CacheService getInstance() throws Exception {
		if (sInstance == null) {
			sInstance = new CacheService();
		}
		return sInstance;
	}

	public CacheService() throws Exception {
		init();
		fetchThreadPool = Executors.newFixedThreadPool(1);
		mHandlerThread = new HandlerThread("CacheService");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_CACHE:
					String url = String.valueOf(msg.obj);
					if (task != null) {
						task.cancel();
					}
					// The task is built on the handler thread and takes cacheFileFactory as it is
					// at this moment, so the factory must be set before cache() is called.
					task = new FetchTask(url, cacheFileFactory);
					task.addObserver(CacheService.this);
					fetchThreadPool.execute(task);
					break;
				}
			}
		};

	}

	private void init() throws IOException {
		WebServer webServer = new WebServer(10086);
		webServer.start();
	}

	private long lastSwitch;

	/**
	 * Of several quick calls, only the last url is fetched, because removeMessages drops any
	 * request still waiting on the handler.
	 */
	public synchronized void cache(String url) {
		if (task != null) {
			// Cancelling here stops the current task's polling and its queued segment downloads at
			// their next flag check, before the handler even runs.
			task.cancel();
		}
		Message msg = Message.obtain(mHandler, MSG_CACHE, url);
		mHandler.removeMessages(MSG_CACHE);
		long now = System.currentTimeMillis();
		// The delay, 10 ms or 2000 ms, is chosen by the time elapsed since lastSwitch.
		if (now - lastSwitch > 2000) {
			mHandler.sendMessageDelayed(msg, 10);
		} else {
			mHandler.sendMessageDelayed(msg, 2000);
		}
	}

}
