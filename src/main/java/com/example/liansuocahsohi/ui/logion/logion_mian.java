package com.example.liansuocahsohi.ui.logion;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.ui.Person_shezhi;
import com.example.liansuocahsohi.uitls.BaseActivity;
import com.example.liansuocahsohi.uitls.IOSToast;
import com.example.liansuocahsohi.uitls.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login, the launcher: the server checks phone and password; on success uid and token go to the
 * "isloading" preferences that the other screens read, and settings opens.
 */
public class logion_mian extends BaseActivity {
    private EditText et_phone, et_password;

    @Override
    protected int getResourceId() {
        return R.layout.logion_mian;
    }

    @Override
    protected void titleBackPress() {
        finish();
    }

    @Override
    protected void initView() {
        tvTitle.setText("登录");
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(v -> Login(logion_mian.this));
    }

    private void Login(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", et_phone.getText().toString());
        params.put("password", et_password.getText().toString());
        OkHttpUtils.sendRequest("https://shop.example/api.php/Login/login", params, new OkHttpUtils.MyCallBack() {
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
                            getSharedPreferences("isloading", MODE_PRIVATE).edit()
                                    .putString("uid", data.getString("uid"))
                                    .putString("token", data.getString("token"))
                                    .commit();
                            startActivity(new Intent(activity, Person_shezhi.class));
                            finish();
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
