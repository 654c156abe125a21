/*
 * Lazily creates one shared instance holding a single OkHttpClient, so every get reuses its
 * connection pool and threads; getInstance is synchronized so concurrent first calls still create
 * only one instance.
 */
package lib.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 共用一个 OkHttpClient 的异步请求
 */
public class OkHttpHelper {
    private static OkHttpHelper instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    /** 异步 GET，结果在 OkHttp 的线程上回调 callback */
    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }
}
