/*
 * Binds contact search rows: the photo is loaded through ImageLoader from a URI built from the
 * contact's photo field, and the name (with staff number) and the unit are shown. The current
 * search text is highlighted in both in #0195ff.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.model.HomeQueryResponseBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactItemAdapter extends BaseQuickAdapter<HomeQueryResponseBean.ContactsVoBean, BaseViewHolder> {

    private String highlightText;

    public ContactItemAdapter(int layoutResId, List<HomeQueryResponseBean.ContactsVoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,HomeQueryResponseBean.ContactsVoBean contactsVoBean) {
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(contactsVoBean.getZP()),
                (ImageView) helper.getView(R.id.buddy_avatar));
        //姓名后附职工号
        String nick = contactsVoBean.getXM();
        // With name "A" and staff number "123" the row reads "A (123)"; an empty staff number
        // leaves just "A".
        String text = TextUtils.isEmpty(contactsVoBean.getZGH())?nick:(nick+" ("+contactsVoBean.getZGH()+")");
        helper.setText(R.id.buddy_name,Utils.highlight(text, highlightText, "#0195ff", 0, 0));
        helper.setText(R.id.buddy_str, Utils.highlight(contactsVoBean.getDW(), highlightText, "#0195ff", 0, 0));

    }

    /**
     * Takes effect the next time rows are bound; rows already on screen keep their old
     * highlighting until then.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }
}
