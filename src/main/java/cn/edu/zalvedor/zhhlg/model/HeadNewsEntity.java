package cn.edu.zalvedor.zhhlg.model;

/**
 * Read-only holder of a single title string, with no setter.
 */
public class HeadNewsEntity {

    // 标题
    private String bt;

    public String getBt() {
        return bt;
    }
}
