package cn.braletor.ott.eventBean;

/**
 * 记录/收藏已变化事件：1 观看历史 2 视频收藏 3 专题 4 人物 5 标签 6 联播
 */
public class UpdateCollectEvent {
    /**
     * One of 1 to 6 from the class comment. Other values are not checked here.
     */
    private final int collectType;

    public UpdateCollectEvent(int collectType) {
        this.collectType = collectType;
    }

    public int getCollectType() {
        return collectType;
    }
}
