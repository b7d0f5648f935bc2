/*
 * Reply wrapper with a boolean flag and a data list of two-string entries. CommunityEntity keeps
 * these DataBean entries, without the wrapper's flag, as one home section.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

/**
 * getSpecialService.do 的回复，首页特色服务
 */
public class ModelServiceEntity {

    private boolean flag;
    private List<DataBean> data;

    public boolean isFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        // 服务地址
        private String infoName;
        // 服务名称
        private String description;

        public String getInfoName() {
            return infoName;
        }

        public String getDescription() {
            return description;
        }
    }
}
