package cn.edu.zalvedor.zhhlg.config;

import cn.edu.zalvedor.zhhlg.model.UpdateEntity;

public class GlobalVariable {

    public static boolean isForceUpdate;
    public static boolean isUpdateTiped;
    public static UpdateEntity updateInfo;

    public static boolean isMobFromPush;
    public static boolean isImFromPush;
    public static String mobJumpUrl;
}
