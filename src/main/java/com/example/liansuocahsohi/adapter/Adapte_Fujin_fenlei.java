/*
 * Shows the shop categories from BannerBean as filter rows, reusing the distance adapter's row
 * layout, colouring and tap callback unchanged.
 */
package com.example.liansuocahsohi.adapter;

import android.content.Context;

import com.example.liansuocahsohi.bean.BannerBean;

import java.util.List;

/** The categories of Index/index: rows like the distance choices. */
public class Adapte_Fujin_fenlei extends Adapte_Fujin_juli {
    public Adapte_Fujin_fenlei(Context context, List<BannerBean.DataBean.CateBean> list) {
        super(context, list);
    }
}
