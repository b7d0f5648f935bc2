/*
 * Static builders for three full-screen popups that manage groups: delete, add and rename. Each
 * method inflates a layout, shows the popup at the top right of the parent's window straight away
 * and returns it so the caller can dismiss it later. Add and rename share one layout and one name
 * check; the rename variant only changes the title and passes the position back along with the
 * name. Listeners are called only on a confirm tap that passes the checks, and the popup is
 * dismissed after the call.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils;

import com.iflytek.core.utils.StringUtils;

/**
 * 自定义popup window
 */
public class CustomPop {

    /**
     * Receives the position handed to showDelGroupPop, unchanged.
     */
    public interface DelGroupListener{
        void delGroup(int grouPosition);
    }
    public interface AddGroupListener{
        void addGroup(String groupName);
    }
    public interface ModifyGroupListener{
        void modifyGroup(String groupName, int grouPosition);
    }

    public static PopupWindow showDelGroupPop(final Context context, View parent, final int grouPosition,
                                              final DelGroupListener delGroupListener){
        View popView =  LayoutInflater.from(context).inflate(R.layout.pop_group_del,null,false);
        // Fills the whole window and is focusable (last argument true), which lets the edit text
        // in the add and rename popups take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside taps are not set to close it; the cancel and confirm views do that.
        popupWindow.setOutsideTouchable(false);
        // Zero offsets from the top-right corner; since the popup matches the parent size, it
        // covers the window.
        popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.RIGHT, 0, 0);
        TextView deleteGroup_tv = popView.findViewById(R.id.deleteGroup_tv);
        TextView cancelDelete_tv = popView.findViewById(R.id.cancelDelete_tv);

        deleteGroup_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener first, then dismiss; the caller decides what deleting the group means.
                delGroupListener.delGroup(grouPosition);
                popupWindow.dismiss();
            }
        });
        cancelDelete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    public static PopupWindow showAddGroupPop(final Context context, View parent,final AddGroupListener addGroupListener){
        View popView =  LayoutInflater.from(context).inflate(R.layout.pop_group_add,null,false);
        final PopupWindow popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.RIGHT, 0, 0);

        TextView canceladd_tv = popView.findViewById(R.id.cancelAdd_tv);
        TextView ensureadd_tv = popView.findViewById(R.id.ensureAdd_tv);
        EditText addGroupName_et = popView.findViewById(R.id.addGroupName_et);

        canceladd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();;
            }
        });

        ensureadd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it also closes when a check fails
                // and the popup stays open.
                hideIME(context,v);
                String groupName = addGroupName_et.getText().toString();
                // Empty input shows a prompt and keeps the popup open; what counts as empty is
                // decided by StringUtils.isEmpty.
                if(!StringUtils.isEmpty(groupName)){
                    // The limit counts Java chars, so "工作" counts as 2 and passes. A name of
                    // exactly 10 chars is accepted, while an 11-char name gets a toast and the
                    // popup stays open.
                    if(groupName.length()>10){
                        ToastUtils.showLongToast(context,"分组名不能超过10个字符");
                        return;
                    }
                    // Reads the field again; nothing runs between the two reads, so this is the
                    // same text that was checked above.
                    addGroupListener.addGroup(addGroupName_et.getText().toString());
                    popupWindow.dismiss();
                }else{
                    ToastUtils.showLongToast(context,"请输入分组名");
                }
            }
        });
        return popupWindow;
    }

    public static PopupWindow showModifyGroupPop(final Context context, View parent,final int grouPosition,
                                                 final ModifyGroupListener modifyGroupListener){
        View popView =  LayoutInflater.from(context).inflate(R.layout.pop_group_add,null,false);
        final PopupWindow popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.RIGHT, 0, 0);

        TextView title_tv = popView.findViewById(R.id.title_tv);
        TextView canceladd_tv = popView.findViewById(R.id.cancelAdd_tv);
        TextView ensureadd_tv = popView.findViewById(R.id.ensureAdd_tv);
        EditText addGroupName_et = popView.findViewById(R.id.addGroupName_et);

        // Same layout as the add popup, so only this title marks it as a rename.
        title_tv.setText("修改分组");

        canceladd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();;
            }
        });

        ensureadd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIME(context,v);
                String groupName = addGroupName_et.getText().toString();
                if(!StringUtils.isEmpty(groupName)){
                    if(groupName.length()>10){
                        ToastUtils.showLongToast(context,"分组名不能超过10个字符");
                        return;
                    }
                    // The position passed to showModifyGroupPop comes back as is, together with
                    // the new name.
                    modifyGroupListener.modifyGroup(addGroupName_et.getText().toString(),grouPosition);
                    popupWindow.dismiss();
                }else{
                    ToastUtils.showLongToast(context,"请输入分组名");
                }
            }
        });
        return popupWindow;
    }

    private static void hideIME(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // Hides only when the input method reports itself active, using the tapped view's window
        // token to target the popup's window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 参数一：输入区域的view，参数二：附加选项一般都是0
        }
    }

}
