// Stand-in for the banner slider library's BannerSlider view (not served here): it shows each banner's
// image in order, side by side in a scrolling row, each loaded with Picasso.
package ss.com.bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;

public class BannerSlider extends HorizontalScrollView {
    private final LinearLayout row;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setBanners(List<Banner> banners) {
        row.removeAllViews();
        int size = getResources().getDisplayMetrics().widthPixels;
        for (Banner banner : banners) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(size, LayoutParams.MATCH_PARENT));
            Picasso.with(getContext()).load(((RemoteBanner) banner).getUrl()).into(image);
        }
    }
}
