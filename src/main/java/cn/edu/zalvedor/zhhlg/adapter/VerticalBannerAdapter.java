/*
 * Shows memorandum entries as a vertical banner in which each page holds up to two entries stacked
 * in one inflated layout. setData clears the stored pages and rebuilds them through splitGroup,
 * and getCount and getItem then read those pages. getView inflates once per recycled view and
 * caches the child views in a ViewHolder kept in the view's tag. bindView fills one or both halves
 * and sets every visibility on each bind, and setItemViewImageBg chooses the backgrounds from the
 * entry's type code. setData does not notify the adapter, so the caller must refresh the banner
 * after calling it.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.model.MemorandumEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 备忘录竖向轮播adapter，每个条目显示两条数据
 */
public class VerticalBannerAdapter extends BaseAdapter{
    /**
     * Each inner list is one banner page holding one or two non-null entries, built only by
     * splitGroup.
     */
    private List<List<MemorandumEntity>> data =new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;
    /**
     * The inflater is created once from the given context and reused by every getView call.
     */
    public  VerticalBannerAdapter(Context context){
        this.context = context;
        inflater= LayoutInflater.from(context);
    }

    /**
     * 设置数据源，按两条一组拆分
     * @param data
     */
    public void setData(List<MemorandumEntity> data) {
        // Clearing first makes each call replace the pages rather than append to them.
        this.data.clear();
        splitGroup(data);
    }

