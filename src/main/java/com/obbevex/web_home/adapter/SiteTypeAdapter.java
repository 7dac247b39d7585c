/*
 * Draws a single-choice list of site types. Each row shows the type name and, when present, a
 * description, with a check mark and tinted background on the chosen row. The only shared state is
 * the selected index, which a tap sets and getSelectedCategory reads back against the current
 * list.
 */
package com.obbevex.web_home.adapter;

import android.graphics.Color;
import android.text.TextUtils;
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
 * 网站类型单选适配器：点击一行即选中，选中行标记并高亮
 */
public class SiteTypeAdapter extends RecyclerView.Adapter<SiteTypeAdapter.ViewHolder> {

    private List<WebCategoryModel> list = new ArrayList<>();
    /**
     * -1 means nothing is chosen. setData does not reset this value, so it stays as an index into
     * whichever list is current.
     */
    private int selected = -1;

    public void setData(List<WebCategoryModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * null while no row has been tapped.
     */
    public WebCategoryModel getSelectedCategory() {
        // The bounds check keeps an index from a longer list from failing. For example, with
        // selected at 4 and a new list of 3 items, this returns null.
        return selected >= 0 && selected < list.size() ? list.get(selected) : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_site_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WebCategoryModel model = list.get(position);
        holder.nameView.setText(model.getTypeName());
        holder.contentView.setText(model.getTypeContent());
        // A row whose description is empty collapses that line instead of leaving a blank gap.
        holder.contentView.setVisibility(TextUtils.isEmpty(model.getTypeContent()) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the check mark's space on every row, so unselected rows
        // keep the same layout.
        holder.checkView.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setBackgroundColor(position == selected ? 0xFFE3F0FD : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            selected = position;
            // Every row is rebound, not just the tapped one, so that the previously chosen row
            // loses its mark and tint.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView contentView;
        final TextView checkView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.site_type_name);
            contentView = itemView.findViewById(R.id.site_type_content);
            checkView = itemView.findViewById(R.id.site_type_check);
        }
    }
}
