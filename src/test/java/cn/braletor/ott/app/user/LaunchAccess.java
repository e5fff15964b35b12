package cn.braletor.ott.app.user;
public class LaunchAccess {
    public static void seed(String s) { Launch.seed(s); }
    public static android.app.Activity start(String s) throws Exception { return Launch.start(s, null); }
    public static void settle(int n) throws Exception { Launch.settle(n); }
}
