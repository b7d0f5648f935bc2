/*
 * Binds a vote post from the home feed into a recycled row and reacts to taps on the row and on
 * its share, comment and vote buttons. Each bind reuses or inflates the row layout, sets this
 * object as listener on the clickable views and tags them with the entity, so onClick works from
 * the tapped view's tag alone. Liking goes through RemoteDataSource.addMainLikes with type
 * argument "3". On a successful reply the entity's like count and upvote state are toggled, and
 * the row's counter is redrawn only if it still shows that entity. Its fields are shared by every
 * row this instance binds.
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

import org.json.JSONException;
import org.json.JSONObject;

public class VoteTemplate implements HomeRecyclerTemplate, View.OnClickListener {

    /**
     * Overwritten on each bind and so refers to the last bound row's counter; onClick reads the
     * counter from the vote button's keyed tag instead.
     */
    private TextView likeTxt;
    /**
     * Guards against concurrent like requests across all rows of this instance; it is set on tap
     * and cleared by either callback.
     */
    private boolean isDoing = false;

    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {

        CommunityEntity item = holder.mItem;
        ViewGroup root = holder.mView;

        LayoutInflater lf = LayoutInflater.from(root.getContext());
        View view;
        // Inflate only into an empty row. A recycled row keeps its first child and is simply
        // refilled.
        if (root.getChildCount() == 0) {
            view = lf.inflate(R.layout.adapter_vote_qt_item, root, false);
            root.addView(view);
        } else {
            view = root.getChildAt(0);
        }
        // Listeners and entity tags are refreshed on each bind, since the recycled row may now
        // display a different entity.
        view.setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_comment).setOnClickListener(this);
        view.findViewById(R.id.btn_vote).setOnClickListener(this);

        view.setTag(item);
        view.findViewById(R.id.btn_share).setTag(item);
        view.findViewById(R.id.btn_comment).setTag(item);
        view.findViewById(R.id.btn_vote).setTag(item);

        ImageView user_channel = (ImageView) view.findViewById(R.id.img_type);
        ImageView iv_type_vote = (ImageView) view.findViewById(R.id.iv_type_vote);
        user_channel.setImageResource(R.mipmap.img_vote);

        TextView titleTxt = (TextView) view.findViewById(R.id.title);
        TextView summaryTxt = (TextView) view.findViewById(R.id.content);

        TextView remarkTxt = (TextView) view.findViewById(R.id.notice_remark);
        likeTxt = (TextView) view.findViewById(R.id.notice_likes);
        // Stored under a key so the vote button's plain tag can still hold the entity.
        view.findViewById(R.id.btn_vote).setTag(R.id.notice_likes, likeTxt);
        remarkTxt.setText(String.valueOf(item.getNotice_remark()));
        likeTxt.setText(String.valueOf(item.getNotice_likes()));
        // The counter stays enabled only while the entity is not upvoted.
        likeTxt.setEnabled(!item.isUpvoted());

        ImageView photoImg = (ImageView) view.findViewById(R.id.photoUrl);
        TextView nickNameTxt = (TextView) view.findViewById(R.id.nickName);
        TextView groupNameTxt = (TextView) view.findViewById(R.id.groupName);
        TextView publishDateTxt = (TextView) view.findViewById(R.id.publishDate);

        // Audit status "3" shows the marker icon. Anything else, null included, makes it invisible
        // while keeping its layout space.
        if ("3".equals(item.getAuditStatus())) {
            iv_type_vote.setVisibility(View.VISIBLE);
        } else {
            iv_type_vote.setVisibility(View.INVISIBLE);
        }
        // Falls back to the default head icon when the photo URL cannot be loaded.
        Glide.with(view.getContext()).load(item.getPhotoUrl()).error(Glide.with(view.getContext()).load(R.mipmap.icon_head_default)).into(photoImg);
        nickNameTxt.setText(item.getNickName());
        groupNameTxt.setText(item.getGroupName());
        publishDateTxt.setText(item.getPublishDate());
        titleTxt.setText(item.getTitle());
        summaryTxt.setText(item.getContentExceptImg());
    }


    @Override
    public void onClick(View v) {
        // Safe to cast because bindView set an entity as the plain tag on every view this listener
        // serves.
        final CommunityEntity item = (CommunityEntity) v.getTag();
        switch (v.getId()) {
            case R.id.adapter_root:
                // Status "3" blocks opening the detail page and shows a permission hint instead;
                // the comment button applies the same check.
                if ("3".equals(item.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                } else {
                    String url = "https://app.school.example/zhxy-scps/index.do#/vote/detail?id="+item.getId();
                    WebActivity.loadUrl(v.getContext(), url);
                }
                break;
            case R.id.btn_comment:
                if ("3".equals(item.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                } else {
                    String url = "https://app.school.example/zhxy-scps/index.do#/vote/detail?id="+item.getId();
                    WebActivity.loadUrl(v.getContext(), url);
                }
                break;
            case R.id.btn_share:
                HomeActivity.showShareDialog(v.getContext(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                break;
            case R.id.btn_vote:
                // Ignores further vote taps until the pending request returns.
                if (isDoing) {
                    return;
                }
                isDoing = true;
                final TextView rowLikeTxt = (TextView) v.getTag(R.id.notice_likes);

                RemoteDataSource.getInstance().addMainLikes(v.getContext(), item.getId(), "3", item.getPublish_person(), new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String result) {
                        // Reset first, so a JSON error below cannot keep voting blocked.
                        isDoing = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Throws JSONException if flag is absent or not a boolean, and the
                            // catch then leaves the entity untouched.
                            boolean flag = jsonObject.getBoolean("flag");
                            if (flag) {
                                // A successful reply toggles the like. An entity with 10 likes and
                                // not upvoted becomes 11 and upvoted, and the next success turns
                                // it back into 10.
                                int nextLikes = (item.isUpvoted() ? -1 : 1);


                                item.setNotice_likes(item.getNotice_likes() + nextLikes);
                                item.setUpvoted(!item.isUpvoted());
                                // The button may have been rebound to another entity while the
                                // request ran. In that case only the entity changes and the
                                // visible counter is left alone.
                                if (v.getTag() == item) {
                                    rowLikeTxt.setEnabled(!item.isUpvoted());
                                    rowLikeTxt.setText(String.valueOf(item.getNotice_likes()));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String text) {
                        // A failed request only releases the guard, and no counts change.
                        isDoing = false;
                    }
                });
                break;

        }
    }


}
