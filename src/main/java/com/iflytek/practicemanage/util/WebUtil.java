/*
 * Gives one shared WebUtil, created on first request through getInstance, with entry points for
 * chat login, logout, notices and opening chats. In the code shown these methods do nothing, and
 * imIsLogin returns false.
 */
package com.iflytek.practicemanage.util;

import android.app.Activity;
import android.content.Context;

public class WebUtil {

	public static final int NOT_ACCEPT_ASK = 1;
	public static final int IS_ACCEPT_ASK = 0;
	
    private static WebUtil instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static WebUtil getInstance() {
		if(instance == null) {
			instance = new WebUtil();
		}
		return instance;
	}
	
	private WebUtil() {
		
	}
	
	
	public void setAcceptAsk(Context context, String fromUserId, int acceptValue) {
		
	}
	public void enterMain(Activity context, String xmppPass) {
		
	}
	public boolean imIsLogin() {
		return false;
	}
	public void loginIm(String account, String xmppPass) {
		
	}
	
	public void enterChatWithJid(Activity context, String otherUserId) {
		
	}
	public void setMessageNotice(int i) {
		
	}
	public void logoutIm(long l) {
		
	}
}
