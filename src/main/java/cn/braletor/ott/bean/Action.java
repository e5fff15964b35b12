/*
 * Maps action names from card data to enum values and gives each value an optional page URI;
 * createAction matches by exact name and falls back to NONE.
 */
package cn.braletor.ott.bean;

/**
 * 页面跳转动作及其在本模块中打开的页面（Small URI）；其它动作属于别的插件
 */
public enum Action {
    OPEN_PLAYHISTORY_LIST_PAGE("user/User#history"),
    OPEN_MYCOLLECTION_LIST_PAGE("user/User#video_collect"),
    OPEN_TOPIC_RECORD_PAGE("user/User#topic_collect"),
    OPEN_CAROUSEL_RECORD_PAGE("user/User#carousel_record"),
    OPEN_PERSON_RECORD_PAGE("user/User#person_follow"),
    OPEN_TAG_RECORD_PAGE("user/User#label_follow"),
    OPEN_USRE_VIP_PAGE("user/MyAccount#user_info"),
    OPEN_VOUCHER_LIST_PAGE("user/MyAccount#voucher_list"),
    OPEN_EXPENSESRECORD_LIST_PAGE("user/MyAccount#expenses_record"),
    OPEN_NORMAL_GENERAL_SETTING("user/Settings"),
    OPEN_NORMAL_ABOUTUS_SETTING("user/AboutUs"),
    OPEN_NORMAL_FEEDBACK_SETTING("user/ProblemFeedback"),
    OPEN_BOOK_LIST_PAGE("user/MyLive"),
    OPEN_MESSAGE_LIST_PAGE("user/Message"),
    OPEN_MULTI_BIND_PAGE(null),
    OPEN_MULTI_MANAGE_PAGE(null),
    OPEN_THIRD_NEWS_PAGE(null),
    /** 未知动作 */
    NONE(null);

    private final String uri;

    Action(String uri) {
        this.uri = uri;
    }

    /** 本模块的页面 URI；别的插件的动作为 null */
    public String getUri() {
        return uri;
    }

    /** 从动作名得到动作，未知的名字得到 NONE */
    public static Action createAction(String name) {
        // Linear scan over values() with a case-sensitive match, so "open_book_list_page" yields
        // NONE, not OPEN_BOOK_LIST_PAGE.
        for (Action action : values()) {
            if (action.name().equals(name)) {
                return action;
            }
        }
        // A null name also ends here, because equals(null) is false.
        return NONE;
    }

    /**
     * Same result as action.name(); a null action throws NullPointerException.
     */
    public static String getActionName(Action action) {
        return action.name();
    }
}
