/*
 * Serves as the application object that owns one lazily created Volley RequestQueue and one
 * ImageLoader, and exposes them through a static instance that onCreate sets.
 */
package com.garrirex.talktalkhealing.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garrirex.talktalkhealing.util.ImageCache;


public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private static AppController instance;

	public static synchronized AppController getInstance() {
		// Returns null until onCreate has run, so callers must not reach it earlier.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		// Makes sure requestQueue is non-null before the ImageLoader is built on it.
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue,
					new ImageCache());
		}
		return this.imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Every queued request shares this tag, so Volley can cancel them all together by tag.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}
	
}
