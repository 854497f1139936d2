/*
 * Sends the typed phone and password to the login endpoint through BaseActivity.request. Only a
 * reply with code "1" reaches the handler. It stores data.uid and data.token in the private
 * "isloading" preferences, opens Person_shezhi and closes the login screen, so Back does not
 * return to it.
 */
package com.example.liansuocahsohi.ui.logion;

import android.content.Intent;
import android.widget.EditText;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.ui.Person_shezhi;
import com.example.liansuocahsohi.uitls.BaseActivity;

import java.util.HashMap;
import java.util.Map;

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
        findViewById(R.id.tv_login).setOnClickListener(v -> Login());
    }

    private void Login() {
        Map<String, Object> params = new HashMap<>();
        // Both fields go as typed with no local check, so empty text is posted as an empty value.
        params.put("phone", et_phone.getText().toString());
        params.put("password", et_password.getText().toString());
        request("https://shop.example/api.php/Login/login", params, reply -> {
            JSONObject data = reply.getJSONObject("data");
            // The getString calls run before anything is committed, so a reply without uid or
            // token throws JSONException, which request turns into the network toast with nothing
            // stored; commit() writes at once, so the values are saved before the next screen
            // reads them.
            getSharedPreferences("isloading", MODE_PRIVATE).edit()
                    .putString("uid", data.getString("uid"))
                    .putString("token", data.getString("token"))
                    .commit();
            startActivity(new Intent(logion_mian.this, Person_shezhi.class));
            finish();
        });
    }
}
