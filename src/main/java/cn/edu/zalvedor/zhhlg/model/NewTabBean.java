/*
 * The outer class has no members. Its nested DataBean pairs a tab's number and label with a
 * selected flag and with references to the views that draw that tab.
 */
package cn.edu.zalvedor.zhhlg.model;

import android.view.View;
import android.widget.TextView;

/**
 * 资讯分类标签，附带标签栏上对应的视图
 */
public class NewTabBean {

    public static class DataBean {
        private String typeNum;
        private String type;
        /**
         * Selection is only stored here. Changing it does not restyle anything, so callers must
         * update the referenced views themselves.
         */
        private boolean select;
        /**
         * The three view fields are filled in by callers after a tab is inflated, and they stay
         * null until then.
         */
        private View view;
        private TextView textView;
        private View s_view;

        public String getTypeNum() {
            return typeNum;
        }

        public void setTypeNum(String typeNum) {
            this.typeNum = typeNum;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public View getS_view() {
            return s_view;
        }

        public void setS_view(View s_view) {
            this.s_view = s_view;
        }
    }
}
