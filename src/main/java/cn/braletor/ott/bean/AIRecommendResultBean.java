/*
 * Holds the recommendation reply; data uses the navigation card type, so recommended items carry
 * the same fields as navigation cards.
 */
package cn.braletor.ott.bean;

import java.util.List;

/**
 * AI 推荐接口返回
 */
public class AIRecommendResultBean {
    private List<NavigationInfoItemBean> data;

    public List<NavigationInfoItemBean> getData() { return data; }
    public void setData(List<NavigationInfoItemBean> data) { this.data = data; }
}
