/*
 * Shows search-history strings as single-text rows and sends both taps and long presses to one
 * listener. The listener tells them apart by the action string, which is either "onClick" or
 * "onLongClick". The list comes in through the constructor and can be swapped with setData, which
 * redraws the rows.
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

import java.util.List;

/**
 * 搜索历史适配器：点击回调 "onClick"，长按回调 "onLongClick"
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    public interface OnItemListener {
        void onItem(int index, String action);
    }

    private final LayoutInflater inflater;
    private final OnItemListener listener;
    /**
     * The list is not created here, so whatever the constructor or setData passes must be
     * non-null, because getItemCount calls size on it.
     */
    private List<String> historyList;

    public HistoryAdapter(Context context, List<String> list, OnItemListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.historyList = list;
        this.listener = listener;
    }

    public void setData(List<String> list) {
        historyList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(historyList.get(position));
        // Each listener reports the row's index at bind time, so the listener reads the string
        // from its own copy of the list.
        holder.itemView.setOnClickListener(v -> listener.onItem(position, "onClick"));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItem(position, "onLongClick");
            // Returning true consumes the long press, so the ordinary click does not also fire
            // after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
