/*
 * Adds one list of NewTabBean.DataBean to CommunityEntity and exposes it both as a public field
 * and through an accessor pair.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

public class ButtonItemtitle extends CommunityEntity {
    public List<NewTabBean.DataBean> TitleBeans;

    public List<NewTabBean.DataBean> getTitleBeans() {
        return TitleBeans;
    }

    public void setTitleBeans(List<NewTabBean.DataBean> titleBeans) {
        TitleBeans = titleBeans;
    }

}
