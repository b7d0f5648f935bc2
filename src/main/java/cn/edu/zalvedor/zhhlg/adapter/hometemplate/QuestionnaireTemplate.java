/*
 * Binds a questionnaire post from the home feed into a recycled row and handles taps on the row
 * and on its share, comment and vote buttons. bindView reuses or inflates the row layout, makes
 * this object the click listener of each clickable view and tags each of them with the bound
 * entity, so onClick reads the item from the tapped view rather than from template state. The vote
 * button also carries its row's like counter under a keyed tag, and the network callback updates
 * that counter. The fields are instance state shared by every row bound through this instance.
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

public class QuestionnaireTemplate implements HomeRecyclerTemplate, View.OnClickListener{

    /**
     * Replaced on every bind, so it holds the context of the most recently bound row.
     */
    private Context context;
    /**
     * Also replaced on every bind, so by the time a vote reply arrives it may point at another
     * row; vote updates use the counter tagged on the clicked button instead.
     */
    private TextView likeTxt;
    /**
     * True while a vote request is outstanding. There is one flag for the whole instance, so a
     * vote tap on any row is ignored until the first request answers.
     */
    private boolean isDoing = false;
    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        CommunityEntity item = holder.mItem;
        ViewGroup root = holder.mView;
        LayoutInflater lf = LayoutInflater.from(root.getContext());
        View view;
        // A recycled row already holds the layout as child 0, and inflating only when the row is
        // empty avoids stacking a second copy.
        if (root.getChildCount() == 0) {
            view = lf.inflate(R.layout.adapter_vote_qt_item, root, false);
            root.addView(view);
        } else {
            view = root.getChildAt(0);
        }
        context = view.getContext();
        // Listeners and tags are set again on every bind because a recycled row may now show a
        // different entity.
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
        user_channel.setImageResource(R.mipmap.img_questionnaire);

        TextView titleTxt = (TextView) view.findViewById(R.id.title);
        TextView summaryTxt = (TextView) view.findViewById(R.id.content);
        ImageView photoImg = (ImageView) view.findViewById(R.id.photoUrl);

        TextView remarkTxt = (TextView) view.findViewById(R.id.notice_remark);
        likeTxt = (TextView) view.findViewById(R.id.notice_likes);
        // The keyed tag lets onClick reach this row's counter from the vote button alone, while
        // the plain tag stays the entity.
        view.findViewById(R.id.btn_vote).setTag(R.id.notice_likes, likeTxt);
        remarkTxt.setText(String.valueOf(item.getNotice_remark()));
        likeTxt.setText(String.valueOf(item.getNotice_likes()));
        // The counter is disabled once the user has upvoted and enabled otherwise.
        likeTxt.setEnabled(!item.isUpvoted());



        TextView nickNameTxt = (TextView) view.findViewById(R.id.nickName);
        TextView groupNameTxt = (TextView) view.findViewById(R.id.groupName);
        TextView publishDateTxt = (TextView) view.findViewById(R.id.publishDate);
        // Audit status "3" shows the marker icon. Any other value, null included, hides it but
        // keeps its space in the layout.
        if ("3".equals(item.getAuditStatus())) {
            iv_type_vote.setVisibility(View.VISIBLE);
        } else {
            iv_type_vote.setVisibility(View.INVISIBLE);
        }
        // If the avatar URL fails to load, Glide loads the default head icon instead.
        Glide.with(view.getContext()).load(item.getPhotoUrl()).error(Glide.with(view.getContext()).load(R.mipmap.icon_head_default)).into(photoImg);
        nickNameTxt.setText(item.getNickName());
        groupNameTxt.setText(item.getGroupName());
        publishDateTxt.setText(item.getPublishDate());
        titleTxt.setText(item.getTitle());
        summaryTxt.setText(item.getContentExceptImg());
    }

    @Override
    public void onClick(View v) {
        // bindView tagged every view that has this listener with its entity, so this cast holds
        // for each case below.
        final CommunityEntity item = (CommunityEntity) v.getTag();
        switch (v.getId()) {
            case R.id.adapter_root:
                // A row with audit status "3" only shows a permission hint instead of opening the
                // detail page, and the comment button follows the same rule.
                if ("3".equals(item.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                } else {
                    String url = "https://app.school.example/zhxy-scps/index.do#/question/detail?id="+item.getId();
                    WebActivity.loadUrl(v.getContext(), url);
                }
                break;
            case R.id.btn_comment:
                if ("3".equals(item.getAuditStatus())) {
                    ToastUtils.showShort(AxxConstant.HINT_PERMISSIONS_MSG);
                } else {
                    String url = "https://app.school.example/zhxy-scps/index.do#/question/detail?id="+item.getId();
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
                // Drops taps while a request is in flight, so a quick double tap cannot send two
                // likes.
                if (isDoing) {
                    return;
                }
                isDoing = true;
                final TextView rowLikeTxt = (TextView) v.getTag(R.id.notice_likes);

                RemoteDataSource.getInstance().addMainLikes(v.getContext(), item.getId(), "4", item.getPublish_person(), new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String result) {
                        // Cleared before parsing so that a malformed reply cannot leave voting
                        // blocked.
                        isDoing = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getBoolean throws when flag is missing or cannot be read as a
                            // boolean. The catch then leaves likes and upvote state unchanged.
                            boolean flag = jsonObject.getBoolean("flag");
                            if (flag) {
                                // A successful reply toggles the local state. With 5 likes and no
                                // upvote the count becomes 6 and upvoted becomes true, and a
                                // second successful tap brings it back to 5.
                                int nextLikes = (item.isUpvoted() ? -1 : 1);
                                item.setNotice_likes(item.getNotice_likes() + nextLikes);
                                item.setUpvoted(!item.isUpvoted());
                                // If the button has since been rebound to another entity, the
                                // screen is not touched, though the entity itself was still
                                // updated.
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
                        // On error only the flag is reset, and counts stay as they were.
                        isDoing = false;
                    }
                });
                break;
        }
    }


}
