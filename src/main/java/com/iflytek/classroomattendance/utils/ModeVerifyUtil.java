/*
 * Requests deletion of a registered face or voice model through IdentityVerifier and logs the
 * outcome. getInstance stores the context, verifier and auth id in static fields and returns one
 * shared instance, so it must run before either delete call. Each getInstance call replaces those
 * values for every caller. Each delete method sets the scene parameters, marks the command as a
 * delete and calls execute. The answer arrives later in mModelListener, which reads the JSON
 * result flag and logs success or failure.
 */
package com.iflytek.classroomattendance.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeVerifyUtil {

	/**
	 * Sent as the pwdt value in the voice delete request.
	 */
	private int mPwdType = 3;
	private static final int MODEL_DEL = 1;
	private int mModelCmd;
	private static IdentityVerifier mIdentityVerifier;
	private static String mAuthId;
	private static Context mContext;

	/**
	 * Holder idiom: the JVM creates mInstance once, on the first access from getInstance.
	 */
	static class ModeVerifyHolders {
		static ModeVerifyUtil mInstance = new ModeVerifyUtil();
	}

	public static ModeVerifyUtil getInstance(Context context,
			IdentityVerifier identityVerifier, String authId) {
		mIdentityVerifier = identityVerifier;
		mContext = context;
		mAuthId = authId;
		return ModeVerifyHolders.mInstance;
	}

	public void deleteFaceMode() {
		mModelCmd = MODEL_DEL;
		mIdentityVerifier.setParameter("params", null);
		mIdentityVerifier.setParameter("scenes", "ifr");
		mIdentityVerifier.setParameter("auth_id", mAuthId);
		StringBuffer sb = new StringBuffer();
		// The extra parameter string is empty for faces, while deleteVoiceMode passes pwdt.
		mIdentityVerifier.execute("ifr", "delete", sb.toString(),
				mModelListener);
	}

	public void deleteVoiceMode() {
		mModelCmd = MODEL_DEL;
		mIdentityVerifier.setParameter("params", null);
		mIdentityVerifier.setParameter("scenes", "ivp");
		mIdentityVerifier.setParameter("auth_id", mAuthId);
		StringBuffer sb = new StringBuffer();
		sb.append("pwdt=" + mPwdType + ",");
		mIdentityVerifier.execute("ivp", "delete", sb.toString(), mModelListener);
	}

	private IdentityListener mModelListener = new IdentityListener() {

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onResult(IdentityResult result, boolean isLast) {
			boolean success = false;
			try {
				JSONObject object = new JSONObject(result.getResultString());
				// A missing "result" key or invalid JSON throws JSONException and leaves success
				// false, so that case is logged as a failure.
				success = object.getBoolean("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mModelCmd == MODEL_DEL) {
				if (success) {
					Log.i("模型删除操作", "删除成功");
				} else {
					Log.i("模型删除操作", "删除失败");
				}
			}
		};

		@Override
		public void onError(SpeechError error) {
			// Errors are only logged and are not reported back to the caller.
			Log.e("模型删除操作", error.getErrorDescription());
		}
	};
}
