/*
 * Shows two playback settings as a list whose option text changes in place as the user steps
 * through the options. onCreate reads the saved option indexes from SharePrefUtils and builds one
 * GeneralItem per setting plus the adapter. onCreateView wires clicks and selection on the list,
 * and handleKeyEvent handles D-pad keys passed in from outside. selectedOptions holds the current
 * index for each row, and each change updates the row text, selectedOptions and the saved
 * preference together.
 */
package cn.braletor.ott.app.user.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.base.BaseFragment;
import cn.braletor.ott.app.user.adapter.PlaySettingAdapter;
import cn.braletor.ott.app.user.entity.GeneralItem;
import cn.braletor.ott.app.user.widgets.CFocusView;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.utils.Lg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaySettingFragment extends BaseFragment {
    private final String tag = "PlaySettingFragment";
    ListView listView;
    List<GeneralItem> items = new ArrayList<GeneralItem>();
    PlaySettingAdapter adapter;
    String[] settingNames;
    /**
     * Option labels, one row per setting; the row index matches settingNames and the saveSetting
     * key, and the column index is the saved value.
     */
    String[][] optionValues = {{"全屏", "铺满", "16:9", "4:3"}, {"默认", "硬解", "软解"}};
    public HashMap<Integer, Integer> selectedOptions = new HashMap<>();
    /**
     * Saved indexes, one per row; each stored value is used directly as an index into its row of
     * optionValues.
     */
    private Integer[] savedOptions = {0, 0};

    public PlaySettingFragment() {

    }

    /**
     * Keeps the shared CFocusView that onItemSelected moves onto the selected row.
     */
    public PlaySettingFragment(CFocusView focusView) {
        this.focusView = focusView;
        this.focusView.setMax(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingNames = new String[]{getResources().getString(R.string.aspect_ratio), getResources().getString(R.string.intelligent_decoding)};
        savedOptions[0] = SharePrefUtils.getInt("SETTING_VIDEO_PROPORTION", 0);
        savedOptions[1] = SharePrefUtils.getInt("SETTING_VIDEO_SWICH", 0);
        for (int i = 0; i < settingNames.length; i++) {
            GeneralItem item = new GeneralItem();
            item.name = settingNames[i];
            item.value = optionValues[i][savedOptions[i]];
            item.hasMany = 0;
            items.add(item);

            selectedOptions.put(i, savedOptions[i]);
        }
        adapter = new PlaySettingAdapter(getActivity(), items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.play_setting, container, false);
        listView = (ListView) returnView.findViewById(R.id.playListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click only steps forward and stops at the last option; for example, aspect
                // index 3 of 4 options is left unchanged.
                if (adapter.getView(position) != null) {
                    String[] values = optionValues[position];
                    int index = selectedOptions.get(position);
                    if (index < values.length - 1) {
                        items.get(position).value = optionValues[position][index + 1];
                        adapter.notifyDataSetChanged();
                        selectedOptions.put(position, index + 1);
                        saveSetting(position, index + 1);
                    }
                }
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (focusView != null && view != null && view instanceof ViewGroup) {
                    adapter.setFourse(position);
                    ViewGroup layout = (ViewGroup) view;
                    focusView.setFocusView(layout.findViewById(R.id.general_item_rl));
                    // The focus view's tag must hold a Boolean. While it is true, the first
                    // selection sets it to false and sends delayHandler a message after 500 ms.
                    if ((Boolean) focusView.getTag()) {
                        focusView.setTag(false);
                        delayHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return returnView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * RIGHT, ENTER and LEFT step the option and save it. Changes are clamped at both ends.
     */
    public void handleKeyEvent(int keyCode, KeyEvent event) {
        Lg.d(tag, "keycode : " + keyCode);
        int selection;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The list's selected row is used as the row index into optionValues, items
                    // and selectedOptions.
                    selection = listView.getSelectedItemPosition();
                    if (adapter.getView(selection) != null) {
                        String[] values = optionValues[selection];
                        int index = selectedOptions.get(selection);
                        if (index < values.length - 1) {
                            items.get(selection).value = optionValues[selection][index + 1];
                            adapter.notifyDataSetChanged();
                            selectedOptions.put(selection, index + 1);
                            saveSetting(selection, index + 1);
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // advances the option and saves it, as RIGHT does
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    selection = listView.getSelectedItemPosition();
                    if (adapter.getView(selection) != null) {
                        String[] values = optionValues[selection];
                        int index = selectedOptions.get(selection);
                        if (index < values.length - 1) {
                            items.get(selection).value = optionValues[selection][index + 1];
                            adapter.notifyDataSetChanged();
                            selectedOptions.put(selection, index + 1);
                            saveSetting(selection, index + 1);
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    selection = listView.getSelectedItemPosition();
                    if (adapter.getView(selection) != null) {
                        // LEFT steps back one option and stops at index 0.
                        int index = selectedOptions.get(selection);
                        if (index > 0) {
                            items.get(selection).value = optionValues[selection][index - 1];
                            adapter.notifyDataSetChanged();
                            selectedOptions.put(selection, index - 1);
                            saveSetting(selection, index - 1);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Row 0 saves under SETTING_VIDEO_PROPORTION and row 1 under SETTING_VIDEO_SWICH, the same
     * keys onCreate reads. Any other row index keeps the initial key.
     */
    private void saveSetting(int index, int value) {
        String key = "MO";
        switch (index) {
            case 0:
                key = "SETTING_VIDEO_PROPORTION";
                break;
            case 1:
                key = "SETTING_VIDEO_SWICH";
                break;
        }
        SharePrefUtils.saveInt(key, value);
    }
}
