/*
 * Receives the home screen's load results. The news tab and tab page callbacks carry a success
 * flag and message, with data that is null on failure. The three module and message callbacks get
 * only data lists.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import cn.edu.zalvedor.zhhlg.model.MessageIndex;
import cn.edu.zalvedor.zhhlg.model.ModelBoottomServiceEnity;
import cn.edu.zalvedor.zhhlg.model.ModelServiceEntity;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;

import java.util.List;

public interface HView {

    void  onGetNewsTab ( boolean success, String message,List<NewTabBean.DataBean> dataBeanList);

    void onGetNewTabList(boolean success,   String type, String msg,ButtonItemBean itemBean);
    
    
    void  onTopMoudleService(List<ModelServiceEntity.DataBean>  dataBeanList);
  

    void  onBottomMoudleService(List<ModelBoottomServiceEnity.DataBean>  dataBeanList);


    void  onMessgaeNewView(List<MessageIndex.Item>  dataBeanList);
}
