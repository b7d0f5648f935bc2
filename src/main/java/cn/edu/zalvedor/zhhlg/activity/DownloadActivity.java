/*
 * Downloads the file at the launch url into a cache folder of its own and then opens it; a copy
 * already in the cache is opened without downloading. The type extra picks how it is opened. A
 * type of 1, the default, uses EaseCompat.openFile, and any other value uses QbSdk.openFileReader.
 * A failed download shows a toast and closes the screen.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.config.Constant;
import com.iflytek.practicemanage.util.OkhttpUtil;

import com.hyphenate.easeui.model.EaseCompat;
import com.iflytek.core.utils.EncryptUtils;
import com.iflytek.core.utils.FileUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.HashMap;

public class DownloadActivity extends AppCompatActivity {

    String remoteUrl = "";
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_file);
        remoteUrl = getIntent().getStringExtra("url");
        type = getIntent().getIntExtra("type", 1);

        // The bar is looked up before download() runs because the progress callback writes to it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        download();

    }


    ProgressBar progressBar;

    private void download() {
        String filename = FileUtils.getFileName(remoteUrl);
        // Files are cached by file name in a folder of their own url, so two urls ending in the
        // same name keep one cache file each.
        String cacheDir = Constant.DOWNLOAD_DOC_PATH + "124" + File.separator + EncryptUtils.encryptMD5ToString(remoteUrl) + File.separator;
        final String dir = cacheDir;
        File cacheFile = new File(dir, filename);
        // Any file already at this path is opened straight away; its size and age are not checked.
        if (cacheFile.exists()) {
            open(dir, filename);
        } else {
            OkhttpUtil.getInstance().downloadFile(remoteUrl, dir, filename, new OkhttpUtil.OnDownloadListener() {
                @Override
                public void onProgress(int progress) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onSuccess() {
                    open(dir, filename);
                }

                @Override
                public void onFailed() {
                    Toast.makeText(DownloadActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    // Nothing is opened on failure; the screen closes right after the toast.
                    finish();
                }
            });
        }
    }

    private void open(String dir, String filename) {
        // Only type 1 takes this branch; every other value, including 0, goes to the file reader
        // below.
        if (type == 1) {
            File cacheFile = new File(dir, filename);
            EaseCompat.openFile(cacheFile, this);
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put("local", "false");
            // dir already ends with a separator, so plain concatenation forms the path, e.g.
            // DOWNLOAD_DOC_PATH + "124/<md5 of url>/" + "a.pdf".
            QbSdk.openFileReader(this, dir + filename, param, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }
}
