/*
 * Routes a tapped service item to the screen it should open. jumpUrl(Object) and jumpUrlForH5
 * choose a path from the parent and online flags, report the click through OkHttpHelper, and then
 * do one of these: open a page directly, ask the server whether a guide page applies, or hand off
 * to jumpUrl(int, String, String). That method dispatches on the service type code. It gates
 * salary and performance pages behind enrolment, fingerprint or password screens, asks the server
 * before opening repair or feedback pages, checks login status, or launches another installed app
 * by URL scheme. Every path uses the one context field, which setContext can swap.
 */
package cn.edu.zalvedor.zhhlg.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.BiologicalInfoIntoActivity;
import cn.edu.zalvedor.zhhlg.activity.FingerprintUnlockActivity;
import cn.edu.zalvedor.zhhlg.activity.PasswordVerifyActivity;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.biometricprompt.uitls.FingerUtil;
import cn.edu.zalvedor.zhhlg.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.zhhlg.model.CheckVersionEnity;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;
import cn.edu.zalvedor.zhhlg.model.ServiceH5Entity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.sangfor.sdk.SFUemSDK;
import com.sangfor.sdk.base.SFAuthStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's item-click delegate: onItemClick forwards the clicked data to
 * jumpUrl(Object).
 */
public class ServiceItemJumpHelper implements OnRecyclerViewItemClick {
    /**
     * Used for every toast, page launch and network call. The anonymous callbacks read this field
     * when the reply arrives, so after setContext they use the new context.
     */
    private Context context;
    public ServiceItemJumpHelper(Context context) {
        this.context = context;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * 页面跳转
     *
     * @param serviceEntity
     */
    public void jumpUrl(Object serviceEntity) {
        // The cast assumes a ServiceEntity; any other type throws ClassCastException. Branches are
        // tried in order, so parent flag "1" wins over any online flag.
        ServiceEntity serviceEntity1 = (ServiceEntity) serviceEntity;
        if (serviceEntity1.getParentFlag() != null && serviceEntity1.getParentFlag().equals("1")) {//是否父级
            // Parent items open a page listing their child services, passing id and name in the
            // URL fragment, without going through the type dispatch.
            WebActivity.loadUrl(context, "https://portal.campus.example/zhxy-scps/index.do#/moreService?id=" + serviceEntity1.getId() + "&title=" + serviceEntity1.getMc());
            OkHttpHelper.getInstance().ClickReport(context, "2",""+serviceEntity1.getId());
        } else if (serviceEntity1.getOnlineFlag() != null && serviceEntity1.getOnlineFlag().equals("1")) {//网办
            // Online flag "1" leaves the destination to an asynchronous check, while the click is
            // reported at once, before that check returns.
            getServiceModels(serviceEntity1);
            OkHttpHelper.getInstance().ClickReport(context, "2",""+serviceEntity1.getId());
        } else if (serviceEntity1.getOnlineFlag() != null && serviceEntity1.getOnlineFlag().equals("0")) {
            jumpUrl(serviceEntity1.getSfysfw(), serviceEntity1.getSjdfwdz(), serviceEntity1.getMc());
            OkHttpHelper.getInstance().ClickReport(context, "2",""+serviceEntity1.getId());
        } else if (serviceEntity1.getOnlineFlag() != null && serviceEntity1.getOnlineFlag().equals("-3")) {
            // Flag "-3" posts an EventBus message (id 10023, data "1") instead of navigating. It
            // is the one branch here that sends no click report.
            EventMsg eventMsg = new EventMsg();
            eventMsg.setId(10023);
            eventMsg.setData("1");
            EventBus.getDefault().post(eventMsg);
        } else {
            // Any other flag, including null, reaches the same type dispatch as flag "0", but here
            // the report is sent before navigating rather than after.
            OkHttpHelper.getInstance().ClickReport(context, "2",""+serviceEntity1.getId());
            jumpUrl(serviceEntity1.getSfysfw(), serviceEntity1.getSjdfwdz(),serviceEntity1.getMc());
        }
    }

    /**
     * 页面跳转
     *
     * @param serviceEntity
     */
    public void jumpUrlForH5(final ServiceH5Entity serviceEntity) {
        // Same branch order and outcomes as jumpUrl(Object), for ServiceH5Entity items, using
        // getServiceModelsForH5 for online items.
        if (serviceEntity.getParentFlag() != null && serviceEntity.getParentFlag().equals("1")) {//是否父级
            WebActivity.loadUrl(context, "https://portal.campus.example/zhxy-scps/index.do#/moreService?id=" + serviceEntity.getId() + "&title=" + serviceEntity.getMc());
            OkHttpHelper.getInstance().ClickReport(context, "2",""+serviceEntity.getId());
        } else if (serviceEntity.getOnlineFlag() != null && serviceEntity.getOnlineFlag().equals("1")) {//网办
            getServiceModelsForH5(serviceEntity);
            OkHttpHelper.getInstance().ClickReport(context, "2",""+serviceEntity.getId());
        } else if (serviceEntity.getOnlineFlag() != null && serviceEntity.getOnlineFlag().equals("0")) {
            jumpUrl(serviceEntity.getSfysfw(), serviceEntity.getSjdfwdz(), serviceEntity.getMc());
            OkHttpHelper.getInstance().ClickReport(context, "2",""+serviceEntity.getId());
        } else if (serviceEntity.getOnlineFlag() != null && serviceEntity.getOnlineFlag().equals("-3")) {
            EventMsg eventMsg = new EventMsg();
            eventMsg.setId(10023);
            eventMsg.setData("1");
            EventBus.getDefault().post(eventMsg);
        } else {
            OkHttpHelper.getInstance().ClickReport(context, "2",""+serviceEntity.getId());
            jumpUrl(serviceEntity.getSfysfw(), serviceEntity.getSjdfwdz(), serviceEntity.getMc());
        }
    }

    public void getServiceModels(final ServiceEntity serviceEntity) {
        // Asks the server for this service's version state. A data value of "0" opens the service
        // guide page as type 200, a plain web load; any other value uses the item's own type and
        // address. onFail is empty, so on failure the tap opens nothing.
        OkHttpHelper.getInstance().checkServiceVersion(context, "" + serviceEntity.getId())
                .setCheckVersionCallback(new OkHttpHelper.CheckVersionCallback() {
                    @Override
                    public void onSuccess(CheckVersionEnity enity) {
                        if (enity.getData().equals("0")) {
                            jumpUrl(200, "https://portal.campus.example/zhxy-scps/index.do#/serviceGuide?id=" + serviceEntity.getId(), "" + serviceEntity.getMc());
                        } else {
                            jumpUrl(serviceEntity.getSfysfw(), serviceEntity.getSjdfwdz(), "" + serviceEntity.getMc());
                        }
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
    }

    public void getServiceModelsForH5(final ServiceH5Entity serviceEntity) {
        // Same check as getServiceModels for ServiceH5Entity; here the name is passed on without
        // the "" + conversion.
        OkHttpHelper.getInstance().checkServiceVersion(context, "" + serviceEntity.getId())
                .setCheckVersionCallback(new OkHttpHelper.CheckVersionCallback() {
                    @Override
                    public void onSuccess(CheckVersionEnity enity) {
                        if (enity.getData().equals("0")) {
                            jumpUrl(200, "https://portal.campus.example/zhxy-scps/index.do#/serviceGuide?id=" + serviceEntity.getId(), serviceEntity.getMc());
                        } else {
                            jumpUrl(serviceEntity.getSfysfw(), serviceEntity.getSjdfwdz(), serviceEntity.getMc());
                        }
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
    }

    /**
     * @param sfysfw 服务类型(0:网页/工资/绩效;2:报修;3:反馈;7:登录状态校验;10:详情页;15:第三方App;200及其他:网页)
     * @param url    链接地址
     */
    public void jumpUrl(final int sfysfw, String url, final String title) {
        // Read once up front, but only the salary and performance branches use it. They build url
        // + userCode + "/1", e.g. ".../salary/" with code "2019001" gives ".../salary/2019001/1".
        String userCode = GlobalPreference.getString(context, "userCode");
        switch (sfysfw) {
            case 0:
                // Type 0 is split by URL substring. "salary" is tested before
                // "achievements-query", so a URL containing both takes the salary path.
                if (url.contains("salary")) {//工资条
                    // First salary visit on a device with fingerprint support, while fingerprint
                    // unlock for salary is not on, goes to biometric enrolment. The first-visit
                    // flag is cleared before launching, so this happens once. Later visits use
                    // fingerprint unlock when both the global and salary switches are on, else
                    // password verification; every salary screen gets mode 2.
                    if (PreferenceManager.getInstance().getFirstSalary()
                            && FingerUtil.isSupport(context)
                            && !(PreferenceManager.getInstance().getFingerUnlockSwitch()
                            && PreferenceManager.getInstance().getFingerUnlockSalary())) {
                        PreferenceManager.getInstance().setFirstSalary(false);
                        BiologicalInfoIntoActivity.launch(context, 2, url + userCode + "/1");
                    } else {
                        if (PreferenceManager.getInstance().getFingerUnlockSwitch()
                                && PreferenceManager.getInstance().getFingerUnlockSalary()) {
                            FingerprintUnlockActivity.launch(context, 2, url + userCode + "/1");
                        } else {
                            PasswordVerifyActivity.launch(context, 2, url + userCode + "/1");
                        }
                    }

                } else if (url.contains("achievements-query")) {//绩效
                    // Same three-way choice as salary, using the performance first-visit flag and
                    // unlock switch, with mode 3.
                    if (PreferenceManager.getInstance().getFirstAchievement()
                            && FingerUtil.isSupport(context)
                            && !(PreferenceManager.getInstance().getFingerUnlockSwitch()
                            && PreferenceManager.getInstance().getFingerUnlockAchievement())) {
                        PreferenceManager.getInstance().setFirstAchievement(false);
                        BiologicalInfoIntoActivity.launch(context, 3, url + userCode + "/1");
                    } else {
                        if (PreferenceManager.getInstance().getFingerUnlockSwitch()
                                && PreferenceManager.getInstance().getFingerUnlockAchievement()) {
                            FingerprintUnlockActivity.launch(context, 3, url + userCode + "/1");
                        } else {
                            PasswordVerifyActivity.launch(context, 3, url + userCode + "/1");
                        }
                    }
                } else {
                    // Plain web case. With an empty title the URL opens with an empty title; with
                    // a title, an empty URL is skipped and nothing opens. Both go through
                    // startPage, which needs the VPN session.
                    if (StringUtils.isEmpty(title)) {
                        startPage("" + url, "", false);
                    } else {
                        if (!url.isEmpty()) {
                            startPage(url, title, false);
                        }
                    }
                }
                break;
            case 2:
                // Repair (2) ignores the item URL; the address comes from the bxUrl in the server
                // reply.
                whetherClick(2, "");
                break;
            case 3:
                // Feedback (3) passes the item URL on, to be opened directly or behind a reminder
                // dialog.
                whetherClick(3, url);
                break;
            case 7:
                // Type 7 ignores url and title; its page opens only if the server reports status
                // "1".
                getLoginStatus();
                break;
            case 10:
                WebActivity.loadUrl(context,url,"详情",false);
                break;
            case 15:
                // Type 15 treats the URL as a scheme link into another app.
                startThirdPartyApp(url);
                break;
            // Type 200, used by the guide-page path of getServiceModels, behaves the same as
            // default.
            case 200:
                WebActivity.loadUrl(context, url);
                break;
            default:
                WebActivity.loadUrl(context, url);
                break;
        }

    }

    /**
     * Opens WebActivity only while the SDK's auth status is AuthStatusAuthOk. Otherwise it shows a
     * waiting toast and drops the tap, so the user must tap again once login completes.
     */
    private void startPage(String url, String title, boolean isService) {
        Log.v("vpnstate",""+SFUemSDK.getInstance().getAuthStatus());
        if (SFUemSDK.getInstance().getAuthStatus() == SFAuthStatus.AuthStatusAuthOk) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("TITLE", title);
            intent.putExtra("IS-SERVICE", isService);
            // A non-Activity context, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "VPN登录中....", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Picks the required package by the URL's scheme prefix and fires the ACTION_VIEW intent only
     * if that package is installed. A URL matching none of the three prefixes does nothing and
     * shows no toast.
     */
    private void startThirdPartyApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (url.startsWith("fiflearning")) {
            if (checkAppInstalled(context, "com.fifedu.fifiplat")) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "抱歉，无法正常跳转到指定App，请确定您的手机是否正确安装！", Toast.LENGTH_SHORT).show();
            }
        } else if (url.startsWith("kyxltea")) {
            if (checkAppInstalled(context, "com.fifedu.kyxl")) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "抱歉，无法正常跳转到指定App，请确定您的手机是否正确安装！", Toast.LENGTH_SHORT).show();
            }
        } else if (url.startsWith("kyxlstu")) {
            if (checkAppInstalled(context, "com.fifedu.tsdx")) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "抱歉，无法正常跳转到指定App，请确定您的手机是否正确安装！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans the installed-package list for an exact name match. A null or empty name returns false
     * without querying, as does a null list.
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        if (null == packageInfos) {
            return false;
        }
        for (PackageInfo packageInfo : packageInfos) {
            if (pkgName.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Asks the server about the repair or feedback type and acts on the JSON reply. With flag
     * true, feedback (3) shows RemindDialog when data.whetherClick is 0, else opens fkUrl
     * directly; any other type opens data.bxUrl. With flag false, the top-level msg is shown, or
     * data.msg when that is empty. Parse errors are printed and swallowed; a network error toasts
     * its text.
     */
    public void whetherClick(final int sfysfw, final String fkUrl) {
        RemoteDataSource.getInstance().whetherClick(context, sfysfw, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("flag")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // optInt defaults to 0, so a missing whetherClick is treated like 0
                            // and shows the reminder.
                            int whetherClick = jsonObject1.optInt("whetherClick", 0);
                            String bxUrl = jsonObject1.optString("bxUrl");
                            if (sfysfw == 3) {// 3:反馈
                                if (whetherClick == 0) {
                                    new RemindDialog(context, fkUrl).show();
                                } else {
                                    WebActivity.loadUrl(context, fkUrl);
                                }
                            } else {// 2:报修
                                WebActivity.loadUrl(context, bxUrl);
                            }
                        } else {
                            String msg = jsonObject.optString("msg", "");
                            if (TextUtils.isEmpty(msg)) {
                                msg = jsonObject.optJSONObject("data").optString("msg", "");
                            }
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reminder shown before the feedback page. The know button opens the stored URL and closes the
     * dialog; the close button only closes it. The dialog is fully built in the constructor, so
     * show() can follow directly.
     */
    class RemindDialog extends Dialog implements View.OnClickListener {

        String url;
        /**
         * Shadows the outer context field, so the dialog keeps the context it was built with even
         * after setContext.
         */
        Context context;

        public RemindDialog(Context context, String url) {
            super(context);
            this.url = url;
            this.context = context;
            init();
        }

        private void init() {
            // Transparent window background leaves the layout to supply the visible background
            // instead of the default dialog frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_feedback_remind);
            findViewById(R.id.btn_know).setOnClickListener(this);
            findViewById(R.id.ibt_close).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_know:
                    WebActivity.loadUrl(context, url);
                    dismiss();
                    break;
                case R.id.ibt_close:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Fetches the user's status. When flag is true it stores data.sxxx through
     * UserDetailShare.saveUserStatus, and it opens MainWebViewActivity only for status "1". Every
     * other reply toasts msg, or data.msg when msg is empty. A missing sxxx throws JSONException,
     * which is printed and nothing is shown.
     */
    private void getLoginStatus() {
        RemoteDataSource.getInstance().getLoginStatus(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("flag")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String status = jsonObject1.getString("sxxx");
                            UserDetailShare.saveUserStatus(status);
                            if ("1".equals(status)) {
                                Intent intent = new
                                        Intent(context, MainWebViewActivity.class);
                                context.startActivity(intent);
                                return;
                            }
                        }
                        String msg = jsonObject.optString("msg", "");
                        // data is null-checked here before its msg is read.
                        if (TextUtils.isEmpty(msg) && jsonObject.optJSONObject("data") != null) {
                            msg = jsonObject.optJSONObject("data").optString("msg", "");
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(Object data, int position) {
        // position is not used; only the item data decides the destination.
        jumpUrl(data);
    }
}
