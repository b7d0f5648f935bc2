/*
 * Loads every section of the home screen and hands each result to the view. Each load sends one
 * request, through the Repository or, for the unread count, the RemoteDataSource singleton, with
 * an anonymous callback. The callback reads a JSON envelope with a boolean "flag", a "data"
 * payload and an error text, builds model objects with Gson or ParseUtils, and passes them to one
 * show method of the view; a failure goes to the view's onError. start only issues the loads one
 * after another, and each result reaches the view through its own callback. The one state shared
 * between calls is totalPageSize, which community responses update and which later community page
 * requests are checked against.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zalvedor.zhhlg.model.ActivityPopEntity;
import cn.edu.zalvedor.zhhlg.model.ActivityVO;
import cn.edu.zalvedor.zhhlg.model.BannerEntity;
import cn.edu.zalvedor.zhhlg.model.CommunityEntity;
import cn.edu.zalvedor.zhhlg.model.HeadNewsEntity;
import cn.edu.zalvedor.zhhlg.model.MemorandumHomeVo;
import cn.edu.zalvedor.zhhlg.model.NewMobileOACountEntity;
import cn.edu.zalvedor.zhhlg.model.PushNotificationMessage;
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;
import cn.edu.zalvedor.zhhlg.source.Repository;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one class serves both presenter contracts, so the same object is registered with the view
 * and answers the home and news calls.
 */
public class HomePresenter implements HomeContract.HomeBasePresenter, NewsContract.HomeBasePresenter {

    private final Repository mRepository;
    private final HomeContract.HomeView mHomeView;
    /**
     * The last community page reported by the server, kept between calls. Zero means "not known
     * yet": before the first response, or when a response lacks "totalPage", paging is not
     * limited.
     */
    private int totalPageSize = 0;

    public HomePresenter(Repository repository, HomeContract.HomeView homeView) {
        mRepository = Assertions.checkNotNull(repository, " cannot be null");
        mHomeView = Assertions.checkNotNull(homeView, " cannot be null!");
        // Registration comes after both fields are assigned, so a view that calls back into the
        // presenter at once finds it ready.
        mHomeView.setPresenter(this);
    }

    @Override
    public void start(Context context, int type) {
        // Only type 0 loads the activity pop-up. The rest, with page 1 of the community posts, run on
        // every start; the unread count is not loaded here.
        if (type == 0)
            getActivityPopList(context);

        //轮播图
        getBannerList(context);

        //服务图标
        getServiceList(context);

        //提醒信息
        getMemorandumList(context);

        //移动端系统
        getMobileOACount(context);

        getNewsThree(context);
        getNewActivity(context);
        findCommunityRecommend(context, 1);
    }

