/*
 * Holds the parsed reply for one block's content: data wraps indexContents, the list of
 * ContentBean cards, and either level is null when the reply leaves it out.
 */
package cn.braletor.ott.app.user.entity;

import java.util.List;

/**
 * 栏目内容（某 epg 的会员产品）
 */
public class BlockContentBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ContentBean> indexContents;

        public List<ContentBean> getIndexContents() { return indexContents; }
        public void setIndexContents(List<ContentBean> indexContents) { this.indexContents = indexContents; }
    }
}
