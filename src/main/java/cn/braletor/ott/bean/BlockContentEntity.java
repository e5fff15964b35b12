/*
 * Top-level wrapper: the parsed block text gives data, which holds the card list.
 */
package cn.braletor.ott.bean;

/**
 * 消息的 block（JSON 文本）解析后的对象
 */
public class BlockContentEntity {
    private BlockContentDataEntity data;

    public BlockContentDataEntity getData() { return data; }
    public void setData(BlockContentDataEntity data) { this.data = data; }
}