    @Override
    public void getActivityPopList(Context context) {
        // A pop-up is shown only when flag is true, "data" is an object and its url is non-empty;
        // the other success cases end quietly, with neither a pop-up nor an error.
        mRepository.getActivityPopWinList(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getBoolean throws when "flag" is missing or not boolean; the catch below
                    // only prints that, and the view hears nothing.
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        JSONObject dataJson = json.optJSONObject("data");
                        if (dataJson == null) {
                            return;
                        }
                        ActivityPopEntity data = new Gson().fromJson(dataJson.toString(), ActivityPopEntity.class);
                        // An entity without a url is dropped, so the view never receives a pop-up
                        // it could not open.
                        if (TextUtils.isEmpty(data.getUrl())) {
                            return;
                        }
                        mHomeView.showActivityPop(data);

                    } else {
                        // When flag is false, the server's "msg" text is what the view shows as
                        // the error.
                        mHomeView.onError(json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }

    @Override
    public void getBannerList(Context context) {
        // On success the "data" array becomes the list of banners, passed to the view as a whole.
        mRepository.getBannerList(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        // The anonymous TypeToken subclass carries the full List<BannerEntity>
                        // type to Gson; with a plain List.class the elements would come back as
                        // generic maps instead of BannerEntity objects.
                        List<BannerEntity> list = new Gson().fromJson(json.optJSONArray("data").toString(), new TypeToken<List<BannerEntity>>() {
                        }.getType());
                        mHomeView.showBannerList(list);

                    } else {
                        mHomeView.onError(json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }

    @Override
    public void getNewsThree(Context context) {
        // Same envelope as the banners: the "data" array is mapped to HeadNewsEntity items and the
        // whole list is given to the view.
        mRepository.getNewsThree(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                Log.d("TEST", "getNewsThree onResponse:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        List<HeadNewsEntity> list = new Gson().fromJson(json.optJSONArray("data").toString(),
                                new TypeToken<List<HeadNewsEntity>>() {
                                }.getType());
                        mHomeView.showHeadNewsList(list);
                    } else {
                        mHomeView.onError(json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }


    @Override
    public void getNoReadMsgCount(final Context context) {
        // Unlike the other loads, this one skips mRepository and reports failures as toasts rather
        // than through the view.
        RemoteDataSource.getInstance().getMessageNotReadCount(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean flag = jsonObject.getBoolean("flag");
                    if (flag) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        // optInt and optString fall back to 0 and "" when a key is absent, so a
                        // bare data object stores a count of 0 and an empty date.
                        int msgCount = dataJson.optInt("count");
                        String date = dataJson.optString("date", "");
                        //存储未读数
                        GlobalPreference.putInt(context, "unreadcount", msgCount);
                        GlobalPreference.putString(context, "msgdate", date);
                        //刷新角标
                        mHomeView.refershMsgCount();
                    } else {
                        String message = jsonObject.getString("msg");
                        // This calls the callback's own onError, so a flag of false ends in the
                        // same toast as a network error.
                        onError(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    @Override
    public void findCommunityRecommend(Context context, int page) {
        // Requests past the last known page are not sent. For example, with totalPage 3 from an
        // earlier reply, page 4 returns here at once, while page 3 goes through; with
        // totalPageSize still 0, every page is requested.
        if (page > totalPageSize && totalPageSize > 0) {
            return;
        }

        mRepository.findCommunityRecommend(context, page, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                // An empty reply is reported with an empty error text and also shown as an empty
                // page 1, so the list is reset rather than left waiting.
                if (TextUtils.isEmpty(result)) {
                    mHomeView.onError("");
                    ArrayList<CommunityEntity> list = new ArrayList<>();
                    mHomeView.showCommunityList(1, list);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        boolean flag = json.getBoolean("flag");
                        if (flag) {
                            JSONObject object = json.optJSONObject("data");
                            // A successful reply without a "data" object yields an empty page 1,
                            // but no error.
                            if (object == null) {
                                ArrayList<CommunityEntity> list = new ArrayList<>();
                                mHomeView.showCommunityList(1, list);
                                return;
                            }
                            // Each reply overwrites the page limit; a missing "totalPage" sets it
                            // back to 0 and lifts the limit.
                            totalPageSize = json.optJSONObject("data").optInt("totalPage");
                            // The page handed to the view is the server's currentPage, not the one
                            // requested; a missing value gives 0.
                            int currentPage = json.optJSONObject("data").optInt("currentPage");
                            String data = json.optJSONObject("data").optJSONArray("data").toString().trim();
                            List<CommunityEntity> list = new Gson().fromJson(data, new TypeToken<List<CommunityEntity>>() {
                            }.getType());
                            // Every entity on the page gets the same hasNextPage value from the
                            // reply, so whichever item the view looks at can tell whether more
                            // pages follow.
                            for (CommunityEntity entity : list) {
                                boolean hasNextPage = json.optJSONObject("data").optBoolean("hasNextPage");
                                entity.setHasNextPage(hasNextPage);
                                // Each entity's state starts as a copy of its type.
                                entity.setState(entity.getType());
                            }
                            mHomeView.showCommunityList(currentPage, list);

                        } else {
                            mHomeView.onError(json.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike most loads here, a parse failure is also passed to the view, with
                        // an empty message.
                        mHomeView.onError("");
                    }
                }

            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }

    @Override
    public void getNewActivity(Context context) {
        // Only the "activityVo" object inside "data" is used; if either is missing, nothing is
        // shown and no error is raised.
        mRepository.queryNewActivity(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        JSONObject dataJson = json.optJSONObject("data");
                        JSONObject voJson = dataJson == null ? null : dataJson.optJSONObject("activityVo");
                        if (voJson == null) {
                            return;
                        }
                        ActivityVO vo = new Gson().fromJson(voJson.toString(), ActivityVO.class);
                        mHomeView.showNewActivity(vo);

                    } else {
                        // On flag false, this load takes its error text from the "result" key,
                        // where the other loads read "msg".
                        mHomeView.onError(json.getString("result"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }

    @Override
    public void getServiceList(Context context) {
        // Maps the "data" array to ServiceEntity items for the view's service icons.
        mRepository.getAppServiceHome(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                // The whole raw reply is written to the verbose log under the tag "indexr" before
                // parsing.
                Log.v("indexr", result);
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        List<ServiceEntity> list = new Gson().fromJson(json.optJSONArray("data").toString(), new TypeToken<List<ServiceEntity>>() {
                        }.getType());
                        mHomeView.displayServiceList(list);

                    } else {
                        mHomeView.onError(json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }

    @Override
    public void getMemorandumList(Context context) {
        mRepository.queryMemorandumList(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        Gson gson = new Gson();
                        // The flag comes from the org.json object, but the payload is pulled out
                        // of the raw string by InterfaceParsUtil.getData and turned into a
                        // MemorandumHomeVo by ParseUtils, then cast.
                        MemorandumHomeVo vo =
                                (MemorandumHomeVo) ParseUtils.jsonToObject(InterfaceParsUtil.getData(result),
                                        MemorandumHomeVo.class);
                        mHomeView.showMemorandumData(vo);

                    } else {
                        mHomeView.onError(json.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }

    @Override
    public void getMobileOACount(Context context) {
        mRepository.getMobileOACount(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        InterfaceParsUtil.getDataParam(result, "redDot");
                        // The entity is filled field by field from "data". getString turns numbers
                        // into text, so {"total":12} is stored as "12"; any of the four keys
                        // missing throws, and the view gets nothing.
                        NewMobileOACountEntity data=new NewMobileOACountEntity();
                        JSONObject jsonObject = json.getJSONObject("data");
                        String total = jsonObject.getString("total");
                        String finishCount = jsonObject.getString("finishCount");
                        String doingCount = jsonObject.getString("doingCount");
                        String applyTotal = jsonObject.getString("applyTotal");
                        data.setTotal(total);
                        data.setApplyTotal(applyTotal);
                        data.setFinishCount(finishCount);
                        data.setDoingCount(doingCount);

                        mHomeView.showMobileOACountData(data);

                    } else {
                        mHomeView.onError(json.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }

    @Override
    public void getPushMessage(Context context, String msgNo) {
        // msgNo is passed straight to the repository; on success the parsed message is shown as a
        // dialog.
        mRepository.getPushMessage(context, msgNo, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        PushNotificationMessage data =
                                (PushNotificationMessage) ParseUtils.jsonToObject(InterfaceParsUtil.getData(result),
                                        PushNotificationMessage.class);
                        mHomeView.showPushNotificationDialog(data);

                    } else {
                        mHomeView.onError(json.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while reading or mapping the reply reaches the view as the
                    // exception's text.
                    mHomeView.onError(e.toString());
                }
            }

            @Override
            public void onError(String error) {
                mHomeView.onError(error);
            }
        });
    }

    /**
     * Requests already issued are not cancelled here, so their callbacks can still reach the view
     * after destroy.
     */
    @Override
    public void destroy() {

    }
}
