/*
 * Shows a swipeable full-screen gallery of images whose paths or URLs come from the launching
 * intent, opening at a requested position. initData reads the list and the start index, and
 * initViews then sets up a ConvenientBanner. In the banner each page is a zoomable PhotoView that
 * Glide fills, and the back icon finishes the screen.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.iflytek.practicemanage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情
 */
public class ImageViewDetailActivity extends Activity implements View.OnClickListener {

    private List<String>  fileList;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_detail);

        initData();

        initViews();

    }

    private void initData() {
        Intent intent = getIntent();
        fileList = new ArrayList<String>();
        // The "fileList" extra must be present: a missing one leaves fileList null, and initViews
        // calls size on it.
        fileList = (List<String>) intent.getSerializableExtra("fileList");
        // The start index defaults to 0 when the extra is absent.
        index = intent.getIntExtra("fileIndex", 0);
    }

    private void initViews() {

        ConvenientBanner cBanner = (ConvenientBanner) findViewById(R.id.CBanner);
        // Looping and the page indicator apply only to two or more images; with exactly one image
        // there is a single page and no indicator, and with none no pages are set.
        cBanner.setCanLoop(fileList.size() > 1);
        if(fileList.size() > 1){
            cBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        }

        if(fileList.size() > 0){
            cBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, fileList)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }

        cBanner.setcurrentitem(index);

        findViewById(R.id.backIv).setOnClickListener(this);
    }

    /**
     * Each holder creates its own zoom-enabled PhotoView, and UpdateUI loads that page's string
     * source into it with Glide.
     */
    private class NetworkImageHolderView implements Holder<String> {
        private PhotoView imageView;

        @Override
        public View createView(Context context) {
            imageView = new PhotoView(context);
            imageView.enable();
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(imageView);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.backIv){
           finish();
        }
    }
}
