/*
 * Loads one contact's details from the server and lets the viewer act on that person, with the
 * actions offered depending on how the screen was opened. One launch overload comes from a group
 * member list and passes group ids and roles; the other passes only the user id, and both record
 * which path ran in the static isFromGroup flag. Every onStart calls querySetDetail, whose parsed
 * result goes to setView, which fills the views and decides which friend and group panels to show.
 * The actions are moving the friend between the viewer's contact groups, creating a new group and
 * moving into it, deleting the friend, removing the member from the group and toggling admin. Each
 * action sends a RemoteDataSource request behind a RequestDialog and updates the shared
 * belongGroupName and belongGroupCode fields and the adapter.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ChangeGroupAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.MyGroupEntity;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserSettingEntity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ConfirmDialog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.CustomPop;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 人员详情
 */
public class UserSettingActivity extends KickOutActivity implements View.OnClickListener {
    private static final String TAG = "UserSettingActivity";

    /**
     * Set by whichever launch overload ran last and read in setView to decide whether the
     * group-role controls are evaluated. Because it is static, every instance of this screen
     * shares it instead of carrying it in the intent.
     */
    private static boolean isFromGroup = false;

    private static final String PARTICIPANT_JID = "key_jid";
    /**
     * Key of the result extra that carries the display name, written in setActivityResult when the
     * user backs out.
     */
    private static final String PARTICIPANT_NAME_UPDATE = "key_name_update";
    /**
     * NEWFRIEND_TYPE and BELONG_GROUP are read in initData, but neither launch method writes them,
     * so their defaults apply when the screen is opened through these methods.
     */
    private static final String NEWFRIEND_TYPE = "new_friend_type";
    private static final String BELONG_GROUP = "friend_belong_group";
    private static final String BELONG_GROUP_CODE = "friend_belong_group_code";
    private static final String USER_TYPE = "user_type";

    private static final String GROUP_ID = "group_id";
    //群id
    private static final String IMGROUP_ID = "im_group_id";
    //角色
    // 1 创始人 2 管理员 3 员工
    private static final String ROLE = "role";
    //被查看成员的角色, 取值同上
    private static final String MEMBER_ROLE = "member_role";
    //群成员信息成员
    private static final String MEMBER_INFO = "member_info";
    //群聊 单聊
    private static final String GROUP_TYPE = "group_type";

    /**
     * Role of the viewed member, using the same codes as ROLE. setAdministrator updates it after a
     * successful toggle, so the redraw on the next onStart matches the server.
     */
    private String mMemberRole;

    /**
     * The viewer's own role in the group. It is only read when isFromGroup is true.
     */
    private String mRole;

    private String mGroupId;

    private String mImGroupId;

    private String mGroupType;

    /**
     * Passed unchanged to removeMembers, which identifies the member to remove by this value, not
     * by mUserCode.
     */
    private String mMemberInfo;

