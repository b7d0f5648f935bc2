package cn.edu.zalvedor.zhhlg.config;

import android.os.Environment;

import java.io.File;

public class Constant {

    // 文档下载目录
    public static final String DOWNLOAD_DOC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "zhhlg" + File.separator + "doc" + File.separator;
}
