package com.example.liansuocahsohi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.bean.TuanduiBean;

import java.util.List;

/** The direct referrals: a row per member with nickname and phone. */
public class Adapte_wdtd_next extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<TuanduiBean.DataBean> list;

    public Adapte_wdtd_next(Context context, List<TuanduiBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setNewData(List<TuanduiBean.DataBean> data) {
        list = data;
        notifyDataSetChanged();
    }

    public void addData(List<TuanduiBean.DataBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wdtd, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TuanduiBean.DataBean bean = list.get(position);
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getNickname());
        ((TextView) item.findViewById(R.id.tv_phone)).setText(bean.getPhone());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
