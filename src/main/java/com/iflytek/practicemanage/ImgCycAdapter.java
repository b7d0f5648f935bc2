/*
 * Shows up to mMax image paths as square thumbnails in a RecyclerView and opens the tapped one in
 * ImageViewDetailActivity. A caller fills mPaths with setUrlList or setFileList, which both reduce
 * their input to plain path strings. Neither setter calls notifyDataSetChanged, so the caller has
 * to refresh the RecyclerView after setting a list. Each bound thumbnail loads its path through
 * Glide and, when tapped, hands the whole list and its own position to the detail screen.
 */
package com.iflytek.practicemanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.practicemanage.activity.ImageViewDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of the chosen photos (edit mode) or of the stored image urls (read mode), at
 * most max; a tap opens the full-screen pager.
 */
public class ImgCycAdapter extends RecyclerView.Adapter<ImgCycAdapter.ViewHolder> {

    private Activity mActivity;
    private int mMax;
    private boolean mIsRead;
    private List<String> mPaths = new ArrayList<>();

    public ImgCycAdapter(Activity activity, int max, Boolean isRead) {
        mActivity = activity;
        mMax = max;
        mIsRead = isRead;
    }

    /**
     * Each setter replaces mPaths with a new list instead of changing the old one.
     */
    public void setUrlList(List<String> urlList) {
        mPaths = new ArrayList<>(urlList);
    }

    public void setFileList(List<File> fileList) {
        mPaths = new ArrayList<>();
        for (File file : fileList) {
            mPaths.add(file.getAbsolutePath());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mActivity);
        // A cell is a quarter of the parent's width, so a 1080 px wide parent gives 270 px
        // squares. Before the first layout the width is 0, and the cell falls back to WRAP_CONTENT
        // in both directions.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(6, 6, 6, 6);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(mActivity).load(mPaths.get(position)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ImageViewDetailActivity.class);
                // The detail screen receives a copy of every stored path, including any past mMax
                // that are not shown as thumbnails.
                intent.putExtra("fileList", new ArrayList<>(mPaths));
                intent.putExtra("fileIndex", position);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is capped at mMax, so extra paths stay in mPaths but get no cell. For example,
        // max 3 with 5 paths shows 3 thumbnails.
        return Math.min(mPaths.size(), mMax);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
