/*
 * Holds one card's grid width and height as doubles, with no logic.
 */
package cn.braletor.ott.app.user.entity;

/**
 * 一个卡片的布局：宽 C、高 R（以 120 格的栅格为单位）
 */
public class LayoutItem {
    private double c;
    private double r;

    public double getC() { return c; }
    public void setC(double c) { this.c = c; }
    public double getR() { return r; }
    public void setR(double r) { this.r = r; }

    @Override
    public String toString() {
        // Example: c 40 and r 20 print {C:40.0, R:20.0}, because both fields are doubles.
        return "{C:" + c + ", R:" + r + "}";
    }
}
