/*
 * Holds the shared logic for filter grids whose cells are single TextViews. Subclasses only decide
 * which string an item shows, through nameOf. setData swaps the list and redraws it. Each bind
 * puts that string in the cell and connects a tap to the listener, which receives the cell's
 * position and the same string.
 */
package com.obbevex.web_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import java.util.ArrayList;
import java.util.List;

/**
 * 筛选面板适配器：每格显示一项的名称，点击时回调位置和名称
 */
public abstract class FilterAdapter<T> extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    private final OnItemClickListener listener;
    /**
     * Starts empty, so the grid shows nothing until setData is called.
     */
    private List<T> list = new ArrayList<>();

    FilterAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, which may be the one already held.
     */
    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 格子中显示的名称
     */
    abstract String nameOf(T item);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The name is computed once per bind, so the text shown and the name passed to the
        // listener always match.
        String name = nameOf(list.get(position));
        holder.nameView.setText(name);
        // The position is captured when the cell is bound. A click reports the index from the last
        // bind, so after a tap on the third cell the listener gets position 2 and that cell's
        // name.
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
            // The root view of item_filter must be a TextView for this cast to succeed.
            nameView = (TextView) itemView;
        }
    }
}
