/*
 * Shows the members of one chat group in a two-level expandable list, with sections that can be
 * filtered by search text. The group identifiers come from the launching Intent. queryMembers
 * fetches the member data from the server and keeps it in dataBean. setRightView then reads the
 * current user's role from that data, and refershListView rebuilds the sections through
 * ImDataCache.searchChatroomUserList. groupList and childList are the same list objects the
 * adapter holds, so they are cleared and refilled in place rather than replaced. initChatRoomData
 * uses mExpandListView, which onViewInit assigns, so onViewInit must run before onDataInit. A
 * bottom popup offers to invite or remove members.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ChatRoomUserListAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ChatGroupDetail;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.widget.SearchView2;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天室用户列表/人员
 */
public class ChatRoomUserListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChatRoomUserListActivity.class.getSimpleName();

    private ExpandableListView mExpandListView;
    private SearchView2 mSearchView;

    private List<String> groupList = new ArrayList<>();
    private List<List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> childList = new ArrayList<>();
    private List<ChatGroupDetail.DataBean.MembersBean> dataBean = new ArrayList();
    private ChatRoomUserListAdapter mExpandAdapter;
    private String groupId;
    private String groupType;
    private String imGroupId;
    private String type;
    /**
     * Role of the current user, passed to the member detail screen. It starts as "3", the value
     * that hides the menu icon, and keeps that value until a response contains an entry marked as
     * the current user.
     */
    private String role = "3";

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_chatroomuserlist;
    }

    @Override
    protected void onActionInit() {
        // getStringExtra returns null for any extra the caller did not put, and these values are
        // forwarded unchanged to requests and launched screens.
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        imGroupId = getIntent().getStringExtra("imGroupId");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onDataInit() {
        // These two titles do not last long: refershListView, called two lines below, clears
        // groupList and refills it from the keys of the search result.
        groupList.add("群主和管理员");
        groupList.add("成员");
        initChatRoomData();
        queryMembers();
        // This runs before the asynchronous response arrives, while dataBean is still empty. The
        // real rows appear when onResponse calls this method again.
        refershListView("");
    }

    @Override
    protected void onResume() {

        super.onResume();
        queryMembers();
    }

    private void queryMembers() {
        // The loading dialog is dismissed in both callbacks, so every request that completes,
        // whether it succeeds or fails, closes it.
        RequestDialog.show(ChatRoomUserListActivity.this);
        RemoteDataSource.getInstance().queryMembers(ChatRoomUserListActivity.this, groupType, groupId,
                "1", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                // When the response flag is not set, dataBean, role and the displayed list all
                // keep their previous state.
                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }
                String data = InterfaceParsUtil.getData(response);
                List<ChatGroupDetail.DataBean.MembersBean> infoBeanList = ParseUtils.jsonToList(data, ChatGroupDetail.DataBean.MembersBean.class);
                // The field is reassigned here rather than refilled. Only setRightView and
                // refershListView read it, and both receive or read the new reference.
                dataBean = infoBeanList;
                setRightView( dataBean);
                refershListView("");
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }
    /**
     * Scans each member section for the first entry whose owner mark equals "我" and copies that
     * entry's role into role. A role of "3" hides right_iv and any other role shows it. If no
     * entry carries the mark, both role and the icon's visibility stay as they were.
     */
    private void setRightView( List<ChatGroupDetail.DataBean.MembersBean> dataBean) {
        // Stop at the first entry marked as the current user
        outer:
        for (ChatGroupDetail.DataBean.MembersBean membersBean : dataBean) {
            List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mailListGroupShowVoList = membersBean.getMailListGroupShowVoList();
            for (ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean populationBean : mailListGroupShowVoList) {
                if (populationBean.getIsOwner() != null && populationBean.getIsOwner().equals("我")) {
                    role = populationBean.getRole();
                    if (role.equals("3")) {
                        right_iv.setVisibility(View.GONE);
                    } else {
                        right_iv.setVisibility(View.VISIBLE);
                    }
                    // The labelled break leaves both loops, so a second marked entry can never
                    // override the first.
                    break outer;
                }
            }
        }
    }

    @Override
    protected void onViewInit() {
        mSearchView = (SearchView2) findViewById(R.id.search);
        // cover is a view shown behind the popup while it is open. Every popup button hides it
        // again.
        cover = findViewById(R.id.v_cover);

        findViewById(R.id.back_rlay).setOnClickListener(this);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        right_iv.setOnClickListener(this);

        mExpandListView = (ExpandableListView) this.findViewById(R.id.sectionList);
        // Each edit rebuilds the whole list, using the full current text as the query and as the
        // highlight.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                refershListView(mSearchView.getText().toString());
            }
        });
        // The popup is built once here, so showPopWindow and the popup button cases in onClick
        // depend on onViewInit having run.
        initPopWindow();
    }

    private void initChatRoomData() {
        // The adapter receives groupList and childList themselves. refershListView's clear and add
        // calls therefore reach it, and notifyDataSetChanged is enough to redraw.
        mExpandAdapter = new ChatRoomUserListAdapter(this, mExpandListView, groupList, childList);
        mExpandAdapter.setOnChildClick(new ChatRoomUserListAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick(int parentPosition, int childPostion) {
                //跳转
                try {
                    // The positions index childList, which runs parallel to the sections the
                    // adapter currently shows.
                    ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean entity = childList.get(parentPosition).get(childPostion);
                    // The tapped member is wrapped in a one-element list and serialized with
                    // ParseUtils.listToString so it can be handed to the detail screen as a
                    // string.
                    List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> list = new ArrayList<>();
                    list.add(entity);
                    // Integer.parseInt throws on a null or non-numeric user type. The catch below
                    // absorbs that, so the tap opens nothing. Both the viewer's role and the
                    // tapped member's role are passed.
                    GroupMemberDetailActivity.launch(ChatRoomUserListActivity.this, entity.getUserCode(), Integer.parseInt(entity.getUserType()),
                            groupType, groupId, imGroupId, ParseUtils.listToString(list), role,entity.getRole());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mExpandListView.setAdapter(mExpandAdapter);
        // Passing null removes the list's default expand arrow.
        mExpandListView.setGroupIndicator(null);
        mExpandAdapter.notifyDataSetChanged();
    }


    /**
     * Each key of the returned map becomes a section title, and its value becomes the child list
     * at the same index, which keeps groupList and childList aligned. The section order follows
     * the iteration order of the map's key set.
     */
    private void refershListView(String query) {
        groupList.clear();
        childList.clear();
        Map<String, List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> map = cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache.searchChatroomUserList(query,dataBean);
        Set<String> strings = map.keySet();
        for (String string : strings) {
            groupList.add(string);
            childList.add(map.get(string));
        }

        // The query is also handed to the adapter as the text to highlight, so rows and highlight
        // always match.
        mExpandAdapter.setHighlightText(query);
        mExpandAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A single handler serves both the activity's views and the popup's buttons, because
        // initPopWindow registers this activity on the popup views too.
        switch (v.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.right_iv:
                showPopWindow();
                break;
            case R.id.tv_invite_new_member:
                cover.setVisibility(View.GONE);
                popupWindow.dismiss();
                gotoInviteChatRoomUserActivity();
                break;
            case R.id.tv_remove_members:
                cover.setVisibility(View.GONE);
                popupWindow.dismiss();
                gotoRemoveChatRoomUserActivity();
                break;
            // Cancel undoes the setFocusable(false) from showPopWindow and puts focus back on the
            // search field.
            case R.id.tv_cancel:
                popupWindow.dismiss();
                cover.setVisibility(View.GONE);
                mSearchView.setFocusable(true);
                mSearchView.setFocusableInTouchMode(true);
                mSearchView.requestFocus();
                mSearchView.findFocus();
                break;
        }
    }

    /**
     * The invite and remove screens receive the same three group identifiers, under the same keys
     * this activity reads in onActionInit.
     */
    private void gotoInviteChatRoomUserActivity() {
        Intent i1 = new Intent(this, InviteChatRoomUserActivity.class);
        i1.putExtra("groupType", groupType);
        i1.putExtra("imGroupId", imGroupId);
        i1.putExtra("groupId", groupId);
        startActivity(i1);
    }

    private void gotoRemoveChatRoomUserActivity() {
        Intent i1 = new Intent(this, RemoveChatRoomUserActivity.class);
        i1.putExtra("groupType", groupType);
        i1.putExtra("imGroupId", imGroupId);
        i1.putExtra("groupId", groupId);
        startActivity(i1);
    }

    private void showPopWindow() {
        // The search field is made unfocusable while the popup is open, and only the cancel case
        // makes it focusable again.
        cover.setVisibility(View.VISIBLE);
        mSearchView.setFocusable(false);
        // The popup is placed in the window that holds right_iv, with Gravity.BOTTOM and zero
        // offsets, so it sits at the bottom of that window.
        popupWindow.showAtLocation(right_iv, Gravity.BOTTOM, 0, 0);
    }

    private View contentView;
    private PopupWindow popupWindow;
    private ImageView right_iv;
    private View cover;

    private void initPopWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_bottom, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_invite_new_member).setOnClickListener(this);
        contentView.findViewById(R.id.tv_remove_members).setOnClickListener(this);

        // The popup spans the full width and is only as tall as its content.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // This call comes after setFocusable(true), so the last value wins and the popup is not
        // focusable. Outside touches do not dismiss it either, which leaves its own buttons, each
        // of which calls dismiss, as the way to close it.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

}
