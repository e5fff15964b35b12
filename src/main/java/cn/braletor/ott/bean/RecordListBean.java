/*
 * Wraps the list of local records; the setter stores the given list reference, and the list is
 * null until set.
 */
package cn.braletor.ott.bean;

import java.util.List;

/**
 * 本地记录/收藏列表
 */
public class RecordListBean {
    private List<RecordBean> videoCollectList;

    public List<RecordBean> getVideoCollectList() {
        return videoCollectList;
    }

    public void setVideoCollectList(List<RecordBean> videoCollectList) {
        this.videoCollectList = videoCollectList;
    }
}
