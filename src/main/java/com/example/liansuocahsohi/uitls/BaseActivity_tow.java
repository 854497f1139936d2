/*
 * Fixes the creation order for every screen: the layout from getResourceId() is set first, so
 * initView() can find its views. titleBackPress() must be implemented by every subclass, including
 * screens whose layout has no title bar to call it.
 */
package com.example.liansuocahsohi.uitls;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens without a title bar: shows the layout from getResourceId(), then calls
 * initView().
 */
public abstract class BaseActivity_tow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId());
        initView();
    }

    protected abstract int getResourceId();

    protected abstract void titleBackPress();

    protected abstract void initView();
}
