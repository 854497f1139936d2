package com.example.liansuocahsohi.ui.person;

import android.app.Activity;
import android.content.SharedPreferences;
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

/** The signed-in user's profile (uid and token from the "isloading" preferences). */
public class Person_grzx extends BaseActivity {
    private TextView tv_nickname, tv_phone;

    @Override
    protected int getResourceId() {
        return R.layout.person_grzx;
    }

    @Override
    protected void titleBackPress() {
        finish();
    }

    @Override
    protected void initView() {
        tvTitle.setText("个人资料");
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_phone = findViewById(R.id.tv_phone);
        UserInfo(Person_grzx.this);
    }

    private void UserInfo(Activity activity) {
        SharedPreferences sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("token", sharedPreferences.getString("token", ""));
        OkHttpUtils.sendRequest("https://shop.example/api.php/User/userInfo", params, new OkHttpUtils.MyCallBack() {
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
                            JSONObject data = jsonObject.getJSONObject("data");
                            tv_nickname.setText(data.getString("nickname"));
                            tv_phone.setText(data.getString("phone"));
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
