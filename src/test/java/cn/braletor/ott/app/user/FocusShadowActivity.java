package cn.braletor.ott.app.user;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Robolectric's activity answers getCurrentFocus() only with a view a test set; the device asks the window. */
@Implements(Activity.class)
public class FocusShadowActivity extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected View getCurrentFocus() {
        // With no window, e.g. before attach, the answer is no focus rather than an exception.
        return real.getWindow() == null ? null : real.getWindow().getCurrentFocus();
    }
}
