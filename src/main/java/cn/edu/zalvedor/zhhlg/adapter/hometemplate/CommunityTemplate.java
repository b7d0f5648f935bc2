/*
 * Binds a community topic post into a home feed row, including up to three image thumbnails, and
 * handles that row's share, comment, vote and open clicks. bindView reuses the row's single
 * inflated child, registers this object as the click listener, and writes the entity into the tags
 * of the root and the buttons before filling the views. onClick reads the entity back from the
 * clicked view's tag. A vote on success flips the entity's upvoted state and count, and updates
 * the displayed count only when the button is still tagged with that entity. The isDoing flag
 * admits one pending vote at a time for every row this instance binds.
 */
package cn.edu.zalvedor.zhhlg.adapter.hometemplate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.adapter.HomeRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.config.AxxConstant;
import cn.edu.zalvedor.zhhlg.model.CommunityEntity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;

import com.bumptech.glide.Glide;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityTemplate implements HomeRecyclerTemplate, View.OnClickListener {

    /**
     * Reassigned on every bind; the vote button keeps its own row's TextView under the
     * notice_likes tag key for the response callback.
     */
    private TextView likeTxt;
    /**
     * True while a vote request is pending, so further votes on any row bound by this instance
     * return immediately.
     */
    private boolean isDoing = false;

    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        CommunityEntity entity = holder.mItem;
        ViewGroup itemRoot = holder.mView;
        LayoutInflater inflater = LayoutInflater.from(itemRoot.getContext());
        View itemView;
        // Inflates only on the first bind of the holder and otherwise reuses child 0, so the row
        // never stacks duplicate layouts.
        if (itemRoot.getChildCount() == 0) {
            itemView = inflater.inflate(R.layout.adapter_community_item, itemRoot, false);
            itemRoot.addView(itemView);
        } else {
            itemView = itemRoot.getChildAt(0);
        }
        ImageView photoView = itemView.findViewById(R.id.photoUrl);
        TextView commentTxt = itemView.findViewById(R.id.notice_remark);
        likeTxt = itemView.findViewById(R.id.notice_likes);
        commentTxt.setText(String.valueOf(entity.getNotice_remark()));
        likeTxt.setText(String.valueOf(entity.getNotice_likes()));
        likeTxt.setEnabled(!entity.isUpvoted());

        TextView nickNameTxt = itemView.findViewById(R.id.nickName);
        ImageView iv_type_item = itemView.findViewById(R.id.iv_type_community);
        TextView groupTxt = itemView.findViewById(R.id.groupName);
        TextView dateTxt = itemView.findViewById(R.id.publishDate);
        TextView titleTxt = itemView.findViewById(R.id.title);
        TextView contentTxt = itemView.findViewById(R.id.content);
        View imageLayout = itemView.findViewById(R.id.parent_images);
        ImageView img1View = itemView.findViewById(R.id.image1);
        ImageView img2View = itemView.findViewById(R.id.image2);
        ImageView img3View = itemView.findViewById(R.id.image3);

        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.btn_share).setOnClickListener(this);
        itemView.findViewById(R.id.btn_comment).setOnClickListener(this);
        itemView.findViewById(R.id.btn_vote).setOnClickListener(this);

        // Each clickable view carries the current entity so onClick can find it; rebinding
        // replaces these tags.
        itemView.setTag(entity);
        itemView.findViewById(R.id.btn_share).setTag(entity);
        itemView.findViewById(R.id.btn_comment).setTag(entity);
        itemView.findViewById(R.id.btn_vote).setTag(entity);
        // The TextView is stored under a separate key so the callback updates this row even after
        // likeTxt has moved on to another row.
        itemView.findViewById(R.id.btn_vote).setTag(R.id.notice_likes, likeTxt);

        Glide.with(itemView.getContext())
                .load(entity.getPhotoUrl())
                .error(Glide.with(itemView.getContext()).load(R.mipmap.icon_head_default))
                .into(photoView);
        nickNameTxt.setText(entity.getNickName());
        groupTxt.setText(entity.getGroupName());
        dateTxt.setText(entity.getPublishDate());
        titleTxt.setText(entity.getTitle());
        contentTxt.setText(entity.getContentExceptImg());

        // Audit status "3" shows the marker, and onClick blocks comment and detail for that
        // status.
        if ("3".equals(entity.getAuditStatus())){
            iv_type_item.setVisibility(View.VISIBLE);
        }else {
            iv_type_item.setVisibility(View.INVISIBLE);
        }

        // A null or empty image list hides the whole image strip.
        if (entity.getImgs() != null && entity.getImgs().size() > 0) {
            imageLayout.setVisibility(View.VISIBLE);
            List<String> urls = entity.getImgs();
            // With one URL only the first image shows, and the other two are removed from the
            // layout.
            if (urls.size() < 2) {
                Glide.with(itemView.getContext()).load(urls.get(0)).into(img1View);
                img2View.setVisibility(View.GONE);
                img3View.setVisibility(View.GONE);
            } else if (urls.size() < 3) {
                Glide.with(itemView.getContext()).load(urls.get(0)).into(img1View);
                Glide.with(itemView.getContext()).load(urls.get(1)).into(img2View);
                img2View.setVisibility(View.VISIBLE);
                img3View.setVisibility(View.INVISIBLE);
            } else {
                img2View.setVisibility(View.VISIBLE);
                img3View.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(urls.get(0)).into(img1View);
                Glide.with(itemView.getContext()).load(urls.get(1)).into(img2View);
                Glide.with(itemView.getContext()).load(urls.get(2)).into(img3View);
            }
        } else {
            // The first image's visibility is never changed here, so it depends only on the strip
            // being visible.
            imageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        CommunityEntity entity = (CommunityEntity) v.getTag();
        switch (v.getId()) {
            case R.id.btn_share:
                HomeActivity.showShareDialog(v.getContext(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                break;

            case R.id.btn_comment:
                if ("3".equals(entity.getAuditStatus())){
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                    return;
                }
                WebActivity.loadUrl(v.getContext(), "https://app.school.example/zhxy-scps/index.do#/topic/detail?id=" + entity.getId());
                break;

            case R.id.btn_vote:
                if (isDoing) return;
                isDoing = true;
                final TextView rowLikeTxt = (TextView) v.getTag(R.id.notice_likes);
                // Sends type "1", where the activity template sends "2"; the same callback logic
                // follows.
                RemoteDataSource.getInstance().addMainLikes(
                        v.getContext(),
                        entity.getId(),
                        "1",
                        entity.getPublish_person(),
                        new VolleyHelper.OnResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                // Cleared before parsing, so a malformed response still allows
                                // another vote.
                                isDoing = false;
                                try {
                                    Boolean flag = new JSONObject(response).getBoolean("flag");
                                    if (flag) {
                                        // For example, 7 likes and not upvoted become 8 likes and
                                        // upvoted, while already upvoted goes to 6 and not
                                        // upvoted.
                                        int count = entity.isUpvoted() ? -1 : 1;
                                        entity.setNotice_likes(entity.getNotice_likes() + count);
                                        entity.setUpvoted(!entity.isUpvoted());
                                        // v is the clicked vote button; if it has been rebound to
                                        // another entity, only the entity's stored values change.
                                        if (v.getTag() == entity) {
                                            rowLikeTxt.setEnabled(!entity.isUpvoted());
                                            rowLikeTxt.setText(String.valueOf(entity.getNotice_likes()));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // Clears the guard and leaves the count and upvoted state as they
                                // were.
                                isDoing = false;
                            }
                        });
                break;

            case R.id.adapter_root:
                if ("3".equals(entity.getAuditStatus())){
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                    return;
                }
                WebActivity.loadUrl(v.getContext(), "https://app.school.example/zhxy-scps/index.do#/topic/detail?id=" + entity.getId());
                break;
        }
    }
}
