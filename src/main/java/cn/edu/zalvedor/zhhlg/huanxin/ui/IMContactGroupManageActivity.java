/*
 * Hosts the contact group management screen inside a fragment container. onCreate sets the
 * container layout and then runs the view, action and data hooks, which are empty here. Each
 * onResume adds a GroupManageFragment unless the container already holds one.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.edu.zalvedor.zhhlg.R;

/**
 * 分组管理
 */
public class IMContactGroupManageActivity extends KickOutActivity {

    @Override
    protected void onViewInit() {

    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks run, so any of them can find views by id.
        setContentView(getLayoutXml());
        onViewInit();
        onActionInit();
        onDataInit();

    }

    /**
     * Returning when the container already holds a fragment keeps repeated resumes and restored
     * state from stacking copies.
     */
    private void showContactGroupManageFrag() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragContainer) != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        GroupManageFragment groupManageFragment = new GroupManageFragment();
        transaction.add(R.id.fragContainer, groupManageFragment);
        transaction.show(groupManageFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment is added only when the container does not hold one yet.
        showContactGroupManageFrag();
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_frag_container;
    }
}
