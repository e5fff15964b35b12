package cn.braletor.ott.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.URL;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.server.PayApi;

import cn.braletor.ott.bean.UserBean;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.jni.LocalData;
import cn.braletor.ott.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for one screen and prints what it shows after each key.
 * mvn -q test -Dtest=Launch -Dscreen=Mine -Duri=user/User#history -Dseed=rows.sql -Dkeys=DPAD_DOWN,ENTER,WAIT5
 * SCAN: the phone scans the login QR code; -Dpaydown=1: the pay view's service fails.
 * [-Dqualifiers=w1920dp-h1080dp-land] (screen size, e.g. a TV)
 * (-DglideCache=3: 3 MB in Glide's disk cache)
 * -Dlogin=10086: the host has a saved login of that user id; -Ddown=1: the stand-in servers are down.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @BeforeClass
    public static void startServer() {
        // With -Ddown set, no server is started, so every request the screen makes finds nothing
        // listening.
        if (System.getProperty("down", "").isEmpty()) {
            BackendServer.start();
        }
    }

    @Test
    public void launch() throws Exception {
        String seed = System.getProperty("seed", "");
        if (!seed.isEmpty()) {
            // The whole file is read as UTF-8 and split into statements by seed.
            seed(new String(Files.readAllBytes(Paths.get(seed)), "UTF-8"));
        }
        if (!System.getProperty("paydown", "").isEmpty()) {
            PayApi.down(true);
        }
        if (!System.getProperty("qualifiers", "").isEmpty()) {
            org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        // Integer.getInteger returns the default 0 when the property is unset or not a number, so
        // no cache file is written.
        int glideMb = Integer.getInteger("glideCache", 0);
        if (glideMb > 0) {
            // images other screens would have left in Glide's disk cache
            File dir = com.bumptech.glide.Glide.getPhotoCacheDir(org.robolectric.RuntimeEnvironment.getApplication());
            // Writes glideMb MiB of zero bytes, e.g. -DglideCache=3 gives 3 × 1024 × 1024 =
            // 3145728 bytes in one file.
            Files.write(new File(dir, "seed.0").toPath(), new byte[glideMb * 1024 * 1024]);
        }
        // Must run before the screen starts, so that the screen's onCreate already finds the
        // config and the login.
        hostState(System.getProperty("login", ""));
        Deque<Activity> stack = new ArrayDeque<>();
        String uri = System.getProperty("uri", "");
        // The screen name completes a class name: "Mine" becomes
        // cn.braletor.ott.app.user.MineActivity. An empty uri gives the intent no data.
        stack.push(start(System.getProperty("screen", "Mine"), uri.isEmpty() ? null : Uri.parse(uri)));
        settle(1);
        print(stack, "start");
        String keys = System.getProperty("keys", "");
        // An empty property gives no steps. Otherwise each comma-separated name is one step.
        for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
            Activity top = stack.peek();
            // The stack is empty once the last screen has finished, and the remaining keys are
            // skipped.
            if (top == null) {
                break;
            }
            if (key.startsWith("WAIT")) {
                // "WAIT5" settles for 5 s, and the settle(1) below adds another second.
                settle(Integer.parseInt(key.substring(4)));
            } else if (key.equals("SCAN")) {
                scan(ShadowDialog.getLatestDialog());
            } else {
                // The name gets the KEYCODE_ prefix, e.g. "DPAD_DOWN" becomes KEYCODE_DPAD_DOWN.
                // An unknown name yields KEYCODE_UNKNOWN.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                press(top, code);
            }
            settle(1);
            print(stack, key);
        }
    }

    /** What the host has when a screen starts: the about-us config fetched, and a saved login (-Dlogin=userId). */
    static void hostState(String login) throws InterruptedException {
        // Gives up after 50 tries of 100 ms (about 5 s) and goes on even if the config never
        // arrived.
        for (int i = 0; i < 50 && BaseApplication.getCache().getAsString("config_about_us") == null; i++) {
            Thread.sleep(100);
        }
        if (!login.isEmpty()) {
            UserBean user = new UserBean();
            // A login that is not a whole number makes Long.parseLong throw.
            user.setUserId(Long.parseLong(login));
            user.setNickName("用户" + login);
            BaseApplication.saveUserInfo(user);
        }
    }

    /**
     * Sends a key to the open dialog, else the activity; a D-pad key that nothing takes moves the focus to
     * the next view in that direction, as the device's view root does.
     */
    static void press(Activity activity, int code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is used only while it is still showing, because a dismissed one stays
        // the latest.
        Window window = dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow();
        Window.Callback target = dialog != null && dialog.isShowing() ? dialog : activity;
        // Focus moves only when no handler consumed ACTION_DOWN and the window has a focused view
        // to search from.
        if (!target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && window.getCurrentFocus() != null) {
            // Only the four D-pad codes map to a direction; any other code gives 0, and focus
            // stays where it is.
            int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN
                    ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View next = dir == 0 ? null : window.getCurrentFocus().focusSearch(dir);
            if (next != null) {
                next.requestFocus(dir);
            }
        }
        // ACTION_UP always goes to the same target as the down event, whether or not the down was
        // consumed.
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Presses the keys one after another, letting the work settle (1 s) after each. */
    static void keys(Activity activity, int... codes) throws Exception {
        for (int code : codes) {
            press(activity, code);
            settle(1);
        }
    }

    /** Rows other modules would have written to the local database. */
    static void seed(String sql) {
        SQLiteDatabase db = LocalData.open();
        // Splits at a semicolon followed by optional whitespace and a newline. A semicolon in the
        // middle of a line stays inside its statement, and a final statement without a trailing
        // ";\n" still runs.
        for (String statement : sql.split(";\\s*\n")) {
            // Blank pieces, such as the one after the last separator, are skipped.
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
        db.close();
    }

    static Activity start(String screen, Uri uri) throws Exception {
        Intent intent = new Intent().setClassName("cn.braletor.ott.app.user",
                "cn.braletor.ott.app.user." + screen + "Activity").setData(uri);
        return open(intent);
    }

    /** Each open screen's controller: the one below is paused while another is on top, and resumed after. */
    static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    static Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Keyed by the activity instance so that print can find the controller of whatever screen
        // is on top.
        controllers.put(c.get(), c);
        return c.get();
    }

    /** Lets background work (timers too) and the main looper run for n seconds, in real and virtual time. */
    static void settle(int seconds) throws Exception {
        // Ten rounds, each advancing the looper's clock and sleeping 100 × seconds ms. settle(1)
        // gives 1 s of virtual and 1 s of real time; settle(5) gives 5 s of each.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L * seconds));
            Thread.sleep(100L * seconds);
            runPage();
        }
        // Runs tasks that the last runPage posted, which are due at the current virtual time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone scans the QR code the login dialog shows: decodes its bitmap and requests that URL. */
    static String scan(Dialog dialog) throws Exception {
        // Prints and returns null when no dialog is showing or it shows no bitmap QR image.
        ImageView qr = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.iv_qrcode) : null;
        if (qr == null || !(qr.getDrawable() instanceof BitmapDrawable)) {
            System.out.println("scan: no QR code shown");
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // ARGB pixels in row order, width × height of them, as RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The PURE_BARCODE hint tells ZXing that the image holds only the code. decode throws if
        // no QR code is found.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                bitmap.getWidth(), bitmap.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE,
                Boolean.TRUE)).getText();
        // Requesting the decoded URL is the phone's scan; the reply body is printed.
        System.out.println("scan " + url + ": " + fetch(url));
        return url;
    }

    /** The page a WebView of the top screen loaded runs: it finishes loading and its js:// links reach the app. */
    static void runPage() throws Exception {
        // The top screen comes from AppManager, not from launch's stack, so this also works when
        // called from other tests.
        Activity top = AppManager.getAppManager().currentActivity();
        WebView web = top == null ? null : find(top.getWindow().getDecorView(), WebView.class);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        // The tag remembers the last URL handled, so each loaded page runs once across the ten
        // settle rounds. URLs that are not HTTP are left alone.
        if (url == null || !url.startsWith("http") || url.equals(web.getTag())) {
            return;
        }
        web.setTag(url);
        String page = fetch(url);
        // Drops script blocks and tags for a readable print. Since '.' does not match newlines, a
        // script spanning lines is not removed whole.
        System.out.println("page " + url + ": " + page.replaceAll("<script.*?</script>|<[^>]*>", " ").trim());
        // Reports the load as finished only after the page was fetched.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Matcher link = Pattern.compile("href=\"(js://[^\"]*)\"").matcher(page);
        while (link.find()) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        }
    }

    static String fetch(String url) throws Exception {
        // Try-with-resources closes the stream; the whole body is read as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Depth-first and pre-order; the first match wins, and null means none in the subtree.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(Deque<Activity> stack, String step) throws Exception {
        Activity top = stack.peek();
        Intent started;
        // Drains every intent the top screen started. Intents naming a class in this package open
        // as new screens; the others are only printed.
        while ((started = shadowOf(top).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().startsWith("cn.braletor.ott.app.user.")) {
                System.out.println("started " + started.getComponent().getShortClassName() + " " + started.getData());
                // The screen below is paused before the new one is set up on top of it.
                controllers.get(top).pause();
                stack.push(open(started));
                top = stack.peek();
                // The loop then reads the intents that the new top screen started, so chains of
                // screens open in order.
                settle(1);
            } else {
                System.out.println("opens other bundle: " + started.getData() + " " + started.getAction());
            }
        }
        // Pops each finished screen and resumes the one that becomes top, until an unfinished
        // screen or an empty stack remains.
        while (top != null && top.isFinishing()) {
            System.out.println("finished " + top.getClass().getSimpleName());
            stack.pop();
            top = stack.peek();
            if (top != null) {
                controllers.get(top).resume();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        System.out.println("== after " + step);
        if (top == null) {
            System.out.println("(no screen left)");
            return;
        }
        System.out.println("activity: " + top.getClass().getSimpleName());
        View focus = top.getCurrentFocus();
        System.out.println("focus: " + describe(focus));
        System.out.println("texts: " + texts(top.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + " "
                    + texts(dialog.getWindow().getDecorView()) + " focus " + describe(dialog.getCurrentFocus()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " (" + ShadowToast.shownToastCount() + " shown)");
        }
    }

    private static String describe(View v) {
        if (v == null) {
            return "none";
        }
        String id = "";
        try {
            // The resource entry name of the id. If the lookup throws, the numeric id is printed
            // instead.
            id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            id = String.valueOf(v.getId());
        }
        List<String> inside = texts(v);
        // An AdapterView also reports its selected row position.
        String row = v instanceof AdapterView ? " row " + ((AdapterView<?>) v).getSelectedItemPosition() : "";
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : "#" + id) + row + (inside.isEmpty() ? "" : " " + inside);
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text adds nothing. Views that are not TextViews add their content
        // description in brackets.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (!(v instanceof TextView) && v.getContentDescription() != null) {
            out.add("[" + v.getContentDescription() + "]");
        }
        // Pre-order, so a parent's entry comes before its children's.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
