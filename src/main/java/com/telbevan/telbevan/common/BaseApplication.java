package com.telbevan.telbevan.common;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.telbevan.telbevan.net.http.HttpRequest;
import com.telbevan.telbevan.socket.SocketHelper;

public class BaseApplication extends Application {

    private static final String TAG = BaseApplication.class.getSimpleName();

    private static BaseApplication instance;
	private RequestQueue requestQueue;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before SocketHelper.getInstance() so that getInstance() already returns this
		// object if that call reaches back into the application.
		instance = this;
		
		SocketHelper.getInstance();
		
	}
	
	/**
	 * 此Application的实例
	 */
    public static synchronized BaseApplication getInstance() {
        return instance;
    }
	
	
	/**
	 * request请求的队列，不为null
	 * @return 请求队列
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Created lazily on the first added request. Until then cancelAll finds no queue and
			// does nothing.
			requestQueue = Volley.newRequestQueue(this, null, -1);
	    }
		return requestQueue;
	}
	
	/**
	 * 根据传入的标签来来设置request的tag,并将request请求添加到请求队列中
	 * @param tag 设定的tag,为空时使用默认tag
	 */
    public final <T> void addToRequestQueue(HttpRequest<T> req, String tag) {
        // set the default tag if tag is empty
        req.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0F));
        // Each request gets one 6000 ms attempt with no retries. A null or empty tag falls back to
        // TAG, so all such requests share one cancellable tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getTag());
        getRequestQueue().add(req);
    }

    /**
     * Adds the specified request to the global queue using the Default TAG.
     */
    private <T> void addToRequestQueue(HttpRequest<T> req) {
        addToRequestQueue(req, "");
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important
     * to specify a TAG so that the pending/ongoing requests can be cancelled.
     * @param tag
     */
    public final void cancelAll(Object tag) {
    	// If no request was ever added, there is nothing to cancel.
    	if (requestQueue != null) 
    		requestQueue.cancelAll(tag);
    }
}
