/*
 * A mutable holder with four public string fields and no logic.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

/**
 * 本地搜索结果：联系人或群聊
 */
public class SearchItem {

    public String name;
    public String code;
    public String type;
    public String tx;
}
