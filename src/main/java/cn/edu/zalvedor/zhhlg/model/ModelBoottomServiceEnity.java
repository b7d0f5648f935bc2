/*
 * Reply wrapper with a boolean flag and a list of DataBean entries, each a picture address, a jump
 * url and a name. CommunityEntity keeps such entries as one of its home sections.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

/**
 * getHomeActivityInfoByTypeNo.do 的回复，首页底部活动
 */
public class ModelBoottomServiceEnity {

    private boolean flag;
    private List<DataBean> data;

    public boolean isFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String picAddress;
        private String jumpUrl;
        private String name;

        public String getPicAddress() {
            return picAddress;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getName() {
            return name;
        }
    }
}
