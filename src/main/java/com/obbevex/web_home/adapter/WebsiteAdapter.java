/*
 * Shows website cases as thumbnail-and-title rows and reports the tapped position to the listener.
 * It also holds imageUrl, the helper that this adapter, MessageAdapter and RecommendAdapter use to
 * turn a stored image path into a loadable address.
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
import com.obbevex.web_home.datamodel.WebsiteModel;
import com.obbevex.web_home.utils.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站案例适配器：缩略图和标题
 */
public class WebsiteAdapter extends RecyclerView.Adapter<WebsiteAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final OnItemClickListener listener;
    private List<WebsiteModel> websiteList = new ArrayList<>();

    public WebsiteAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Server paths get the server address in front; full urls stay; an empty path gives null (no image).
     */
    static String imageUrl(String path) {
        // A blank path, such as one made only of spaces, counts as empty, just like null.
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        // Anything starting with "http", including "https", is kept unchanged. A path like
        // "upload/a.jpg" becomes ApiClient.baseUrl followed by "upload/a.jpg", so baseUrl and the
        // stored paths must agree on the separating slash.
        return path.startsWith("http") ? path : ApiClient.baseUrl + path;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row.
     */
    public void setData(List<WebsiteModel> list) {
        websiteList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_website, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WebsiteModel model = websiteList.get(position);
        holder.titleView.setText(model.getTitle());
        Picasso.get().load(imageUrl(model.getThumb())).into(holder.thumbView);
        // Only the index is reported, so the listener must read from the same list that was last
        // passed to setData.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return websiteList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbView;
        final TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.website_thumb);
            titleView = itemView.findViewById(R.id.website_title);
        }
    }
}
