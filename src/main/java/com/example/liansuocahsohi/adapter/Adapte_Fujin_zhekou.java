/*
 * Shows the discount sort choices with exactly the row layout, colours and tap callback of
 * Adapte_Fujin_juli.
 */
package com.example.liansuocahsohi.adapter;

import android.content.Context;

import com.example.liansuocahsohi.bean.HomeBean;

import java.util.List;

/** The discount sort choices: rows like the distance ones. */
public class Adapte_Fujin_zhekou extends Adapte_Fujin_juli {
    public Adapte_Fujin_zhekou(Context context, List<HomeBean> list) {
        super(context, list);
    }
}
