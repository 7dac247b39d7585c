/*
 * Builds a clickable emoji keyboard once, at construction. It inflates a grid, adds one key per
 * entry of the shared emoji table in table order, then a delete key, and attaches the grid to the
 * container. Each key reports its code through the listener set later; a click made while no
 * listener is set is ignored.
 */
package com.obbevex.web_home.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbevex.web_home.R;

/**
 * 表情面板：构造时把表情网格和删除键填入给定容器，只填一次
 */
public class EmojiPanel {

    /**
     * 点击表情时回调其编码，删除键回调 "delete"
     */
    public interface OnEmojiClickListener {
        void onFaceClicked(String code);
    }

    private OnEmojiClickListener listener;

    public EmojiPanel(Context context, View container) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The container must be a ViewGroup or the cast fails; the grid is inflated unattached and
        // added only after all its keys are in.
        ViewGroup grid = (ViewGroup) inflater.inflate(R.layout.emoji_panel, (ViewGroup) container, false);
        for (MsgEmojiModle emoji : EmojiUtils.EMOJIS) {
            addKey(inflater, grid, emoji.getId(), emoji.getCharacter());
        }
        addKey(inflater, grid, android.R.drawable.ic_input_delete, "delete");
        ((ViewGroup) container).addView(grid);
    }

    private void addKey(LayoutInflater inflater, ViewGroup grid, int image, String code) {
        ImageView key = (ImageView) inflater.inflate(R.layout.emoji_key, grid, false);
        key.setImageResource(image);
        key.setContentDescription(code);
        key.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFaceClicked(code);
            }
        });
        grid.addView(key);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }
}
