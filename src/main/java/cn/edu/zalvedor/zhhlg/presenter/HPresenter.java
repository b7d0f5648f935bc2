package cn.edu.zalvedor.zhhlg.presenter;

/**
 * Home page requests; implementations report each result through HView.
 */
public interface HPresenter {
    /**
     * 获取新闻分类
     */
    void  getNewsTab();
    /**
     * 获取新闻列表
     * @param type
     * @param currentPage
     * @param pageSize
     */
    void getNewTabList(String type, int currentPage, int pageSize);

    /**
     * 获取头部 服务模块
     */
    void getTopServicModule();

    /**
     * 获取下部 服务模块
     */
    void getBootomServiceModule();


    /**
     * 获取消息信息
     */
    void getMessageNew();

}
