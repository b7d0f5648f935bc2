/*
 * An empty public class with no fields, methods or nested types.
 */
package cn.edu.zalvedor.zhhlg.presenter.hxim;

public class ChatRoomSettingContract {
}
