/*
 * Adds a title bar and one JSON request path to BaseActivity_tow. Because onCreate there calls
 * setContentView before initView, tvTitle and the back handler are ready when a subclass's
 * initView runs. request wraps OkHttpUtils.sendRequest: every callback moves to the UI thread, the
 * reply's code chooses between the listener, silence and a toast, and any JSONException, even one
 * thrown by the listener, ends in the generic network toast.
 */
package com.example.liansuocahsohi.uitls;

import android.widget.TextView;

import com.example.liansuocahsohi.R;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens whose layout includes the title bar (layout title_bar): its text is tvTitle
 * and its back view calls titleBackPress().
 */
public abstract class BaseActivity extends BaseActivity_tow {
    /**
     * Null until setContentView has run.
     */
    protected TextView tvTitle;

    public interface ReplyListener {
        void onSuccess(JSONObject reply) throws JSONException;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout must contain both title_text and title_back, or findViewById returns null and
        // the click setup throws.
        tvTitle = findViewById(R.id.title_text);
        findViewById(R.id.title_back).setOnClickListener(v -> titleBackPress());
    }

    /**
     * Posts params to url. On the UI thread, code "1" hands the reply to listener, "2" is ignored
     * and any other code toasts msg, as a failed request or an unreadable reply toasts the network
     * message.
     */
    protected void request(String url, Map<String, Object> params, ReplyListener listener) {
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(() -> IOSToast.showFail(BaseActivity.this, "网络加载失败,请检查网络"));
            }

            @Override
            public void onResponse(String str) {
                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // getString throws when code is absent and coerces a numeric code, so 1
                        // and "1" both count as success.
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            // A JSONException from the listener lands in the catch below, so a
                            // missing field in a handler also shows the network toast; other
                            // exceptions are not caught here.
                            listener.onSuccess(jsonObject);
                        } else if (!code.equals("2")) {
                            // A failing code with no msg makes getString throw, which again ends
                            // in the network toast.
                            IOSToast.showFail(BaseActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        IOSToast.showFail(BaseActivity.this, "网络加载失败,请检查网络");
                    }
                });
            }
        });
    }
}
