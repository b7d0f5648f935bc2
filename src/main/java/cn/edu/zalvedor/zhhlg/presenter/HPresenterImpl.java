/*
 * Drives the home screen's five loads through the shared OkHttpHelper instance, each time
 * registering a callback that forwards results to the view. News tabs and tab pages report both
 * success and failure to the view with a flag and message. The top module, bottom module and
 * message loads forward only successes and show failures as a short toast using the stored
 * context. The view and context are plain fields set once in the constructor.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.edu.zalvedor.zhhlg.helper.OkHttpHelper;
import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import cn.edu.zalvedor.zhhlg.model.MessageIndex;
import cn.edu.zalvedor.zhhlg.model.ModelBoottomServiceEnity;
import cn.edu.zalvedor.zhhlg.model.ModelServiceEntity;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;

import java.util.List;

public class HPresenterImpl implements HPresenter {
    HView view;
    Context  context;

    /**
     * The context is kept for the lifetime of the presenter and used both for the requests and for
     * the failure toasts.
     */
    public HPresenterImpl( HView view,Context context) {
        this.view = view;
        this.context = context;
    }



    @Override
    public void getNewsTab() {
        OkHttpHelper.getInstance().getNewTabs(context).setOnNewsTabCallback(new OkHttpHelper.OnNewsTabCallback() {
            @Override
            public void onSuccess(List<NewTabBean.DataBean> dataBeanList) {

                view.onGetNewsTab(true,"success",dataBeanList);
            }

            @Override
            public void onFail(String error) {
                // On failure the list is null, so the view must check the flag before reading it.
                view.onGetNewsTab(false,error,null);
            }
        });

    }

    @Override
    public void getNewTabList(String type, int currentPage, int pageSize) {
        Log.d("TEST"," OkHttpHelper.getInstance().getNewTabsList:currentPage:" +currentPage+ "pageSize:"+pageSize);
        // The type argument is echoed back with every result, success or failure, so a receiver
        // can tell which tab a page belongs to; the fifth argument is passed as a fixed string.
        OkHttpHelper.getInstance().getNewTabsList(context, type, currentPage, pageSize, "0").setOnNewsTabListCallback(new OkHttpHelper.OnNewsTabListCallback() {
            @Override
            public void onSuccess(ButtonItemBean list) {
                view.onGetNewTabList(true, type, "success", list);
            }

            @Override
            public void onFail(String msg) {
                view.onGetNewTabList(false, type, msg, null);
            }
        });

    }

    /**
     * 获取头部模块
     */
    @Override
    public void getTopServicModule() {

        OkHttpHelper.getInstance().getServiceModels(context).
                setOnModelServiceCallback(new OkHttpHelper.OnModelServiceCallback() {
                    @Override
                    public void onSuccess(List<ModelServiceEntity.DataBean> dataBeanList) {
                        view.onTopMoudleService(dataBeanList);
                    }

                    @Override
                    public void onFail(String error) {

                        // No view method is called on this failure; only the toast appears.
                        Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取下部模块
     */
    @Override
    public void getBootomServiceModule() {
        OkHttpHelper.getInstance().getHomeActivityInfoByTypeNo(context).setOnBottomServiceCallback(new OkHttpHelper.OnBottomServiceCallback() {
            @Override
            public void onSuccess(List<ModelBoottomServiceEnity.DataBean> dataBeanList) {
                view.onBottomMoudleService(dataBeanList);

            }

            @Override
            public void onFail(String error) {

                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * 获取消息信息
     */
    @Override
    public void getMessageNew() {
        OkHttpHelper.getInstance().getNewMsg(context).setOnMsgNewCallback(new OkHttpHelper.OnMsgNewCallback() {
            @Override
            public void onSuccess(List<MessageIndex.Item> items) {

                view.onMessgaeNewView(items);
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
            }
        });
    }


}
