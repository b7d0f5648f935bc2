/*
 * Checks a remote endpoint for a newer app version and, when one exists, runs the update dialog,
 * download progress and install through the UpdateVersion class. checkUpdate and checkUpdateTip
 * fetch the update info once and cache it in GlobalVariable.updateInfo. parseUpdateInfo then
 * compares the server version with the installed version code and, if the server's is higher,
 * registers dialog and download listeners before starting UpdateVersion.update. isUpdating blocks
 * overlapping checks and is cleared on the end paths. isFront follows the host activity's resume
 * and pause calls and decides whether the dialog is shown. The host activity must forward its
 * lifecycle calls to the onActivity* methods.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import cn.edu.zalvedor.zhhlg.app.SocialApplication;
import cn.edu.zalvedor.zhhlg.config.GlobalVariable;
import cn.edu.zalvedor.zhhlg.dialog.AppupdateDialog;
import cn.edu.zalvedor.zhhlg.dialog.LoadingDialog;
import cn.edu.zalvedor.zhhlg.model.UpdateEntity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;

import com.iflytek.core.update.UpdateVersion;
import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateHelper {

    /**
     * Set when a check begins. It is cleared on empty or unparseable data, a network error, an
     * already-current version, a cancelled dialog, the activity not being in front, download end,
     * and on activity create or destroy. While it is true, both check methods return immediately.
     */
    private boolean isUpdating = false;
    /**
     * True between onActivityResume and onActivityPause.
     */
    private boolean isFront = false;
    protected Activity mContext;
    /**
     * Set only when the user confirms the update dialog; installProcess acts only when it is
     * non-null.
     */
    private UpdateVersion mUpdateVersion;

    public VersionUpdateHelper(Activity activity) {
        this.mContext = activity;
    }

    public void checkUpdate() {

        if (isUpdating) return;
        // A non-forced update that has already been prompted (a global flag) is not offered again,
        // while a forced one is offered on every call, such as each resume.
        if (!GlobalVariable.isForceUpdate && GlobalVariable.isUpdateTiped)
            return;

        // Cached info skips the network. Passing false keeps the check silent when the app is
        // already current.
        if (null != GlobalVariable.updateInfo) {
            isUpdating = true;
            parseUpdateInfo(false);
            return;
        }
        isUpdating = true;
        // The installed version code is sent as a decimal string.
        int version = ApplicationUtils.getAppVersionCode();
        RemoteDataSource.getInstance().checkVersion(mContext, String.valueOf(version),
                new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject js = new JSONObject(response);
                            // A missing "data" key makes getString throw JSONException, which is
                            // caught below and clears isUpdating. Empty data, or a parse that
                            // yields null, also ends the check.
                            String data = js.getString("data");
                            if (TextUtils.isEmpty(data)) {
                                isUpdating = false;
                                return;
                            }
                            GlobalVariable.updateInfo = (UpdateEntity) ParseUtils.jsonToObject(data, UpdateEntity.class);
                            if (null != GlobalVariable.updateInfo) {
                                parseUpdateInfo(false);
                            } else {
                                isUpdating = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isUpdating = false;
                        }
                    }
                    @Override
                    public void onError(String errorMsg) {
                        isUpdating = false;
                        // The error toast appears for every network failure, including background
                        // checks started from onActivityResume.
                        ToastUtils.showShort(errorMsg);
                    }
                });
    }

    /**
     * Same flow as checkUpdate, but it ignores the prompted and forced flags and passes true, so
     * an explicit check also shows a toast when the app is already current.
     */
    public void checkUpdateTip() {
        if (isUpdating) return;

        if (null != GlobalVariable.updateInfo) {
            isUpdating = true;
            parseUpdateInfo(true);
            return;
        }

        isUpdating = true;
        int version = ApplicationUtils.getAppVersionCode();
        RemoteDataSource.getInstance().checkVersion(mContext, String.valueOf(version),
                new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject js = new JSONObject(response);
                            String data = js.getString("data");
                            if (TextUtils.isEmpty(data)) {
                                isUpdating = false;
                                return;
                            }
                            GlobalVariable.updateInfo = (UpdateEntity) ParseUtils.jsonToObject(data, UpdateEntity.class);
                            if (null != GlobalVariable.updateInfo) {
                                parseUpdateInfo(true);
                            } else {
                                isUpdating = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isUpdating = false;
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        isUpdating = false;
                        ToastUtils.showShort(errorMsg);
                    }
                });
    }

    public void parseUpdateInfo(final boolean isShow) {
        if (null == GlobalVariable.updateInfo) return;

        int version = 0;
        try {
            // A version string that does not parse leaves version at 0, which any installed code
            // satisfies. For example, "abc" is treated as no update.
            version = Integer.parseInt(GlobalVariable.updateInfo.getBanben());
        } catch (Exception e) {
        }

        int versionCode = ApplicationUtils.getAppVersionCode();
        // With an installed code of 12, a server version of 13 proceeds to the update, while a
        // server version of 12 ends the check.
        if (versionCode >= version) {
            if (isShow) {
                ToastUtils.showShort("当前已经是最新版本");
            }
            isUpdating = false;
            return;
        }

        final String updateUrl = GlobalVariable.updateInfo.getFileUrl();
        // Created for each update run and shown only on the first progress callback.
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.setProgress("正在下载");

        // Both listeners are set on the UpdateVersion class itself, so the callbacks go to
        // whichever helper registered them last.
        UpdateVersion.setUpdateDialogListener(new UpdateVersion.IUpdateDialogListener() {
            @Override
            public void onUpdateDialogShow(final UpdateVersion updateVersion, int i, String title) {
                try {
                    mAppupdateDialog = new AppupdateDialog(mContext);
                    // The confirm runnable keeps the library's instance, starts installation, then
                    // clears the app cache. The cancel runnable only ends the check.
                    mAppupdateDialog.updateMsg(title, new Runnable() {
                        @Override
                        public void run() {
                            mUpdateVersion = updateVersion;
                            installProcess();
                            AppMemoryUtil.clearCache(SocialApplication.getInstance().getApplicationContext());
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            isUpdating = false;
                        }
                    });
                    // Gxlx "1" sets the global force flag, so checkUpdate bypasses the prompted
                    // flag, and removes the dialog's cancel button.
                    if ("1".equals(GlobalVariable.updateInfo.getGxlx())) {
                        GlobalVariable.isForceUpdate = true;
                        mAppupdateDialog.setNoCancelBtn();
                    } else {
                        GlobalVariable.isForceUpdate = false;
                    }
                    // The dialog appears only while the activity is in front, and only then is the
                    // update marked as prompted. Otherwise the check ends, and the next resume
                    // runs it again from the cached info.
                    if (isFront) {
                        GlobalVariable.isUpdateTiped = true;
                        mAppupdateDialog.show();
                    } else {
                        isUpdating = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        UpdateVersion.setDownloadListener(new UpdateVersion.IDownloadListener() {
            @Override
            public void onProgress(double max, double progress) {
                try {
                    Log.d("1111111", "max = " + max + "----progress=" + progress);
                    if (!mLoadingDialog.isShowing()) {
                        mLoadingDialog.show();
                    }
                    // Truncated percentage; for example, max 2000000 and progress 500000 give 25.
                    int percent = (int) (progress * 100 / max);
                    mLoadingDialog.setProgress("正在下载：" + percent + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(File file) {
                // hide keeps the dialog object; onActivityDestroy dismisses it.
                isUpdating = false;
                mLoadingDialog.hide();
            }

            @Override
            public void onFailure(Exception e) {
                isUpdating = false;
                mLoadingDialog.hide();
            }
        });
        // Passes the parsed server version, not the raw string, together with the update's Gxrz
        // field.
        UpdateVersion.update(mContext, updateUrl, version, GlobalVariable.updateInfo.getGxrz());

    }

    private AppupdateDialog mAppupdateDialog;
    LoadingDialog mLoadingDialog;

    public void installProcess() {
        boolean haveInstallPermission;
        // Below Android 8.0 there is no per-app install-unknown-sources check, so permission is
        // treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
            // Without the permission, a non-cancelable dialog sends the user to the settings
            // screen and the method returns without installing, leaving isUpdating as it is.
            if (!haveInstallPermission) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startInstallPermissionSettingActivity();
                                }
                            }
                        })
                        .create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                return;
            }
        } else {
            haveInstallPermission = true;
        }
        if (haveInstallPermission) {
            //有权限，开始安装应用程序
            if (null != mUpdateVersion) {
                try {
                    // When this returns false, the loading dialog is reshown if the activity is in
                    // front; otherwise the check ends.
                    boolean isGoInstall = mUpdateVersion.checkArchiveVersionAndPackageName();
                    if (!isGoInstall) {
                        if (isFront) {
                            mLoadingDialog.show();
                        } else {
                            isUpdating = false;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached whether or not the archive check passed or threw.
                mUpdateVersion.confirmUpdate();
            }
        }
    }

    /**
     * 跳转到设置-允许安装未知来源-页面
     */
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // The result for request code 10086 is delivered to the host activity's onActivityResult.
        mContext.startActivityForResult(intent, 10086);
    }

    /**
     * Gives a new activity instance a clear flag, so its first resume can start a check.
     */
    public void onActivityCreate() {
        isUpdating = false;
    }

    /**
     * Marks the activity as in front before checking, so a dialog raised by this check can be
     * shown.
     */
    public void onActivityResume() {
        try {
            isFront = true;
            checkUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPause() {
        isFront = false;
    }

    /**
     * Clears the flag and dismisses both dialogs, so neither stays tied to the destroyed activity.
     */
    public void onActivityDestroy() {
        try {
            isUpdating = false;
            if (mAppupdateDialog != null) {
                mAppupdateDialog.dismiss();
            }
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
