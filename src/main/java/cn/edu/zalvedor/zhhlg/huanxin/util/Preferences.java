/*
 * A process-wide singleton that holds the application context plus the current XMPP host and user
 * name in memory only. init must be called before the SharedPreferences getters, because they call
 * methods on mContext. The user file is named by profile, the server file by host, and the global
 * file by a fixed name.
 */
package cn.edu.zalvedor.zhhlg.huanxin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	private static Preferences instance = new Preferences();
	private Context mContext;

	public void init(Context context) {
		mContext = context;
	}

	public static Preferences getInstance() {
		return instance;
	}

	// 本机用户名
	private String mUsername;
	// 本机域名
	private String mXMPPHost;

	private static final String GLOBAL_PREFS = "iflytek_im";

	/**
	 * Package-private, so only code in this package, such as CoreConfig, changes the current user.
	 */
	void switchUser(String xmppHost, String username) {
		this.mXMPPHost = xmppHost;
		this.mUsername = username;
	}

	String userName() {
		return mUsername;
	}

	boolean isInit() {
		return mContext != null;
	}

	String getProfileName() {
		// For example, host "h1" and user "u1" give "h1_u1"; null values become the text "null".
		return wrapHost() + "_" + mUsername;
	}

	public SharedPreferences getUserPreference() {
		return mContext
				.getSharedPreferences(getProfileName(), Context.MODE_PRIVATE);
	}

	public SharedPreferences getServerPreference() {
		return mContext.getSharedPreferences(wrapHost(), Context.MODE_PRIVATE);
	}

	public SharedPreferences getGlobalPreferences() {
		return mContext.getSharedPreferences(GLOBAL_PREFS,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * 用作偏好设置名的域名
	 * @return
	 */
	private String wrapHost() {
		return mXMPPHost;
	}
}
