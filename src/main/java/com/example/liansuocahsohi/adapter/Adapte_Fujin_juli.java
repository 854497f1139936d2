/*
 * Binds HomeBean choices to item_fujin rows whose root is a single TextView. Each row shows the
 * choice's name, orange when isCheck() is true and dark grey otherwise. A tap passes the position,
 * id and name to the one registered CallBackListener. The adapter never flips the check flags
 * itself, so the colours change only after a caller uses setCheck and the list is bound again.
 */
package com.example.liansuocahsohi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.bean.HomeBean;

import java.util.List;

/** The choices of a filter popup, a row each, the checked one in orange; a tap reports it. */
public class Adapte_Fujin_juli extends BaseRecyclerAdapter<HomeBean> {
    private CallBackListener callBackListener;

    public interface CallBackListener {
        void OnShangjiaListion(int position, String id, String name);
    }

    @SuppressWarnings("unchecked")
    public Adapte_Fujin_juli(Context context, List<? extends HomeBean> list) {
        // The unchecked cast lets subclasses pass lists of HomeBean subtypes such as
        // BannerBean.DataBean.CateBean, since rows only read them as HomeBean.
        super(context, R.layout.item_fujin, (List<HomeBean>) list);
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    protected void bind(View row, HomeBean bean, int position) {
        // The cast needs item_fujin's root view to be the TextView itself.
        TextView tv_name = (TextView) row;
        tv_name.setText(bean.getName());
        tv_name.setTextColor(bean.isCheck() ? 0xFFFF6600 : 0xFF333333);
        row.setOnClickListener(v -> {
            if (callBackListener != null) {
                callBackListener.OnShangjiaListion(position, bean.getId(), bean.getName());
            }
        });
    }
}
