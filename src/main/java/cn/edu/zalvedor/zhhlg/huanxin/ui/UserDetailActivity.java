/*
 * Shows one contact's profile, loaded from the server, and switches the screen between friend,
 * non-friend, same-organization, student and teacher layouts. The static launch methods put the
 * user code and optional type, friend state and group into the Intent. initData reads those extras
 * once, and every onStart calls queryFriendDetail again, whose response fills mUserDetailEntity
 * and drives setView. Clicks route through onClick to calling, copying, chat, friend requests,
 * settings and the group-picker panel. Group-change results come back through the Handler
 * callback, and leaving through back returns the display name to the caller.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ChangeGroupAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.RosterGroupReturnVO;
import cn.edu.zalvedor.zhhlg.huanxin.domain.RosterMemberOperateVO;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ConfirmDialog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 用户详情
 */

public class UserDetailActivity extends KickOutActivity implements View.OnClickListener {
    private static final String TAG = UserDetailActivity.class.getSimpleName();

    /**
     * Intent extra key for the user code; the same value is the target of the detail query, chat
     * and settings screens.
     */
    private static final String PARTICIPANT_JID = "key_jid";
    /**
     * Result extra key through which onBackPressed hands the loaded real name back to the caller.
     */
    private static final String PARTICIPANT_NAME_UPDATE = "key_name_update";

    /**
     * Passes only the user code, so initData falls back to friend type 1 (not a friend) and the
     * default group until the server response says otherwise.
     */
    public static void launch(Context context, String jid) {
        Intent localIntent = new Intent(context, UserDetailActivity.class);
        localIntent.putExtra(PARTICIPANT_JID, jid);
        context.startActivity(localIntent);
    }

    private static final String USER_TYPE = "user_type";

    public static void launch(Context context, String jid, String user_type) {
        Intent localIntent = new Intent(context, UserDetailActivity.class);
        localIntent.putExtra(PARTICIPANT_JID, jid);
        localIntent.putExtra(USER_TYPE, user_type);
        context.startActivity(localIntent);
    }

    private static final String NEWFRIEND_TYPE = "new_friend_type";

    /**
     * newFriendType follows the rule in setView: 0 means already friends, any other value means
     * not friends.
     */
    public static void launch(Context context, String jid, String user_type, int newFriendType) {
        Intent localIntent = new Intent(context, UserDetailActivity.class);
        localIntent.putExtra(PARTICIPANT_JID, jid);
        localIntent.putExtra(USER_TYPE, user_type);
        localIntent.putExtra(NEWFRIEND_TYPE, newFriendType);
        context.startActivity(localIntent);
    }

    private static final String BELONG_GROUP = "friend_belong_group";
    private static final String BELONG_GROUP_CODE = "friend_belong_group_code";

    /**
     * @param belongGroup     所在的分组名字
     * @param belongGroupCode 分组code
     **/
    public static void launch(Context context, String jid, String belongGroup, String belongGroupCode, boolean noUse) {
        Intent localIntent = new Intent(context, UserDetailActivity.class);
        localIntent.putExtra(PARTICIPANT_JID, jid);
        localIntent.putExtra(BELONG_GROUP, belongGroup);
        localIntent.putExtra(BELONG_GROUP_CODE, belongGroupCode);
        context.startActivity(localIntent);
    }

    public static final int TYPE_ADD_BLACK_LIST = 1;
    public static final int TYPE_REMOVE_BLACK_LIST = 2;

    /**
     * Only drives the switch icon on this screen; onClick flips it and setView shows the open icon
     * when it is true.
     */
    private boolean isBlack = false;

    private View btnSendMsg;
    private RelativeLayout back_rlay;
    private TextView btnAddContact;
    private LinearLayout layoutFriend;
    private LinearLayout layoutNotFriend;
    private RelativeLayout layoutBlackList;
    private ImageCircleView userPhoto;
    private TextView userPhoneNum;
    private TextView userEmailNum;
    private ImageView blackSwitch;
    private TextView userSex;
    private TextView user_depart;
    private TextView userName;
    private TextView userNickName;
    private TextView user_classify;
    private ImageView userPhonebtn;
    private ImageView userEmailbtn;

