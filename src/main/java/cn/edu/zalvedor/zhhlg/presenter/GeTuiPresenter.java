/*
 * Fetches one push message through the repository and routes the outcome to the view. A response
 * with a true flag is parsed into a message for the dialog. A false flag, a parse failure or a
 * transport error all end in the view's onError. The presenter holds no other state, and its start
 * and destroy steps do nothing.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.model.PushNotificationMessage;
import cn.edu.zalvedor.zhhlg.source.Repository;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.volley.VolleyHelper;

import org.json.JSONObject;

public class GeTuiPresenter implements GeTuiContract.GeTuiBasePresenter {
    private final Repository mRepository;
    private final GeTuiContract.GeTuiView mView;





    /**
     * Both arguments are checked for null before use, so a null throws here rather than inside a
     * later callback; the presenter then registers itself with the view.
     */
    public GeTuiPresenter( Repository repository,
                                  GeTuiContract.GeTuiView view ) {
        mRepository = Assertions.checkNotNull(repository, " cannot be null");
        mView = Assertions.checkNotNull(view , " cannot be null!");

        mView.setPresenter(this);
    }


    @Override
    public void getPushMessage(Context context, String id) {
        mRepository.getPushMessage(context, id, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject( response );
                    // A response without a boolean flag throws here, and the catch below reports
                    // it to the view.
                    boolean flag = jsonObject.getBoolean( "flag" );
                    if (flag) {
                        // Only the data part of the response is mapped; a cast or mapping failure
                        // falls into the catch below.
                        PushNotificationMessage pushNotificationMessage = (PushNotificationMessage) ParseUtils.jsonToObject(InterfaceParsUtil.getData( response ) , PushNotificationMessage.class);
                        mView.showPushDialog( pushNotificationMessage );
                    } else {
                        // A missing msg field also throws, and the catch below reports it.
                        mView.onError( jsonObject.getString( "msg" ) );
                    }

                } catch (Exception e) {
                    // Any parse failure stops here; the view is told through onError.
                    e.printStackTrace();
                    mView.onError(e.toString());
                }
            }

            // Transport errors from the repository go to the view unchanged.
            @Override
            public void onError(String errorMsg) {
                mView.onError(errorMsg);
            }
        });
    }

    @Override
    public void start(Context context, int currentNewsClickPosition) {



    }

    @Override
    public void destroy() {

    }
}
