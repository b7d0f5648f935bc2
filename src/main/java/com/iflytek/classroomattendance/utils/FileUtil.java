/*
 * Static Android file helpers that write and read UTF-8 text in the app's private storage or at
 * the external storage root, save Bitmaps as JPEG or PNG, and check, name, delete and load files.
 * Both text readers go through read2byte, which drains and closes the stream. The text methods
 * turn every failure into a new bare Exception. The bitmap and delete helpers variously throw
 * IOException, only log, or return a flag.
 */
package com.iflytek.classroomattendance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.iflytek.classroomattendance.application.MyApplicationIml;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * Log tag used by savePic.
	 */
	private static final String TAG = "uploadFile";

	/**
	 * 保存字符到内存里
	 * 
	 * @param context
	 * @param fileName
	 * @param text
	 * @param openMode
	 * @throws Exception
	 */
	public static void saveTextInMemory(Context context, String fileName,
			String text, int openMode) throws Exception {
		try {
			// openFileOutput writes inside the app's private files directory. openMode is passed
			// straight through, e.g. Context.MODE_PRIVATE replaces content and Context.MODE_APPEND
			// adds to it.
			FileOutputStream fos = context.openFileOutput(fileName, openMode);
			try {
				fos.write(text.getBytes("UTF-8"));
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			// Any failure, including a null text, is replaced by a new Exception with no message
			// or cause.
			throw new Exception();
		}
	}

	/**
	 * 保存字符串到文件
	 * 
	 * @param fileName
	 * @param text
	 * @throws Exception
	 */
	public static void saveTextInSdcard(String fileName, String text)
			throws Exception {
		try {
			// fileName is resolved against the external storage root, and FileOutputStream
			// replaces any existing content.
			File file = new File(Environment.getExternalStorageDirectory(),
					fileName);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(text.getBytes("UTF-8"));
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * 从文件读字符串
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static String loadTextFromSdcard(String fileName) throws Exception {
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					fileName);
			FileInputStream fis = new FileInputStream(file);
			// read2byte closes fis. The bytes are decoded as UTF-8, matching how saveTextInSdcard
			// writes them.
			byte[] read = read2byte(fis);
			String text = new String(read, "UTF-8");
			return text;
		} catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * 从内存里读文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static String loadTextFromMemory(Context context, String fileName)
			throws Exception {
		try {
			// A missing file makes openFileInput throw FileNotFoundException, which surfaces as
			// the bare Exception below.
			FileInputStream fis = context.openFileInput(fileName);
			byte[] read = read2byte(fis);
			String text = new String(read, "UTF-8");
			return text;
		} catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * 读取流
	 * 
	 * @param fis
	 * @return
	 * @throws IOException
	 */
	private static byte[] read2byte(InputStream fis) throws IOException {
		// Reads in 1024-byte chunks until end of stream, then closes it. The whole content is held in memory.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int ch = -1;
		try {
			while (true) {
				ch = fis.read(buf);
				if (ch == -1) {
					break;
				}
				// Copies only the ch bytes actually read, since the last read may fill the buffer
				// partially.
				bos.write(buf, 0, ch);
			}
		} finally {
			fis.close();
		}
		return bos.toByteArray();
	}

	/**
	 * 保存bitmap到文件中
	 * 
	 * @param bitmap
	 * @param fileName
	 * @throws IOException
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String fileName)
			throws IOException {
		BufferedOutputStream out = null;
		try {
			File file = new File(fileName);
			// fileName must contain File.separator. Without one, lastIndexOf returns -1 and
			// substring throws StringIndexOutOfBoundsException before anything is written.
			String path = fileName.substring(0,
					fileName.lastIndexOf(File.separator));
			File fileFilePath = new File(path);
			// mkdirs creates every missing parent directory.
			if (!fileFilePath.exists()) {
				fileFilePath.mkdirs();
			}
			file.createNewFile();
			out = new BufferedOutputStream(new FileOutputStream(file));
			// Writes JPEG at quality 100. The finally block only logs a close failure, so
			// IOException reaches the caller from creating or opening the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("saveBitmapToFile", e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * 创建目录（文件夹）
	 * 
	 * @param path
	 * @return
	 */
	public static boolean createOrExistsFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		} else {
			// mkdir creates only the last path element, so nothing is made when a parent is
			// missing. The method returns true in both branches without checking mkdir's result.
			file.mkdir();
		}
		return true;
	}

	/**
	 * 保存图片文件
	 * 
	 * @param bitmap
	 * @param fileName
	 * @throws IOException
	 */
	public static void saveFile(Bitmap bitmap, String fileName)
			throws IOException {
		if (bitmap == null) {
			System.out.println("无图片数据");
			return;
		}
		// Files go under MyApplicationIml.IFLYSSEPLATFORM_IMG_PATH. Only its final element is
		// created when absent.
		String downpath = MyApplicationIml.IFLYSSEPLATFORM_IMG_PATH + "/";
		File d = new File(downpath);
		if (!d.exists()) // 判断此目录是否为目录，有没有存在，没有存在执行mkdir();创建
			d.mkdir();
		File file = new File(downpath + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		// JPEG at quality 80. An existing file with the same name is overwritten.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/***
	 * 保存图片 到本地
	 * 
	 * @param edittedBmp
	 * @param strFileName
	 */
	public static void savePic(Bitmap edittedBmp, String strFileName) {
		try {
			Log.i(TAG, "start savePic");
			File myCaptureFile = new File(strFileName);
			// 文件已存在的话先删除
			if (myCaptureFile.exists()) {
				myCaptureFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			Log.i(TAG, "strFileName 1= " + myCaptureFile.getPath());
			// Saves as PNG, for which Android ignores the quality value. Errors are logged and
			// swallowed, so the caller gets no failure signal.
			edittedBmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			Log.i(TAG, "save pic OK!");

		} catch (FileNotFoundException e) {
			Log.i(TAG, "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG, "IOException");
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定路径文件
	 * 
	 * @param srcStr
	 *            : 要删除的文件路径
	 * @return 删除操作是否成功
	 */
	public static boolean deleteFile(String srcStr) {
		File f = new File(srcStr);
		boolean bFile = false;
		// Directories and missing paths return false. A regular file returns true once delete has
		// been called, without checking delete's own result.
		if (!f.isFile()) {
			return bFile;
		}

		if (f.exists())
			f.delete();
		bFile = true;
		return bFile;
	}

	/**
	 * 检测路径对应的文件是否存在
	 * 
	 * @param imgSrc
	 *            :检测路径
	 * @return 文件是否存在
	 */
	public static boolean checkFile(String imgSrc) {
		if (imgSrc == null) {
			return false;
		}
		File file = new File(imgSrc);
		// exists is true for directories as well as files.
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 把位图数据保存到制定的路径中
	 * 
	 * @param strFileName
	 *            :
	 * @param bmp
	 *            : 这个位图对象
	 * @throws IOException
	 *             ：
	 */
	public static void saveMyBitmap(String strFileName, Bitmap bmp)
			throws IOException {
		File f = new File(strFileName);
		// createNewFile does nothing if the file already exists, and FileOutputStream then
		// truncates it.
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		// PNG at quality 100. A FileNotFoundException on opening is rethrown, while flush and
		// close errors are only printed.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 递归删除指定路径的文件
	 * 
	 * @param file
	 */
	public static void clearFiles(File file) {
		if (!file.exists())
			return;
		// Works depth first: children are cleared before their directory is deleted, since
		// File.delete fails on a non-empty directory. When listFiles returns null because the
		// directory cannot be read, a single delete is attempted.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File files[] = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < files.length; i++) {
					clearFiles(files[i]);
				}
				file.delete();
			}
		}
	}

	/**
	 * 检测SD卡是否已挂载
	 * 
	 * @return SD卡是否可用
	 */
	public static boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means external storage is present with read and write access.
		if (android.os.Environment.MEDIA_MOUNTED.equals(flag)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 从路径中获取文件名称
	 * 
	 * @param pathandname
	 * @return
	 */
	public static String getFileName(String pathandname) {
		String filename = null;
		try {
			// Takes the text after the last '/'. With no slash, lastIndexOf is -1 and the whole
			// string is returned. A null path throws NullPointerException, which is printed, and
			// null is returned.
			filename = pathandname.substring(pathandname.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filename;
	}

	/**
	 * 文件格式转换 file -> byte[]
	 * 
	 * @param file
	 * @param inS
	 * @return
	 */
	public static byte[] file2Byte(File file, boolean inS) {
		if (file == null) {
			return null;
		}
		try {
			// Buffers the whole file in memory. Any failure returns null, as does a null file.
			FileInputStream inputStream = new FileInputStream(file);
			ByteArrayOutputStream bops = new ByteArrayOutputStream();
			byte[] bits = new byte[1024];
			int count = 0;
			while ((count = inputStream.read(bits)) != -1) {
				bops.write(bits, 0, count);
			}

			inputStream.close();
			bops.close();

			byte[] imgData = bops.toByteArray();

			return imgData;
		} catch (Exception e) {
		}

		return null;
	}

}
