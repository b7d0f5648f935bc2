package cn.edu.zalvedor.zhhlg.model.homebean;

/**
 * 新闻条目
 */

public class ItemBean extends BaseBean{
}
