/*
 * Reply wrapper with a string flag and a list of items. Each item holds only a title and a
 * send-date string, and every field is read-only.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

/**
 * mesDetailListNew.do 的回复，首页消息滚动条
 */
public class MessageIndex {

    private String flag;
    private List<Item> data;

    public String getFlag() {
        return flag;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private String msgTitle;
        private String msgSendDate;

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getMsgSendDate() {
            return msgSendDate;
        }
    }
}
