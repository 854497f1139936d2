/*
 * Binds each ShopBean.DataBean to an item_home_all row. The server's strings are shown as sent,
 * with a "抵扣率 " prefix and "%" suffix on the deduction, so a deduction "8" reads 抵扣率 8%, and "km"
 * after the distance. A missing value is joined into the text as "null".
 */
package com.example.liansuocahsohi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.bean.ShopBean;

import java.util.List;

/** The shops found: name, deduction rate and distance. */
public class Adapte_Home_all extends BaseRecyclerAdapter<ShopBean.DataBean> {

    public Adapte_Home_all(Context context, List<ShopBean.DataBean> list) {
        super(context, R.layout.item_home_all, list);
    }

    @Override
    protected void bind(View row, ShopBean.DataBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) row.findViewById(R.id.tv_deduction)).setText("抵扣率 " + bean.getDeduction() + "%");
        ((TextView) row.findViewById(R.id.tv_distance)).setText(bean.getDistance() + "km");
    }
}
