/*
 * Shows recommended services as thumbnail-and-title rows. The list is fixed at construction, and a
 * tap reports the row's position in that list to the listener.
 */
package com.obbevex.web_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.datamodel.RecommendModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 服务推荐列表适配器：缩略图和标题，位置与列表顺序一致
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Given by the caller and never replaced. The adapter reads it live, so the caller's later
     * edits are seen on the next bind.
     */
    private final List<RecommendModel> list;
    private final ItemClickListener listener;

    public RecommendAdapter(List<RecommendModel> list, ItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecommendModel model = list.get(position);
        holder.titleView.setText(model.getTitle());
        // The thumb path goes through WebsiteAdapter.imageUrl. A relative path gets the server
        // address in front, a full url is kept, and a blank one becomes null. No resize is applied
        // here.
        Picasso.get().load(WebsiteAdapter.imageUrl(model.getThumb())).into(holder.thumbView);
        // Reports only the index. The listener looks the model up in the list it passed in.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbView;
        final TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.recommend_thumb);
            titleView = itemView.findViewById(R.id.recommend_title);
        }
    }
}
