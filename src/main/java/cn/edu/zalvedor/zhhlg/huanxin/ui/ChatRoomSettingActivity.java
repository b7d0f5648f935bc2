/*
 * Shows a group chat's settings screen. It reads the group's ids and type from the launching
 * intent, fetches the group details from the server each time the screen resumes, then fills the
 * header labels, the member count, the notice and a five-column grid of at most nine members. Taps
 * open the member-detail, invite, full member list, notice list and rename screens, passing along
 * the ids and the viewer's role. The dissolve and leave buttons ask for confirmation, call the
 * server, and on success return result code 10 and close. The parsed detail object is shared state
 * read by the grid, the click handlers and the navigation helpers, and it stays null until the
 * first successful response.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ChatRoomUserAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ChatGroupDetail;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ConfirmDialog;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_group_name;
    private TextView buddy_category;
    private TextView tv_role;
    private TextView tv_role_name;
    private TextView tv_orgnization_title;
    private TextView tv_orgnization_name;
    private LinearLayout more_user;
    private Button rl_cancel_group;
    private Button rl_quit_group;
    private TextView tv_group_member_count;
    private TextView tv_group_name_edit;
    private TextView tv_group_notice;
    private RelativeLayout noticItemRlla;
    private ImageView forward_icon;
    private RelativeLayout back_rlay;
    private ChatRoomUserAdapter recyclerAdapter;
    /**
     * Last group detail parsed from a successful response; null before that, in which case the
     * grid is empty and the notice navigation returns early.
     */
    private ChatGroupDetail.DataBean dataBean;
    /**
     * Set from the launching intent in onDataInit; if any of the three is null, getGroupDetails
     * sends no request and the views keep their layout defaults.
     */
    private String imGroupId;
    private String groupId;
    private String groupType;
    /**
     * The viewer's role as found by getRole; stays null when no member entry matches, and is
     * passed on to the notice list and member-detail screens.
     */
    private String role;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_chatroomsetting;
    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume lets changes made in the rename, invite or notice screens
        // appear when the user comes back here.
        getGroupDetails();
    }

    @Override
    protected void onDataInit() {
        Intent intent = getIntent();
        imGroupId = intent.getStringExtra("imGroupId");
        groupId = intent.getStringExtra("groupId");
        groupType = intent.getStringExtra("groupType");

    }

    private void getGroupDetails() {

        // All three values are sent with the request, so any missing one skips it.
        if (imGroupId == null || groupId == null || groupType == null)
            return;

        // The loading dialog is dismissed in both callbacks, on success and on error.
        RequestDialog.show(this);
        RemoteDataSource.getInstance().getGroupDetails(this, imGroupId, groupType, groupId, new VolleyHelper.OnResponseCallback() {

            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();

                // On a response whose flag is not set, its message is toasted and the earlier
                // dataBean, views and grid stay as they were.
                if (!InterfaceParsUtil.isFlag(response)) {
                    ToastUtils.showShort(InterfaceParsUtil.getMsg(response));
                    return;
                }
                String data = InterfaceParsUtil.getData(response);
                dataBean = (ChatGroupDetail.DataBean) ParseUtils.jsonToObject(data, ChatGroupDetail.DataBean.class);
                setViewData(dataBean);
                // getRole runs after setViewData and only reads the member lists, so the order of
                // these two calls does not change the result.
                getRole(dataBean);

                // Refills the grid from the new dataBean; selectMemberList caps it at nine
                // entries.
                recyclerAdapter.setData(selectMemberList());

            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38");
            }
        });


    }

    /**
     * Walks every member bucket and every entry in it, and copies the role of the first entry
     * whose owner field equals a fixed marker string, then stops. Entries with a null owner field
     * are skipped; if nothing matches, role keeps whatever value it had before.
     */
    private void getRole(ChatGroupDetail.DataBean dataBean) {

        if (dataBean == null)
            return;
        List<ChatGroupDetail.DataBean.MembersBean> members = dataBean.getMembers();
        for (ChatGroupDetail.DataBean.MembersBean member : members) {
            List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mailListGroupShowVoList = member.getMailListGroupShowVoList();
            for (ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean listBean : mailListGroupShowVoList) {
                if (listBean.getIsOwner() != null && listBean.getIsOwner().equals("\u6211")) {
                    role = listBean.getRole();
                    return;
                }
            }
        }
    }

    /**
     * The group type code in the response picks the tag text, tag background and the two
     * label/value pairs: 1 shows instructor and department, 2 and 5 show course teacher and
     * year-term, 3 shows organization head and department, 4 shows creator and creation date. Any
     * other code leaves those views unchanged.
     */
    private void setViewData(ChatGroupDetail.DataBean dataBean) {

        if (dataBean == null)
            return;
        tv_group_name.setText(dataBean.getGroupName());

        buddy_category.setVisibility(View.VISIBLE);
        String groupType = dataBean.getGroupType();
        switch (groupType) {
            case "1":
                buddy_category.setText(R.string.class_group);
                buddy_category.setBackgroundResource(R.drawable.circle_tag_purple);
                setGroupDetail(tv_role, "\u8f85\u5bfc\u5458\uff1a", tv_orgnization_title, "\u5b66\u9662\uff1a");
                tv_role_name.setText(dataBean.getInstructorName());
                tv_orgnization_name.setText(dataBean.getDeptName());
                break;
            case "2":
                buddy_category.setText(R.string.course_group);
                buddy_category.setBackgroundResource(R.drawable.circle_tag_little_blue);
                setGroupDetail(tv_role, "\u6559\u5e08\uff1a", tv_orgnization_title, "\u5b66\u5e74\u5b66\u671f\uff1a");
                tv_role_name.setText(dataBean.getCourseTeacherName());
                tv_orgnization_name.setText(dataBean.getYearItem());
                break;
            case "3":
                buddy_category.setText(R.string.department_group);
                buddy_category.setBackgroundResource(R.drawable.circle_tag_blue);
                setGroupDetail(tv_role, "\u7ec4\u7ec7\u8d1f\u8d23\u4eba\uff1a", tv_orgnization_title, "\u90e8\u95e8\uff1a");
                tv_role_name.setText(dataBean.getOrganizationHeadName());
                tv_orgnization_name.setText(dataBean.getOrganizationHeadDept());
                break;
            case "4":
                buddy_category.setText(R.string.build_group);
                buddy_category.setBackgroundResource(R.drawable.circle_tag_cyan);
                setGroupDetail(tv_role, "\u521b\u5efa\u4eba\uff1a", tv_orgnization_title, "\u521b\u5efa\u65f6\u95f4\uff1a");
                tv_role_name.setText(dataBean.getCreateUserName());
                tv_orgnization_name.setText(dataBean.getCreateDate());
                break;
            case "5":
                buddy_category.setText(R.string.course_group);
                buddy_category.setBackgroundResource(R.drawable.circle_tag_little_blue);
                setGroupDetail(tv_role, "\u6559\u5e08\uff1a", tv_orgnization_title, "\u5b66\u5e74\u5b66\u671f\uff1a");
                tv_role_name.setText(dataBean.getCourseTeacherName());
                tv_orgnization_name.setText(dataBean.getYearItem());
                break;

        }

        // The dissolve button appears only when the response role is "1". The leave button uses
        // the groupType from the intent, not the one in the response, and appears only for "4" or
        // "5".
        rl_cancel_group.setVisibility(dataBean.getRole().equals("1") ? View.VISIBLE : View.GONE);
        rl_quit_group.setVisibility(this.groupType.equals("4") || this.groupType.equals("5") ? View.VISIBLE : View.GONE);

        // Members arrive as one or two buckets, at index 0 and an optional index 1. The count adds
        // their entry sizes, for example 1 entry in bucket 0 and 12 in bucket 1 show 13, and
        // unlike the grid it is not capped at nine.
        int groupOwnerSize = dataBean.getMembers().get(0).getMailListGroupShowVoList().size();
        int groupMemberSize = dataBean.getMembers().size() > 1 ? dataBean.getMembers().get(1).getMailListGroupShowVoList().size() : 0;

        tv_group_member_count.setText((groupOwnerSize + groupMemberSize) + "");

        tv_group_name_edit.setText(dataBean.getGroupName());
        // An empty or null notice leaves the notice text as it was.
        if (!TextUtils.isEmpty(dataBean.getGroupNotice()))
            tv_group_notice.setText(dataBean.getGroupNotice());

        // Listeners are attached only here, after data has arrived, so before the first successful
        // fetch these views, including the back row, do not react to taps.
        more_user.setOnClickListener(this);
        rl_quit_group.setOnClickListener(this);
        rl_cancel_group.setOnClickListener(this);
        noticItemRlla.setOnClickListener(this);
        back_rlay.setOnClickListener(this);
        tv_group_name_edit.setOnClickListener(this);
        tv_group_notice.setOnClickListener(this);
    }

    /**
     * Sets the two label captions only; callers set the matching values themselves.
     */
    private void setGroupDetail(TextView role, String roleName, TextView orgnization_title, String orgnizationName) {
        role.setText(roleName);
        orgnization_title.setText(orgnizationName);
    }

    @Override
    protected void onViewInit() {
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        buddy_category = (TextView) findViewById(R.id.buddy_category);
        tv_role = (TextView) findViewById(R.id.tv_role);
        tv_role_name = (TextView) findViewById(R.id.tv_role_name);
        tv_orgnization_title = (TextView) findViewById(R.id.tv_orgnization_title);
        tv_orgnization_name = (TextView) findViewById(R.id.tv_orgnization_name);

        more_user = (LinearLayout) findViewById(R.id.more_user);
        rl_cancel_group = (Button) findViewById(R.id.rl_cancel_group);
        rl_quit_group = (Button) findViewById(R.id.rl_quit_group);
        tv_group_member_count = (TextView) findViewById(R.id.tv_group_member_count);
        tv_group_name_edit = (TextView) findViewById(R.id.tv_group_name_edit);
        tv_group_notice = (TextView) findViewById(R.id.tv_group_notice);
        noticItemRlla = (RelativeLayout) findViewById(R.id.noticItemRlla);
        forward_icon = (ImageView) findViewById(R.id.forward_icon);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);

        // onResponse calls recyclerAdapter.setData, so the adapter built here must exist before
        // the first response is handled.
        initRecycler();
    }

    private void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        // While dataBean is still null this gives the adapter an empty list.
        List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> memberList = selectMemberList();
        recyclerAdapter = new ChatRoomUserAdapter(memberList);
        recyclerView.setAdapter(recyclerAdapter);

        recyclerAdapter.setOnItemClickListener(new ChatRoomUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is mapped through a fresh selectMemberList call, so it indexes the
                // same order the adapter holds: bucket 0 entries, then bucket 1 entries, cut to
                // nine.
                ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean mailListGroupShowVoListBean = selectMemberList().get(position);

                // The tapped member is wrapped in a one-item list and turned into a string with
                // listToString for the detail screen.
                List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> memeberList = new ArrayList<>();
                memeberList.add(mailListGroupShowVoListBean);
                // Nothing opens before the first fetch. The member's user type string is parsed as
                // an int, and the detail screen receives both the viewer's role and the tapped
                // member's role.
                if (dataBean != null)
                    GroupMemberDetailActivity.launch(ChatRoomSettingActivity.this, mailListGroupShowVoListBean.getUserCode(), Integer.parseInt(mailListGroupShowVoListBean.getUserType()), dataBean.getGroupType(), groupId, dataBean.getImGroupId(), ParseUtils.listToString(memeberList), role, mailListGroupShowVoListBean.getRole());
            }
        });

        recyclerAdapter.setOnAddClickListener(new ChatRoomUserAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(View view) {
                gotoInviteChatRoomUserActivity();
            }
        });
    }

    /**
     * Forwards the intent's own type and ids unchanged to the invite screen.
     */
    private void gotoInviteChatRoomUserActivity() {
        Intent intent = new Intent(this, InviteChatRoomUserActivity.class);
        intent.putExtra("groupType", groupType);
        intent.putExtra("imGroupId", imGroupId);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    /**
     * Builds a new list from bucket 0's entries, followed by bucket 1's when present, then keeps
     * the first nine; for example 4 + 8 entries give the first 9 of those 12. It returns an empty
     * list while dataBean is null.
     */
    private List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> selectMemberList() {

        List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> memberBeans = new ArrayList<>();
        if (dataBean != null) {
            List<ChatGroupDetail.DataBean.MembersBean> membersList = dataBean.getMembers();

            memberBeans.addAll(membersList.get(0).getMailListGroupShowVoList());
            if (membersList.size() > 1)
                memberBeans.addAll(membersList.get(1).getMailListGroupShowVoList());
        }
        if (memberBeans.size() > 9) {

            memberBeans = memberBeans.subList(0, 9);
        }
        return memberBeans;
    }

    /**
     * Does nothing until a fetch has succeeded; role may still be null here if getRole found no
     * matching entry.
     */
    private void gotoChatRoomNoticListActivity() {
        if (dataBean == null)
            return;
        Intent intent = new Intent(this, ChatRoomNoticeListActivity.class);
        intent.putExtra("role", role);
        intent.putExtra("groupId", groupId);
        intent.putExtra("imGroupId", imGroupId);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Each id handled here belongs to a view that setViewData registered, so every branch runs
        // only after dataBean has been loaded.
        switch (v.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.more_user:
                Intent intent1 = new Intent(this, ChatRoomUserListActivity.class);
                intent1.putExtra("groupId", groupId);
                intent1.putExtra("groupType", groupType);
                intent1.putExtra("imGroupId", imGroupId);
                // The full member list screen receives the intent's ids plus a fixed type code of
                // "1".
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;
            case R.id.noticItemRlla:
                gotoChatRoomNoticListActivity();
                break;
            case R.id.rl_cancel_group:

                handleDeleteChatRoom();
                break;
            case R.id.rl_quit_group:
                handleQuitChatRoom();
                break;
            case R.id.tv_group_name_edit:
                // Reads type, IM id, name and role from dataBean rather than from the intent
                // fields; dataBean is set because this listener is only attached in setViewData.
                Intent intent = new Intent(this, UpdateGroupNameActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupType", dataBean.getGroupType());
                intent.putExtra("imGroupId", dataBean.getImGroupId());
                intent.putExtra("groupName", dataBean.getGroupName());
                intent.putExtra("role", dataBean.getRole());
                startActivity(intent);
                break;
            case R.id.tv_group_notice:
                gotoChatRoomNoticListActivity();
                break;
        }
    }

    /**
     * 解散聊天室
     */
    private void handleDeleteChatRoom() {
        // The left-button callback is empty; only the right button, labelled with a fixed string,
        // starts the dissolve request.
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(R.string.confirm_delete_chatroom);
        confirmDialog.setRightText("\u89e3\u6563");
        confirmDialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                deleteGroupChat();
            }
        });
        // The tag identifies this dialog in the fragment manager.
        confirmDialog.show(getSupportFragmentManager(), "delete_chatroom");
    }

    /**
     * 退出聊天室
     */
    private void handleQuitChatRoom() {
        // Same confirm flow as dissolving, keeping the dialog's default right-button text, and
        // leading to the exit request.
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(R.string.confirm_quit_chatroom);
        confirmDialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                quitGroupChat();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "quit_chatroom");
    }

    /**
     * 删除讨论组
     */
    private void deleteGroupChat() {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().deleteGroupChat(this, groupType, groupId, imGroupId, new VolleyHelper.OnResponseCallback() {

            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();

                // The server message is toasted whether or not the call succeeded; only a set flag
                // returns result code 10 to the caller and closes this screen.
                String msg = InterfaceParsUtil.getMsg(response);
                cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils.showLongToast(ChatRoomSettingActivity.this, msg);

                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }
                setResult(10);
                finish();
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                // Network failures show a fixed message and keep the screen open, so the user can
                // try again.
                ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38");
            }
        });
    }

    /**
     * 退出聊天室
     */
    private void quitGroupChat() {
        RequestDialog.show(this);
        // Same handling as deleteGroupChat, but it sends the exit request for the current user.
        RemoteDataSource.getInstance().exitGroupChat(this, groupType, groupId, imGroupId, new VolleyHelper.OnResponseCallback() {

            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                String msg = InterfaceParsUtil.getMsg(response);
                cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils.showLongToast(ChatRoomSettingActivity.this, msg);
                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }
                setResult(10);
                finish();
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38");
            }
        });
    }
}