    /**
     * 从群成员列表进入
     *
     * @param mContext
     * @param userCode   被查看用户的Jid
     * @param groupType  群类型
     * @param groupId    群编号
     * @param imGroupId  群id
     * @param memberInfo 群成员信息
     * @param role       当前用户在群中的角色
     * @param memberRole 被查看用户在群中的角色
     */
    public static void launch(Context mContext, String userCode, String groupType, String groupId,
                              String imGroupId, String memberInfo, String role, String memberRole) {
        // Must be set before the intent is started, because setView reads it later, once the
        // detail response arrives.
        isFromGroup = true;
        Intent intent = new Intent(mContext, UserSettingActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        intent.putExtra(GROUP_TYPE, groupType);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(IMGROUP_ID, imGroupId);
        intent.putExtra(MEMBER_INFO, memberInfo);
        intent.putExtra(ROLE, role);
        intent.putExtra(MEMBER_ROLE, memberRole);
        ((Activity) mContext).startActivityForResult(intent, 0);
    }


    public static void launch(Context mContext, String userCode) {
        // Clears the shared static flag so that an earlier group launch does not leave the role
        // checks active in setView.
        isFromGroup = false;
        Intent intent = new Intent(mContext, UserSettingActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        ((Activity) mContext).startActivityForResult(intent, 0);
    }


    private String mUserCode;  //当前操作用户的Jid
    /**
     * Name of the contact group the friend is currently in. It starts from the intent default,
     * then setView replaces it with server data, and so does each successful move or group
     * creation.
     */
    private String belongGroupName;
    /**
     * Id of that group, sent as the source group by handleRemoveGroup and handleAddMyGroup. It
     * stays null until setView has run.
     */
    private String belongGroupCode;

    private String add2NewGroupName;
    private String add2NewGroupCode;

    /**
     * Last detail parsed by querySetDetail; getShowChatName reads its name for the back-press
     * result.
     */
    private UserSettingEntity mUserSettingEntity;

    private int mNewFriendType;

    private RecyclerView showGroup_rv;

    /**
     * Lists the names in mGroupList and is told the current group name through setBelongGroupName.
     * Row selections come back through mChangeListener.
     */
    private ChangeGroupAdapter mChangeAdapter;

    // 功能按钮
    private View btnDeleteFriend;

    private View btnRemoveGroup;

    private ImageCircleView userPhoto;
    private TextView userName;
    private TextView userNickName;
    private TextView user_classify;
    private LinearLayout onlyFriendShow_rlay;
    private RelativeLayout back_rlay;
    private RelativeLayout cBack_rlay;
    private RelativeLayout moveToNewGroup_rlay;
    private LinearLayout changeGroupRoot_llay;
    private RelativeLayout friendDetailRoot_rlay;
    private LinearLayout layoutFriend;
    private LinearLayout layoutGroup;
    private LinearLayout ll_set_manager;
    private ImageView mSwitch;

    /**
     * Replaced as a whole by each group-list response. Its indices match mGroupList because the
     * names are appended in the same order, which lets mChangeListener turn an adapter position
     * into a group id.
     */
    private List<MyGroupEntity> mGroupEntityList = new ArrayList<>();
    /**
     * This is the list instance given to mChangeAdapter, so it is refilled in place.
     * checkGroupNameAvail also reads it for duplicate names.
     */
    private List<String> mGroupList = new ArrayList<>();

    /**
     * Mirrors the admin switch image. onClick flips it before the request, and setAdministrator
     * flips it back if the request fails.
     */
    private boolean isManager = false;
    /**
     * True when the detail's newFriend value is "0"; in that case setView shows the friend-only
     * sections.
     */
    private boolean isFriend = false;
    private boolean isGroupFriend = false;

    /**
     * The position comes from the adapter over mGroupList and indexes mGroupEntityList. This only
     * works while both lists were filled from the same response.
     */
    private ChangeGroupAdapter.OnSelectGroupListener mChangeListener = new ChangeGroupAdapter.OnSelectGroupListener() {
        @Override
        public void onGroupCheck(int position) {
            // 选中此分组后将好友移至此分组
            handleRemoveGroup(mGroupEntityList.get(position).getGroupId(), mGroupEntityList.get(position).getGroupName());
        }
    };

    @Override
    protected void onViewInit() {
        super.onViewInit();
        initView();
    }

    @Override
    protected void onDataInit() {
        super.onDataInit();
        initData();
    }

    /**
     * Reads every launch extra. For the plain launch, the group fields, roles and member info stay
     * null.
     */
    private void initData() {
        Intent intent = getIntent();
        // With no intent the screen finishes and mUserCode stays null.
        if (intent == null) {
            finish();
            return;
        }
        mUserCode = intent.getStringExtra(PARTICIPANT_JID);

        mGroupType = intent.getStringExtra(GROUP_TYPE);
        mGroupId = intent.getStringExtra(GROUP_ID);
        mImGroupId = intent.getStringExtra(IMGROUP_ID);
        mMemberInfo = intent.getStringExtra(MEMBER_INFO);
        mRole = intent.getStringExtra(ROLE);
        mMemberRole = intent.getStringExtra(MEMBER_ROLE);

        mNewFriendType = intent.getIntExtra(NEWFRIEND_TYPE, 1);
        belongGroupName = intent.getStringExtra(BELONG_GROUP);
        // Placeholder group label that stays in place until setView writes the server's group name
        // over it.
        if (StringUtils.isEmpty(belongGroupName)) {
            belongGroupName = "我的好友";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen re-fetches the detail and setView
        // redraws it, including the admin switch derived from mMemberRole.
        querySetDetail(mUserCode);
    }


    /**
     * Binds the views and sends their clicks to onClick. Group rows in the RecyclerView report
     * through mChangeListener instead.
     */
    private void registerView() {
        userPhoto = (ImageCircleView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        userNickName = (TextView) findViewById(R.id.user_nick);
        user_classify = (TextView) findViewById(R.id.user_classify);
        layoutFriend = (LinearLayout) findViewById(R.id.ll_is_friend);
        layoutGroup = (LinearLayout) findViewById(R.id.ll_is_group);
        ll_set_manager = (LinearLayout) findViewById(R.id.ll_set_manager);

        mSwitch = (ImageView) findViewById(R.id.sw_set_manager);
        btnDeleteFriend = findViewById(R.id.btn_delete_friend);
        btnRemoveGroup = findViewById(R.id.btn_remove_group);

        onlyFriendShow_rlay = (LinearLayout) findViewById(R.id.onlyFriendShow_rlay);
        changeGroupRoot_llay = (LinearLayout) findViewById(R.id.changeGroupRoot_llay);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        cBack_rlay = (RelativeLayout) findViewById(R.id.cBack_rlay);
        moveToNewGroup_rlay = (RelativeLayout) findViewById(R.id.moveToNewGroup_rlay);
        showGroup_rv = (RecyclerView) findViewById(R.id.showGroup_rv);
        friendDetailRoot_rlay = (RelativeLayout) findViewById(R.id.friendDetailRoot_rlay);

        userPhoto.setOnClickListener(this);
        btnDeleteFriend.setOnClickListener(this);
        btnRemoveGroup.setOnClickListener(this);
        back_rlay.setOnClickListener(this);
        cBack_rlay.setOnClickListener(this);
        moveToNewGroup_rlay.setOnClickListener(this);
        onlyFriendShow_rlay.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
    }


    @Override
    protected int getLayoutXml() {
        return R.layout.activity_user_setting;
    }

    /**
     * A true flag sends "1" to grant admin and false sends "0" to revoke it. onClick has already
     * flipped isManager and the image, so this call only confirms or undoes that change.
     */
    private void setAdministrator(final boolean flag) {

        String state = flag ? "1" : "0";
        RemoteDataSource.getInstance().setAdministrators(
                this, mUserCode, mGroupType, mGroupId, mImGroupId, state,
                new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {

                        // The server refused, so the previous state is restored. For example, with
                        // flag true the switch goes back to toggle_close and isManager to false.
                        // Unlike onError, this path shows no toast.
                        if (!InterfaceParsUtil.isFlag(response)) {
                            isManager = !flag;
                            mSwitch.setImageResource(flag ? R.drawable.toggle_close : R.mipmap.toggle_open);
                            return;
                        }
                        // A granted member becomes "2" (admin) and a revoked one "3" (staff), so
                        // the next setView draws the switch to match.
                        mMemberRole = flag ? "2" : "3";
                        ToastUtils.showShortToast(UserSettingActivity.this, "设置成功");
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showShortToast(UserSettingActivity.this, "设置失败");
                        // On a network error the flag and image return to the previous state.
                        isManager = !flag;
                        mSwitch.setImageResource(flag ? R.drawable.toggle_close : R.mipmap.toggle_open);
                    }
                });
    }

    private void initView() {
        registerView();

        // Vertical list of the viewer's contact groups inside the change-group panel.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        showGroup_rv.setLayoutManager(mLayoutManager);

        // The adapter is handed mGroupList itself, which is why handleFriendChangeGroup clears and
        // refills that list instead of assigning a new one.
        mChangeAdapter = new ChangeGroupAdapter(UserSettingActivity.this, mGroupList, mChangeListener);
        showGroup_rv.setAdapter(mChangeAdapter);
    }


    /**
     * Only makes the friend-only sections visible. No shown code hides them again, so once shown
     * they stay for the life of the screen.
     */
    private void showFriendInfo() {
        onlyFriendShow_rlay.setVisibility(View.VISIBLE);
        layoutFriend.setVisibility(View.VISIBLE);
    }

    private void showGroupInfo() {
        layoutGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the friend from belongGroupCode to newGroupId. The server message is toasted either
     * way, but local state changes only when the response flag is set.
     */
    private void handleRemoveGroup(final String newGroupId, final String newGroupName) {
        RequestDialog.show(UserSettingActivity.this);
        RemoteDataSource.getInstance().removeMyGroup(UserSettingActivity.this, mUserCode, belongGroupCode, newGroupId, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                String msg = InterfaceParsUtil.getMsg(response);
                ToastUtils.showLongToast(UserSettingActivity.this, msg);
                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }

                // Both the name and the code are updated, so the next move or group creation uses
                // the new group as its source.
                belongGroupName = newGroupName;
                belongGroupCode = newGroupId;
                user_classify.setText(belongGroupName);
                mChangeAdapter.setBelongGroupName(belongGroupName);
                mChangeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                com.iflytek.practicemanage.util.ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * 删除好友
     */
    private void handleDeleteFriend() {
        // The delete request is only sent after the right-hand confirm button; the left-hand
        // button closes the dialog without a request.
        ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.confirm_delete_friend);
        dialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onRightClick(View view) {
                RequestDialog.show(UserSettingActivity.this);
                RemoteDataSource.getInstance().deleteFriend(
                        UserSettingActivity.this, mUserCode, new VolleyHelper.OnResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                RequestDialog.dismis();
                                String msg = InterfaceParsUtil.getMsg(response);
                                ToastUtils.showLongToast(UserSettingActivity.this, msg);
                                if (!InterfaceParsUtil.isFlag(response)) {
                                    return;
                                }
                                // Result code 11 marks a deletion. It differs from the 10 used
                                // after removal from a group and from the RESULT_OK used on back
                                // press.
                                setResult(11);
                                finish();
                            }

                            @Override
                            public void onError(String error) {
                                RequestDialog.dismis();
                                com.iflytek.practicemanage.util.ToastUtils.showShort("网络异常");
                            }
                        });
            }

            @Override
            public void onLeftClick(View view) {
                // do nothing
            }
        });
        dialog.show(getSupportFragmentManager(), "delete_friend");
    }

