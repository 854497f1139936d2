package com.example.liansuocahsohi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.bean.ShopBean;

import java.util.List;

/** The shops found: name, deduction rate and distance. */
public class Adapte_Home_all extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<ShopBean.DataBean> list;

    public Adapte_Home_all(Context context, List<ShopBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setNewData(List<ShopBean.DataBean> data) {
        list = data;
        notifyDataSetChanged();
    }

    public void addData(List<ShopBean.DataBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_all, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShopBean.DataBean bean = list.get(position);
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) item.findViewById(R.id.tv_deduction)).setText("抵扣率 " + bean.getDeduction() + "%");
        ((TextView) item.findViewById(R.id.tv_distance)).setText(bean.getDistance() + "km");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
