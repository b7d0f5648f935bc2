package cn.edu.zalvedor.zhhlg.model.homebean;

/**
 * 服务模块
 */

public class EightBean extends BaseBean {
}
