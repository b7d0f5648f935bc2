package cn.edu.zalvedor.zhhlg.model;

/**
 * position is a bare int, so an unset message points at 0, the first tab.
 */
public class EventTabMsg {

    /**
     * <p>
     * tab顺序 从0开始
     */
    public int position;
}
