/*
 * Serves a ViewPager with one page per banner entity. Each page is a layout inflated into the
 * container, with its image loaded by Glide from the banner URL and rounded by a 24-pixel corner
 * radius; the page is removed again when the pager destroys it.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.model.BannerEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<BannerEntity> images;

    public ImagePagerAdapter(Context context, List<BannerEntity> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The page count follows the banner list size.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page key is the view itself, because instantiateItem returns the page view as its
        // object.
        return view == obj;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_viewt, container, false);
        ImageView cardView = (ImageView) view.findViewById(R.id.picsell);
        Glide.with(cardView).load(images.get(position).getUrl().toString()).apply(RequestOptions.bitmapTransform(new RoundedCorners(24))).into(cardView);
        // The adapter must attach the page to the container itself before returning it as the key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
