/*
 * Shows the user's contact groups in a vertical list and lets the user add, rename and delete them
 * through remote calls. Each start wires the views, attaches the adapter and requests the list
 * from RemoteDataSource. The add, rename and delete actions first reject names already in the
 * cached name list, then send a request whose shared callback reloads the list on success. The
 * loaded entities and their names are kept as two parallel lists, and list positions from the
 * adapter index into both.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ContactGroupManagerAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.MyGroupEntity;
import cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils;
import cn.edu.zalvedor.zhhlg.huanxin.util.UnicLog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.CustomPop;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment screen for managing the user's contact groups; all work happens from onStart onward,
 * once the root view exists.
 */
public class GroupManageFragment extends Fragment {
    private static final String TAG = GroupManageFragment.class.getSimpleName();
    //TODO 返回
    private RelativeLayout back_rlay;
    //TODO 分组列表
    private RecyclerView groupManage_rv;
    //分组列表
    private List<MyGroupEntity> mGroupEntityList = new ArrayList<>();
    //TODO 列表适配器
    private ContactGroupManagerAdapter mCGMA;
    //TODO 分组名集合
    private List<String> groupNameList = new ArrayList<>();
    //TODO 添加分组
    private RelativeLayout addGroup_rlay;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates with no parent, so the view is not attached here; the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.activity_group_manage, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        UnicLog.d(TAG, "onPause----");
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initView must run before initData, because initData sets the adapter on the RecyclerView
        // that initView looks up.
        initView();
        initData();
    }

    /**
     * TODO 初始化视图
     */
    private void initView() {
        // Returns early with no host activity or root view, since every later lookup and listener
        // needs both.
        if (getActivity() == null) {
            return;
        }
        View view = getView();
        if (view == null) {
            return;
        }
        //TODO 监听返回按钮
        back_rlay = view.findViewById(R.id.back_rlay);
        back_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        groupManage_rv = view.findViewById(R.id.groupManage_rv);
        //TODO 设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupManage_rv.setLayoutManager(mLayoutManager);
        addGroup_rlay = view.findViewById(R.id.addGroup_rlay);
        //TODO 添加分组
        addGroup_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The popup is anchored to the fragment's root view and hands back the name the
                // user typed.
                CustomPop.showAddGroupPop(getActivity(), view, new CustomPop.AddGroupListener() {
                    @Override
                    public void addGroup(String groupName) {
                        // Stops a duplicate name before any request is sent; a long toast is shown
                        // instead.
                        if (!checkGroupNameAvail(groupName)) {
                            ToastUtils.showLongToast(getContext(), "\u6b64\u5206\u7ec4\u5df2\u5b58\u5728");
                            return;
                        }
                        //请求接口
                        handleCreateGroupCallback(groupName);
                    }
                });

            }
        });
    }

    /**
     * TODO 初始化数据
     */
    private void initData() {
        //TODO 加载分组列表
        loadGroupList();
        //TODO 适配器
        mCGMA = new ContactGroupManagerAdapter(getActivity(), groupNameList, delGroupListener, modifyGroupListener);
        // The adapter receives groupNameList itself, so loadGroupList must refill that same list
        // in place rather than replace it.
        groupManage_rv.setAdapter(mCGMA);
        mCGMA.notifyDataSetChanged();

    }

    /**
     * TODO 删除分组监听
     */
    private CustomPop.DelGroupListener delGroupListener = new CustomPop.DelGroupListener() {
        @Override
        public void delGroup(int position) {
            // The adapter position indexes mGroupEntityList, which lines up with groupNameList
            // because loadGroupList builds the names in the entities' order.
            String groupId = mGroupEntityList.get(position).getGroupId();
            //TODO 请求接口
            handleDelGroupCallback(groupId);
        }
    };

    /**
     * TODO 修改分组
     */
    private CustomPop.ModifyGroupListener modifyGroupListener = new CustomPop.ModifyGroupListener() {
        @Override
        public void modifyGroup(String groupName, int position) {
            // Same duplicate rule as adding; renaming a group to its current name is also
            // rejected, since that name is already in the list.
            if (!checkGroupNameAvail(groupName)) {
                ToastUtils.showLongToast(getContext(), "\u6b64\u5206\u7ec4\u5df2\u5b58\u5728");
                return;
            }
            handleModifyGroupCallback(mGroupEntityList.get(position).getGroupId(), groupName);
        }
    };

    /**
     * TODO 判断分组名是否存在
     *
     * @return true 可用  false 不可用
     */
    private boolean checkGroupNameAvail(String content) {
        // A null or empty list means any name is free. Matching uses String.equals, so it is exact
        // and case-sensitive: with "Work" listed, "work" passes and "Work" fails.
        if (groupNameList != null && groupNameList.size() > 0) {
            for (String groupName : groupNameList) {
                if (groupName.equals(content)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shared by add, rename and delete: shows the server's message; on failure closes the dialog,
     * on success reloads the list.
     */
    private VolleyHelper.OnResponseCallback reloadOnSuccess = new VolleyHelper.OnResponseCallback() {
        @Override
        public void onResponse(String response) {
            // The server's message is shown whether or not the call succeeded.
            String msg = InterfaceParsUtil.getMsg(response);
            ToastUtils.showLongToast(getActivity(), msg);
            // Only a failure closes the dialog here; on success loadGroupList shows the dialog
            // again and closes it when the list returns.
            if (!InterfaceParsUtil.isFlag(response)) {
                RequestDialog.dismis();
                return;
            }
            loadGroupList();
        }

        @Override
        public void onError(String error) {
            // Network errors close the dialog and show a short toast from the other ToastUtils
            // class.
            RequestDialog.dismis();
            com.iflytek.practicemanage.util.ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38");
        }
    };

    /**
     * TODO 删除分组回调
     */
    private void handleDelGroupCallback(String groupId) {
        // The dialog stays up until reloadOnSuccess or the reload it triggers closes it.
        RequestDialog.show(getActivity());
        RemoteDataSource.getInstance().deleteMyGroup(getActivity(), groupId, reloadOnSuccess);
    }

    private void handleModifyGroupCallback(String groupId, String groupName) {
        // Sends the entity's id with the new name; the list only changes after the reload.
        RequestDialog.show(getActivity());
        RemoteDataSource.getInstance().updateMyGroup(getActivity(), groupId, groupName, reloadOnSuccess);
    }

    /**
     * TODO 添加分组回调
     */
    private void handleCreateGroupCallback(String groupName) {
        // New groups get no local entry; they appear only after the reload fetches the list.
        RequestDialog.show(getActivity());
        RemoteDataSource.getInstance().addMyGroup(getActivity(), groupName, reloadOnSuccess);
    }

    @Override
    public void onDestroyView() {
        UnicLog.d(TAG, "onDestroyView----");
        super.onDestroyView();
    }

    /**
     * TODO 加载分组列表
     */
    private void loadGroupList() {
        //TODO 请求接口
        RequestDialog.show(getActivity());
        RemoteDataSource.getInstance().myGroupList(getActivity(), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Closing the dialog first means every later return path leaves it closed.
                RequestDialog.dismis();
                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "data" field yields an empty string rather than an exception.
                    String data = jsonObject.optString("data", "");
                    List<MyGroupEntity> parsedList = ParseUtils.jsonToList(data, MyGroupEntity.class);
                    // A null parse result keeps the previous entities and names unchanged.
                    if (parsedList == null) {
                        return;
                    }
                    // The entity list may be replaced, because the adapter holds only the name
                    // list.
                    mGroupEntityList = parsedList;
                    groupNameList.clear();
                    for (MyGroupEntity entity : mGroupEntityList) {
                        groupNameList.add(entity.getGroupName());
                    }
                    mCGMA.notifyDataSetChanged();
                } catch (Exception e) {
                    // Parse errors are only printed; the toast-free path leaves the screen as it
                    // was before the error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Load errors close the dialog and show the same short toast as the shared
                // callback.
                RequestDialog.dismis();
                com.iflytek.practicemanage.util.ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38");
            }
        });
    }

}
