/*
 * Keeps the current login state by delegating host and user name to the Preferences singleton,
 * while the file server address lives in the static FileAddress field. A user counts as logged in
 * only after Preferences.init has received a context and a non-empty user name has been set. The
 * per-user directories format the profile name "host_user" into IFlyIMConstant.USER_PATH, so
 * switchUser should run before they are asked for; otherwise Java string concatenation yields
 * "null_null".
 */
package cn.edu.zalvedor.zhhlg.huanxin.util;

import android.text.TextUtils;

import cn.edu.zalvedor.zhhlg.huanxin.domain.IFlyIMConstant;

public class CoreConfig {
	/**
	 * 文件服务器地址
	 */
	public static String FileAddress;

    /**
     * 切换当前用户、服务器地址及文件服务器地址
     * @param xmppHost
     * @param userName
     * @param fileAddress
     */
    public static void switchUser (String xmppHost, String userName,String fileAddress) {
        Preferences.getInstance().switchUser(xmppHost, userName);
		// Kept apart from Preferences; NonTextUtils reads this field to build file server URLs.
		CoreConfig.FileAddress = fileAddress;
    }
    
    /**
     * 退出时清除用户数据
     */
    public static void clearCurrentInfo() {
        // Resets only host and user; FileAddress keeps its last value.
        Preferences.getInstance().switchUser(null, null);
    }


    /**
     * 获取当前用户名称
     *
     */
    public static String myPureJid() {
        return Preferences.getInstance().userName();
    }

    public static boolean isLogined() {
        // Both checks are needed: a set user name without init still reports false.
        return Preferences.getInstance().isInit() && !TextUtils.isEmpty(myPureJid());
    }

    /**
     * 获取用户配置文件名
     * 
     * @return
     */
    public static String getProfileName() {
        return Preferences.getInstance().getProfileName();
    }

    private static String getDir() {
    	return String.format(IFlyIMConstant.USER_PATH, Preferences.getInstance().getProfileName());
    }
    
    /**
     * 录音保存路径
     * 
     * @return
     */
    public static String getVoiceDir() {
        return getDir() + "voice/";
    }

    /**
     * 中转文件保存路徑
     */
    public static String getFileDir() {
        return getDir() + "recv_file/";
    }
    
    /**
     * 图片保存路径
     * 
     * @return
     */
    public static String getImageDir() {
    	return getDir() + "img/";
    }
    
    public static boolean isTransferWifiOnly(){
    	return false;
    }
}
