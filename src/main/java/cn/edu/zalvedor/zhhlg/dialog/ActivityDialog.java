/*
 * Shows a promotional popup. updateCurriculums loads the entity's image through Glide and stores
 * its two link fields and its name, and the detail button opens one of those links in WebActivity.
 * The close button and the detail button both dismiss the dialog. Call updateCurriculums before
 * the user can tap detail, because both link fields start empty and an empty link opens nothing.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.model.ActivityPopEntity;

import com.bumptech.glide.Glide;

public class ActivityDialog extends Dialog implements View.OnClickListener {

    public ActivityDialog(Context context) {
        super(context);
        init();
    }

    private String activityDetalUrl = "";
    private String fwxDz = "", fwxMc = "";

    private void init() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_activity);
        findViewById(R.id.ibt_close).setOnClickListener(this);
        findViewById(R.id.btn_activity_detail).setOnClickListener(this);
    }

    public void updateCurriculums(ActivityPopEntity entity) {

        activityDetalUrl = entity.getTzlj();
        fwxDz = entity.getFwdz();
        fwxMc = entity.getFwxmc();
        // The detail button's container is shown only if at least one link starts with "http". For
        // example, an empty tzlj with an fwdz starting with "http" still shows it.
        if ((!TextUtils.isEmpty(activityDetalUrl) && activityDetalUrl.startsWith("http")) || (!TextUtils.isEmpty(fwxDz) && fwxDz.startsWith("http"))) {
            findViewById(R.id.parent_btn_detail).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.parent_btn_detail).setVisibility(View.GONE);
        }
        ImageView mActivity = findViewById(R.id.img_activity);
        // If the image fails to load, Glide falls back to the local no-data picture.
        Glide.with(getContext()).load(entity.getUrl())
                .error(Glide.with(getContext()).load(R.mipmap.img_nodata))
                .into(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_close:
                dismiss();
                break;
            case R.id.btn_activity_detail:
                // tzlj takes priority over fwdz when both start with "http".
                if (!TextUtils.isEmpty(activityDetalUrl) && activityDetalUrl.startsWith("http")) {
                    WebActivity.loadUrl(getContext(), activityDetalUrl, "活动");
                }else if(!TextUtils.isEmpty(fwxDz) && fwxDz.startsWith("http")){
                    // An fwdz without "/code/" gets "code/0" appended with no separator added, so
                    // one ending in "/x/" becomes ".../x/code/0". Only the fwdz branch passes the
                    // extra true flag.
                    if(fwxDz.contains("/code/")){
                        WebActivity.loadUrl(getContext(), fwxDz, fwxMc, true);
                    }else{
                        WebActivity.loadUrl(getContext(), fwxDz+"code/0", fwxMc, true);
                    }
                }
                // The dialog is dismissed after a detail tap even when neither link qualified.
                dismiss();
                break;

        }
    }
}
