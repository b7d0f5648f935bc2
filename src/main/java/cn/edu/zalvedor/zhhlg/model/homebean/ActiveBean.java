package cn.edu.zalvedor.zhhlg.model.homebean;

/**
 * 最近活动
 */

public class ActiveBean extends BaseBean {
}
