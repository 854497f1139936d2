package com.example.liansuocahsohi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.bean.HomeBean;

import java.util.List;

/** The choices of a filter popup, a row each, the checked one in orange; a tap reports it. */
public class Adapte_Fujin_juli extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<? extends HomeBean> list;
    private CallBackListener callBackListener;

    public interface CallBackListener {
        void OnShangjiaListion(int position, String id, String name);
    }

    public Adapte_Fujin_juli(Context context, List<? extends HomeBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fujin, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeBean bean = list.get(position);
        TextView tv_name = (TextView) holder.itemView;
        tv_name.setText(bean.getName());
        tv_name.setTextColor(bean.isCheck() ? 0xFFFF6600 : 0xFF333333);
        holder.itemView.setOnClickListener(v -> {
            if (callBackListener != null) {
                callBackListener.OnShangjiaListion(position, bean.getId(), bean.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
