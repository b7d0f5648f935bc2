/*
 * Dialog fragment showing a progress message whose text comes from a string resource id.
 * newInstance stores the id in a field. onSaveInstanceState writes it to the bundle, and onCreate
 * reads it back when the framework recreates the fragment through the public no-argument
 * constructor.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import cn.edu.zalvedor.zhhlg.R;

public class MyProgressDialog extends MyDialogFragment {

    private static final String KEY_CONTENT_ID = "contentId";

    /**
     * The default of -1 is not a valid resource id.
     */
    @StringRes
    private int mContentId = -1;

    private MyProgressDialog(int mContentId) {
        this.mContentId = mContentId;
    }

    /**
     * constructor used by the framework when recreating the fragment
     */
    public MyProgressDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The id is not placed in fragment arguments. It survives recreation only through the
            // saved-state bundle written below.
            mContentId = savedInstanceState.getInt(KEY_CONTENT_ID, -1);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT_ID, mContentId);
    }


    public static MyProgressDialog newInstance(@StringRes int contentId){
        return new MyProgressDialog(contentId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity, R.style.common_dialog_style);
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
        TextView progressContent = view.findViewById(R.id.progress_content);
        // setText with an int resolves the string resource for that id.
        progressContent.setText(mContentId);
        dialog.setContentView(view);
        return dialog;
    }


}
