/*
 * Shows the profile of one IM user, either a group member or a friend, and offers actions on that
 * user. The launch overloads pack the user code, user type and optional group context into intent
 * extras. initData reads those extras, fills in defaults and requests the user's details through
 * RemoteDataSource. The response is parsed into mUserDetailEntity, and it may update mUserType and
 * mNewFriendType before setView fills the views and picks the friend or non-friend section and the
 * student or teacher section. onClick dispatches every registered view to chat, friend apply,
 * settings, a phone call dialog or the group switch panel. Back closes that panel first and
 * otherwise returns the user's name as the activity result.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.Manifest;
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

public class GroupMemberDetailActivity extends KickOutActivity implements View.OnClickListener {

    private static final String TAG = "GroupMemberDetailActivity";

    /**
     * Opens the screen with only the user code and type. With no group extras, initData gets null
     * for the group fields and falls back to the default group name and the code "-999".
     */
    public static void launch(Context mContext, String userCode, int userType) {
        Intent intent = new Intent(mContext, GroupMemberDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        intent.putExtra(USER_TYPE, userType);
        mContext.startActivity(intent);
    }

    /**
     * Extra keys shared by the launch overloads and initData. They must match on both sides, or
     * initData reads nulls or defaults.
     */
    private static final String PARTICIPANT_JID = "key_jid";
    private static final String NEWFRIEND_TYPE = "new_friend_type";
    private static final String PARTICIPANT_NAME_UPDATE = "key_name_update";
    /**
     * Passed as an int. initData turns it into a string, and setView treats only "1" as a student;
     * for example, 2 becomes "2" and shows the teacher section.
     */
    private static final String USER_TYPE = "user_type";//  1 student

    /**
     * Opens the screen with the group context. GROUP_TYPE through MEMBER_ROLE are kept unchanged
     * and forwarded to UserSettingActivity when setting_tv is clicked, and mRole also decides
     * whether that entry is shown.
     */
    public static void launch(Context mContext, String userCode, int userType, String groupType, String groupId, String imGroupid, String memberInfo, String role, String memberRole) {
        Intent intent = new Intent(mContext, GroupMemberDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        intent.putExtra(USER_TYPE, userType);
        intent.putExtra(GROUP_TYPE, groupType);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(IMGROUP_ID, imGroupid);
        intent.putExtra(MEMBER_INFO, memberInfo);
        intent.putExtra(ROLE, role);
        intent.putExtra(MEMBER_ROLE, memberRole);
        mContext.startActivity(intent);
    }

    /**
     * Opens the screen from a friend group. No USER_TYPE extra is written, so initData gets 0,
     * giving "0", which counts as a teacher until the server response supplies userType.
     */
    public static void launch(Context mContext, String userCode, String userGroupName, String userGroupCode, boolean isFriend) {
        Intent intent = new Intent(mContext, GroupMemberDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        intent.putExtra(BELONG_GROUP, userGroupName);
        intent.putExtra(BELONG_GROUP_CODE, userGroupCode);
        mContext.startActivity(intent);
    }

    public static final int TYPE_ADD_BLACK_LIST = 1;
    public static final int TYPE_REMOVE_BLACK_LIST = 2;

    /**
     * Group context from the intent. Apart from mRole, which setView checks for "3", these values
     * are only forwarded to UserSettingActivity.
     */
    private String mGroupType;//双师或班级群
    private String mGroupId;
    private String mImGroupId;
    private String mMemberInfo;
    private String mRole;
    private String mMemberRole;

    private static final String GROUP_TYPE = "group_type";
    private static final String GROUP_ID = "group_id";
    private static final String IMGROUP_ID = "im_group_id";
    private static final String MEMBER_INFO = "member_info";
    private static final String ROLE = "role";
    private static final String MEMBER_ROLE = "member_role";

    private static final String BELONG_GROUP = "friend_belong_group";
    private static final String BELONG_GROUP_CODE = "friend_belong_group_code";

    private ImageCircleView userPhoto;
    private TextView userName;
    private TextView userNickName;
    private TextView userSex;
    private TextView user_depart;
    private TextView user_classify;
    private TextView userPhoneNum;
    private ImageView userPhonebtn;
    private ImageView blackSwitch;
    private RelativeLayout layoutBlackList;
    private LinearLayout layoutFriend;
    private LinearLayout layoutNotFriend;
    private View btnSendMsg;
    private TextView btnAddContact;
    private RelativeLayout onlyFriendShow_rlay;
    private LinearLayout changeGroupRoot_llay;//切换分组
    private RelativeLayout back_rlay;
    private RelativeLayout cBack_rlay;
    private RelativeLayout moveToNewGroup_rlay;
    private RecyclerView showGroup_rv;
    private ChangeGroupAdapter mChangeAdapter;

    /**
     * Flipped only by the blacklist switch click. setView sets the open icon when this is true.
     */
    private boolean isBlack = false;
    /**
     * Recomputed in setView as mNewFriendType == 0, so this default only holds before the first
     * response is shown.
     */
    private boolean isFriend = true;//默认是好友
    private boolean isStudent = true;
    /**
     * A value of 0 means the user is a friend. None of the three launch methods puts
     * NEWFRIEND_TYPE, so initData starts it at 1 (not a friend) until the response's newFriend
     * overrides it.
     */
    private int mNewFriendType;
    private String mUserCode;
    /**
     * Student/teacher switch stored as a string: "1" selects the student section. It starts from
     * the intent and is replaced by a non-empty userType from the server.
     */
    private String mUserType;
    private String mAvatarId;
    private boolean isMarkNameChange = false;

    private LinearLayout studentShow_llay;//学生相关信息
    private LinearLayout teacherShow_llay;//老师相关信息
    private LinearLayout userBelongGroup_llay;//好友分组
    /**
     * Defaults to the default group name when the opener gave none; it is shown in user_classify.
     */
    private String belongGroupName;//从那个分组点过来的
    /**
     * "-999" marks the default group. Group operations send it as a null old group code.
     */
    private String belongGroupCode;
    /**
     * Name and code of the group created last, set by handleCreateGroupCallback. They are only
     * logged when a move completes.
     */
    private String add2NewGroupName;
    private String add2NewGroupCode;

    private RelativeLayout friendDetailRoot_rlay;//好友详情页
    private TextView setting_tv;
    private UserDetailEntity mUserDetailEntity;

    /**
     * Builds a member operation record for the picked group, with the user's name and the old
     * group code, where "-999" becomes null. It reads mUserDetailEntity, so it relies on details
     * having loaded.
     */
    private ChangeGroupAdapter.OnSelectGroupListener mChangeListener = new ChangeGroupAdapter.OnSelectGroupListener() {
        @Override
        public void onGroupCheck(int position) {
            RosterMemberOperateVO operateVO = new RosterMemberOperateVO();
            operateVO.setUserName(mUserDetailEntity.xm);
            operateVO.setOldRosterGroupCode("-999".equals(belongGroupCode) ? null : belongGroupCode);
        }
    };

    private Handler.Callback mCallback;

    /**
     * Routes handler messages by what: 0 is a group creation result and 11111 is a move to another
     * group. Any other code does nothing, but true is still returned, so the message counts as
     * handled.
     */
    private Handler.Callback callback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://新建分组
                    handleCreateGroupCallback(msg);
                    break;
                case 11111://移动到新分组
                    handleFriendChangeGroup(msg);
                    break;
            }
            return true;
        }
    };

    /**
     * Only records that the remark name was edited; the text itself is not read here.
     */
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
    protected void onDataInit() {
        super.onDataInit();
        initData();
    }

    /**
     * Reads every extra, applies defaults and starts the first details request. A missing intent
     * closes the screen before any request.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mUserCode = intent.getStringExtra(PARTICIPANT_JID);
        // An absent extra becomes 0 and therefore the string "0", not null.
        mUserType = String.valueOf(intent.getIntExtra(USER_TYPE, 0));
        mNewFriendType = intent.getIntExtra(NEWFRIEND_TYPE, 1);//是否是好友
        //双师或班级群
        mGroupType = intent.getStringExtra(GROUP_TYPE);
        mGroupId = intent.getStringExtra(GROUP_ID);
        mImGroupId = intent.getStringExtra(IMGROUP_ID);
        mMemberInfo = intent.getStringExtra(MEMBER_INFO);
        mRole = intent.getStringExtra(ROLE);
        mMemberRole = intent.getStringExtra(MEMBER_ROLE);

        belongGroupName = intent.getStringExtra(BELONG_GROUP);
        // An empty or missing group name or code is replaced, so later code never sees an empty
        // group name or code.
        if (StringUtils.isEmpty(belongGroupName))
            belongGroupName = "我的好友";
        belongGroupCode = intent.getStringExtra(BELONG_GROUP_CODE);
        if (StringUtils.isEmpty(belongGroupCode))
            belongGroupCode = "-999";
        Log.d(TAG, "belongGroupName " + belongGroupName + " belongGroupCode " + belongGroupCode);
        queryFriendDetail(mUserCode, mUserType + "");
    }

    /**
     * Binds the views and routes their clicks to onClick, which tells them apart by view id. A
     * view added here without an id branch in onClick does nothing when clicked.
     */
    private void registerView() {
        userPhoto = (ImageCircleView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        userNickName = (TextView) findViewById(R.id.user_nick);
        userSex = (TextView) findViewById(R.id.user_sex);
        user_depart = (TextView) findViewById(R.id.user_depart);
        user_classify = (TextView) findViewById(R.id.user_classify);
        userPhoneNum = (TextView) findViewById(R.id.user_telephone);
        userPhonebtn = (ImageView) findViewById(R.id.mPhone_btn);
        layoutBlackList = (RelativeLayout) findViewById(R.id.layout_blacklist);
        blackSwitch = (ImageView) findViewById(R.id.user_isblack);
        layoutFriend = (LinearLayout) findViewById(R.id.ll_is_friend);
        layoutNotFriend = (LinearLayout) findViewById(R.id.ll_not_friend);
        btnSendMsg = findViewById(R.id.btn_send_msg);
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

        userPhoto.setOnClickListener(this);
        userPhonebtn.setOnClickListener(this);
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
     * registerView must run first, because the RecyclerView it binds is configured right after.
     */
    private void initView() {
        registerView();
        studentShow_llay = (LinearLayout) findViewById(R.id.ll_is_student);
        teacherShow_llay = (LinearLayout) findViewById(R.id.ll_is_teacher);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        showGroup_rv.setLayoutManager(linearLayoutManager);
        showGroup_rv.setAdapter(mChangeAdapter);
    }

    /**
     * Reads mUserDetailEntity, so it may only run once details are loaded. The bjzw and code
     * fields fill the class and student number here, and showTeacherInfo reuses them as job and
     * staff number.
     */
    private void showStudentInfo() {
        teacherShow_llay.setVisibility(View.GONE);
        studentShow_llay.setVisibility(View.VISIBLE);
        TextView showClass = (TextView) findViewById(R.id.student_class);
        TextView showSchoolNum = (TextView) findViewById(R.id.student_number);
        showClass.setText(mUserDetailEntity.bjzw);
        showSchoolNum.setText(mUserDetailEntity.code);
    }

    private void showTeacherInfo() {
        studentShow_llay.setVisibility(View.GONE);
        teacherShow_llay.setVisibility(View.VISIBLE);
        TextView showTeacherJob = (TextView) findViewById(R.id.teacher_job);
        TextView showJobNumber = (TextView) findViewById(R.id.teacher_number);

        showTeacherJob.setText(mUserDetailEntity.bjzw);
        showJobNumber.setText(mUserDetailEntity.code);
    }

    private void showFriendInfo() {
        layoutNotFriend.setVisibility(View.GONE);
        layoutFriend.setVisibility(View.VISIBLE);
    }

    private void showNotFriendInfo() {
        layoutFriend.setVisibility(View.GONE);
        layoutNotFriend.setVisibility(View.VISIBLE);
    }

    //回调处理群组 新建分组回调
    private void handleCreateGroupCallback(Message msg) {
        if (null != msg.obj) {
            RosterGroupReturnVO rosterGroupReturn = (RosterGroupReturnVO) msg.obj;
            add2NewGroupName = rosterGroupReturn.getRosterGroupName();
            add2NewGroupCode = rosterGroupReturn.getRosterGroupCode();
            Log.d(TAG, "handleCreateGroupCallback---newGroupCode " + rosterGroupReturn.getRosterGroupCode() + " groupName = " + rosterGroupReturn.getRosterGroupName());
            if (rosterGroupReturn.isFlag()) {//新建成功
                RosterMemberOperateVO operateVO = new RosterMemberOperateVO();
                operateVO.setUserName(mUserDetailEntity.xm);
                operateVO.setOldRosterGroupCode("-999".equals(belongGroupCode) ? null : belongGroupCode);
                operateVO.setNewRosterGroupCode(rosterGroupReturn.getRosterGroupCode());
                Log.d(TAG, "handleCreateGroupCallback--新建分组成功");
            } else {
                Log.d(TAG, "handleCreateGroupCallback--" + "新建分组失败" + rosterGroupReturn.getMsg());
            }
        } else {
            Log.d(TAG, "callback  is null");
        }
    }

    //处理修改好友分组的回调
    private void handleFriendChangeGroup(Message msg) {
        if (null != msg.obj) {
            RosterMemberOperateVO rosterGroupOperate = (RosterMemberOperateVO) msg.obj;
            if (rosterGroupOperate.isFlag()) {
                //移动群组 成功
                Log.d(TAG, "handleFriendChangeGroup---" + msg.arg1 + " add2NewGroupName " + add2NewGroupName + " add2NewGroupCode " + add2NewGroupCode);
                if (msg.arg1 == -1) {
                    changeGroupRoot_llay.setVisibility(View.GONE);
                    friendDetailRoot_rlay.setVisibility(View.VISIBLE);
                }
                ToastUtils.showShort("移动分组成功");
            } else {
                ToastUtils.showLong(rosterGroupOperate.getMsg() + ",移动分组失败。");
            }
        } else {
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the views from the loaded details. A null user leaves the views unchanged. The order
     * matters because the own-profile check at the end overrides the visibility chosen earlier.
     */
    public void setView(UserDetailEntity user) {
        if (user == null) {
            return;
        }
        mAvatarId = user.tx;
        // The avatar id is turned into a file URI by NonTextUtils before ImageLoader loads it into
        // the circle view.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(mAvatarId), userPhoto);

        userName.setText(user.xm == null ? "" : user.xm);
        // The nickname is shown with a prefix only when it is non-empty; otherwise the field is
        // cleared.
        userNickName.setText(TextUtils.isEmpty(user.nc) ? "" : getString(R.string.from_nick) + user.nc);
        userPhoneNum.setText(user.lxfs == null ? "" : user.lxfs);
        userSex.setText(user.xb == null ? "" : user.xb);
        // The call button is shown only when a phone number exists, which keeps the call dialog
        // from opening with an empty number.
        userPhonebtn.setVisibility(TextUtils.isEmpty(user.lxfs) ? View.GONE : View.VISIBLE);
        user_depart.setText(user.yx != null ? user.yx : "");
        user_classify.setText(belongGroupName);
        // Only the open icon is set here; the closed icon stays from the layout or from a previous
        // toggle.
        if (isBlack) {
            blackSwitch.setImageResource(R.mipmap.toggle_open);
        }
        isFriend = mNewFriendType == 0;
        // Example: mNewFriendType 1 and mRole "3" give a non-friend, and the settings entry is
        // hidden. A friend always sees it, whatever the role.
        if (!isFriend && "3".equals(mRole)) {
            setting_tv.setVisibility(View.GONE);
        } else {
            setting_tv.setVisibility(View.VISIBLE);
        }
        if (isFriend) {//成为好友
            showFriendInfo();
        } else {
            showNotFriendInfo();
        }
        // Uses mUserType as updated by the response. For example, a server userType "1" shows the
        // class and student number.
        isStudent = "1".equals(mUserType);
        if (isStudent) {//如果是学生
            showStudentInfo();
        } else {
            showTeacherInfo();
        }
        //判断是否是登陆用户
        if (GlobalPreference.getString(this, "userCode").equals(mUserCode)) {
            layoutFriend.setVisibility(View.GONE);
            layoutNotFriend.setVisibility(View.GONE);
            setting_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the details on every resume once a user code is known, so changes made on
        // screens opened from here show on return.
        if (!StringUtils.isEmpty(mUserCode)) {
            queryFriendDetail(mUserCode, mUserType + "");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the group switch panel and stays on this screen. Only a second back
        // sets the result and closes it.
        if (changeGroupRoot_llay.getVisibility() == View.VISIBLE) {
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        } else {
            // The result has to be set before super.onBackPressed() finishes the activity, or it
            // would not be delivered.
            setActivityResult();
            super.onBackPressed();
        }
    }

    /**
     * Starts chat with the user code as userId. userName is added only after details have loaded.
     */
    private void gotoChatActivity(String id) {
        Intent chatIntent = new Intent(this, ChatActivity.class);
        chatIntent.putExtra("userId", id);
        if (mUserDetailEntity != null)
            chatIntent.putExtra("userName", mUserDetailEntity.xm);
        startActivity(chatIntent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cBack_rlay || id == R.id.back_rlay) {
            onBackPressed();
        } else if (id == R.id.user_isblack) {
            // The icon is chosen from the old value before isBlack is flipped: false shows open
            // and then becomes true.
            if (!isBlack) {
                blackSwitch.setImageResource(R.mipmap.toggle_open);
            } else {
                blackSwitch.setImageResource(R.drawable.toggle_close);
            }
            isBlack = !isBlack;
        } else if (id == R.id.btn_send_msg) {
            // The screen is finished after opening chat, so leaving the chat does not return here.
            gotoChatActivity(mUserCode);
            finish();
        } else if (id == R.id.btn_add_contact) {
            Intent intent = new Intent();
            intent.putExtra("key_user", mUserDetailEntity);
            intent.setClass(this, IMSendFriendApplyActivity.class);
            startActivity(intent);
        } else if (id == R.id.userBelongGroup_llay) {
            friendDetailRoot_rlay.setVisibility(View.GONE);
            changeGroupRoot_llay.setVisibility(View.VISIBLE);
        } else if (id == R.id.mPhone_btn) {
            // Reads the displayed number; an empty field opens no dialog.
            String phone = userPhoneNum.getText() + "";
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            ConfirmDialog dialog = ConfirmDialog.newInstance(phone);
            dialog.setRightText("呼叫");
            dialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
                @Override
                public void onLeftClick(View view) {

                }

                @Override
                public void onRightClick(View view) {
                    // Dials mUserDetailEntity.lxfs rather than the displayed text. setView put the
                    // same value into that text.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + mUserDetailEntity.lxfs);
                    intent.setData(data);
                    // Without CALL_PHONE it asks again with request code 200 and does not dial, so
                    // the user has to tap call again after granting it.
                    if (ActivityCompat.checkSelfPermission(GroupMemberDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(GroupMemberDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 200);
                        return;
                    }
                    startActivity(intent);
                }
            });
            // Permission is requested as soon as the dialog opens, so it may already be granted by
            // the time call is tapped.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 200);
            }
            dialog.show(getSupportFragmentManager(), "phone");
        } else if (id == R.id.setting_tv) {
            UserSettingActivity.launch(this, mUserCode, mGroupType, mGroupId, mImGroupId, mMemberInfo, mRole, mMemberRole);
        }

    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_group_member_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only when request code 0 comes back with result code 10; other
        // results are ignored.
        if (requestCode == 0 && resultCode == 10) {
            finish();
        }
    }

    /**
     * Returns the user's name under PARTICIPANT_NAME_UPDATE with RESULT_OK, or an empty string if
     * details never loaded.
     */
    private void setActivityResult() {
        Intent data = new Intent();
        data.putExtra(PARTICIPANT_NAME_UPDATE, getShowChatName());
        setResult(RESULT_OK, data);

    }


    /**
     * 获取好友显示名称。
     */
    private String getShowChatName() {
        if (mUserDetailEntity == null)
            return "";
        else
            return mUserDetailEntity.xm;
    }

    /**
     * Shows the request dialog until a response or error arrives. A response whose flag is false
     * returns early, leaving the entity and the views as they were.
     */
    private void queryFriendDetail(String imAccount, String userType) {
        RequestDialog.show(this);

        RemoteDataSource.getInstance().queryFriendDetail(
                this,
                imAccount,
                userType,
                new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        boolean flag = InterfaceParsUtil.isFlag(response);
                        if (!flag) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The user record is the "data" member; if it is missing, an empty
                            // string is parsed.
                            String data = jsonObject.optString("data", "");
                            mUserDetailEntity = (UserDetailEntity) ParseUtils.jsonToObject(data, UserDetailEntity.class);
                            // mUserType is updated (when the server sends one) before newFriend is
                            // parsed. If parseInt throws on a non-numeric value, the user type still
                            // changes but mNewFriendType keeps its previous value.
                            if (!TextUtils.isEmpty(mUserDetailEntity.userType)) {
                                mUserType = mUserDetailEntity.userType;
                            }
                            // A missing or non-numeric newFriend makes parseInt throw. The catch
                            // keeps the previous mNewFriendType, for example 1 from the intent, so
                            // the user shows as a non-friend.
                            mNewFriendType = Integer.parseInt(mUserDetailEntity.newFriend);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse failure. setView returns early if the entity is
                        // null and otherwise shows whatever was parsed.
                        setView(mUserDetailEntity);
                    }

                    @Override
                    public void onError(String err) {
                        RequestDialog.dismis();
                    }
                });
    }
}
