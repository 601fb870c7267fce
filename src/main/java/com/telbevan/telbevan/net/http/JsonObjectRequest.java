/*
 * Volley request that posts a string body and hands back the reply as a JSONObject. Volley calls
 * getBody to send the body, then parseNetworkResponse on a worker thread to decode the reply bytes
 * with the charset named in the response headers. deliverResponse runs only after a successful
 * parse and passes the object to the listener. An unsupported charset or invalid JSON becomes a
 * ParseError, which goes to the error listener instead.
 */
package com.telbevan.telbevan.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectRequest extends HttpRequest<JSONObject> {

	private Listener<JSONObject> listener;
	private String body;
	
	/**
	 * 根据传入的参数发送json请求给服务器
	 * @param method 请求的方法
	 * @param url 请求的url
	 * @param body 请求的主体
	 * @param listener 成功接收到响应的回调
	 * @param errorListener 失败的回调
	 */
	private JsonObjectRequest(int method, String url, String body,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.body = body;
	}
	
	public JsonObjectRequest(String url, String body, Listener<JSONObject> listener, ErrorListener errorListener) {
		this(Method.POST, url, body, listener, errorListener);
	}

	/** 返回请求体 */
	@Override
	public final byte[] getBody() throws AuthFailureError {
		// The body string is sent as UTF-8. A null body sends none.
		return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
	}
	
    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // HttpHeaderParser.parseCharset reads the charset parameter of Content-Type and falls
            // back to ISO-8859-1 when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so Volley caches the reply only
            // as those headers allow.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected final void deliverResponse(JSONObject response) {
    	notifyListener(response);
    }
    
    /**
     * 传递获取到的响应
     * @param response 响应结果
     */
    private void notifyListener(JSONObject response) {
    	listener.onResponse(response);
    }

}
