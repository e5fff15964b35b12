/*
 * Plain data holder for one navigation block: its id, numeric type, title type and a layout whose
 * JSON text is kept raw.
 */
package cn.braletor.ott.bean;

/**
 * 导航中的一个块：类型、标题类型与布局（layoutJson 形如 {"layout":[{"R":20,"C":40},...]}）
 */
public class NavigationBlock {
    private String blockId;
    private int blockType;
    private int nameType;
    private Layout layout;

    public String getBlockId() { return blockId; }
    public void setBlockId(String blockId) { this.blockId = blockId; }
    public int getBlockType() { return blockType; }
    public void setBlockType(int blockType) { this.blockType = blockType; }
    public int getNameType() { return nameType; }
    public void setNameType(int nameType) { this.nameType = nameType; }
    public Layout getLayout() { return layout; }
    public void setLayout(Layout layout) { this.layout = layout; }

    /** 块布局 */
    public static class Layout {
        /**
         * Kept as text and not parsed here; the R and C of each entry match the height and width
         * that LayoutItem holds.
         */
        private String layoutJson;

        public String getLayoutJson() { return layoutJson; }
        public void setLayoutJson(String layoutJson) { this.layoutJson = layoutJson; }
    }
}
