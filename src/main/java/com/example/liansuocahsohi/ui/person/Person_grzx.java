/*
 * Shows the signed-in user's nickname and phone. It posts the uid and token stored at login in the
 * "isloading" preferences to the userInfo endpoint and copies data.nickname and data.phone into
 * the two labels when the reply's code is "1".
 */
package com.example.liansuocahsohi.ui.person;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.uitls.BaseActivity;

import java.util.HashMap;
import java.util.Map;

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
        UserInfo();
    }

    private void UserInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        Map<String, Object> params = new HashMap<>();
        // Missing keys are sent as empty strings; a refused or stale token comes back as a non-"1"
        // code, so the server's msg is toasted and the labels are not set.
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("token", sharedPreferences.getString("token", ""));
        request("https://shop.example/api.php/User/userInfo", params, reply -> {
            JSONObject data = reply.getJSONObject("data");
            tv_nickname.setText(data.getString("nickname"));
            tv_phone.setText(data.getString("phone"));
        });
    }
}
