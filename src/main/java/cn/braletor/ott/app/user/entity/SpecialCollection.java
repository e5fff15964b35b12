/*
 * Holds one collected album's id, name and image URL, filled either by the three-argument
 * constructor or by the empty one followed by setters.
 */
package cn.braletor.ott.app.user.entity;

/**
 * 收藏专辑类
 */
public class SpecialCollection {
    private int id;//id
    private String specailName;//专辑名称
    private String specialImageurl;//专辑图

    /**
     * The parameter specialName is stored in the field specailName, which its getter and setter
     * keep under that spelling.
     */
    public SpecialCollection(int id,String specialName,String specialImageurl){
        this.id=id;
        this.specailName=specialName;
        this.specialImageurl=specialImageurl;
    }
    public SpecialCollection(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpecailName() {
        return specailName;
    }

    public void setSpecailName(String specailName) {
        this.specailName = specailName;
    }

    public String getSpecialImageurl() {
        return specialImageurl;
    }

    public void setSpecialImageurl(String specialImageurl) {
        this.specialImageurl = specialImageurl;
    }
}