    private TextView setting_tv;
    private RelativeLayout rl_email_lock;
    private RelativeLayout rl_phone_lock;
    private LinearLayout rl_email;

    private UserDetailEntity mUserDetailEntity;
    /**
     * Recomputed in setView from mNewFriendType, so the initial true is overwritten before any
     * layout choice is made.
     */
    private boolean isFriend = true;
    /**
     * True when the shown user code equals the stored login code; setView then leaves both friend
     * layouts as the XML defines them.
     */
    private boolean isSelf = false;
    private String mAvatarId;
    private boolean isStudent = true;
    /**
     * Starts from the Intent and is replaced by the server's userType when present; "1" selects
     * the student layout.
     */
    private String mUserType;
    private String mUserCode;
    /**
     * 0 means friend. It defaults to 1 when the extra is missing and is overwritten by a numeric
     * newFriend from the server.
     */
    private int mNewFriendType;
    private String belongGroupName;
    /**
     * "-999" marks the default group; group-move requests turn it into a null old-group code.
     */
    private String belongGroupCode;
    private boolean isMarkNameChange = false;

    private RelativeLayout onlyFriendShow_rlay, cBack_rlay, moveToNewGroup_rlay;
    private LinearLayout studentShow_llay, teacherShow_llay, userBelongGroup_llay, changeGroupRoot_llay;
    private RelativeLayout friendDetailRoot_rlay;
    private RecyclerView showGroup_rv;
    private ChangeGroupAdapter mChangeAdapter;
    private String add2NewGroupName;
    /**
     * Filled from a create-group result so handleFriendChangeGroup can log which new group the
     * friend went to.
     */
    private String add2NewGroupCode;
    private Handler.Callback mCallback;

    private ChangeGroupAdapter.OnSelectGroupListener mChangeListener = new ChangeGroupAdapter.OnSelectGroupListener() {
        @Override
        public void onGroupCheck(int position) {
            RosterMemberOperateVO rosterMemberOperate = new RosterMemberOperateVO();
            rosterMemberOperate.setUserName(mUserDetailEntity.xm);
            rosterMemberOperate.setOldRosterGroupCode("-999".equals(belongGroupCode) ? null : belongGroupCode);
        }
    };

