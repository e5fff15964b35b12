/*
 * Interfaces for custom list views that receive their items through setData. MyView takes
 * RecordBean items and MessageView takes MessageContent items; both add clearing all data,
 * handling a key event at a border position, and switching edit mode.
 */
package cn.braletor.ott.app.user.widgets;

import android.view.KeyEvent;

import cn.braletor.ott.app.user.entity.MessageContent;
import cn.braletor.ott.bean.RecordBean;

import java.util.List;

/**
 * 自定义View的抽象接口
 *
 * @param <T> 数据类型
 */
public interface BaseView<T> {
    /**
     * 配置数据
     *
     * @param data
     */
    void setData(List<T> data);

    interface MyView extends BaseView<RecordBean> {

        void clearAllData();

        boolean onInBorderKeyEvent(int pos, int keyCode, KeyEvent event);

        void showEditMode(boolean b);
    }

    interface MessageView extends BaseView<MessageContent> {

        void clearAllData();

        boolean onInBorderKeyEvent(int pos, int keyCode, KeyEvent event);

        void showEditMode(boolean b);
    }
}
