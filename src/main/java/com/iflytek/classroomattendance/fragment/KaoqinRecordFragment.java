/*
 * Shows the signed-in student's attendance history for one of the last three months, with a
 * classroom tab and an activity tab, each with its own status filter. onCreateView builds the
 * three month labels and wires the listeners. Every control change (tab, month arrow, filter menu,
 * becoming visible, reopen) ends in requestRecordData, which turns the shared fields flag,
 * signType, status and status2 into request parameters. The endpoint's callback decodes the JSON
 * rows with Gson into datas, and the anonymous adapter renders each row by its concrete type.
 */
package com.iflytek.classroomattendance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.classroomattendance.R;
import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.classroomattendance.activity.CAMainActivity;
import com.iflytek.classroomattendance.entity.ActivityInfo1;
import com.iflytek.classroomattendance.entity.KaoqinInfo;
import com.iflytek.classroomattendance.entity.KaoqinRecordInfo1;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.classroomattendance.widget.MyMenuPopWindow;
import com.iflytek.classroomattendance.widget.RequestDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的考勤记录
 */
public class KaoqinRecordFragment extends Fragment {
    private View backBtn;
    private RadioGroup rgSigned;
    /**
     * Anonymous adapter built in initRecycleView; it reads the datas field on every call, so the
     * callbacks may refill or replace that list and then only need notifyDataSetChanged.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Rows currently shown; they are KaoqinRecordInfo1 or ActivityInfo1 objects, depending on
     * which request filled the list last.
     */
    private List<KaoqinInfo> datas;
    private RecyclerView recycleView;
    private MyMenuPopWindow menuPopupWindow;
    private ImageView preImg,nextImg,condition;
    private Calendar calendar;
    private SimpleDateFormat sdf;
    private TextView curDate;
    private List<String> mDates; //存放最近几个月的构成的集合
    /**
     * Indexes mDates, where index 0 is two months back and index 2 is the current month; the arrow
     * handlers keep it within 0..2.
     */
    private int curItem=2; //当前位置
    /**
     * Last list decoded by Gson; requestRecord hands this same list object to datas.
     */
    private List<KaoqinInfo> datalList=new ArrayList<>();
    private boolean isFirst=true;
    private RelativeLayout nodata_rl;
    /**
     * Set from curItem in initController and read by requestRecordData as the number of months to
     * go back: flag 0 goes back 0 months, flag 1 goes back 1 month and flag 2 goes back 2 months.
     */
    private int flag=0; //0 : 最后一个月   1:中间月份  2：第一个月份
    /**
     * The classroom tab (status) and the activity tab (status2) keep separate filters, so
     * switching tabs keeps each tab's choice; empty means no filter, otherwise the value is the
     * menu position minus one, as text.
     */
    private String status="";
    private String status2="";
    private int signType=0; // 0：课堂考勤   1：活动考勤

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_kaoqin_record,container,false);
        backBtn=view.findViewById(R.id.back_iv);
        rgSigned= (RadioGroup) view.findViewById(R.id.rg_sign_type);
        recycleView= (RecyclerView) view.findViewById(R.id.recyclerView);

        preImg=(ImageView)view.findViewById(R.id.pre);
        nextImg=(ImageView)view.findViewById(R.id.next);
        curDate=(TextView) view.findViewById(R.id.curDate);
        condition=(ImageView)view.findViewById(R.id.condition);
        nodata_rl=view.findViewById(R.id.nodata_rl);

        // The adapter must be attached before initController below triggers the first request,
        // because its callback notifies the adapter.
        initRecycleView();
        mDates=new ArrayList<>();
        if(calendar==null){
            calendar=Calendar.getInstance();
        }
        if (sdf==null){
            sdf=new SimpleDateFormat("yyyy-MM");
        }

        // Builds the labels relative to today. If the current month is M, mDates becomes [M-2,
        // M-1, M] in yyyy-MM form, which matches the month requestRecordData computes for each
        // flag; Calendar.add rolls the year over, so January minus 2 gives November of the
        // previous year.
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH,-2);
        mDates.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.MONTH,1);
        mDates.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.MONTH,1);
        mDates.add(sdf.format(calendar.getTime()));
        initListern();
        // curItem is a field, so it outlives a recreated view and the label and request resume at
        // the last shown month.
        initController(curItem);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            //相当于Fragment的onResume
            isFirst=false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRecordData();
                }
            },100);

        }
    }

    private void initListern() {
        // The cast requires the host activity to be a CAMainActivity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CAMainActivity)getActivity()).selectCardPage();
            }
        });

        // Only switches which tab is active; that tab's stored filter (status or status2) is
        // reused by requestRecordData.
        rgSigned.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.radio_01){
                        signType=0;
                    }else if(checkedId==R.id.radio_02){
                        signType=1;
                    }
                    requestRecordData();
            }
        });

        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the newest month, so the next arrow stops there; the previous arrow
                // stops at index 0.
                if(curItem<2){
                    curItem=curItem+1;
                    initController(curItem);
                }
            }
        });

        preImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(curItem>0){
                    curItem=curItem-1;
                    initController(curItem);
                }
            }
        });

        condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built once and reused; its callback reads signType at click time, so
                // one instance serves both tabs.
                if(menuPopupWindow==null){
                    menuPopupWindow=new MyMenuPopWindow(getActivity(), new MyMenuPopWindow.OnclickMenuItemListerner() {
                        @Override
                        public void click(int position) {
                            // Menu position 0 clears the filter; position p stores p-1 as text,
                            // e.g. position 3 gives "2".
                            if(signType==0) {
                                if (position ==0)
                                    status="";
                                else
                                    status=position-1+"";
                            }else {
                                if (position ==0)
                                    status2="";
                                else
                                    status2=position-1+"";
                            }
                            requestRecordData();
                            menuPopupWindow.dismiss();
                        }
                    });
                }

                // Reverse mapping, so the menu opens on the active tab's current choice: status
                // "2" selects position 3. The stored value is only ever empty or a number written
                // by the code above, so parseInt gets numeric text here.
                if(signType==0){
                    if(TextUtils.isEmpty(status)){
                        menuPopupWindow.setPosition(0);
                    }else {
                        menuPopupWindow.setPosition(Integer.parseInt(status) + 1);
                    }
                }else {
                    if(TextUtils.isEmpty(status2)){
                        menuPopupWindow.setPosition(0);
                    }else {
                        menuPopupWindow.setPosition(Integer.parseInt(status2) + 1);
                    }
                }
                // Passes the active tab to the menu before showing it under the filter icon.
                menuPopupWindow.refreshByType(signType);
                menuPopupWindow.showAsDropDown(condition);
            }
        });

    }

    /**
     * Shows the label for the index, sets flag to match (index 2 gives 0, index 1 gives 1, index 0
     * gives 2) and reloads. Only the middle branch restores both normal icons, which is how an end
     * arrow gets its normal look back after moving inward.
     */
    private void initController(int position){
        curDate.setText(mDates.get(position));
        if(position>=2){
            nextImg.setImageResource(R.drawable.ic_next_gone);
            flag=0;
        }else if(position<=0){
            preImg.setImageResource(R.drawable.ic_prev_gone);
            flag=2;
        }else{
            nextImg.setVisibility(View.VISIBLE);
            preImg.setVisibility(View.VISIBLE);
            nextImg.setImageResource(R.drawable.ic_next_nomal);
            preImg.setImageResource(R.drawable.ic_prev_nomal);
            flag=1;
        }
        requestRecordData();
    }


    private void initRecycleView() {
        // 1.初始化layoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        // This concerns only the RecyclerView's own size, not the row count, which changes with
        // every response.
        recycleView.setHasFixedSize(true);
        datas = new ArrayList<>();
        mAdapter=new RecyclerView.Adapter<RecordHolder>() {
            @Override
            public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view= LayoutInflater.from(getContext()).inflate(R.layout.item_record_activity,parent,false);
                RecordHolder holder=new RecordHolder(view);
                AutoUtils.autoSize(view);
                return holder;
            }

            @Override
            public void onBindViewHolder(RecordHolder holder, int position) {
                // Holders are recycled, so the sub-rows added for an earlier record must be
                // removed before this record's sub-rows are added.
                holder.item_ll_context.removeAllViews();
                KaoqinInfo info=datas.get(position);
                LinearLayout model_layout =null;
                TextView model_content=null;
                TextView model_num=null;
                List<KaoqinRecordInfo1.RecordListBean> list1=null;
                List<ActivityInfo1.RecordListBean> list2 =null;
                // Classroom rows show the course name with the start and end period numbers; any
                // other object is cast to ActivityInfo1, so datas must hold only these two types.
                if(info instanceof KaoqinRecordInfo1 ){
                    KaoqinRecordInfo1 recordInfo1=(KaoqinRecordInfo1)info;
                    holder.itemLesson.setText(recordInfo1.getKcmc()+"  ("+recordInfo1.getKsjc()+"～"+recordInfo1.getJsjc()+")节");
                    holder.itemData.setText(recordInfo1.getKssj()+" - "+recordInfo1.getJssj());

                    list1=recordInfo1.getRecordList();
                    // Adds one sub-row per sign-in entry, numbered from 1. A status that parses to
                    // 1 gets the ok background and anything else gets the other background;
                    // non-numeric status text throws NumberFormatException during binding.
                    for (int i=0;i<list1.size();i++){
                        KaoqinRecordInfo1.RecordListBean bean=list1.get(i);
                        model_layout= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_record_activity_kaoq,holder.item_ll_context,false);
                        model_num=model_layout.findViewById(R.id.item_record_list_count);
                        if(Integer.parseInt(bean.getStatus())==1){
                            model_num.setBackground(getResources().getDrawable(R.drawable.item_record_ok_bg));
                        }else{
                            model_num.setBackground(getResources().getDrawable(R.drawable.item_record_un_bg));
                        }
                        model_content=model_layout.findViewById(R.id.item_record_list_msg);
                        model_num.setText((i+1)+"");
                        model_content.setText(bean.getSignDate()+" "+bean.getStatusName());
                        holder.item_ll_context.addView(model_layout);
                    }

                    holder.itemTime.setText(recordInfo1.getZt());
                    // The overall label is green only when the text equals "正常"; any other text,
                    // including null, is shown in red.
                    if("正常".equals(recordInfo1.getZt())){
                        holder.itemTime.setTextColor(getResources().getColor(R.color.border_green));
                        holder.itemTime.setBackgroundResource(R.drawable.border_green);
                    }else {
                        holder.itemTime.setTextColor(getResources().getColor(R.color.border_red));
                        holder.itemTime.setBackgroundResource(R.drawable.border_red);
                    }
                    // The signed section stays hidden for classroom rows.
                    holder.parentSigned.setVisibility(View.GONE);
                }else {
                    ActivityInfo1 activityInfo1=(ActivityInfo1)info;
                    holder.itemLesson.setText(activityInfo1.getActivityName());
                    holder.itemData.setText(activityInfo1.getActivityStartDate()+" - "+activityInfo1.getActivityEndDate());
                    // These children are made visible, but parentSigned is set to GONE again at
                    // the end of this branch, so the section ends up hidden.
                    holder.parentSigned.setVisibility(View.VISIBLE);
                    holder.itemSigned.setVisibility(View.VISIBLE);
                    holder.itemSigned2.setVisibility(View.VISIBLE);
                    holder.itemMark.setVisibility(View.VISIBLE);

                    list2=activityInfo1.getRecordList();
                    // Builds the sub-rows the same way as the classroom branch, from the
                    // activity's entries.
                    for (int i=0;i<list2.size();i++){
                        ActivityInfo1.RecordListBean bean=list2.get(i);
                        model_layout= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_record_activity_kaoq,holder.item_ll_context,false);
                        model_num=model_layout.findViewById(R.id.item_record_list_count);
                        if(Integer.parseInt(bean.getStatus())==1){
                            model_num.setBackground(getResources().getDrawable(R.drawable.item_record_ok_bg));
                        }else{
                            model_num.setBackground(getResources().getDrawable(R.drawable.item_record_un_bg));
                        }
                        model_content=model_layout.findViewById(R.id.item_record_list_msg);
                        model_num.setText((i+1)+"");
                        model_content.setText(bean.getSignDate()+" "+bean.getStatusName());
                        holder.item_ll_context.addView(model_layout);
                    }

                    holder.itemTime.setText(activityInfo1.getStatus());
                    if("正常".equals(activityInfo1.getStatus())){
                        holder.itemTime.setTextColor(getResources().getColor(R.color.border_green));
                        holder.itemTime.setBackgroundResource(R.drawable.border_green);
                    }else {
                        holder.itemTime.setTextColor(getResources().getColor(R.color.border_red));
                        holder.itemTime.setBackgroundResource(R.drawable.border_red);
                    }
                    holder.parentSigned.setVisibility(View.GONE);
                }


            }

            @Override
            public int getItemCount() {
                return datas.size() ;
            }
        };
        recycleView.setAdapter(mAdapter);
    }

    /**
     * Recomputes the month from today and flag instead of reading mDates, so flag must already
     * match curItem; initController keeps the two in step. With flag 1 in month M, it requests
     * M-1.
     */
    private void requestRecordData() {
        if(calendar==null){
            calendar=Calendar.getInstance();
        }
        if (sdf==null){
            sdf=new SimpleDateFormat("yyyy-MM");
        }
        calendar.setTime(new Date());
        if(flag==0){

        }else if(flag==1){
            calendar.add(Calendar.MONTH,-1);
        }else if(flag==2){
            calendar.add(Calendar.MONTH,-2);
        }
        String date=sdf.format(calendar.getTime());
        Map<String, String> map = new HashMap<>();
        // The token is the user code and the user token joined by an underscore.
        String token= UserDetailShare.getUserCode()+"_"+UserDetailShare.getUserToken();

        // Every callback path of both request methods dismisses this dialog.
        showProgressDialog("正在请求");
        // Both branches send the same keys. The tab decides which filter value goes under both zt
        // and state, and which endpoint is called; the month goes under both date and StartDate.
        if(signType==0){
            map.put("token",token);
            map.put("zt",status);
            map.put("state",status);
            map.put("date",date);
            map.put("StartDate",date);
            requestRecord(map);
        }else {
            map.put("token",token);
            map.put("zt",status2);
            map.put("state",status2);
            map.put("date",date);
            map.put("StartDate",date);
            requestActivity(map);
        }
    }

    /**
     * Queries activity attendance. datas is cleared right after the flag is read, so a flag-false
     * response leaves an empty list.
     */
    private void requestActivity(Map<String, String> map) {
        OkhttpUtil.getInstance().getDataFromInternet("https://app.school.example/zhxy-attendance/studentMobile/queryActivityByStudent.do",
                map,

                new OkhttpUtil.OnBackListener() {
                    @Override
                    public void onSuccess(String content) {
                        progressDismiss();
                        if(content!=null){
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                boolean b = jsonObject.getBoolean("flag");
                                datas.clear();
                                if(b){
                                    JSONArray jsonArray = jsonObject.getJSONArray("rows");
                                    Gson gson = new Gson();
                                    // Rows decode as ActivityInfo1 and are copied into the
                                    // existing datas list.
                                    datalList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ActivityInfo1>>() {
                                    }.getType());
                                    datas.addAll(datalList);
                                    // The empty-data layout changes only on a successful response;
                                    // the other paths leave it as it was.
                                    if(datas.size()<1)
                                        nodata_rl.setVisibility(View.VISIBLE);
                                    else
                                        nodata_rl.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                    mAdapter.notifyDataSetChanged();
                                    // On flag false, the server's result text is shown as the
                                    // message.
                                    Toast.makeText(getActivity(),jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A parse error only logs. The dialog was already dismissed at the
                                // top of onSuccess, and datas keeps whatever state it had reached
                                // before the failing step.
                                progressDismiss();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        progressDismiss();
                        datas.clear();
                        mAdapter.notifyDataSetChanged();
                        // The toast is skipped when the fragment is no longer attached.
                        if(getActivity()!=null)
                            Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Queries classroom attendance. Unlike requestActivity, a successful response replaces the
     * datas reference with the decoded list instead of copying into it, and datas is cleared only
     * on a flag-false response.
     */
    private void requestRecord(Map<String, String> map) {
        OkhttpUtil.getInstance().getDataFromInternet("https://app.school.example/zhxy-attendance/studentMobile/getAttendanceRecord.do",
                    map
                ,

                new OkhttpUtil.OnBackListener() {
                    @Override
                    public void onSuccess(String content) {
                        progressDismiss();
                        if(content!=null){
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                boolean b=jsonObject.getBoolean("flag");
                                if(b){ 
                                    JSONArray jsonArray = jsonObject.getJSONArray("rows");
                                    Gson gson = new Gson();
                                    datalList = gson.fromJson(jsonArray.toString(), new TypeToken<List<KaoqinRecordInfo1>>() {
                                    }.getType());
                                    datas=datalList;
                                    if(datas.size()<1)
                                        nodata_rl.setVisibility(View.VISIBLE);
                                    else
                                        nodata_rl.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                    datas.clear();
                                    mAdapter.notifyDataSetChanged();
                                    Toast.makeText(getActivity(),jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                progressDismiss();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        progressDismiss();
                        datas.clear();
                        mAdapter.notifyDataSetChanged();
                        if(getActivity()!=null)
                            Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showProgressDialog(String msg){
        RequestDialog.show(getActivity());
    }

    private void progressDismiss(){
        RequestDialog.dismis();
    }

    /**
     * Resets to the classroom tab with no filters and reloads. If the activity tab was checked,
     * check() fires the tab listener, which sends one request with the old filter before the
     * filters are cleared, so two requests go out.
     */
    public void reopen(){
        signType=0;
        rgSigned.check(R.id.radio_01);
        status="";
        status2="";
        requestRecordData();
    }

    /**
     * Looks up the row's child views once per inflated item view, so binding does not repeat
     * findViewById.
     */
    private class RecordHolder extends RecyclerView.ViewHolder{

        public LinearLayout item_ll_context;
        public TextView itemData,itemTime,itemLesson,itemSigned,itemSigned2,itemMark;
        public View parentSigned;
        public RecordHolder(View itemView) {
            super(itemView);
            item_ll_context=itemView.findViewById(R.id.item_ll_context);
            itemData=itemView.findViewById(R.id.item_date);
            itemTime=itemView.findViewById(R.id.item_time);
            itemLesson=itemView.findViewById(R.id.item_lesson);
            parentSigned=itemView.findViewById(R.id.parent_signed);
            itemSigned=itemView.findViewById(R.id.item_signed);
            itemSigned2=itemView.findViewById(R.id.item_signed2);
            itemMark=itemView.findViewById(R.id.item_mark);
        }
    }
}
