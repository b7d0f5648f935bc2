/*
 * Hosts three pages in a pager that a radio group switches: a card page whose button starts the
 * scanner, an attendance record page and a record page. The scan result decides which screen opens
 * next. The back key is first offered to the visible page. mPages holds the fragments actually in
 * the pager, and both the adapter and onBackPressed read it.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.entity.StudentLessonInfo2;
import com.iflytek.classroomattendance.fragment.KaoqinRecordFragment;
import com.iflytek.classroomattendance.fragment.RecordFragment;
import com.iflytek.classroomattendance.utils.fragmentBackHandler.BackHandledFragment;
import com.iflytek.classroomattendance.widget.MyViewPager;
import com.iflytek.core.base.BaseActivity;

/**
 * 智慧课堂考勤首页：扫码打卡、考勤记录
 */
public class CAMainActivity extends BaseActivity {
    private static final int REQUEST_SCAN = 101;
    private MyViewPager mViewPager;
    private RadioGroup mTabs;
    /**
     * New instances are built for each activity; after recreation, instantiateItem swaps in the
     * fragments the FragmentManager restored.
     */
    private final Fragment[] mPages = {new CardFragment(), new KaoqinRecordFragment(), new RecordFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_main);
        mViewPager = findViewById(R.id.ca_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }

            // On recreation the superclass returns the restored fragment rather than the one built
            // in mPages, so storing it keeps mPages in step with what is shown and lets
            // onBackPressed reach the right page.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mPages[position] = fragment;
                return fragment;
            }
        });
        mTabs = findViewById(R.id.ca_tabs);
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The record tab maps to page 1, the h5 tab to page 2 and any other id to the card
                // page; false jumps without the swipe animation.
                mViewPager.setCurrentItem(checkedId == R.id.ca_tab_record ? 1 : checkedId == R.id.ca_tab_h5 ? 2 : 0, false);
            }
        });
    }

    /**
     * Checking the card tab runs through the listener above, so the pager follows.
     */
    public void selectCardPage() {
        mTabs.check(R.id.ca_tab_card);
    }

    void scan() {
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
    }

    /**
     * A sign-in code carries the lesson (StudentLessonInfo2 as JSON); any other code is the
     * activity detail id of a lecture to leave.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK) return;
        String text = data.getStringExtra(CaptureActivity.RESULT);
        StudentLessonInfo2 info = null;
        // A parse error is swallowed and leaves info null. That text, like JSON without an
        // attendance part, is passed unchanged as activityDetailId to EndLocationActivity.
        try {
            info = new Gson().fromJson(text, StudentLessonInfo2.class);
        } catch (JsonSyntaxException e) {
        }
        if (info != null && info.getAttendanceVo() != null) {
            startActivity(new Intent(this, LocationActivity.class).putExtra("info", info));
        } else {
            startActivity(new Intent(this, EndLocationActivity.class).putExtra("activityDetailId", text));
        }
    }

    @Override
    public void onBackPressed() {
        Fragment page = mPages[mViewPager.getCurrentItem()];
        // The activity closes as usual unless the current page is a BackHandledFragment that
        // consumes the press.
        if (!(page instanceof BackHandledFragment) || !((BackHandledFragment) page).interceptBackPressed()) {
            super.onBackPressed();
        }
    }

    public static class CardFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_ca_card, container, false);
            // The host must be CAMainActivity, since the click handler casts getActivity to it to
            // call scan.
            view.findViewById(R.id.ca_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CAMainActivity) getActivity()).scan();
                }
            });
            return view;
        }
    }
}
