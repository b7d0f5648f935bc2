/*
 * Lists service items, each with an icon loaded by the shared ImageLoader and a name passed
 * through Utils.highlight. Utils.highlight receives the current highlightText and the color
 * #0195ff, and the highlight text is read again at every bind.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.widget.ImageView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.model.HomeQueryResponseBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

    public class ServiceItemAdapter extends BaseQuickAdapter<HomeQueryResponseBean.ServiceVoBean, BaseViewHolder> {

        /**
         * Null until setHighlightText is called, and a new value only affects rows bound after it
         * is set. Visible rows keep the old highlight until they are bound again.
         */
        private String highlightText;

        public ServiceItemAdapter(int layoutResId, List<HomeQueryResponseBean.ServiceVoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeQueryResponseBean.ServiceVoBean item) {
            ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(item.getTpUrl()),(ImageView)helper.getView(R.id.iv_icon));
            helper.setText(R.id.iv_name, Utils.highlight(item.getMc(),highlightText,"#0195ff",0,0));
        }

        public void setHighlightText(String highlightText) {
            this.highlightText = highlightText;
        }
    }
