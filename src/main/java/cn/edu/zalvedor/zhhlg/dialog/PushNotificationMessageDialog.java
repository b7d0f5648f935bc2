/*
 * Displays one push message's title, content and creation date, with a confirm button that
 * dismisses the dialog. The message comes from the constructor and is read once in init, so later
 * changes to it do not reach the views.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.model.PushNotificationMessage;

public class PushNotificationMessageDialog extends Dialog {

    private PushNotificationMessage message;


    public PushNotificationMessageDialog(@NonNull Context context, PushNotificationMessage message) {
        super(context, R.style.dialog);
        this.message = message;
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_notification);
        // The layout holds both the content group and a loading indicator. Here the content is
        // shown and the indicator hidden, because the message is already available.
        findViewById(R.id.group_content).setVisibility(View.VISIBLE);
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);

        //show  data
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvDate = findViewById(R.id.tv_date);
        tvTitle.setText(message.getTitle());
        tvContent.setText(message.getContent());
        tvDate.setText(message.getCreateDate());

        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }


}
