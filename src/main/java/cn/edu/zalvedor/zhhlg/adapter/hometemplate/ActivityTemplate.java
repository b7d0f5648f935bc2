/*
 * Binds a community activity record into a home feed row and handles that row's share, comment,
 * vote and open clicks. bindView reuses the row's single inflated child, writes the entity into
 * the tags of the root and the buttons, and fills in the text and avatar. onClick reads the entity
 * back from the clicked view's tag, so the tags must be set before any click. A vote sends a like
 * request, and when the response reports success it flips the entity's upvoted state and count;
 * the visible count is updated only if the button still belongs to that entity.
 */
package cn.edu.zalvedor.zhhlg.adapter.hometemplate;

import android.content.Context;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTemplate implements HomeRecyclerTemplate, View.OnClickListener {

    private Context context;
    /**
     * Reassigned on every bind, so it points at the last bound row; the vote button carries its
     * own row's TextView under the notice_likes tag key.
     */
    private TextView likeTxt;
    /**
     * Shared by every row this instance binds, and true while a vote request is pending, so a
     * second vote on any of those rows is ignored until a response or error arrives.
     */
    private boolean isDoing = false;

    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        final CommunityEntity entity = holder.mItem;
        final ViewGroup rootGroup = holder.mView;
        LayoutInflater inflater = LayoutInflater.from(rootGroup.getContext());
        View itemView;
        // The first bind inflates and attaches the row layout; later binds reuse child 0, so a
        // recycled holder never gains a second copy.
        if (rootGroup.getChildCount() == 0) {
            itemView = inflater.inflate(R.layout.adapter_activity_item, rootGroup, false);
            rootGroup.addView(itemView);
        } else {
            itemView = rootGroup.getChildAt(0);
        }
        context = itemView.getContext();

        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.btn_share).setOnClickListener(this);
        itemView.findViewById(R.id.btn_comment).setOnClickListener(this);
        itemView.findViewById(R.id.btn_vote).setOnClickListener(this);

        // Rebinding overwrites these tags, so a click always reads the entity the row currently
        // shows.
        itemView.setTag(entity);
        itemView.findViewById(R.id.btn_share).setTag(entity);
        itemView.findViewById(R.id.btn_comment).setTag(entity);
        itemView.findViewById(R.id.btn_vote).setTag(entity);

        ImageView photoView = itemView.findViewById(R.id.photoUrl);
        TextView commentTxt = itemView.findViewById(R.id.notice_remark);
        likeTxt = itemView.findViewById(R.id.notice_likes);
        itemView.findViewById(R.id.btn_vote).setTag(R.id.notice_likes, likeTxt);
        commentTxt.setText(String.valueOf(entity.getNotice_remark()));
        likeTxt.setText(String.valueOf(entity.getNotice_likes()));
        // The like count is disabled once the entity is upvoted.
        likeTxt.setEnabled(!entity.isUpvoted());

        TextView nickNameTxt = itemView.findViewById(R.id.nickName);
        ImageView iv_type_item = itemView.findViewById(R.id.iv_type_item);
        TextView groupTxt = itemView.findViewById(R.id.groupName);
        TextView dateTxt = itemView.findViewById(R.id.publishDate);
        TextView titleTxt = itemView.findViewById(R.id.title);
        TextView timeTxt = itemView.findViewById(R.id.activity_time);
        TextView addrTxt = itemView.findViewById(R.id.activityAddr);
        TextView personsTxt = itemView.findViewById(R.id.requirePersons);

        // Audit status "3" shows the marker, and onClick also blocks comment and detail for that
        // status.
        if ("3".equals(entity.getAuditStatus())){
            iv_type_item.setVisibility(View.VISIBLE);
        }else {
            iv_type_item.setVisibility(View.INVISIBLE);
        }

        Glide.with(itemView.getContext())
                .load(entity.getPhotoUrl())
                .error(Glide.with(itemView.getContext()).load(R.mipmap.icon_head_default))
                .into(photoView);
        nickNameTxt.setText(entity.getNickName());
        groupTxt.setText(entity.getGroupName());
        dateTxt.setText(entity.getPublishDate());
        titleTxt.setText(entity.getTitle());
        timeTxt.setText("时间: " + entity.getStartTime() + " - " + entity.getEndTime());
        addrTxt.setText("地点: " + entity.getActivityAddr());
        // For example, 30 shows "人数: 30", while 0 or a negative value shows "人数: 无限制".
        personsTxt.setText("人数: " + (entity.getRequirePersons() > 0 ? entity.getRequirePersons() : "无限制"));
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
                // For audit status "3" a toast is shown instead of opening the detail page.
                if ("3".equals(entity.getAuditStatus())){
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                    return;
                }
                WebActivity.loadUrl(v.getContext(), "https://app.school.example/zhxy-scps/index.do#/activity/detail?id=" + entity.getId());
                break;

            case R.id.btn_vote:
                if (isDoing) return;
                isDoing = true;
                final View voteBtn = v;
                // Uses the TextView stored on this button, not the shared likeTxt field, because
                // that field may point at another row by the time the response arrives.
                final TextView rowLikeTxt = (TextView) v.getTag(R.id.notice_likes);
                RemoteDataSource.getInstance().addMainLikes(
                        v.getContext(),
                        entity.getId(),
                        "2",
                        entity.getPublish_person(),
                        new VolleyHelper.OnResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                isDoing = false;
                                try {
                                    Boolean flag = new JSONObject(response).getBoolean("flag");
                                    if (flag) {
                                        // For example, 5 likes and not upvoted become 6 likes,
                                        // upvoted, with the count disabled; 5 likes and already
                                        // upvoted become 4 likes, not upvoted.
                                        int count = entity.isUpvoted() ? -1 : 1;
                                        entity.setNotice_likes(entity.getNotice_likes() + count);
                                        entity.setUpvoted(!entity.isUpvoted());
                                        // The button may have been rebound to another entity while
                                        // the request was pending; the entity is still updated, so
                                        // the next bind shows the new count.
                                        if (voteBtn.getTag() == entity) {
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
                                // Clears the guard so voting can be retried; the count and upvoted
                                // state are left unchanged.
                                isDoing = false;
                            }
                        });
                break;

            // Handles clicks on a view whose id is adapter_root and applies the same audit check
            // and detail page as the comment button.
            case R.id.adapter_root:
                if ("3".equals(entity.getAuditStatus())){
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                    return;
                }
                WebActivity.loadUrl(v.getContext(), "https://app.school.example/zhxy-scps/index.do#/activity/detail?id=" + entity.getId());
                break;
        }
    }
}
