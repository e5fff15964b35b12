/*
 * Tests two widgets in a plain Activity: MenuView's selection and border-key callbacks, and
 * AutoLabelUI's click and remove behaviour around edit mode. Callbacks append to calls, and each
 * test asserts the whole sequence at once. key() sends only ACTION_DOWN, then idles the main
 * looper for one second of simulated time.
 */
package cn.braletor.ott.lib.wigdets;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.braletor.ott.bean.Menu;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.wigdets.autoLabelview.AutoLabelUI;
import cn.braletor.ott.lib.wigdets.autoLabelview.Label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The menu selects its default item after setData and follows the focus; label chips are removed in edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuViewTest {
    private final List<String> calls = new ArrayList<>();

    private void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void menuSelectsDefaultThenFollowsFocusAndForwardsBorderKeys() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuView menu = new MenuView(activity);
        activity.setContentView(menu);
        menu.setOnItemSelectedListener(new MenuView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                calls.add("selected " + position);
            }
        });
        menu.setOnInBorderKeyEventListener(new MenuView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int index, KeyEvent event) {
                calls.add("border " + index);
                return true;
            }
        });
        // The default is set before the data, and no selection is reported synchronously, so calls
        // stays empty until the looper runs.
        menu.setDefaultSelection(1);
        menu.setData(Arrays.asList(new Menu("a"), new Menu("b"), new Menu("c")));
        assertEquals(0, calls.size());
        // Idling runs the posted default selection, which reports "selected 1".
        shadowOf(Looper.getMainLooper()).idle();
        // The first DOWN moves selection to item 2; the second DOWN from the last item and the
        // RIGHT reach the border listener, whose second argument receives 20 and 22, the
        // KEYCODE_DPAD_DOWN and KEYCODE_DPAD_RIGHT values.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("[selected 1, selected 2, border 20, border 22]", calls.toString());
    }

    @Test
    public void editModeClickRemovesLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        AutoLabelUI labels = new AutoLabelUI(activity);
        root.addView(labels);
        activity.setContentView(root);
        labels.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onClickLabel(Label label) {
                calls.add("click " + label.getTag());
            }
        });
        labels.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label label, int id) {
                calls.add("remove " + id);
            }
        });
        labels.setOnLabelsEmptyListener(new AutoLabelUI.OnLabelsEmptyListener() {
            @Override
            public void onLabelsEmpty() {
                calls.add("empty");
            }
        });
        // The second argument becomes the label's tag and id, as "click 1" below shows for "y".
        labels.addLabel("x", 0);
        labels.addLabel("y", 1);
        // Outside edit mode a click reports the label and removes nothing.
        labels.getLabel(1).performClick();
        labels.setonEditMode(true);
        // In edit mode clicks remove labels and report their ids; getLabel(1) still finds "y"
        // after label 0 is gone, so lookup is by id, not position.
        labels.getLabel(0).performClick();
        labels.getLabel(1).performClick();
        // Once the last label is removed the empty listener fires and the lookup returns null.
        assertNull(labels.getLabel(1));
        assertEquals("[click 1, remove 0, remove 1, empty]", calls.toString());
    }
}
