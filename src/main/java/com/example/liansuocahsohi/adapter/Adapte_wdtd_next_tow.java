/*
 * Shows the whole team list with exactly the item_wdtd rows and nickname and phone binding of
 * Adapte_wdtd_next.
 */
package com.example.liansuocahsohi.adapter;

import android.content.Context;

import com.example.liansuocahsohi.bean.TuanduiBean;

import java.util.List;

/** The whole team below the user: rows like the direct referrals. */
public class Adapte_wdtd_next_tow extends Adapte_wdtd_next {
    public Adapte_wdtd_next_tow(Context context, List<TuanduiBean.DataBean> list) {
        super(context, list);
    }
}
