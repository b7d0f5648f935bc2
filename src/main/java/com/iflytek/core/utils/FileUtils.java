/*
 * File-system helpers built on java.io: write text, find external storage, ensure directories,
 * list, delete and recreate files, and take the last path segment. Failures come back as false or
 * null rather than as exceptions, and the writing helpers call createOrExistsDir to make missing
 * parent folders first.
 */
package com.iflytek.core.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 写入文本（UTF-8），按需创建目录
     */
    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        File file = new File(filePath);
        // A bare name such as "a.log" has no parent File, so the write fails with false.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        // With append false an existing file is truncated before writing.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return 外部存储根目录，未挂载时为 null
     */
    public static String getSDCardPath() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().getPath() : null;
    }

    public static boolean createOrExistsDir(File dir) {
        // An existing plain file at that path counts as failure, since it cannot serve as a
        // directory.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * @return 目录下的文件与子目录（不递归），不是目录时为 null
     */
    public static List<File> listFilesInDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        return files == null ? null : Arrays.asList(files);
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted, so callers can use this before recreating a path.
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * 删除旧文件后新建空文件
     */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null || !deleteFile(file) || !createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return 路径或 URL 最后一个 / 之后的部分
     */
    public static String getFileName(String filePath) {
        // "a/b/c.png" gives "c.png"; with no slash lastIndexOf is -1 and the whole string comes
        // back; a trailing slash gives an empty string.
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }
}
