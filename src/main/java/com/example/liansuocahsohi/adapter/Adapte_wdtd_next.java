/*
 * Binds each TuanduiBean.DataBean to an item_wdtd row, putting the nickname in tv_name and the
 * phone in tv_phone as received; Adapte_wdtd_next_tow reuses this binding for its own list.
 */
package com.example.liansuocahsohi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.bean.TuanduiBean;

import java.util.List;

/** The direct referrals: a row per member with nickname and phone. */
public class Adapte_wdtd_next extends BaseRecyclerAdapter<TuanduiBean.DataBean> {

    public Adapte_wdtd_next(Context context, List<TuanduiBean.DataBean> list) {
        super(context, R.layout.item_wdtd, list);
    }

    @Override
    protected void bind(View row, TuanduiBean.DataBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getNickname());
        ((TextView) row.findViewById(R.id.tv_phone)).setText(bean.getPhone());
    }
}
