/*
 * Lets a view receive the presenter of type T that drives it.
 */
package cn.edu.zalvedor.zhhlg.base;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);
}
