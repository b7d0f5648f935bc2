/*
 * An empty public class that declares no fields, methods or constructors.
 */
package cn.edu.zalvedor.zhhlg.presenter.hxim;

public class ChatRoomSettingPresenter {
}
