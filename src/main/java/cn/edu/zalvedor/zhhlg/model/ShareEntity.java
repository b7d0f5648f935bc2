/*
 * Pair of an int icon id and a label, both set in the constructor and never reassigned, since
 * there are no setters.
 */
package cn.edu.zalvedor.zhhlg.model;

/**
 * 分享面板的一项：图标和文字
 */
public class ShareEntity {

    private int icon;
    private String text;

    public ShareEntity(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
