package com.example.liansuocahsohi.ui.person;

import android.app.Activity;
import android.widget.TextView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.uitls.BaseActivity;
import com.example.liansuocahsohi.uitls.IOSToast;
import com.example.liansuocahsohi.uitls.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** An agreement: extras "title" (shown in the title bar) and "mark" (which text to fetch). */
public class Person_fwxy extends BaseActivity {
    private TextView tv_content;

    @Override
    protected int getResourceId() {
        return R.layout.person_fwxy;
    }

    @Override
    protected void titleBackPress() {
        finish();
    }

    @Override
    protected void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        tv_content = findViewById(R.id.tv_content);
        Agreement(Person_fwxy.this, getIntent().getStringExtra("mark"));
    }

    private void Agreement(Activity activity, String mark) {
        Map<String, Object> params = new HashMap<>();
        params.put("mark", mark);
        OkHttpUtils.sendRequest("https://www.chain-store.example/api.php/Public/agreement", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                activity.runOnUiThread(() -> IOSToast.showFail(activity, "网络加载失败,请检查网络"));
            }

            @Override
            public void onResponse(String response) {
                activity.runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            tv_content.setText(jsonObject.getJSONObject("data").getString("content"));
                        } else if (!code.equals("2")) {
                            IOSToast.showFail(activity, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }
}