    /**
     * Dispatches asynchronous group results: what 0 is a create-group reply and 11111 a
     * move-friend reply. Returning true marks every message as handled, including unknown codes.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    handleCreateGroupCallback(message);
                    break;
                case 11111:
                    handleFriendChangeGroup(message);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private TextWatcher mMarkNameWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            isMarkNameChange = true;
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            return false;
        }
    };

    @Override
    protected void onViewInit() {
        super.onViewInit();
        initView();
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_contact_detail;
    }

    @Override
    protected void onDataInit() {
        super.onDataInit();
        initData();
    }

    /**
     * A null Intent finishes the screen before any field is read. Missing extras give a null user
     * code, type 1 and the default group. For example, launch(context, "u1") yields group name
     * "我的好友" and code "-999".
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mUserCode = intent.getStringExtra(PARTICIPANT_JID);
        mUserType = getIntent().getStringExtra(USER_TYPE);
        mNewFriendType = getIntent().getIntExtra(NEWFRIEND_TYPE, 1);
        // Compares the stored login code with the target, so opening your own profile skips both
        // the friend and non-friend layouts in setView.
        isSelf = GlobalPreference.getString(UserDetailActivity.this, "userCode").equals(mUserCode);
        belongGroupName = intent.getStringExtra(BELONG_GROUP);
        if (StringUtils.isEmpty(belongGroupName)) {
            belongGroupName = "我的好友";
        }
        belongGroupCode = intent.getStringExtra(BELONG_GROUP_CODE);
        if (StringUtils.isEmpty(belongGroupCode)) {
            belongGroupCode = "-999";
        }
        Log.d(TAG, "belongGroupName " + belongGroupName + " belongGroupCode " + belongGroupCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //获取好友详情
        String type = GlobalPreference.getString(mContext, "userType");
        queryFriendDetail(mUserCode, type + "");
    }

    /**
     * Binds every view and attaches this activity as the click handler. It must run before setView
     * or any click, since both use these fields without null checks.
     */
    private void registerView() {
        userPhoto = (ImageCircleView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        userNickName = (TextView) findViewById(R.id.user_nick);
        userSex = (TextView) findViewById(R.id.user_sex);
        user_depart = (TextView) findViewById(R.id.user_depart);
        user_classify = (TextView) findViewById(R.id.user_classify);

        userPhoneNum = (TextView) findViewById(R.id.user_telephone);
        userEmailNum = (TextView) findViewById(R.id.user_email);

        userPhonebtn = (ImageView) findViewById(R.id.mPhone_btn);
        userEmailbtn = (ImageView) findViewById(R.id.mCopy_btn);

        layoutBlackList = (RelativeLayout) findViewById(R.id.layout_blacklist);
        blackSwitch = (ImageView) findViewById(R.id.user_isblack);
        layoutFriend = (LinearLayout) findViewById(R.id.ll_is_friend);
        layoutNotFriend = (LinearLayout) findViewById(R.id.ll_not_friend);
        btnSendMsg = findViewById(R.id.btn_send_msg);
        // The send button starts hidden and nothing in this class makes it visible again.
        btnSendMsg.setVisibility(View.GONE);
        btnAddContact = (TextView) findViewById(R.id.btn_add_contact);

        onlyFriendShow_rlay = (RelativeLayout) findViewById(R.id.onlyFriendShow_rlay);
        changeGroupRoot_llay = (LinearLayout) findViewById(R.id.changeGroupRoot_llay);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        cBack_rlay = (RelativeLayout) findViewById(R.id.cBack_rlay);
        moveToNewGroup_rlay = (RelativeLayout) findViewById(R.id.moveToNewGroup_rlay);
        showGroup_rv = (RecyclerView) findViewById(R.id.showGroup_rv);
        userBelongGroup_llay = (LinearLayout) findViewById(R.id.userBelongGroup_llay);
        friendDetailRoot_rlay = (RelativeLayout) findViewById(R.id.friendDetailRoot_rlay);

        setting_tv = (TextView) findViewById(R.id.setting_tv);
        rl_phone_lock = (RelativeLayout) findViewById(R.id.rl_phone_lock);
        rl_email_lock = (RelativeLayout) findViewById(R.id.rl_email_lock);
        rl_email = (LinearLayout) findViewById(R.id.rl_email);

        userPhoto.setOnClickListener(this);
        userPhonebtn.setOnClickListener(this);
        userEmailbtn.setOnClickListener(this);
        blackSwitch.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);
        btnAddContact.setOnClickListener(this);
        userBelongGroup_llay.setOnClickListener(this);
        back_rlay.setOnClickListener(this);
        cBack_rlay.setOnClickListener(this);
        moveToNewGroup_rlay.setOnClickListener(this);
        setting_tv.setOnClickListener(this);
    }

    /**
     * The group list gets a vertical LinearLayoutManager so the picker panel shown by
     * userBelongGroup_llay lists groups top to bottom.
     */
    private void initView() {
        registerView();

        studentShow_llay = (LinearLayout) findViewById(R.id.ll_is_student);
        teacherShow_llay = (LinearLayout) findViewById(R.id.ll_is_teacher);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        showGroup_rv.setLayoutManager(layoutManager);
        showGroup_rv.setAdapter(mChangeAdapter);
    }

