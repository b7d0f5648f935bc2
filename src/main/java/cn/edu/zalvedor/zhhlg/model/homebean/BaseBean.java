package cn.edu.zalvedor.zhhlg.model.homebean;

/**
 * 首页列表条目，state 决定行的类型：1 头部，2 新闻，3 标签栏
 */
public class BaseBean {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
