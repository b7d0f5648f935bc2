package cn.edu.zalvedor.zhhlg.huanxin.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 非文本数据（文件、图片）地址的工具类
 * 
 */
public class NonTextUtils {

	private static final String TAG = "NonTextUtils";

	/**
	 * 返回接收端可以获取到的文件
	 * 
	 * @param uri
	 * @return
	 */
	public static String requestFileUri(final String uri) {
		if (TextUtils.isEmpty(uri)) {
			UnicLog.cat("requestFileUri Get nil");
			return null;
		}
		// Any value starting with "http", including https, is treated as already absolute.
		if (uri.startsWith("http")) {
			return uri;
		}
		return "http://" + CoreConfig.FileAddress + "/" + uri;
	}
	

	/**
	 * 返回本地文件指定
	 * 
	 * @param uri
	 *            本地文件路径
	 * @return
	 */
	public static String requestLocalUri(final String uri) {
		if (TextUtils.isEmpty(uri)) {
			UnicLog.cat("requestLocalUri Get nil");
			return null;
		}

		File file = new File(uri);
		if (!file.exists()) {
			return null;
		}
		// Uri.decode undoes percent-encoding, so ".../my%20pic.jpg" comes back as ".../my
		// pic.jpg".
		String string =  Uri.decode(Uri.fromFile(file).toString());
		return string;
	}

	/**
	 * 上传文件的需要的
	 * 
	 * @return 返回基础的URI
	 */
	public static StringBuilder baseUpUri() {
		// Returned as a builder so callers can append the remaining path segments.
		return new StringBuilder("http://" + CoreConfig.FileAddress
				+ "/file-web/rest/file/");
	}

	/**
	 * 获取原图
	 * 
	 * @param uri
	 *            5903f114b1407aed4acdf88d1e4dd7d1_1417680091856.jpg
	 * @return
	 */
	public static String parseHDUri(final String uri) {
		if (TextUtils.isEmpty(uri)) {
			UnicLog.w(TAG, "parseHDUri but uri is nil.");
			return uri;

		}
		// Only the final extension is split off: "a.b_middle.png" gives the stem "a.b_middle".
		int index = uri.lastIndexOf(".");
		if (index < 0) {
			UnicLog.w(TAG, "parseHDUri but index not fixed:" + uri);
			return uri;
		}

		String starStr = uri.substring(0, index);
		if (starStr.endsWith("_thumbnail")) {
			// String.replace removes every occurrence of the marker, e.g. "x_thumbnail.jpg"
			// becomes "x.jpg".
			return uri.replace("_thumbnail", "");
		} else if (starStr.endsWith("_middle")) {
			return uri.replace("_middle", "");
		} else {
			return uri;
		}
	}

	/**
	 * 获取中图
	 * 
	 * @param uri
	 *            5903f114b1407aed4acdf88d1e4dd7d1_1417680091856.jpg
	 * @return
	 */
	public static String parseMDUri(final String uri) {
		if (TextUtils.isEmpty(uri)) {
			UnicLog.w(TAG, "parseMDUri but uri is nil.");
			return uri;
		}
		int index = uri.lastIndexOf(".");
		if (index < 0) {
			UnicLog.w(TAG, "parseMDUri but index not fixed:" + uri);
			return uri;
		}
		String starStr = uri.substring(0, index);
		if (starStr.endsWith("_thumbnail")) {
			return uri.replace("_thumbnail", "_middle");
		} else if (starStr.endsWith("_middle")) {
			return uri;
		} else {
			// For a plain name, "abc.jpg" becomes "abc_middle.jpg"; a name already ending in
			// _middle is returned as is.
			return uri.replace(starStr, starStr + "_middle");
		}
	}

}