    /**
     * Students reuse the bjzw field as their class and code as their student number, and the email
     * row is hidden for them.
     */
    private void showStudentInfo() {
        teacherShow_llay.setVisibility(View.GONE);
        studentShow_llay.setVisibility(View.VISIBLE);
        TextView student_class = (TextView) findViewById(R.id.student_class);
        TextView student_number = (TextView) findViewById(R.id.student_number);
        student_class.setText(mUserDetailEntity.bjzw);
        student_number.setText(mUserDetailEntity.code);

        rl_email.setVisibility(View.GONE);
    }

    /**
     * Teachers show the same bjzw and code fields as job and staff number, and the email row is
     * shown again, because a layout may be switched on a later reload.
     */
    private void showTeacherInfo() {
        studentShow_llay.setVisibility(View.GONE);
        teacherShow_llay.setVisibility(View.VISIBLE);
        TextView teacher_job = (TextView) findViewById(R.id.teacher_job);
        TextView teacher_number = (TextView) findViewById(R.id.teacher_number);
        teacher_job.setText(mUserDetailEntity.bjzw);
        teacher_number.setText(mUserDetailEntity.code);

        rl_email.setVisibility(View.VISIBLE);
    }

    private void showFriendInfo() {
        setting_tv.setVisibility(View.VISIBLE);
        layoutFriend.setVisibility(View.VISIBLE);
        layoutNotFriend.setVisibility(View.GONE);
    }

    private void showNotFriendInfo() {
        setting_tv.setVisibility(View.GONE);
        layoutFriend.setVisibility(View.GONE);
        layoutNotFriend.setVisibility(View.VISIBLE);
    }

    /**
     * Same-organization users get the friend layout without the settings entry, whatever their
     * friend state.
     */
    private void showOrganizationInfo() {
        setting_tv.setVisibility(View.GONE);
        layoutFriend.setVisibility(View.VISIBLE);
        layoutNotFriend.setVisibility(View.GONE);
    }

    /**
     * Stores the new group's name and code from a RosterGroupReturnVO; a null obj is only logged.
     */
    private void handleCreateGroupCallback(Message message) {
        if (message.obj != null) {
            RosterGroupReturnVO rosterGroupVO = (RosterGroupReturnVO) message.obj;
            add2NewGroupName = rosterGroupVO.getRosterGroupName();
            add2NewGroupCode = rosterGroupVO.getRosterGroupCode();
            Log.d(TAG, "handleCreateGroupCallback---newGroupCode " + rosterGroupVO.getRosterGroupCode() + " groupName = " + rosterGroupVO.getRosterGroupName());
            if (rosterGroupVO.isFlag()) {
                RosterMemberOperateVO rosterMemberOperate = new RosterMemberOperateVO();
                rosterMemberOperate.setUserName(mUserDetailEntity.xm);
                rosterMemberOperate.setOldRosterGroupCode("-999".equals(belongGroupCode) ? null : belongGroupCode);
                rosterMemberOperate.setNewRosterGroupCode(rosterGroupVO.getRosterGroupCode());
                Log.d(TAG, "handleCreateGroupCallback--新建分组成功");
            } else {
                Log.d(TAG, "handleCreateGroupCallback--新建分组失败" + rosterGroupVO.getMsg());
            }
        } else {
            Log.d(TAG, "callback  is null");
        }
    }

