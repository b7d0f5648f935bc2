/*
 * Wraps the HomeQueryResponseBean lists for a multi-type adapter. getItemType returns the type
 * fixed in the constructor, and CONTACTS, SERVICE and NEWS are the declared type values. The three
 * public list fields are not tied to that type by any code here.
 */
package cn.edu.zalvedor.zhhlg.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MultiAdapterEntity implements MultiItemEntity {
    public static final int CONTACTS = 0X101;
    public static final int SERVICE = 0X102;
    public static final int NEWS = 0X103;

    private int fieldType;

    public List<HomeQueryResponseBean.NewsVoBean> newsVo;

    public List<HomeQueryResponseBean.ServiceVoBean> serviceVo;
    public List<HomeQueryResponseBean.ContactsVoBean> contactsVo;

    public MultiAdapterEntity(int fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public int getItemType() {
        return fieldType;
    }
}
