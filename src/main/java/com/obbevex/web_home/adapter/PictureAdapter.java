/*
 * Shows local photos as a grid of square thumbnails and hands the tapped photo's model to the
 * listener. setPictures swaps the backing list, and each bind loads the file at the model's path
 * through Picasso.
 */
package com.obbevex.web_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.datamodel.PhotoModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择适配器：缩略图网格，点击回调图片
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

    public interface OnPictureClickListener {
        void onPictureClick(PhotoModel model);
    }

    private final LayoutInflater inflater;
    private final OnPictureClickListener listener;
    /**
     * 120 dp in pixels, for example 240 px at density 2.0. Every thumbnail is decoded at this size
     * rather than full resolution.
     */
    private final int thumbSize;
    private List<PhotoModel> pictures = new ArrayList<>();

    public PictureAdapter(Context context, OnPictureClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.thumbSize = (int) (120 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Keeps the given list itself, which may be the one already held.
     */
    public void setPictures(List<PhotoModel> list) {
        pictures = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PhotoModel model = pictures.get(position);
        // Loads from a File built from the model's path, resized and center-cropped to a thumbSize
        // square.
        Picasso.get().load(new File(model.getPath())).resize(thumbSize, thumbSize).centerCrop().into(holder.imageView);
        // The listener receives the model itself rather than a position, so it does not have to
        // look anything up in the list.
        holder.itemView.setOnClickListener(v -> listener.onPictureClick(model));
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_picture must be an ImageView for this cast to succeed.
            imageView = (ImageView) itemView;
        }
    }
}