    /**
     * On a successful move, arg1 -1 also closes the picker panel; a failure toasts the server
     * message. A null obj closes the panel without any toast.
     */
    private void handleFriendChangeGroup(Message message) {
        if (message.obj != null) {
            RosterMemberOperateVO result = (RosterMemberOperateVO) message.obj;
            if (result.isFlag()) {
                Log.d(TAG, "handleFriendChangeGroup---" + message.arg1 + " add2NewGroupName " + add2NewGroupName + " add2NewGroupCode " + add2NewGroupCode);
                if (message.arg1 == -1) {
                    changeGroupRoot_llay.setVisibility(View.GONE);
                    friendDetailRoot_rlay.setVisibility(View.VISIBLE);
                }
                ToastUtils.showShort("移动分组成功");
            } else {
                ToastUtils.showLong(result.getMsg() + ",移动分组失败。");
            }
        } else {
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the query produced no entity. Null text fields become "" so stale text is
     * never left on screen, and the call and copy buttons hide when the phone or email is empty.
     */
    public void setView(UserDetailEntity user) {
        if (user == null) return;
        mAvatarId = user.tx;
        // The avatar id is turned into a file URI by NonTextUtils before the image loader fetches
        // it into the circular view.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(mAvatarId), userPhoto);
        userName.setText(user.xm == null ? "" : user.xm);
        userNickName.setText(TextUtils.isEmpty(user.nc) ? "" : getString(R.string.from_nick) + user.nc);
        userPhoneNum.setText(user.lxfs == null ? "" : user.lxfs);
        userEmailNum.setText(user.email == null ? "" : user.email);
        userSex.setText(user.xb == null ? "" : user.xb); //用户性别

        userPhonebtn.setVisibility(TextUtils.isEmpty(user.lxfs) ? View.GONE : View.VISIBLE);
        userEmailbtn.setVisibility(TextUtils.isEmpty(user.email) ? View.GONE : View.VISIBLE);

        user_depart.setText((user.yx == null ? "" : user.yx)); //用户院系信息
        // Shows the group name from the Intent or the "我的好友" default, not a value from the server.
        user_classify.setText(belongGroupName);  //用户分组

        if (isBlack) {
            blackSwitch.setImageResource(R.mipmap.toggle_open);
        }

        // A numeric newFriend overrides the Intent value. A non-numeric one throws
        // NumberFormatException, which is caught, so the earlier value stays.
        if (!TextUtils.isEmpty(user.newFriend)) {
            try {
                mNewFriendType = Integer.valueOf(user.newFriend);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(user.userType)) {
            try {
                mUserType = user.userType;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: newFriend "0" gives isFriend true and, for another user, the friend layout;
        // newFriend "2" gives the non-friend layout with the add button.
        isFriend = mNewFriendType == 0 ? true : false;

        if (isFriend && !isSelf) {
            showFriendInfo();
        } else if (!isSelf) {
            showNotFriendInfo();
        }

        // Runs after the friend branch, so same organization (value 1) overrides a non-friend
        // layout for anyone but yourself.
        if (user.isSameOrganization == 1 && !isSelf) {
            showOrganizationInfo();
        }

        // Any type other than "1", null included, falls through to the teacher layout.
        isStudent = "1".equals(mUserType);
        if (isStudent) {
            showStudentInfo();
        } else {
            showTeacherInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back first closes the group picker if it is open and stays on the profile. Only a second
     * back sets the result and leaves.
     */
    @Override
    public void onBackPressed() {
        if (changeGroupRoot_llay.getVisibility() == View.VISIBLE) {
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
            return;
        }
        setActivityResult();
        super.onBackPressed();
    }

    /**
     * userName and userHeadPath are only added once the detail has loaded; before that the chat
     * gets just the user code.
     */
    private void gotoChatActivity(String userId) {
        Intent intent = new Intent(UserDetailActivity.this,
                ChatActivity.class);
        intent.putExtra("userId", userId);
        if (mUserDetailEntity != null) {
            intent.putExtra("userName", mUserDetailEntity.xm);
            intent.putExtra("userHeadPath", mUserDetailEntity.tx);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
            case R.id.cBack_rlay:
                onBackPressed();
                break;
            // Only flips the icon and flag locally; no request is sent here.
            case R.id.user_isblack:
                if (!isBlack) { // 拉黑
                    blackSwitch.setImageResource(R.mipmap.toggle_open);
                } else {// 恢复
                    blackSwitch.setImageResource(R.drawable.toggle_close);
                }
                isBlack = !isBlack;
                break;
            case R.id.btn_send_msg: {
                // 单聊
                gotoChatActivity(mUserCode);
                finish();
                break;
            }
            case R.id.btn_add_contact:
                Intent intent = new Intent();
                // Hands the currently loaded entity to the friend request screen; it is null if
                // the query has not answered yet.
                intent.putExtra("key_user", mUserDetailEntity);
                intent.setClass(this, IMSendFriendApplyActivity.class);
                startActivity(intent);
                break;
            case R.id.user_photo:
                break;
            // Swaps the detail panel for the group picker; onBackPressed, cBack_rlay and a move
            // with arg1 -1 swap them back.
            case R.id.userBelongGroup_llay:
                friendDetailRoot_rlay.setVisibility(View.GONE);
                changeGroupRoot_llay.setVisibility(View.VISIBLE);
                break;
            case R.id.moveToNewGroup_rlay:
                break;
            case R.id.mPhone_btn://电话呼叫
                // Reads the number from the text view, so an unloaded or empty phone shows no
                // dialog at all.
                String phone = userPhoneNum.getText() + "";
                if (TextUtils.isEmpty(phone)) return;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(phone);
                confirmDialog.setRightText("呼叫");
                confirmDialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                    }

                    @Override
                    public void onRightClick(View v) { // 拨打电话
                        // The dialed number comes from the entity's lxfs field, which setView also
                        // copied into the text view.
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + (mUserDetailEntity.lxfs)));
                        // Without CALL_PHONE it asks for the permission with request code 200 and
                        // returns, so the user must tap "呼叫" again after granting it.
                        if (ActivityCompat.checkSelfPermission(UserDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(UserDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 200);
                            return;
                        }
                        UserDetailActivity.this.startActivity(phoneIntent);
                    }
                });
                // Requests the permission as soon as the dialog opens, so the system prompt can
                // appear before the user chooses to call.
                if (ActivityCompat.checkSelfPermission(UserDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 200);
                }
                confirmDialog.show(getSupportFragmentManager(), "phone");
                break;
            case R.id.setting_tv: {
                UserSettingActivity.launch(this, mUserCode);
                break;
            }
            // Copies the text view's content, which setView sets to "" when email is null, and
            // copyText then does nothing.
            case R.id.mCopy_btn: //复制邮箱地址
                String email = userEmailNum.getText() + "";
                copyText(email);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 10 closes this screen; every other result is
        // ignored.
        if (requestCode == 0 && resultCode == 10) {
            finish();
        }
    }

    /**
     * Called from onBackPressed before super finishes the activity, so the result is set while it
     * can still reach the caller.
     */
    private void setActivityResult() {
        final Intent resultData = new Intent();
        resultData.putExtra(PARTICIPANT_NAME_UPDATE, getShowChatName());
        setResult(Activity.RESULT_OK, resultData);
    }

    private String getShowChatName() {
        return mUserDetailEntity == null ? "" : mUserDetailEntity.xm;
    }

    /**
     * Shows the request dialog and dismisses it on both success and error. A response whose flag
     * check fails returns without updating the view.
     */
    private void queryFriendDetail(String usercode, String type) {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().queryFriendDetail(this, usercode, type, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String data = jsonObj.optString("data", "");
                    // The profile is taken from the "data" member of the JSON response; a missing
                    // member yields "" for the parser.
                    mUserDetailEntity = (UserDetailEntity) ParseUtils.jsonToObject(data, UserDetailEntity.class);
                    // This replaces the type passed in the intent only when the server sends a
                    // userType.
                    if (!TextUtils.isEmpty(mUserDetailEntity.userType)) {
                        mUserType = mUserDetailEntity.userType;
                    }
                } catch (Exception e) {
                    // A parse exception is caught, and setView still runs with whatever
                    // mUserDetailEntity holds, returning at once if that is null.
                    e.printStackTrace();
                }
                setView(mUserDetailEntity);
            }

            @Override
            public void onError(String throwable) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

    private void copyText(String text) {
        // An empty string leaves the clipboard untouched and shows no toast.
        if (TextUtils.isEmpty(text)) return;
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("", text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.showShort("已复制到剪切板");
    }
}
