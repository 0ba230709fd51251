package com.garrirex.talktalkhealing.app;

import android.app.Application;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garrirex.talktalkhealing.util.ImageCache;

import d.a.a.n;
import d.a.a.o;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private o requestQueue;
	private ImageLoader imageLoader;

	private static AppController instance;

	public static synchronized AppController getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance() returns null until the application's onCreate has run.
		instance = this;
	}

	public o getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		// Called for its side effect: the requestQueue field must be built before the loader reads
		// it.
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue,
					new ImageCache());
		}
		return this.imageLoader;
	}

	public <T> void addToRequestQueue(n<T> req) {
		req.T(TAG);
		getRequestQueue().a(req);
	}
	
}
