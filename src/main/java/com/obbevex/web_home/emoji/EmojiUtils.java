/*
 * Converts between text codes like "[微笑]" and emoji pictures. A static block pairs the code and
 * image arrays by index into the shared table that the panel also reads. toSpannable lays a
 * picture span over each code, and toOriginText puts each span's code back in its place, so text
 * converted one way and then back reads the same.
 */
package com.obbevex.web_home.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.obbevex.web_home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情工具：文字编码与表情图片互转。编码形如 "[微笑]"，表情表由本类持有。
 */
public final class EmojiUtils {

    /**
     * CODES and IMAGES are paired by index and must have the same length, because the static block
     * walks CODES.length and reads IMAGES at each index.
     */
    private static final String[] CODES = {"[微笑]", "[大笑]", "[流泪]", "[害羞]", "[生气]", "[惊讶]", "[爱心]", "[点赞]"};
    private static final int[] IMAGES = {R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
            R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08};

    /**
     * 表情表，按面板顺序排列：id 为图片资源，character 为文字编码
     */
    static final List<MsgEmojiModle> EMOJIS = new ArrayList<>();

    static {
        for (int i = 0; i < CODES.length; i++) {
            MsgEmojiModle model = new MsgEmojiModle();
            model.setId(IMAGES[i]);
            model.setCharacter(CODES[i]);
            EMOJIS.add(model);
        }
    }

    private EmojiUtils() {
    }

    /**
     * Every emoji code in the text gets an ImageSpan of its picture; other text stays as it is.
     */
    public static Spannable toSpannable(String text, Context context) {
        String plain = text == null ? "" : text;
        SpannableString spannable = new SpannableString(plain);
        // Pictures are 20dp square; at density 2.0 that is 40 pixels.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        for (MsgEmojiModle emoji : EMOJIS) {
            String code = emoji.getCharacter();
            // Each search resumes after the end of the previous match, so in "[点赞][点赞]" the second
            // code is found at index 4.
            for (int start = plain.indexOf(code); start >= 0; start = plain.indexOf(code, start + code.length())) {
                // A new drawable is fetched for each match, so each span carries its own drawable
                // and bounds.
                Drawable drawable = ContextCompat.getDrawable(context, emoji.getId());
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, code, ImageSpan.ALIGN_BOTTOM), start, start + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 表情图片还原为文字编码（每个表情的范围换成它的编码）
     */
    public static String toOriginText(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (ImageSpan span : builder.getSpans(0, builder.length(), ImageSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // Spans with no source or an empty range are left in place; every other span's range
            // is replaced by its code.
            if (start >= 0 && start < end && span.getSource() != null) {
                builder.replace(start, end, span.getSource());
            }
        }
        return builder.toString();
    }
}
