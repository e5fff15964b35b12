package cn.braletor.ott.livedb;

/**
 * 已预约直播id的查询监听（本模块只声明不使用）
 */
public interface DbQueryLiveidListener {
}
