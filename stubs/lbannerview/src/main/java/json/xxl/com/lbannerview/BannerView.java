// Stand-in for LBannerView's json.xxl.com.lbannerview.BannerView (library not available); only the members this app calls.
package json.xxl.com.lbannerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 轮播图: one picture per url, side by side in a horizontal scroll.
 */
public class BannerView extends FrameLayout {

    private final LinearLayout pages;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        scroll.addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the pictures with one per url, each as wide as the banner, loaded with Picasso.
     */
    public void setImageUrls(List<String> urls) {
        pages.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (String url : urls) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.addView(image, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            Picasso.get().load(TextUtils.isEmpty(url) ? null : url).into(image);
        }
    }

    public int getCount() {
        return pages.getChildCount();
    }
}
