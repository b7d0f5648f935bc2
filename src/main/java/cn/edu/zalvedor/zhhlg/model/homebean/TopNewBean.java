/*
 * Carries a banner entity list alongside BaseBean's fields; the list stays null until set, and is
 * stored and returned as given.
 */
package cn.edu.zalvedor.zhhlg.model.homebean;

import cn.edu.zalvedor.zhhlg.model.BannerEntity;

import java.util.List;

/**
 * 头顶新闻
 */

public class TopNewBean extends BaseBean {
    List<BannerEntity> bannerEntityList ;

    public List<BannerEntity> getBannerEntityList() {
        return bannerEntityList;
    }

    public void setBannerEntityList(List<BannerEntity> bannerEntityList) {
        this.bannerEntityList = bannerEntityList;
    }
}
