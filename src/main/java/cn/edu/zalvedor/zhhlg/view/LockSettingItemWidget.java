/*
 * A selectable settings row inflated from a layout, with an icon and a text line that can be set
 * from XML attributes. A tap on the row selects it. setSelect copies the selected state onto the
 * root layout and the right-hand image, then tells the listener. A click never deselects the row;
 * only an outside call to setSelect(false) does.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

public class LockSettingItemWidget extends RelativeLayout {

    private Context mContext;
    private ImageView mImageRt;
    private ImageView mImageContent;
    private TextView mTextContent;
    private View mRootLayout;
    /**
     * Changed only through setSelect, which keeps it in step with the views' selected flags.
     */
    private boolean    isSelected = false;
    private OnItemSelectChangeListener mListener;

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener) {
        this.mListener = listener;
    }

    public LockSettingItemWidget(Context context) {
        super(context);
        init(context, null);
    }

    public LockSettingItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LockSettingItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LockSettingItemWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor routes here; the one-argument constructor passes null attrs, so the XML
     * icon and text are skipped.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.widget_lock_setting_item, this);
        mRootLayout = findViewById(R.id.root_layout);
        mImageRt = (ImageView) findViewById(R.id.img_rt);
        mImageContent = (ImageView) findViewById(R.id.img_content);
        mTextContent = (TextView) findViewById(R.id.tv_content);
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a row that is already selected does nothing, so clicks can only
                // select.
                if (isSelected) return;
                setSelect(true);
            }
        });

        if (null != attrs) {
            // A missing icon reads as resource id 0 and empty or missing text is skipped, so in
            // both cases the layout's own default stays.
            TypedArray attributeSet = context.obtainStyledAttributes(attrs, R.styleable.LockSettingItemWidget);
            // 0：图标，1：文字
            int rKey = attributeSet.getResourceId(0, 0);
            if (rKey != 0) {
                mImageContent.setImageResource(rKey);
            }
            CharSequence text = attributeSet.getText(1);
            if (!TextUtils.isEmpty(text)) {
                mTextContent.setText(text);
            }
            // Returns the TypedArray to the framework; it must not be read after this.
            attributeSet.recycle();
        }
    }

    public void setSelect(boolean select) {
        // The early return means the listener fires only on a real change, so setting the same
        // value twice gives one callback at most.
        if (isSelected == select) return;
        isSelected = select;
        mRootLayout.setSelected(isSelected);
        mImageRt.setSelected(isSelected);
        if (null != mListener) {
            mListener.onSelected(isSelected);
        }
    }

    public interface OnItemSelectChangeListener {
        void onSelected(boolean isSelected);
    }
}
