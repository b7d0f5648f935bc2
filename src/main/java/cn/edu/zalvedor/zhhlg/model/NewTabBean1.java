/*
 * Reply wrapper with a success flag, a message and a list of tab entries. Each entry carries the
 * same two strings as NewTabBean.DataBean, without its selection and view fields.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

/**
 * getNewsTypeList.do 的回复
 */
public class NewTabBean1 {

    private boolean flag;
    private String msg;
    private List<DataBean1> data;

    public boolean isFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean1> getData() {
        return data;
    }

    public static class DataBean1 {
        private String typeNum;
        private String type;

        public String getTypeNum() {
            return typeNum;
        }

        public String getType() {
            return type;
        }
    }
}
