/*
 * Runs HTTP GET and form POST requests asynchronously on one shared OkHttp client. deliverResult
 * reads each body and either hands it over as a String or parses it with Gson into the type the
 * ResultCallback subclass declares. It then posts onResponse or onError, followed by onAfter, to
 * the main thread. Each post carries the request's tag as its token, so cancelTag can stop both
 * requests in flight and results already queued for delivery.
 */
package com.smart.cvms;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 异步网络请求（OkHttp）：返回内容用Gson解析为回调的类型参数，结果在主线程回调
 */
public class OkHttpClientManager {

    /**
     * One client for all requests, so tag cancellation reaches every call made through this class.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Every callback runs on the main thread through this handler, so callbacks may touch views.
     */
    private static final Handler mDelivery = new Handler(Looper.getMainLooper());
    private static final Gson mGson = new Gson();

    public static void getAsyn(String url, ResultCallback<?> callback) {
        getAsyn(url, callback, null);
    }

    public static void getAsyn(String url, ResultCallback<?> callback, Object tag) {
        // A null tag is allowed, but such a request can only be stopped through the client, not
        // through the handler token.
        Request request = new Request.Builder().url(url).tag(tag).build();
        deliverResult(request, callback);
    }

    public static void postAsyn(String url, Param[] params, ResultCallback<?> callback) {
        postAsyn(url, params, callback, null);
    }

    /**
     * Posts params as a UTF-8 form.
     */
    public static void postAsyn(String url, Param[] params, ResultCallback<?> callback, Object tag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // params must not be null. An empty array posts an empty form.
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
        deliverResult(request, callback);
    }

    /**
     * Cancels the requests made with this tag; their callbacks are not called any more, also for
     * answers already posted to the main thread (those are found by the very tag object).
     */
    public static void cancelTag(Object tag) {
        mOkHttpClient.cancel(tag);
        if (tag != null) {
            // The null check matters: removeCallbacksAndMessages(null) would drop every pending
            // delivery of every request, not just the untagged ones.
            mDelivery.removeCallbacksAndMessages(tag);
        }
    }

    /**
     * The body is handed over as it is for ResultCallback<String>, otherwise parsed with Gson
     * into the callback's type argument (an empty body gives null). The HTTP status is not
     * checked; a failed request or unparsable body goes to onError.
     */
    private static void deliverResult(Request request, final ResultCallback<?> callback) {
        // The Call is kept so each delivery can ask isCanceled() just before it runs the callback.
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailed(call, request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The whole body is read into memory as a string before any parsing.
                    String body = response.body().string();
                    // Only the exact type String skips Gson. A callback typed as Object or
                    // CharSequence still goes through fromJson.
                    if (callback.mType == String.class) {
                        sendSuccess(call, response.request(), body, callback);
                    } else {
                        // For example, new ResultCallback<Results<News>>(){} gets a Results<News>
                        // instance whose list holds News objects. An empty body gives null, which
                        // onResponse receives.
                        sendSuccess(call, response.request(), mGson.fromJson(body, callback.mType), callback);
                    }
                } catch (IOException e) {
                    sendFailed(call, response.request(), e, callback);
                } catch (JsonParseException e) {
                    sendFailed(call, response.request(), e, callback);
                }
            }
        });
    }

    private static void sendFailed(final Call call, final Request request, final Exception e,
                                   final ResultCallback<?> callback) {
        // Posting at the current uptime runs the delivery as soon as possible, while the tag token
        // lets cancelTag remove it while it is still queued.
        mDelivery.postAtTime(new Runnable() {
            @Override
            public void run() {
                // This check catches a cancel that happens after the answer arrived but before the
                // Runnable was removed or ran.
                if (!call.isCanceled()) {
                    callback.onError(request, e);
                    // onAfter follows onError here as well, so cleanup such as hiding a spinner
                    // can live in onAfter.
                    callback.onAfter();
                }
            }
        }, request.tag(), SystemClock.uptimeMillis());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void sendSuccess(final Call call, Request request, final Object result, final ResultCallback callback) {
        mDelivery.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onResponse(result);
                    callback.onAfter();
                }
            }
        }, request.tag(), SystemClock.uptimeMillis());
    }

    /**
     * 请求参数
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 请求回调，T为返回内容解析成的类型（由匿名子类的类型参数得到）
     */
    public static abstract class ResultCallback<T> {
        /**
         * The resolved type argument that deliverResult uses to choose between String and Gson
         * parsing.
         */
        final Type mType;

        public ResultCallback() {
            // The callback must be created as a subclass with a concrete type argument. A raw new
            // ResultCallback(){} has no ParameterizedType superclass, and this cast throws
            // ClassCastException. Only the direct superclass is read, so a subclass of a subclass
            // fails the same way.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        /**
         * Called after onResponse or onError.
         */
        public void onAfter() {
        }
    }
}
