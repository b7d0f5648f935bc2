package cn.edu.zalvedor.zhhlg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.adapter.HomeRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.adapter.ShareRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.adapter.hometemplate.HomeHeadTemplate;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.fragment.main.CommunityFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.HomeFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.MessageFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.MineFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.NewsFragment;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomListActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ContactFragment1;
import cn.edu.zalvedor.zhhlg.huanxin.loginhelper.LoginHelper;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.ShareEntity;
import cn.edu.zalvedor.zhhlg.presenter.HPresenterImpl;
import cn.edu.zalvedor.zhhlg.presenter.HomePresenter;
import cn.edu.zalvedor.zhhlg.source.Injection;
import cn.edu.zalvedor.zhhlg.util.DefaultPreference;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.iflytek.core.utils.PreferencesUtils;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.edu.zalvedor.zhhlg.receiver.ReceiverSafeContext;

/**
 * 主界面：首页、资讯、社区、消息、我的 五个标签
 */
public class HomeActivity extends BaseActivity {
    public static HomeActivity homeActivity;

    private final HomeFragment mHomeFragment = new HomeFragment();
    private final NewsFragment mNewsFragment = new NewsFragment();
    private final Fragment[] mFragments = {mHomeFragment, mNewsFragment, new CommunityFragment(), new MessageFragment(), new MineFragment(), new ContactFragment1()};
    private final int[] mTabIds = {R.id.tab_home, R.id.tab_news, R.id.tab_community, R.id.tab_message, R.id.tab_mine, R.id.tab_contact};
    private RadioGroup mTabs;
    private Fragment mCurrent;
    private boolean isShowHJ;

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginHelper.logoutIM(context);
            finish();
        }
    };

    /**
     * 分享面板：选中群聊后记下待分享（"sharedata"），执行 onShare，打开群聊列表选择群
     */
    public static void showShareDialog(Context context, Runnable onShare) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        RecyclerView targets = new RecyclerView(context);
        targets.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ShareRecyclerViewAdapter adapter = new ShareRecyclerViewAdapter(Collections.singletonList(new ShareEntity(R.drawable.default_group_icon, "群聊")));
        adapter.setOnItemClickListener((item, position) -> {
            dialog.dismiss();
            PreferencesUtils.putString(context, "sharedata", ((ShareEntity) item).getText());
            onShare.run();
            context.startActivity(new Intent(context, ChatRoomListActivity.class));
        });
        targets.setAdapter(adapter);
        dialog.setContentView(targets);
        dialog.show();
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_home;
    }

    @Override
    protected void onViewInit() {
        homeActivity = this;
        mTabs = findViewById(R.id.rg_tabs);
    }

    @Override
    protected void onActionInit() {
        mTabs.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < mTabIds.length; i++) {
                if (mTabIds[i] == checkedId) showTab(i);
            }
        });
        findViewById(R.id.tab_home).setOnClickListener(v -> {
            if (isShowHJ && mCurrent == mHomeFragment) mHomeFragment.gotoTop();
        });
    }

    @Override
    protected void onDataInit() {
        mNewsFragment.setPresenter(new HomePresenter(Injection.provideRepository(mContext), mHomeFragment), new HPresenterImpl(mHomeFragment, mContext));
        IntentFilter exitFilter = new IntentFilter("BROACAST_EXITAPP");
        new ReceiverSafeContext(this).registerReceiver(mExitReceiver, exitFilter);
        EventBus.getDefault().register(this);
        showTab(0);
    }

    private void showTab(int index) {
        Fragment target = mFragments[index];
        if (target == mCurrent) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrent != null) ft.hide(mCurrent);
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(R.id.fl_content, target);
        }
        ft.commitNow();
        mCurrent = target;
        mHomeFragment.setInHome(index == 0);
        if (index != 0) mHomeFragment.hide();
    }

    /**
     * 10019/10033：首页消息“更多”和消息滚动条，切到消息；10023：校园活动服务，切到资讯的活动标签
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        if (msg.getId() == 10019 || msg.getId() == 10033) {
            mTabs.check(R.id.tab_message);
        } else if (msg.getId() == 10023) {
            DefaultPreference.putInt(mContext, "fromactivity", 1);
            mTabs.check(R.id.tab_news);
        }
    }

    public void showHJ() {
        isShowHJ = true;
    }

    public void hideHJ() {
        isShowHJ = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("result"))) {
            ((HomeHeadTemplate) ((HomeRecyclerViewAdapter.ViewHolder) mHomeFragment.homeRecV.findViewHolderForAdapterPosition(0)).mTemplate).query();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mExitReceiver);
        if (homeActivity == this) homeActivity = null;
        super.onDestroy();
    }
}
