/*
 * Presenter contract: start with a context and action code, then destroy.
 */
package cn.edu.zalvedor.zhhlg.base;

import android.content.Context;

public interface BasePresenter {

    void start(Context context, int action);

    void destroy();
}
