package com.obbevex.web_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.datamodel.WebCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点类别筛选适配器
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, String typeName);
    }

    private final OnItemClickListener listener;
    private List<WebCategoryModel> list = new ArrayList<>();

    public CategoryAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, which may be the one already held.
     */
    public void setData(List<WebCategoryModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = list.get(position).getTypeName();
        holder.nameView.setText(name);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position, name));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView;
        }
    }
}
