/*
 * Lets the user explain a missed check-in and attach up to five photos, or view a submitted
 * explanation read-only. The "isRead" extra picks the mode. In read mode getContentDetail loads
 * the explanation and attachment URLs, and showDetail shows them with the keywords from the
 * "content" extra highlighted. In edit mode the TakePhoto library captures or picks images,
 * addPhotoToView compresses each one into imgFileList, and the adapter shows them. On submit,
 * dealMessage uploads the files first and passes the returned "rows" string to sendMessage as
 * "doc". On success it broadcasts SIGNRECORDACTION and finishes.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.practicemanage.ImgCycAdapter;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.luban.PhotoHelper;
import com.iflytek.practicemanage.luban.UriUtils;
import com.iflytek.classroomattendance.widget.IProgressDialog;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.practicemanage.widget.ShowPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.OnCompressListener;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未打卡维护
 */
@SuppressWarnings("deprecation")
public class KaoqinResonActivity extends Activity implements View.OnClickListener, InvokeListener, TakePhoto.TakeResultListener {
    private TextView mTitleTextView;
    private LinearLayout mLeftBtnView;
    private RecyclerView imgRecyle;
    private ImageView add_img;
    private ShowPopupWindow showPopupWindow;
    /**
     * In onActivityResult, only an OK result carrying this request code is turned into a photo
     * there; camera and picker results reach takeSuccess through TakePhoto instead.
     */
    private final int REQUEST_CODE_ALBUM = 702;
    private ImgCycAdapter adapter;
    private EditText reason_et;
    private TextView reason_tv;
    private Button submit;
    /**
     * Holds the compressed files picked so far; its size caps picking at five and decides in
     * dealMessage whether an upload happens before the save.
     */
    private List<File> imgFileList;
    private TakePhoto takePhoto;
    /**
     * Saved by invoke when a permission check returns WAIT, then handed back to PermissionManager
     * in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private TextView fujian_txt;
    /**
     * Read-only flag taken from the intent and also passed to the image adapter.
     */
    private Boolean isRead;
    /**
     * Sent as "id" when loading a record and as "signDate" when saving one.
     */
    private String mId = "";
    private String state;
    /**
     * Comma-separated keywords that showDetail colors inside the loaded explanation.
     */
    private String mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason);
        // initView has to come before initData, because initData reads isRead, which initView sets
        // from the intent extras; TakePhoto gets the saved bundle before any picking starts.
        initView();
        getTakePhoto().onCreate(savedInstanceState);
        initData();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mTitleTextView.setText("未签到维护");
        mLeftBtnView = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnView.setOnClickListener(this);
        imgRecyle = (RecyclerView) findViewById(R.id.imgRecyle);
        reason_et = (EditText) findViewById(R.id.reason_et);
        reason_tv = (TextView) findViewById(R.id.reason_tv);
        add_img = (ImageView) findViewById(R.id.add_img);
        add_img.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        fujian_txt = (TextView) findViewById(R.id.fujian_txt);
        if (getIntent() != null) {
            mId = getIntent().getStringExtra("value");
            isRead = getIntent().getBooleanExtra("isRead", false);
            state = getIntent().getStringExtra("state");
            mContent = getIntent().getStringExtra("content");
            if (isRead) {
                submit.setVisibility(View.GONE);
                reason_et.setVisibility(View.GONE);
                reason_tv.setVisibility(View.VISIBLE);
                add_img.setVisibility(View.GONE);
                fujian_txt.setText("附件信息");
            } else {
                submit.setVisibility(View.VISIBLE);
                reason_et.setVisibility(View.VISIBLE);
                reason_tv.setVisibility(View.GONE);
                add_img.setVisibility(View.VISIBLE);
                fujian_txt.setText("附件上传");
            }
        }
    }

    private void getContentDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        // "state" is added only when it equals "1"; otherwise the request carries just the id plus
        // the common parameters.
        if (state != null && "1".equals(state)) {
            params.put("state", state);
        }
        // The response is expected as a "flag" boolean and, on success, data.sign holding
        // "appealExplain" and a "docList" of objects with a "path"; a missing key lands in the
        // JSONException branch with the failure toast.
        OkhttpUtil.getInstance().getDataFromInternet("http://ims.example/signMobile/getSignAttendance.do", OkhttpUtil.addCommonParams(KaoqinResonActivity.this, params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String backData) {
                progressDismiss();
                if (backData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(backData);
                        boolean ret = jsonObject.getBoolean("flag");
                        if (ret) {
                            JSONObject temp = jsonObject.getJSONObject("data").getJSONObject("sign");
                            final String content = temp.getString("appealExplain");
                            JSONArray docArray = temp.getJSONArray("docList");
                            final List<String> urlList = new ArrayList<>();
                            // An empty docList leaves urlList empty, so the grid shows no
                            // attachments.
                            if (docArray != null && docArray.length() > 0) {
                                for (int k = 0; k < docArray.length(); k++) {
                                    JSONObject tempSigns = (JSONObject) docArray.get(k);
                                    urlList.add(tempSigns.getString("path"));
                                }
                            }
                            // showDetail touches views, so it is posted to the UI thread with
                            // values captured in final locals.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDetail(content, urlList);
                                }
                            });
                        } else {
                            Toast.makeText(KaoqinResonActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KaoqinResonActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(IOException ex) {
                progressDismiss();
                Toast.makeText(KaoqinResonActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDetail(String content, List<String> urlList) {
        // Every occurrence of each non-empty keyword is colored. For example, with content "迟到 迟到"
        // and mContent "迟到", the first span covers 0–2, the loop finds the next match at 3 and
        // spans 3–5, and the empty remainder after 5 ends the loop. CharacterStyle.wrap gives each
        // occurrence its own span object, so the same span object is not reused for several
        // ranges.
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#ff3e21"));
        if (mContent != null && mContent.length() > 0) {
            String[] temp = mContent.split(",");
            for (int j = 0; j < temp.length; j++) {
                if (temp[j] != null && temp[j].length() > 0) {
                    if (content.contains(temp[j])) {
                        int start = content.indexOf(temp[j]);
                        int end = start + temp[j].length();
                        style.setSpan(CharacterStyle.wrap(yellowSpan), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Each pass searches only after the previous match's end, and end grows
                        // with every match, so the loop stops once the remainder holds no more
                        // copies.
                        while (content.substring(end, content.length()).contains(temp[j])) {//如果有多个地方含有这个关键字
                            start = content.indexOf(temp[j], end);
                            end = start + temp[j].length();
                            style.setSpan(CharacterStyle.wrap(yellowSpan), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }

                }
            }
        }
        reason_tv.setText(style);
        // The adapter receives URL strings here, while edit mode supplies local files through
        // showNewImg.
        adapter.setUrlList(urlList);
        adapter.notifyDataSetChanged();

    }

    /**
     * 列表初始化
     */
    private void initData() {
        imgFileList = new ArrayList<>();
        // The adapter gets the five-image limit and the read flag, and the grid shows four images
        // per row; in read mode the server data is requested only after the adapter is attached.
        adapter = new ImgCycAdapter(this, 5, isRead);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        imgRecyle.setLayoutManager(manager);
        imgRecyle.setAdapter(adapter);
        if (isRead) {
            getContentDetail();
        }

    }

    /**
     * 选择图片
     */
    private void chooseImg(final String type) {
        // usingPhone acts only for type "1", which is what onClick passes. Both actions check the
        // five-photo limit before launching and dismiss the popup only when they launch; at the
        // limit the popup stays open and a toast is shown.
        showPopupWindow = new ShowPopupWindow(this, type) {
            @Override
            public void usingPhone() {
                if ("1".equals(type)) {
                    if (imgFileList.size() < 5) {
                        doTakePhoto(false);
                        showPopupWindow.dismiss();
                    } else {
                        Toast.makeText(KaoqinResonActivity.this, "只能上传5张照片", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void chooseFromPhone() {
                if (imgFileList.size() < 5) {
                    doTakePhoto(true);
                    showPopupWindow.dismiss();
                } else {
                    Toast.makeText(KaoqinResonActivity.this, "只能上传5张照片", Toast.LENGTH_SHORT).show();
                }
            }
        };

        showPopupWindow.show(R.layout.activity_reason);
    }

    /**
     * Hides the soft keyboard using the focused view's window token, so it is out of the way when
     * the photo popup opens.
     */
    protected void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Built lazily and bound with this activity as the InvokeListener, so calls on the returned
     * object pass through invoke below before reaching TakePhotoImpl.
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mLeftBtnView:
                finish();
                break;
            case R.id.add_img:
                closeInputMethod();
                chooseImg("1");
                break;
            case R.id.submit://提交
                dealMessage();
                break;
            default:
                break;
        }
    }

    /**
     * The explanation is required and photos are optional; without photos, "doc" is sent as a
     * single space. The progress dialog opened here is closed by the upload or save callbacks.
     */
    private void dealMessage() {
        if (reason_et.getText().toString().trim().length() > 0) {
            if (imgFileList.size() > 0) {
                showProgressDialog("正在提交");
                uploadImg();
            } else {
                showProgressDialog("正在提交");
                sendMessage(" ");
            }
        } else {
            Toast.makeText(this, "请输入未打卡缘由", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The token is built as userCode + "_" + userToken. A success flag passes "rows" on to
     * sendMessage. Any failure only toasts and closes the dialog, so no save request is sent.
     */
    private void uploadImg() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken());
        OkhttpUtil.getInstance().uploadFile("http://ims.example/fileMobile/upload.do", paramMap, imgFileList, new OkhttpUtil.OnUploadListener() {
            @Override
            public void onSuccess(String backData) {
                if (backData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(backData);
                        boolean ret = jsonObject.getBoolean("flag");
                        if (ret) {
                            String imgUrl = jsonObject.getString("rows");
                            sendMessage(imgUrl);
                        } else {
                            Toast.makeText(KaoqinResonActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            progressDismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KaoqinResonActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        progressDismiss();
                    }
                } else {
                    Toast.makeText(KaoqinResonActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    progressDismiss();
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(KaoqinResonActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                progressDismiss();
            }

            @Override
            public void onProgress(long totalSize, long currentSize, boolean done, int method) {

            }
        });
    }

    /**
     * Sends the trimmed explanation, mId as "signDate", the address name kept in
     * LocationActivity's static field, and imgUrl as "doc".
     */
    private void sendMessage(String imgUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("signDate", mId);
        params.put("explain", reason_et.getText().toString().trim());
        params.put("signAddressName", LocationActivity.mSignAddressName);
        params.put("doc", imgUrl);
        OkhttpUtil.getInstance().getDataFromInternet("http://ims.example/signMobile/saveSign.do", OkhttpUtil.addCommonParams(KaoqinResonActivity.this, params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String backData) {
                progressDismiss();
                if (backData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(backData);
                        if (jsonObject.getBoolean("flag")) {
                            Toast.makeText(KaoqinResonActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
                            // Sets the refresh flag and broadcasts SIGNRECORDACTION so the record
                            // list can reload, then finishes the screen 500 ms later.
                            ConstantSetting.RFRESHRECORD_SIGN = true;
                            sendBroadcast(new Intent(ConstantSetting.SIGNRECORDACTION));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            Toast.makeText(KaoqinResonActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KaoqinResonActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailed(IOException ex) {
                progressDismiss();
                Toast.makeText(KaoqinResonActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showProgressDialog(String content) {
        IProgressDialog.getInstance(this).setContent(content);
        IProgressDialog.getInstance(this).show();
    }

    private void progressDismiss() {
        IProgressDialog.getInstance(this).progressbarDismiss();
    }

    /**
     * 照相/获取相册图片
     */
    private void doTakePhoto(boolean type) {
        // Nothing happens when external storage is not mounted; no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The timestamp makes the name unique for each call; the file is only used as the
            // camera capture target.
            File file = new File(Environment.getExternalStorageDirectory(), "/PracticeManage/Camera/" + "photoTag" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            // Library compression is turned off because addPhotoToView compresses every result
            // through PhotoHelper.
            getTakePhoto().onEnableCompress(null, false);
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setWithOwnGallery(true);
            builder.setCorrectImage(true);
            getTakePhoto().setTakePhotoOptions(builder.create());
            if (type) {
                // Picking is limited to the remaining slots; for example, with 2 files already
                // held the picker allows 3 more.
                getTakePhoto().onPickMultiple(5 - imgFileList.size());
            } else {
                // A camera shot is cropped to a 1:1 square, with the library's own cropper turned
                // off.
                CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
                getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
            }
        }
    }

    /**
     * 添加图片到容器中
     */
    private void addPhotoToView(String photoImgPath) {
        Log.e("addPhotoToView_url", photoImgPath);
        // The "external_storage_root/" segment is removed from the path before the file is opened
        // for compression.
        String filePath = photoImgPath.replace("external_storage_root/", "");
        PhotoHelper.getInstance().userLubanCompress(this, new File(filePath), new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // Files are appended in the order compressions finish, and the grid is refreshed
                // after each one; a failed compression only logs and toasts.
                imgFileList.add(file);
                showNewImg();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("addPhotoToView_onerro", e.toString());
                Toast.makeText(KaoqinResonActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 更新图片列表
     */
    private void showNewImg() {
        adapter.setFileList(imgFileList);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results go to TakePhoto first so that its capture and pick flows can finish and report
        // through takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CODE_ALBUM) {
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        String photoImgPath = UriUtils.getPath(this.getBaseContext(), uri);
                        addPhotoToView(photoImgPath);
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the saved invokeParam along with the permission outcome, so PermissionManager can
        // act on the call that was waiting.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Returning WAIT keeps invokeParam for onRequestPermissionsResult; other outcomes are
        // returned without saving it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        List<TImage> imageList = result.getImages();
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                // Paths that do not already contain the external storage path get it prefixed; for
                // example, "/PracticeManage/a.jpg" becomes the storage root followed by
                // "/PracticeManage/a.jpg".
                if (imageList.get(i).getOriginalPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                    addPhotoToView(imageList.get(i).getOriginalPath());
                } else {
                    addPhotoToView(Environment.getExternalStorageDirectory().getPath() + imageList.get(i).getOriginalPath());
                }
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }
}
