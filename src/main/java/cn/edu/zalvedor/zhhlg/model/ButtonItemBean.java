/*
 * Wraps one page of list rows as a data list. Each row is a DataBean holding either news-style or
 * activity-style fields. Its constructor tags it with row state 2, so a list that switches on
 * BaseBean states can tell these rows from the other kinds.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

import cn.edu.zalvedor.zhhlg.model.homebean.BaseBean;

/**
 * 资讯列表的一页
 */
public class ButtonItemBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private String id;
        private String bt;
        private String contentExceptPic;
        private String publishPerson;
        private String publishTime;
        // 活动行没有 urlList
        private List<String> urlList;
        private String title;
        private String name;
        private String picAddress;
        private String activityType;
        private String activityTypeTxt;

        /**
         * Every DataBean made through this constructor starts at state 2, which the BaseBean
         * comment maps to a news row. The state can still be changed later through the inherited
         * setter.
         */
        public DataBean() {
            setState(2);
        }

        public String getId() {
            return id;
        }

        public String getBt() {
            return bt;
        }

        public String getContentExceptPic() {
            return contentExceptPic;
        }

        public String getPublishPerson() {
            return publishPerson;
        }

        public String getPublishTime() {
            return publishTime;
        }

        /**
         * The list itself is returned, not a copy, so changes made through it alter this row.
         */
        public List<String> getUrlList() {
            return urlList;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getPicAddress() {
            return picAddress;
        }

        public String getActivityType() {
            return activityType;
        }

        public String getActivityTypeTxt() {
            return activityTypeTxt;
        }
    }
}
