/*
 * Turns a sorted set of customer-service messages into chat rows. The user's messages sit on the
 * right with a blue-tinted bubble, and the other side's sit on the left with a white one. Each row
 * shows either text with emoji or a square image thumbnail. A user message that has not yet
 * succeeded also carries a status line. Tapping an image sends the local file or the server path
 * back to the owning activity for a full-size preview.
 */
package com.obbevex.web_home.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.datamodel.ServiceMessageModel;
import com.obbevex.web_home.emoji.EmojiUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 客服消息适配器：用户消息靠右，客服消息靠左；文字含表情，图片可点开预览
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private final CustomerServiceActivity activity;
    private final int imageSize;
    private List<ServiceMessageModel> messages = new ArrayList<>();

    public MessageAdapter(CustomerServiceActivity activity) {
        this.activity = activity;
        // Converts 120 dp to pixels for the square thumbnails. For example, at density 3.0 this
        // gives 360 px.
        this.imageSize = (int) (120 * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Copies the set in its order, oldest first; the flags of the models are read at bind time.
     */
    public void setMessages(TreeSet<ServiceMessageModel> set) {
        // Takes a snapshot of the set, so later changes to the set appear only after the next
        // call.
        messages = new ArrayList<>(set);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServiceMessageModel model = messages.get(position);
        boolean user = model.isUser();
        ((LinearLayout) holder.itemView).setGravity(user ? Gravity.END : Gravity.START);
        // Own messages say whether they are still on the way or failed.
        String status = !user || model.isSuccessful() ? "" : model.isRequest() ? "发送中" : "发送失败";
        // Worked cases: a reply from the other side, or a user message that succeeded, gives an
        // empty string and the line is hidden. A user message that failed while isRequest is true
        // shows 发送中. If isRequest is false it shows 发送失败.
        holder.statusView.setText(status);
        holder.statusView.setVisibility(status.isEmpty() ? View.GONE : View.VISIBLE);
        // A message counts as an image when it is flagged as a file or its type is "image".
        // Otherwise its content is treated as text.
        boolean image = model.isFile() || "image".equals(model.getMsgType());
        // Both views get an explicit visibility on every bind, because a recycled row may last
        // have shown the other kind of message.
        holder.textView.setVisibility(image ? View.GONE : View.VISIBLE);
        holder.imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        if (!image) {
            holder.textView.setBackgroundColor(user ? 0xFFCDE6FF : Color.WHITE);
            // The content is run through EmojiUtils so that emoji codes in the text can show as
            // spans.
            holder.textView.setText(EmojiUtils.toSpannable(model.getContent(), activity));
        } else if (!TextUtils.isEmpty(model.getLocalImageUrl()) && !model.isSuccessful()) {
            // The local file is shown until the upload has gone through.
            File file = new File(model.getLocalImageUrl());
            // The image is scaled and center-cropped to an imageSize square, so a large local
            // photo is not drawn at full size.
            Picasso.get().load(file).resize(imageSize, imageSize).centerCrop().into(holder.imageView);
            holder.imageView.setOnClickListener(v -> activity.showPictureUri(Uri.fromFile(file)));
        } else {
            // Here the content holds the image path. WebsiteAdapter.imageUrl adds the server
            // address in front of a relative path, and the same content is handed to the preview
            // on tap.
            Picasso.get().load(WebsiteAdapter.imageUrl(model.getContent())).resize(imageSize, imageSize).centerCrop().into(holder.imageView);
            holder.imageView.setOnClickListener(v -> activity.showPictureUrl(model.getContent()));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView statusView;
        final TextView textView;
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.message_status);
            textView = itemView.findViewById(R.id.message_text);
            imageView = itemView.findViewById(R.id.message_image);
        }
    }
}
