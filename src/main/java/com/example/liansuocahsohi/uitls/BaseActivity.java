package com.example.liansuocahsohi.uitls;

import android.widget.TextView;

import com.example.liansuocahsohi.R;

/**
 * Base of the screens whose layout includes the title bar (layout title_bar): its text is tvTitle
 * and its back view calls titleBackPress().
 */
public abstract class BaseActivity extends BaseActivity_tow {
    protected TextView tvTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tvTitle = findViewById(R.id.title_text);
        findViewById(R.id.title_back).setOnClickListener(v -> titleBackPress());
    }
}
