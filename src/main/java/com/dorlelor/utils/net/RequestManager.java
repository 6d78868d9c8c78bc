/*
 * Builds Volley requests and sends them through one lazily created queue. addRequest wraps the
 * params in a ModelRequest and sends it without cache or retries, with a 15 s timeout. The
 * ModelRequest reads the body in the answer's charset, logs it, and parses it with the shared
 * Gson. request and addModelRequest are other names for addRequest, the cancel family for cancel,
 * and sendEvent for reportEvent.
 */
package com.dorlelor.utils.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorlelor.base.BaseConfig;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.file.LogUtil;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The app's one Volley queue. A typed request posts the params as a form and parses the answer
 * with Gson into the model class; its tag cancels it. Every URL passes ConfigManager.rewriteUrl,
 * so the server setting redirects all hosts.
 */
public class RequestManager {

    /**
     * Timeout of one attempt; with zero retries this is the whole wait.
     */
    private static final int TIMEOUT_MS = 15000;
    private static RequestManager instance;
    /**
     * One Gson for every ModelRequest; parsing runs on Volley's network threads.
     */
    private static final Gson gson = new Gson();
    private RequestQueue requestQueue;

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Synchronized, so two first callers on different threads share one queue; the queue is built
     * on first use with BaseConfig.context as it is at that moment.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // HurlStack asks the rewriter for each URL before connecting; a null from it makes
            // HurlStack fail the request with an IOException.
            requestQueue = Volley.newRequestQueue(BaseConfig.context, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return ConfigManager.rewriteUrl(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    /**
     * POSTs params to url; the listener gets the answer parsed into clazz, the error listener a
     * network, HTTP or parse error.
     */
    public <T> void addRequest(String tag, final Map<String, String> params, String url, final Class<T> clazz,
                               Response.Listener<T> listener, Response.ErrorListener errorListener) {
        Request<T> request = new ModelRequest<>(url, params, clazz, listener, errorListener);
        request.setTag(tag);
        // Answers are never stored in Volley's cache, so each call goes to the network.
        request.setShouldCache(false);
        // Arguments are timeout, maximum retries 0 and backoff 1, so there is one attempt of 15 s,
        // and a timeout goes straight to the error listener as TimeoutError.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        getRequestQueue().add(request);
    }

    public <T> void request(String tag, Map<String, String> params, String url, Class<T> clazz,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        addRequest(tag, params, url, clazz, listener, errorListener);
    }

    public <T> void addModelRequest(String tag, Map<String, String> params, String url, Class<T> clazz,
                                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
        addRequest(tag, params, url, clazz, listener, errorListener);
    }

    /**
     * Adds a prepared StringRequest as it is: the timeout, cache and retry settings of addRequest
     * are not applied here.
     */
    public void addRequest(StringRequest request) {
        getRequestQueue().add(request);
    }

    /**
     * Only builds and tags; the request runs once it is passed to addRequest(StringRequest).
     */
    public StringRequest createStringRequest(String tag, int method, String url,
                                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener);
        request.setTag(tag);
        return request;
    }

    public void cancel(String tag) {
        // A null tag is ignored; otherwise every queued or running request whose tag matches is
        // cancelled, and Volley delivers no response for it.
        if (tag != null) {
            // getRequestQueue creates the queue if none exists yet.
            getRequestQueue().cancelAll(tag);
        }
    }

    public void cancelAll(String tag) { cancel(tag); }

    public void cancelByTag(String tag) { cancel(tag); }

    public void cancelRequest(String tag) { cancel(tag); }

    public void cancelRequests(String tag) { cancel(tag); }

    /** Counts a call of the named api in the statistics. */
    public void reportEvent(String apiName) {
        UmengAnalytics.trackEvent(BaseConfig.context, apiName);
    }

    public void sendEvent(String apiName) { reportEvent(apiName); }

    /**
     * POST request whose body is the form-encoded params and whose result is a model of clazz; the
     * success listener is kept here because Request itself holds only the error listener.
     */
    private static class ModelRequest<T> extends Request<T> {
        private final Map<String, String> params;
        private final Class<T> clazz;
        private final Response.Listener<T> listener;

        ModelRequest(String url, Map<String, String> params, Class<T> clazz,
                     Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.params = params;
            this.clazz = clazz;
            this.listener = listener;
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley form-encodes this map into the body; a null or empty map sends no body.
            return params;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // Charset from the Content-Type header, or UTF-8 when the header names none; for
                // example, "text/html; charset=GBK" decodes as GBK.
                String json = new String(response.data,
                        Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                // The whole body is logged with the URL, gated by LogUtil's debug switch.
                LogUtil.log("RequestManager", getUrl() + " -> " + json);
                // Gson returns null for an empty body or the literal null, which the next check
                // turns into an error.
                T model = gson.fromJson(json, clazz);
                if (model == null) {
                    return Response.error(new ParseError(new NullPointerException("empty answer")));
                }
                // Cache headers are attached even though setShouldCache(false) keeps the entry
                // from being stored.
                return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Malformed JSON, a field of the wrong type and an unknown charset name all reach
                // the error listener as ParseError.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // deliverResponse runs on the main thread through Volley's delivery; with a null
            // listener the parsed model is dropped.
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }
}
