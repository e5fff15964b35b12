/*
 * Shows a screen of messages: a side menu with three categories drives a MessageFragment hosted in
 * rl_content, and a clear button and a tip switch with an edit mode. Choosing a menu item loads
 * that category in the fragment, and key events at the menu's border are passed to the fragment.
 * The fragment reports through updateEditTip whether its list is shown, which toggles the empty
 * view and leaves edit mode when the list is hidden. The isEditMode flag is shared by key
 * handling, the clear dialog and updateEditTip, and updateClearTip turns it into the visibility of
 * the button and the tip.
 */
package cn.braletor.ott.app.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.braletor.ott.app.user.fragment.MessageFragment;
import cn.braletor.ott.bean.Menu;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.wigdets.MenuView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
        MenuView.OnItemSelectedListener {
    private final int MENU_ALL = 0;
    private final int MENU_PROMOTIONS = 1;
    private final int MENU_PUSHES = 2;
    private TextView tvHeadtitle;
    private Button clearButton;
    private View llClearTip;
    private View rlEmpty;
    private Drawable clearFocus;
    private Drawable clearUnFocus;
    private List<Menu> menus;
    private MenuView menuView;
    private MessageFragment messageFragment;
    private DeleteRecordDialog deleteRecordDialog;
    private boolean isEditMode;
    private int defaultPos = 0 ;
    /**
     * Starts at -1 so the first selection always differs: position 0 against -1 triggers a load of
     * category 0.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        messageFragment = MessageFragment.newInstance();
        // messageFragment is set before initView registers the border key listener that calls into
        // it.
        getFragmentManager().beginTransaction().add(R.id.rl_content, messageFragment).commit();
        initView();
        initData();
    }

    private void initData() {

        // Uses clearUnFocus, which initView creates, so initView must run first.
        clearButton.setCompoundDrawables(clearUnFocus, null, null, null);
        menus = new ArrayList<Menu>();

        menus.add(new Menu("全部消息"));
        menus.add(new Menu("优惠活动"));
        menus.add(new Menu("内容推送"));
        menuView.setData(menus);

    }

    private void initView() {
        initBackGround();
        tvHeadtitle = (TextView) findViewById(R.id.tv_headtitle);
        llClearTip = findViewById(R.id.ll_clear_tip);
        rlEmpty = findViewById(R.id.rl_empty);
        clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setOnFocusChangeListener(this);
        clearButton.setOnClickListener(this);
        menuView = (MenuView) findViewById(R.id.v_menu);
        menuView.setOnItemSelectedListener(this);
        menuView.setDefaultSelection(defaultPos);
        menuView.setOnInBorderKeyEventListener(new MenuView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int index, KeyEvent event) {
                return messageFragment.onInBorderKeyEvent(direction, index, event);
            }
        });
        clearFocus = getResources().getDrawable(R.drawable.clear_focus);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon
        // gets a 35 by 35 HDPI-scaled size here.
        clearFocus.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));
        clearUnFocus = getResources().getDrawable(R.drawable.clear_normal);
        clearUnFocus.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));
    }


    public void onEventMainThread(String event) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    private void updateClearTip() {
        // Exactly one of the clear button and the tip is shown: the button in edit mode, the tip
        // outside it.
        clearButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        llClearTip.setVisibility(!isEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 由消息列表调用：visibility 为列表的显示状态（mode 为列表的更新方式），列表为空时显示空视图并退出编辑模式
     */
    public void updateEditTip(int visibility, MessageFragment fragment, int mode) {
        // Only VISIBLE hides the empty view; INVISIBLE or GONE both show it.
        rlEmpty.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (visibility == View.VISIBLE) {
            updateClearTip();
        } else {
            isEditMode = false;
            fragment.showEditMode(false);
            // Unlike updateClearTip, this hides both the tip and the button.
            llClearTip.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 有消息时菜单键切换编辑模式；编辑模式下返回键先退出编辑模式
        if (keyCode == KeyEvent.KEYCODE_MENU && rlEmpty.getVisibility() != View.VISIBLE) {
            // With messages shown, MENU flips the flag, for example false to true, and the
            // fragment enters edit mode.
            isEditMode = !isEditMode;
            messageFragment.showEditMode(isEditMode);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode) {
            isEditMode = false;
            // BACK in edit mode is consumed here, so the activity does not close; the fragment
            // gets the key and event.
            messageFragment.handleBackKey(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Reached only by the two handled branches, which refresh the button and the tip and
        // return true.
        updateClearTip();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_button:
                // The dialog is built once and reused on later clicks.
                if (deleteRecordDialog == null)
                    deleteRecordDialog = new DeleteRecordDialog(this, new DeleteRecordDialog.OnSureClickListener() {
                        @Override
                        public void onSure() {
                            isEditMode = false;
                            messageFragment.clearAllData();

                            clearButton.setVisibility(View.GONE);
                        }
                    });
                // Fills the fixed label into the confirmation text before each showing.
                deleteRecordDialog.setMessage(String.format("确认将%s全部清空？", "我的消息"));
                deleteRecordDialog.show();
                break;
        }
    }

    @Override
    public void onItemSelected(TvRecyclerView tvRecyclerView, View view, int position) {
        // 菜单的位置即消息分类：0 全部消息，1 优惠活动，2 内容推送；焦点回到同一项时不重新加载
        if (position != currentPosition) {
            currentPosition = position;
            // Moving from position 0 to 1 stores 1 and loads category 1.
            messageFragment.loadMessages(position);
        }
    }

}
