/*
 * Lists the options of a bottom popup, one title per row, in the order of the list given to the
 * constructor. A tap reports the clicked view and its position to the listener.
 */
package com.obbevex.web_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.datamodel.TieModel;

import java.util.List;

/**
 * 底部弹窗选项适配器，按列表顺序显示标题
 */
public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    /**
     * Fixed at construction, and the adapter offers no way to replace it or announce changes.
     * Edits made to this list by the caller appear only after the caller notifies the adapter.
     */
    private final List<TieModel> list;
    private final OnItemClickListener listener;

    public PopupAdapter(Context context, List<TieModel> list, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_popup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleView.setText(list.get(position).getTitle());
        // Passes the clicked row view along with its position, so the listener can use the view,
        // for example as an anchor.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
        }
    }
}
