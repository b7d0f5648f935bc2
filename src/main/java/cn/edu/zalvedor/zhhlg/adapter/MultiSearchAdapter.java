/*
 * Shows search results as section rows of three kinds: contacts, services and news. Each row hands
 * the matching list from its MultiAdapterEntity to a list widget, with show-more turned on and the
 * current highlight text. The constructor maps each item type to its layout, and convert switches
 * on the same type numbers to pick the widget.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.model.MultiAdapterEntity;
import cn.edu.zalvedor.zhhlg.view.ContactListItemWidget;
import cn.edu.zalvedor.zhhlg.view.NewsListItemWidget;
import cn.edu.zalvedor.zhhlg.view.ServiceListItemWidget;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MultiSearchAdapter extends BaseMultiItemQuickAdapter<MultiAdapterEntity,BaseViewHolder
> {
    /**
     * Read only when a row binds, so a new value reaches rows bound afterwards unless the adapter
     * is refreshed.
     */
    private String highlightText;
    public MultiSearchAdapter(List<MultiAdapterEntity> data) {
        super(data);

        // 257: contacts, 258: services, 259: news
        addItemType(257, R.layout.layout_search_item_contact);
        addItemType(258, R.layout.layout_search_item_service);
        addItemType(259, R.layout.layout_search_item_news);
    }

    @Override
    protected void convert(BaseViewHolder helper,  MultiAdapterEntity item) {
        // The view type picks both the widget id to look up and which of the entity's three lists
        // it receives. Example: type 258 passes serviceVo to the service widget.
        switch (helper.getItemViewType()) {
            case 257:
                ContactListItemWidget itemWidget_contact = helper.getView(R.id.contactListItemWidget);
                itemWidget_contact.setShowMore(true);
                itemWidget_contact.setDataList(item.contactsVo);
                itemWidget_contact.setHighlightText(highlightText);
                break;
            case 258:
                ServiceListItemWidget itemWidget_service = helper.getView(R.id.serviceListItemWidget);
                itemWidget_service.setShowMore(true);
                itemWidget_service.setDataList(item.serviceVo);
                itemWidget_service.setHighlightText(highlightText);
                break;
            case 259:
                NewsListItemWidget itemWidget_news = helper.getView(R.id.newsListItemWidget);
                itemWidget_news.setShowMore(true);
                itemWidget_news.setDataList(item.newsVo);
                itemWidget_news.setHighlightText(highlightText);
                break;
            // Any type other than the three registered ones binds nothing.
            default:
                break;
        }
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }
}
