/*
 * Hosts the user's six lists in one content area, one tab each: watch history, video collections,
 * topic collections, carousel collections, followed persons and subscribed labels. A side MenuView
 * selects the tab. The starting tab comes from an intent extra, or else from the Small URI. Each
 * tab's fragment is created on its first selection and is hidden or shown after that. The MENU key
 * toggles edit mode in the current fragment, and the clear button asks for confirmation before
 * wiping that list. The onEventMainThread handlers follow EventBus's naming for main-thread
 * delivery; they reload lists when the login state or a collection changes. Fragments report back
 * through updateEmptyState to switch the empty view.
 */
package cn.braletor.ott.app.user;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.fragment.CarouselCollectFragment;
import cn.braletor.ott.app.user.fragment.LabelSubscribeFragment;
import cn.braletor.ott.app.user.fragment.PlayRecordFragment;
import cn.braletor.ott.app.user.fragment.SpecialCollectFragment;
import cn.braletor.ott.app.user.widgets.BaseView;
import cn.braletor.ott.bean.Menu;
import cn.braletor.ott.eventBean.UpdateCollectEvent;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.MenuView;
import cn.braletor.ott.livebean.UserStateEvent;

import java.util.ArrayList;
import java.util.List;

import net.wequick.small.Small;

/**
 * User Module 主页面
 */
public class UserActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, MenuView.OnItemSelectedListener {

    // history fragment
    private PlayRecordFragment historyFragment;
    // video collect fragment
    private PlayRecordFragment videoCollectFragment;
    // topic collect fragment
    private SpecialCollectFragment topicCollectFragment;
    // carousel record fragment
    private CarouselCollectFragment carouselRecordFragment;
    // person follow fragment
    private LabelSubscribeFragment followPersonFragment;
    // lable follow fragment
    private LabelSubscribeFragment followLabelFragment;

    /**
     * Both drawables get explicit bounds in initViews, since setCompoundDrawables draws them with
     * their own bounds.
     */
    private Drawable clearFocusDrawable;
    private Drawable clearNormalDrawable;

    /**
     * The tab constants double as menu indices: initMenu must add the menus in this order, and the
     * my_empty_tip array is indexed the same way.
     */
    private final int historyType = 0;
    private final int videoCollectType = 1;
    private final int topicCollectType = 2;
    private final int carouselRecordType = 3;
    private final int personType = 4;
    private final int labelType = 5;

    private MenuView menuView;
    // right head
    private ImageView userPicView;
    private TextView headTitleView;
    private TextView userNameView;
    // content
    private LinearLayout clearTipLayout;
    private Button clearButton;
    private View emptyView;
    private TextView emptyTipView;
    // data
    private List<Menu> menus;
    /**
     * Starts at -1 so that the first onItemSelected call, for any position including 0, is never
     * skipped as a reselection.
     */
    private int currentPosition = -1;
    /**
     * Holds the visible fragment. It is also cast to android.app.Fragment for transactions, so
     * every fragment stored here must be both types.
     */
    private BaseView.MyView currentFragment;
    // UI 标识
    private boolean editMode;
    // delete dialog
    private DeleteRecordDialog deleteRecordDialog;
    // 空View提示语
    private String[] emptyTips;
    // 默认选中
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        // action
        String fragName = getIntent().getStringExtra("activity_load_fragment_extra");
        // The intent extra is checked first, then the fragment part of the Small URI; if both are
        // empty, the name becomes "" so the equalsIgnoreCase calls below cannot throw.
        if (TextUtils.isEmpty(fragName)) {
            fragName = Util.getFrag(Small.getUri(UserActivity.this));
            if (TextUtils.isEmpty(fragName)) {
                Lg.e("start HisAndColActivity params is invalid.");
                fragName = "";
            }
        }
        //根据参数默认选中
        if (fragName.equalsIgnoreCase("history")) {//历史记录
            selectedPosition = historyType;

        } else if (fragName.equalsIgnoreCase("video_collect")) {//收藏追剧
            selectedPosition = videoCollectType;

        } else if (fragName.equalsIgnoreCase("topic_collect")) {//专题收藏
            selectedPosition = topicCollectType;

        } else if ("carousel_record".equalsIgnoreCase(fragName)) {//联播收藏
            selectedPosition = carouselRecordType;

        } else if (fragName.equalsIgnoreCase("person_follow")) {//人物关注
            selectedPosition = personType;

        } else if (fragName.equalsIgnoreCase("label_follow")) {//标签订阅
            selectedPosition = labelType;
        }

