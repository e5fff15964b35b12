/*
 * Lists the block type codes 1 to 3 and tests whether a code is one of them.
 */
package cn.braletor.ott.bean;

/**
 * 导航块类型；本版本只展示这里列出的类型
 */
public class BlockType {
    /** 普通推荐位 */
    public static final int NORMAL = 1;
    /** 用户中心 */
    public static final int USER_CENTER = 2;
    /** AI 推荐 */
    public static final int AI_RECOMMEND = 3;

    /**
     * Any other code, for example 0 or 4, returns false.
     */
    public static boolean isSupportedBlockType(int blockType) {
        return blockType == NORMAL || blockType == USER_CENTER || blockType == AI_RECOMMEND;
    }
}
