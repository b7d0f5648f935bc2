/*
 * Writes and deletes JSON files under zhhlg/sport on external storage, one file per key, so saving
 * again with the same key replaces the earlier file and deleting uses the same path.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 运动数据上传失败时的本地备份，每次运动一个文件，以开始时间命名
 */
public class FileUtil {

    private static File sportFile(String key) {
        return new File(Environment.getExternalStorageDirectory(), "zhhlg/sport/" + key + ".json");
    }

    public static void saveSportData(String key, String json) {
        File file = sportFile(key);
        file.getParentFile().mkdirs();
        // Write errors are printed and swallowed, so callers get no sign that the backup failed.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteSportFile(String key) {
        sportFile(key).delete();
    }
}
