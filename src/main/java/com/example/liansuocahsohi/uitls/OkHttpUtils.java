/*
 * Builds a form-encoded POST from a parameter map, applies the optional api.base override to the
 * URL and queues the call on one shared OkHttpClient. Every completed response reaches
 * MyCallBack.onResponse as body text, whatever its HTTP status; only transport failures reach
 * onFailure.
 */
package com.example.liansuocahsohi.uitls;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous form POSTs. The callbacks arrive on OkHttp's thread, so callers switch to the UI
 * thread themselves. The setting api.base (a system property such as http://127.0.0.1:8080),
 * when set, replaces each URL's scheme, host and port and keeps its path.
 */
public class OkHttpUtils {
    /**
     * One client serves every call, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface MyCallBack {
        void onFailure(IOException e);

        void onResponse(String str);
    }

    public static void sendRequest(String url, Map<String, Object> params, MyCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Null values are posted as empty strings and others through String.valueOf, so an
            // Integer 2 goes as "2"; the map's iteration order sets the field order.
            form.add(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed URL or api.base, in the
        // caller's thread, before anything is queued.
        Request request = new Request.Builder().url(target(url)).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body once string() has read it, releasing the
                // connection.
                try (ResponseBody body = response.body()) {
                    callBack.onResponse(body.string());
                }
            }
        });
    }

    private static HttpUrl target(String url) {
        String base = System.getProperty("api.base", "");
        if (base.isEmpty()) {
            return HttpUrl.get(url);
        }
        HttpUrl server = HttpUrl.get(base);
        // Only scheme, host and port are replaced; path and query stay, so /api.php/Login/login
        // keeps its path on the api.base server, and an api.base without a port takes its scheme's
        // default port.
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