    /**
     * 显示修改分组界面并请求分组列表
     */
    private void handleFriendChangeGroup() {
        // The panels swap at once, before the list arrives. If the request fails, the panel shows
        // whatever mGroupList last held.
        changeGroupRoot_llay.setVisibility(View.VISIBLE);
        friendDetailRoot_rlay.setVisibility(View.GONE);
        RequestDialog.show(this);
        RemoteDataSource.getInstance().myGroupList(this, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The group array sits under "data"; if the field is missing an empty string
                    // is parsed.
                    String jsonString = jsonObject.optString("data", "");
                    List<MyGroupEntity> parsedList = ParseUtils.jsonToList(jsonString, MyGroupEntity.class);
                    // A null parse result returns early and leaves both lists as they were.
                    if (parsedList == null) {
                        return;
                    }
                    mGroupEntityList = parsedList;
                    // Names are refilled in entity order, keeping each adapter position aligned
                    // with the same entity index.
                    mGroupList.clear();
                    for (MyGroupEntity entity : mGroupEntityList) {
                        mGroupList.add(entity.getGroupName());
                    }
                    mChangeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                com.iflytek.practicemanage.util.ToastUtils.showShort("网络异常");
            }
        });
    }


    /**
     * Receives null when no detail has parsed yet. In that case the method returns early and the
     * views keep their layout defaults.
     */
    public void setView(UserSettingEntity entity) {
        if (entity == null) {
            return;
        }

        if (isFromGroup) {
            // A launch from a group must supply role and memberRole, because equals is called on
            // both here.
            isManager = mMemberRole.equals("2");
            if (isManager) {
                mSwitch.setImageResource(R.mipmap.toggle_open);
            } else {
                mSwitch.setImageResource(R.drawable.toggle_close);
            }
            // The remove-from-group section appears only when a founder or admin views a staff
            // member. For example, mRole "2" with mMemberRole "3" shows it, while mRole "3" with
            // mMemberRole "3" does not.
            if (!mRole.equals("3") && mMemberRole.equals("3")) {
                showGroupInfo();
            }

            // The admin switch is always shown to a founder, and to an admin unless the target is
            // the founder. For example, mRole "2" with mMemberRole "1" hides it.
            if (mRole.equals("1")) {
                ll_set_manager.setVisibility(View.VISIBLE);
            } else if (mRole.equals("2") && !mMemberRole.equals("1")) {
                ll_set_manager.setVisibility(View.VISIBLE);
            } else {
                ll_set_manager.setVisibility(View.GONE);
            }
        }
        // These values replace the intent default. They become the source group for later move and
        // create requests.
        belongGroupName = entity.getGroupName();
        belongGroupCode = entity.getGroupId();

        mChangeAdapter.setBelongGroupName(belongGroupName);
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(entity.getTx()), userPhoto);
        userName.setText(entity.getName() == null ? "" : entity.getName());
        // The nickname gets the from_nick prefix; an empty nickname leaves the field blank.
        userNickName.setText(TextUtils.isEmpty(entity.getNc()) ? "" : getString(
                R.string.from_nick) + entity.getNc());
        user_classify.setText(entity.getGroupName());

        // A newFriend value of "0" marks an existing friend; any other value leaves the friend
        // sections hidden.
        isFriend = entity.getNewFriend().equals("0");
        if (isFriend) {
            showFriendInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // When the change-group panel is open, back only closes it and returns to the detail; a
        // second back leaves the screen.
        if (changeGroupRoot_llay.getVisibility() == View.VISIBLE) {
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        } else {
            // The result is set before super.onBackPressed, so it is delivered when the activity
            // finishes.
            setActivityResult();
            super.onBackPressed();
        }
    }

    /**
     * Opens the chat screen, keyed by the "userId" extra.
     */
    private void gotoChatActivity(String username) {
        Intent it = new Intent(this, ChatActivity.class);
        it.putExtra("userId", username);
        startActivity(it);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_rlay || id == R.id.cBack_rlay) {
            onBackPressed();
        } else if (id == R.id.btn_send_msg) {  //发起聊天
            gotoChatActivity(mUserCode);
            finish();
        } else if (id == R.id.userBelongGroup_llay) {  //所属分类
            friendDetailRoot_rlay.setVisibility(View.GONE);
            changeGroupRoot_llay.setVisibility(View.VISIBLE);
        } else if (id == R.id.moveToNewGroup_rlay) {  //新建分组并添加至新分组
            // The name typed in the popup is checked for emptiness and duplicates before any
            // request is sent.
            CustomPop.showAddGroupPop(mContext, moveToNewGroup_rlay, new CustomPop.AddGroupListener() {
                @Override
                public void addGroup(String name) {
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showLongToast(mContext, "分组名不能为空");
                        return;
                    }
                    // Duplicates are checked only against the names loaded so far into mGroupList.
                    if (!checkGroupNameAvail(name)) {
                        ToastUtils.showLongToast(mContext, "此分组已存在");
                        return;
                    }
                    handleAddMyGroup(name);
                }
            });
        } else if (id == R.id.onlyFriendShow_rlay) {
            // 处理个人的修改分组
            handleFriendChangeGroup();
        } else if (id == R.id.btn_delete_friend) {
            // 从我的好友列表删除此好友
            handleDeleteFriend();
        } else if (id == R.id.btn_remove_group) {
            // 将用户移除群组
            removeFromGroup();
        } else if (id == R.id.sw_set_manager) {
            // The switch is flipped first for immediate feedback. setAdministrator then sends the
            // new value and reverts the switch if the request fails.
            if (!isManager) {
                mSwitch.setImageResource(R.mipmap.toggle_open);
                isManager = true;
            } else {
                mSwitch.setImageResource(R.drawable.toggle_close);
                isManager = false;
            }
            setAdministrator(isManager);
        }

    }

    /**
     * Removes the member identified by mMemberInfo from the group given by the three group ids, so
     * it needs the group launch. A refused response just closes the dialog without a toast.
     */
    private void removeFromGroup() {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().removeMembers(this, mGroupType, mGroupId, mImGroupId,
                mMemberInfo, new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        if (!InterfaceParsUtil.isFlag(response)) {
                            return;
                        }
                        ToastUtils.showShortToast(UserSettingActivity.this, "移出成功");
                        // Result code 10 marks removal from the group.
                        setResult(10);
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        RequestDialog.dismis();
                        ToastUtils.showShortToast(UserSettingActivity.this, "网络异常");
                    }
                });
    }

    /**
     * 检查预添加的分组不要和已有的分组重名
     *
     * @param preAddName 预添加的分组
     * @return true表示可用, false表示不可用
     */
    private boolean checkGroupNameAvail(String preAddName) {
        // An empty mGroupList, as before any group list has been fetched, accepts every name. With
        // the list ["A","B"], the name "B" returns false and "C" returns true.
        if (mGroupList != null && mGroupList.size() > 0) {
            for (String name : mGroupList) {
                if (name.equals(preAddName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the current display name to the caller with RESULT_OK.
     */
    private void setActivityResult() {
        Intent intent = new Intent();
        intent.putExtra(PARTICIPANT_NAME_UPDATE, getShowChatName());
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Returns an empty string until a detail has been parsed.
     */
    private String getShowChatName() {
        if (mUserSettingEntity == null) {
            return "";
        }
        return mUserSettingEntity.getName();
    }

    /**
     * A single request creates the group and moves the friend into it from belongGroupCode. On
     * success the server returns the new group's name and id under data.
     */
    private void handleAddMyGroup(final String newGroupName) {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().newMyGroup(UserSettingActivity.this, mUserCode,
                belongGroupCode, newGroupName, new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        String msg = InterfaceParsUtil.getMsg(response);
                        ToastUtils.showLongToast(UserSettingActivity.this, msg);
                        if (!InterfaceParsUtil.isFlag(response)) {
                            return;
                        }

                        belongGroupName = InterfaceParsUtil.getDataParam(response, "groupName");
                        belongGroupCode = InterfaceParsUtil.getDataParam(response, "groupId");

                        user_classify.setText(belongGroupName);
                        mChangeAdapter.setBelongGroupName(belongGroupName);
                        mChangeAdapter.notifyDataSetChanged();
                        // 分组添加成功, 再次请求群组列表, 更新分组列表数据
                        refershGroupList();
                    }

                    @Override
                    public void onError(String error) {
                        RequestDialog.dismis();
                        com.iflytek.practicemanage.util.ToastUtils.showShort("网络异常");
                    }
                });
    }

    /**
     * Re-runs handleFriendChangeGroup, which re-shows the change-group panel and reloads
     * mGroupList, so the new name counts in later duplicate checks.
     */
    private void refershGroupList() {
        handleFriendChangeGroup();
    }

    /**
     * The parameter has the same name as the field and hides it inside this method.
     */
    private void querySetDetail(String mUserCode) {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().querySetDetail(UserSettingActivity.this, mUserCode, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                // A refused response leaves the screen as it was, without a toast.
                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String jsonString = jsonObject.optString("data", "");
                    // On a parse exception the field keeps its previous value, so the setView
                    // below redraws the last good detail, or returns early if there is none.
                    mUserSettingEntity = (UserSettingEntity) ParseUtils.jsonToObject(jsonString, UserSettingEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setView(mUserSettingEntity);
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                com.iflytek.practicemanage.util.ToastUtils.showShort("网络异常");
            }
        });
    }
}
