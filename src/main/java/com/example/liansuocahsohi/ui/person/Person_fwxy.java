/*
 * Shows one agreement text. The title extra goes into the title bar and the mark extra is posted
 * to the agreement endpoint. A reply with code "1" fills tv_content with data.content; other
 * replies end in request's toasts.
 */
package com.example.liansuocahsohi.ui.person;

import android.widget.TextView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.uitls.BaseActivity;

import java.util.HashMap;
import java.util.Map;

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
        // A missing mark extra sends null, which OkHttpUtils posts as an empty value.
        Agreement(getIntent().getStringExtra("mark"));
    }

    private void Agreement(String mark) {
        Map<String, Object> params = new HashMap<>();
        params.put("mark", mark);
        request("https://www.chain-store.example/api.php/Public/agreement", params,
                reply -> tv_content.setText(reply.getJSONObject("data").getString("content")));
    }
}