        // The order matters: initViews passes selectedPosition to the menu as its default, so it
        // must be parsed first.
        initViews();

        updateUserInfo();

        // menus is filled before menuView.setData, so it exists before any selection callback that
        // reads menus.get(position).
        initMenu();
    }

    private void initViews() {

        initBackGround();
        // head
        headTitleView = (TextView) findViewById(R.id.tv_headtitle);
        userNameView = (TextView) findViewById(R.id.tv_name);
        // content
        clearTipLayout = (LinearLayout) findViewById(R.id.ll_clear_tip);
        emptyView = findViewById(R.id.rl_empty);
        emptyTipView = (TextView) findViewById(R.id.tv_emptytip);
        userPicView = (ImageView) findViewById(R.id.iv_pic);
        clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setOnFocusChangeListener(this);
        clearButton.setOnClickListener(this);

        menuView = (MenuView) findViewById(R.id.v_menu);
        menuView.setOnItemSelectedListener(this);
        menuView.setDefaultSelection(selectedPosition);
        menuView.setOnInBorderKeyEventListener(new MenuView.OnInBorderKeyEventListener() {
            // Forwards key events at the menu's border to the visible fragment. PlayRecordFragment
            // gets its own onInBorderKeyEvent through a cast, and with no fragment shown the event
            // is left unhandled.
            @Override
            public boolean onInBorderKeyEvent(int direction, int index, KeyEvent event) {
                if (currentFragment != null && currentFragment instanceof PlayRecordFragment) {
                    return ((PlayRecordFragment) currentFragment).onInBorderKeyEvent(direction, index, event);
                } else if (currentFragment != null) {
                    return currentFragment.onInBorderKeyEvent(direction, index, event);
                }
                return false;
            }
        });

        clearFocusDrawable = getResources().getDrawable(R.drawable.clear_focus);
        // setCompoundDrawables draws a drawable using its bounds, so without this call the icon
        // would have no size and would not show.
        clearFocusDrawable.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));// 必须要

        clearNormalDrawable = getResources().getDrawable(R.drawable.clear_normal);
        clearNormalDrawable.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));// 必须要
    }

    private void initMenu() {

        clearButton.setCompoundDrawables(clearNormalDrawable, null, null, null);
        menus = new ArrayList<>();
        menus.add(new Menu("观看记录"));
        menus.add(new Menu("收藏追剧"));
        menus.add(new Menu("专题收藏"));
        menus.add(new Menu("联播收藏"));
        menus.add(new Menu("人物关注"));
        menus.add(new Menu("标签订阅"));

        menuView.setData(menus);

        emptyTips = getResources().getStringArray(R.array.my_empty_tip);
    }

    private void updateUserInfo() {

        if (BaseApplication.isLogin) {
            // A logged-in user with an empty name is shown as "未知", and a guest as "访客"; the
            // avatar is loaded in both cases, with ic_avatar_default as the fallback image.
            userNameView.setText(TextUtils.isEmpty(BaseApplication.userName) ? "未知" : BaseApplication.userName);

        } else {
            userNameView.setText("访客");
        }

        ImageFetcher.getInstance().loadCircleImage(BaseApplication.userPic, R.drawable.ic_avatar_default, userPicView);
    }

    /**
     * Handles a login-state change: refreshes the header, then reloads every tab fragment created
     * so far. Fragments not yet created are skipped, and the carousel fragment uses refresh()
     * instead of loadFirstPage().
     */
    public void onEventMainThread(UserStateEvent event) {

        if (event == null) {
            Lg.e("TAG", " event is null.");
            return;
        }

        updateUserInfo();

        if (historyFragment != null) {
            historyFragment.loadFirstPage();
        }

        if (videoCollectFragment != null) {
            videoCollectFragment.loadFirstPage();
        }

        if (topicCollectFragment != null) {
            topicCollectFragment.loadFirstPage();
        }

        if (followPersonFragment != null) {
            followPersonFragment.loadFirstPage();
        }

        if (followLabelFragment != null) {
            followLabelFragment.loadFirstPage();
        }

        if (carouselRecordFragment != null) {
            carouselRecordFragment.refresh();
        }
    }

    public void onEventMainThread(UpdateCollectEvent event) {

        if (event == null) {
            Lg.e("TAG", " event is null.");
            return;
        }

        // The collect types run one above the tab indices: 1 is history (tab 0) and 6 is carousel
        // (tab 3), so type 3 reloads the topic fragment at tab 2. Unknown types are ignored.
        switch (event.getCollectType()) {
            case 1:
                if (historyFragment != null) {
                    historyFragment.loadFirstPage();
                }
                break;
            case 2:
                if (videoCollectFragment != null) {
                    videoCollectFragment.loadFirstPage();
                }
                break;
            case 3:
                if (topicCollectFragment != null) {
                    topicCollectFragment.loadFirstPage();
                }
                break;
            case 4:
                if (followPersonFragment != null) {
                    followPersonFragment.loadFirstPage();
                }
                break;
            case 5:
                if (followLabelFragment != null) {
                    followLabelFragment.loadFirstPage();
                }
                break;
            case 6:
                if (carouselRecordFragment != null) {
                    carouselRecordFragment.refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        Log.i("TAG", "onItemSelected:--" + position);
        // Reselecting the shown tab does nothing. Moving to another tab first turns edit mode off
        // on the fragment being left.
        if (currentPosition == position) {
            return;
        } else {

            if (editMode && currentFragment != null) {
                editMode = false;
                currentFragment.showEditMode(false);

                updateEditModeViews();
            }
        }

        headTitleView.setText("我的 - " + menus.get(position).getName());

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (currentFragment != null) {
            // Hiding instead of removing keeps each fragment and its loaded data for the next time
            // it is selected.
            transaction.hide((Fragment) currentFragment);
        }

        switch (position) {
            case historyType:

                if (historyFragment == null) {
                    historyFragment = PlayRecordFragment.newInstance("history");
                    // Each fragment is added only once, tagged with its tab index as a string, and
                    // is only shown on later selections.
                    transaction.add(R.id.rl_content, historyFragment, String.valueOf(position));
                }

                transaction.show(historyFragment);
                currentFragment = historyFragment;

                break;
            case videoCollectType:

                if (videoCollectFragment == null) {
                    videoCollectFragment = PlayRecordFragment.newInstance("video_collect");
                    transaction.add(R.id.rl_content, videoCollectFragment, String.valueOf(position));
                }

                transaction.show(videoCollectFragment);
                currentFragment = videoCollectFragment;

                break;
            case topicCollectType:

                if (topicCollectFragment == null) {
                    topicCollectFragment = SpecialCollectFragment.newInstance();
                    transaction.add(R.id.rl_content, topicCollectFragment, String.valueOf(position));
                }

                transaction.show(topicCollectFragment);
                currentFragment = topicCollectFragment;

                break;
            case carouselRecordType:

                if (carouselRecordFragment == null) {
                    carouselRecordFragment = CarouselCollectFragment.newInstance();
                    transaction.add(R.id.rl_content, carouselRecordFragment, String.valueOf(position));
                }

                transaction.show(carouselRecordFragment);
                currentFragment = carouselRecordFragment;

                break;
            case personType:
                if (followPersonFragment == null) {
                    // The "persion" and "lable" arguments pick which kind of list each
                    // LabelSubscribeFragment shows.
                    followPersonFragment = LabelSubscribeFragment.newInstance("persion");
                    transaction.add(R.id.rl_content, followPersonFragment, String.valueOf(position));
                }

                transaction.show(followPersonFragment);
                currentFragment = followPersonFragment;

                break;
            case labelType:

                if (followLabelFragment == null) {
                    followLabelFragment = LabelSubscribeFragment.newInstance("lable");
                    transaction.add(R.id.rl_content, followLabelFragment, String.valueOf(position));
                }

                transaction.show(followLabelFragment);
                currentFragment = followLabelFragment;

                break;
            default:
                break;
        }

        // commitAllowingStateLoss does not throw if it runs after the state is saved, but the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        // Updated only after the transaction is committed, so the reselection check and the clear
        // dialog's title use the tab now shown.
        currentPosition = position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // MENU toggles edit mode only while a fragment is shown, and the key is consumed so it is
        // not passed on.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN
                && currentFragment != null) {

            editMode = !editMode;
            currentFragment.showEditMode(editMode);

            updateEditModeViews();

            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Back while editing only leaves edit mode and is consumed; otherwise it reaches
            // super, which handles it as usual.
            if (currentFragment != null && editMode) {

                editMode = false;
                currentFragment.showEditMode(editMode);

                updateEditModeViews();

                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {

            // For label and person tabs, LEFT at the fragment's left edge moves selection back to
            // the current menu item. The key is not passed to super in this case, even when
            // isHandled is false.
            if (currentFragment != null && currentFragment instanceof LabelSubscribeFragment) {

                boolean isHandled = ((LabelSubscribeFragment) currentFragment).isFocusAtLeftEdge();

                if (isHandled) {
                    menuView.getRvMenu().setSelection(currentPosition);
                }
                return isHandled;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.clear_button:
                if (hasFocus) {
                    clearButton.setCompoundDrawables(clearFocusDrawable, null, null, null);

                } else {
                    clearButton.setCompoundDrawables(clearNormalDrawable, null, null, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.clear_button:

                // The dialog is built once and reused. Its listener acts on whatever fragment is
                // current when the user confirms, so it always clears the tab now shown.
                if (deleteRecordDialog == null) {
                    deleteRecordDialog = new DeleteRecordDialog(this, new DeleteRecordDialog.OnSureClickListener() {
                        @Override
                        public void onSure() {
                            editMode = false;
                            currentFragment.showEditMode(false);
                            currentFragment.clearAllData();
                            clearButton.setVisibility(View.GONE);

                        }
                    });
                }
                // Names the current tab in the prompt; for tab 1 it reads "确认将收藏追剧全部清空？".
                deleteRecordDialog.setMessage(String.format("确认将%s全部清空？", menus.get(currentPosition).getName()));
                deleteRecordDialog.show();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved position is selected before super restores, so the menu and the content show
        // the tab that was showing.
        int position = savedInstanceState.getInt("position");
        if (menuView.getRvMenu() != null) {
            menuView.getRvMenu().setSelection(position);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves -1 if no tab was ever selected. On restore, getInt returns 0 when the key is
        // missing.
        outState.putInt("position", currentPosition);
    }

    /**
     * The clear button and the clear tip are always opposite: in edit mode the button shows and
     * the tip hides.
     */
    private void updateEditModeViews() {
        clearButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        clearTipLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    public MenuView getMenuView() {
        return menuView;
    }

    /**
     * Only the visible fragment's report counts, and visibility is the state of that fragment's
     * content. VISIBLE means it has data; any other value forces edit mode off, hides the clear
     * button and shows the empty view.
     */
    public void updateEmptyState(int visibility, Fragment fragment) {

        if (fragment == currentFragment) {

            // update edit mode
            if (visibility == View.VISIBLE) {
                updateEditModeViews();

            } else {
                editMode = false;
                currentFragment.showEditMode(false);
                clearTipLayout.setVisibility(visibility);
                clearButton.setVisibility(View.GONE);
            }

            // update empty state
            emptyView.setVisibility(visibility != View.VISIBLE ? View.VISIBLE : View.GONE);
            // A tab without an entry in my_empty_tip gets a built message instead: with four tips,
            // tab 5 shows "您没有标签订阅!".
            if (currentPosition < emptyTips.length) {
                emptyTipView.setText(emptyTips[currentPosition]);
            } else {
                emptyTipView.setText(String.format("您没有%s!", menus.get(currentPosition).getName()));
            }
        }
    }
}