    /**
     * 将数据按两条一组进行拆分
     * @param list
     */
    private void splitGroup(List<MemorandumEntity> list){
        // If the list is null, list.size() throws inside the try, the catch swallows it, and the
        // pages stay empty.
        try {
            // Steps by two, so index i starts a page and i+1 is its partner; for example [A, null,
            // B, C, D] yields the pages [A], [B, C] and [D].
            for (int i = 0; i < list.size(); i+=2) {
                // A null at an even index skips its whole page, so the entry at i+1 after it is
                // not shown either.
                if (list.get(i)!=null){
                    List<MemorandumEntity> l =new ArrayList<>();
                    l.add(list.get(i));
                    // The bounds check turns the last entry of an odd-length list into a
                    // single-entry page.
                    if (i+1<list.size()){
                        //说明下一个还是有数据的
                        if (list.get(i+1)!=null){
                            l.add(list.get(i+1));
                        }
                    }
                    this.data.add(l);
                }
            }
        }catch (Exception e){

        }

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public List<MemorandumEntity> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh inflation, so the child views are looked up once here
        // and stored in the tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_memorandum_item, parent, false);
            holder=new ViewHolder();
            holder.memorandum_item1_view=convertView.findViewById(R.id.memorandum_item1_view);
            holder.rl_item1_time=convertView.findViewById(R.id.rl_item1_time);
            holder.tv_item1_title=convertView.findViewById(R.id.tv_item1_title);
            holder.tv_item1_time=convertView.findViewById(R.id.tv_item1_time);
            holder.tv_item1_address=convertView.findViewById(R.id.tv_item1_address);
            holder.ll_item1_address=convertView.findViewById(R.id.ll_item1_address);
            holder.tv_item1_kc_number=convertView.findViewById(R.id.tv_item1_kc_number);

            //下面一条item
            holder.memorandum_item2_view=convertView.findViewById(R.id.memorandum_item2_view);
            holder.rl_item2_time=convertView.findViewById(R.id.rl_item2_time);
            holder.tv_item2_title=convertView.findViewById(R.id.tv_item2_title);
            holder.tv_item2_time=convertView.findViewById(R.id.tv_item2_time);
            holder.tv_item2_address=convertView.findViewById(R.id.tv_item2_address);
            holder.ll_item2_address=convertView.findViewById(R.id.ll_item2_address);
            holder.tv_item2_kc_number=convertView.findViewById(R.id.tv_item2_kc_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击布局cell事件
            }
        });
        // The item is the whole page list of one or two entries, not a single entry.
        List<MemorandumEntity> item = getItem(position);
        bindView(item,holder);
        return convertView;
    }


    private void bindView(List<MemorandumEntity> entity,ViewHolder holder){
        // Views are recycled, so an empty page must explicitly hide both halves left over from an
        // earlier bind.
        if (entity==null || entity.size()==0){
            holder.memorandum_item1_view.setVisibility(View.GONE);
            holder.memorandum_item2_view.setVisibility(View.GONE);
            return;
        }

        // With one entry the lower half is hidden and only the upper half is filled.
        if (entity.size()==1){
            holder.memorandum_item1_view.setVisibility(View.VISIBLE);
            holder.memorandum_item2_view.setVisibility(View.GONE);
            holder.tv_item1_title.setText(entity.get(0).getTitle());
            //判断结束时间是否为空，不为空进行换行处理并与开始时间匹配
            String item1_time;
            String startTime = entity.get(0).getStartTime();
            String endTime = entity.get(0).getEndTime();
            item1_time = startTime;
            if (!TextUtils.isEmpty(endTime)) {
                // For example, start "08:00" and end "10:00" become "08:00\n~\n10:00" on three
                // lines, while an empty end leaves only the start time.
                item1_time += "\n~\n" + endTime;
            }
            holder.tv_item1_time.setText(item1_time);
            holder.tv_item1_address.setText(entity.get(0).getPlace());
            // The jc text is set even when it is empty, and the check below then hides the view.
            holder.tv_item1_kc_number.setText(entity.get(0).getJc());
            //根据第一个数据的事件类型，设置背景图片
            setItemViewImageBg(holder.memorandum_item1_view,holder.rl_item1_time,entity.get(0).getSjlxCode());

            if (TextUtils.isEmpty(entity.get(0).getJc())){
                holder.tv_item1_kc_number.setVisibility(View.GONE);
            }else {
                holder.tv_item1_kc_number.setVisibility(View.VISIBLE);
            }

            // Whether the time view shows depends on getTime(), not on the start and end values
            // used for its text.
            if (TextUtils.isEmpty(entity.get(0).getTime())){
                holder.tv_item1_time.setVisibility(View.GONE);
            }else {
                holder.tv_item1_time.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(entity.get(0).getPlace())){
                holder.tv_item1_address.setVisibility(View.GONE);
            }else {
                holder.tv_item1_address.setVisibility(View.VISIBLE);
            }

        }else if(entity.size()==2){
            // With two entries each half is filled from its own entry by the same rules as the
            // single-entry case.
            holder.memorandum_item1_view.setVisibility(View.VISIBLE);
            holder.memorandum_item2_view.setVisibility(View.VISIBLE);
            holder.tv_item1_title.setText(entity.get(0).getTitle());
            String item1_time;
            String startTime = entity.get(0).getStartTime();
            String endTime = entity.get(0).getEndTime();
            item1_time = startTime;
            if (!TextUtils.isEmpty(endTime)) {
                item1_time += "\n~\n" + endTime;
            }
            holder.tv_item1_time.setText(item1_time);
            holder.tv_item1_address.setText(entity.get(0).getPlace());

            holder.tv_item2_title.setText(entity.get(1).getTitle());
            String item2_time;
            String startTime1 = entity.get(1).getStartTime();
            String endTime1 = entity.get(1).getEndTime();
            item2_time = startTime1;
            if (!TextUtils.isEmpty(endTime1)) {
                item2_time += "\n~\n" + endTime1;
            }
            holder.tv_item2_time.setText(item2_time);
            holder.tv_item2_address.setText(entity.get(1).getPlace());

            //判断是否有考勤
            if (TextUtils.isEmpty(entity.get(0).getJc())){//为空
                holder.tv_item1_kc_number.setVisibility(View.GONE);
            }else {
                holder.tv_item1_kc_number.setVisibility(View.VISIBLE);
                // Unlike the single-entry branch, the text is set only when jc is non-empty, so a
                // hidden view keeps its earlier text.
                holder.tv_item1_kc_number.setText(entity.get(0).getJc());
            }
            if (TextUtils.isEmpty(entity.get(1).getJc())){//为空
                holder.tv_item2_kc_number.setVisibility(View.GONE);
            }else {
                holder.tv_item2_kc_number.setVisibility(View.VISIBLE);
                holder.tv_item2_kc_number.setText(entity.get(1).getJc());
            }



            //判断每一条的时间是否为空，不为空设置可用，否则不显示时间
            if (TextUtils.isEmpty(entity.get(0).getTime())){//为空
                holder.tv_item1_time.setVisibility(View.GONE);
            }else {
                holder.tv_item1_time.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(entity.get(1).getTime())){//为空
                holder.tv_item2_time.setVisibility(View.GONE);
            }else {
                holder.tv_item2_time.setVisibility(View.VISIBLE);
            }


            //判断地址是否为空
            if (TextUtils.isEmpty(entity.get(0).getPlace())){
                holder.tv_item1_address.setVisibility(View.GONE);
            }else {
                holder.tv_item1_address.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(entity.get(1).getPlace())){
                holder.tv_item2_address.setVisibility(View.GONE);
            }else {
                holder.tv_item2_address.setVisibility(View.VISIBLE);
            }

           //设置第一条数据的背景图片
            setItemViewImageBg(holder.memorandum_item1_view,holder.rl_item1_time,entity.get(0).getSjlxCode());
            //设置第二条数据的背景图片
            setItemViewImageBg(holder.memorandum_item2_view,holder.rl_item2_time,entity.get(1).getSjlxCode());

        }
    }

    /**
     *  * 标准化  赋码值
     *  sjlxCode   1：考场  2：自定义备忘录  3：机摘  4:健康打卡 5：会议
     */
    private void setItemViewImageBg(View item_view,View time_view,int sjlxCode){
        // Sets both the card background and the time-block background; codes 1 and 2 share the
        // same time background, and any code outside 1 to 5 matches no case and leaves whatever
        // backgrounds the recycled view last had.
        switch (sjlxCode){
            case 1:
                //考场
                item_view.setBackgroundResource(R.drawable.bg_memorandum_item_kc);
                time_view.setBackgroundResource(R.drawable.conner_d1e2ff_2dp);
                break;

            case 2:
                //自定义备忘录
                item_view.setBackgroundResource(R.drawable.bg_memorandum_item_zdy);
                time_view.setBackgroundResource(R.drawable.conner_d1e2ff_2dp);
                break;

            case 3:
                //机摘
                item_view.setBackgroundResource(R.drawable.bg_memorandum_item_jz);
                time_view.setBackgroundResource(R.drawable.conner_ffdfd7_2dp);
                break;

            case 4:
                //健康打卡
                item_view.setBackgroundResource(R.drawable.bg_memorandum_item_jk);
                time_view.setBackgroundResource(R.drawable.conner_d1f3e8_2dp);
                break;
            case 5:
                //会议
                item_view.setBackgroundResource(R.drawable.bg_memorandum_item_hy);
                time_view.setBackgroundResource(R.drawable.conner_ffdbbc_2dp);
                break;
        }

    }

    /**
     * Holds the upper half's views (item1) and the lower half's views (item2) of one page, looked
     * up once per inflated view.
     */
    private static class ViewHolder {
        View memorandum_item1_view;
        View rl_item1_time;
        TextView tv_item1_title;
        TextView tv_item1_time;
        TextView tv_item1_address;
        LinearLayout ll_item1_address;
        TextView tv_item1_kc_number;


        View memorandum_item2_view;
        View rl_item2_time;
        TextView tv_item2_title;
        TextView tv_item2_time;
        TextView tv_item2_address;
        LinearLayout ll_item2_address;
        TextView tv_item2_kc_number;
    }
}
