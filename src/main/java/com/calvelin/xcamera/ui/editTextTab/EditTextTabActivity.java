/*
 * Runs a bottom-anchored, full-screen editor for a text mark. The user types text of up to 100
 * characters and sees it live in a preview, picks one of seven tab styles from a horizontal list
 * and one of seven colors, or reuses a line from a stored input history. Callers start it through
 * the static openEditorTab methods, which park the result listener and any preset text in static
 * fields; onCreate reads those fields and clears the text. The chosen tab and color are mirrored
 * into the TextMarkResources singleton. Submitting, or any touch on the outer layout, saves the
 * text to the InputTabDao history, hands it with the chosen TabItem to the listener and closes the
 * screen.
 */
package com.calvelin.xcamera.ui.editTextTab;

import com.calvelin.android.framework.log.StoreLocator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.keyboard.util.KeyboardStateHelper;
import com.calvelin.xcamera.keyboard.util.PanelSwitchHelper;
import com.calvelin.xcamera.keyboard.widget.KPSwitchFSPanelLinearLayout;
import com.calvelin.xcamera.room.dao.InputTabDao;
import com.calvelin.xcamera.room.entity.InputTabEntity;
import com.calvelin.xcamera.ui.ItemAction;
import com.calvelin.xcamera.ui.ItemActionClickListener;
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextMarkResources;
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextStyleProvider;
import com.calvelin.xcamera.ui.widget.OutlineTextView;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xhey.com.common.divider.HorizontalDividerItemDecoration;
import xhey.com.common.utils.CommonUtils;
import xhey.com.network.reactivex.RxUtil;

/**
 * Implements ItemActionClickListener so that delete, choose and delete-all actions from the
 * history adapter's rows come back through onItemClick.
 */
public class EditTextTabActivity extends Activity implements ItemActionClickListener<InputTabEntity> {

    /**
     * Intent extra keys that openEditorTab writes and onCreate reads back.
     */
    public static final String LEFT_RESOURCE_CHECKED = "_LEFT_RESOURCE_CHECKED";
    public static final String TEXT_MARK_COLOR_INDEX = "_TEXT_MARK_COLOR_INDEX";
    public static final String TEXT_MARK_ID = "_TEXT_MARK_ID";

    /**
     * Static so the launcher can hand it over before the activity exists. openEditorTab sets it,
     * and onDestroy and clearEditorCallBack clear it. Only one listener is held at a time, so a
     * second openEditorTab replaces the first.
     */
    private static TabSelectListener resultCallback;
    /**
     * Text that the next onCreate puts into the edit box. It is cleared right after setupTabs
     * reads it, so a later openEditorTab call without text starts empty.
     */
    private static String presetText;
    /**
     * The screen the editor is opened from for the next openEditorTab: the photo example's or the
     * puzzle's add-text page, or null for the editing pages. It is logged with the editor's start.
     */
    private static String entrance;

    private View blackBall;
    private View blackBallContainer;
    private View blueBall;
    private View blueBallContainer;
    private TextTabAdapter historyAdapter;
    private RecyclerView historyRecycler;
    private EditText contentEdit;
    private OutlineTextView contentPreview;
    private AppCompatTextView addTabView;
    private TextView changeTypeView;
    private KPSwitchFSPanelLinearLayout panelRoot;
    private FrameLayout historyContainer;
    private View greenBall;
    private View greenBallContainer;
    private ViewGroup noItemLayout;
    private AppCompatTextView inputCountView;
    private View inputLine;
    private LinearLayout outerLayout;
    private View purpleBall;
    private View purpleBallContainer;
    private View redBall;
    private View redBallContainer;
    private TabAdapter tabAdapter;
    private RecyclerView tabTypeRecycler;
    private List<TabItem> tabItems;
    private TextView submitView;
    private View whiteBall;
    private View whiteBallContainer;
    private View yellowBall;
    private View yellowBallContainer;
    private String logTag = "EditTextTabActivity";

    /**
     * Keyed by color index 0–6 in the same order as ballViews. The small drawables are for
     * unselected balls and the large ones for the selected ball.
     */
    private final HashMap<Integer, Drawable> smallCircleDrawables = new HashMap<>();
    private final HashMap<Integer, Drawable> largeCircleDrawables = new HashMap<>();

    /**
     * Kept in the same order that setupTabs adds the tab items, so the index indexOfTab returns is
     * that item's adapter position.
     */
    private final int[] tabIds = {100004, 100003, 100006, 100007, 100001, 100002, 100005};
    /**
     * Ball edge lengths in pixels. selectColor swaps a ball between these two sizes as it is
     * deselected or selected.
     */
    private final int smallBallSize = UiUtils.getDimensionPx(R.dimen.dp_20);
    private final int largeBallSize = UiUtils.getDimensionPx(R.dimen.dp_24);

    /**
     * Color balls in index order: red 0, yellow 1, blue 2, green 3, purple 4, black 5, white 6.
     * This matches the click switch and both drawable maps.
     */
    private List<View> ballViews = new ArrayList<>();
    private boolean leftResourceChecked = true;
    /**
     * Starts at the tab stored in TextMarkResources. onCreate falls back to this value when the
     * intent carries no tab id.
     */
    private int tabId = TextMarkResources.INSTANCE.getSavedDefault();
    /**
     * -1 means no color is chosen. In that case selectColor leaves every ball view unchanged.
     */
    private int colorIndex = -1;

    private TextStyleProvider styleHelper = new TextStyleProvider();
    private int selectedIndex = -1;
    private boolean pendingFocus = true;

    private List<InputTabEntity> historyItems = new ArrayList<>();
    /**
     * Extra row appended after the stored history whenever that history is non-empty.
     * saveHistoryRecord removes it before counting against historyLimit, and the delete-all action
     * removes it before handing entries to the DAO.
     */
    private InputTabEntity sentinelItem = new InputTabEntity(-1, "", Long.MAX_VALUE, "", -1);
    /**
     * Enforced by the edit box's LengthFilter, so the text never exceeds 100 characters. The text
     * watcher and updateInputCount treat a length of 100 as the limit-reached state.
     */
    private int maxInputLength = 100;
    /**
     * Maximum number of real history entries. When this many are already held, saveHistoryRecord
     * deletes one before it inserts a new one.
     */
    private int historyLimit = 50;

    /**
     * Every click on the color balls and the add button passes through ThrottledClickListener.
     * Each ball container maps to the color index noted above its case.
     */
    private ThrottledClickListener clickHandler = new ThrottledClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //0
                case (R.id.ballRedContainer): {
                    selectColor(0);
                    break;
                }
                //1
                case (R.id.ballYellowContainer): {
                    selectColor(1);
                    break;
                }
                //2
                case (R.id.ballBlueContainer): {
                    selectColor(2);
                    break;
                }
                //3
                case (R.id.ballGreenContainer): {
                    selectColor(3);
                    break;
                }
                //4
                case (R.id.ballPurpleContainer): {
                    selectColor(4);
                    break;
                }
                //5
                case (R.id.ballBlackContainer): {
                    selectColor(5);
                    break;
                }
                //6
                case (R.id.ballWhiteContainer): {
                    selectColor(6);
                    break;
                }
                // The add button returns from the history panel to typing. After a 100 ms
                // main-thread delay it opens the keyboard, focuses the edit box, resets the toggle
                // label to offer history again and hides the history list.
                case (R.id.atvAddTabItem): {
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            EventReporter.reportAddTextClick("add");

                            //打开键盘
                            PanelSwitchHelper.showKeyboard(panelRoot, contentEdit);
                            contentEdit.requestFocus();
                            changeTypeView.setText("历史");
                            historyContainer.setVisibility(View.GONE);
                        }
                    }, 100L, TimeUnit.MILLISECONDS);
                    break;
                }
                default:
                    break;
            }

            //  埋点
            EventReporter.reportAddTextClick("ThemeColor");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    });

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity. The
     * listener is stored before the start so it is in place by the time saveAndFinish runs.
     */
    public static void openEditorTab(Context context, TabSelectListener listener, int tabID, boolean leftResourceChecked, int colorType) {
        Intent intent = new Intent(context, EditTextTabActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(TEXT_MARK_ID, tabID);
        intent.putExtra(LEFT_RESOURCE_CHECKED, leftResourceChecked);
        intent.putExtra(TEXT_MARK_COLOR_INDEX, colorType);

        resultCallback = listener;
        context.startActivity(intent);
    }

    /**
     * Stores the text before delegating. setupTabs later puts it into the edit box and places the
     * cursor at its end.
     */
    public static void openEditorTab(Context context, TabSelectListener listener, String text, int tabID, boolean leftResourceChecked, int colorType) {
        presetText = text;
        openEditorTab(context, listener, tabID, leftResourceChecked, colorType);
    }

    /** The next editor opens for the photo example's add-text page. */
    public static void enterTakeExample() {
        entrance = "takeExample";
    }

    /** The next editor opens for the puzzle's add-text page. */
    public static void puzzleTakeExample() {
        entrance = "puzzle";
    }

    /** Drops the listener, so a result that comes later reaches nobody. */
    public static void clearEditorCallBack() {
        resultCallback = null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text_tab);
        Window window = getWindow();
        // The window fills the screen with its content gravity at the bottom. From KitKat on, the
        // status bar is made translucent.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);

        //全屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 初始化进入参数
        tabId = getIntent().getIntExtra(TEXT_MARK_ID, tabId);
        leftResourceChecked = getIntent().getBooleanExtra(LEFT_RESOURCE_CHECKED, true);
        colorIndex = getIntent().getIntExtra(TEXT_MARK_COLOR_INDEX, -1);
        Logger.instance.logInfo(logTag, "tabID=" + tabId + ",colorIndex=" + colorIndex + ",entrance=" + entrance);
        entrance = null;

        // Any id outside 100001–100007 falls back to 100004, the general tab that the list shows
        // first.
        if (!isValidTabId(tabId)) {
            tabId = 100004;
        }

        // Small and large variants are registered for each color index, in the same order as
        // ballViews.
        smallCircleDrawables.put(0, UiUtils.getDrawable(R.drawable.circle_r20_e75d58_with_stroke));
        smallCircleDrawables.put(1, UiUtils.getDrawable(R.drawable.circle_r20_f6c543_with_stroke));
        smallCircleDrawables.put(2, UiUtils.getDrawable(R.drawable.circle_r20_4fabf8_with_stroke));
        smallCircleDrawables.put(3, UiUtils.getDrawable(R.drawable.circle_r20_57be6a_with_stroke));
        smallCircleDrawables.put(4, UiUtils.getDrawable(R.drawable.circle_r20_6467e8_with_stroke));
        smallCircleDrawables.put(5, UiUtils.getDrawable(R.drawable.circle_r20_2b_with_stroke));
        smallCircleDrawables.put(6, UiUtils.getDrawable(R.drawable.circle_r20_ff_with_stroke));
        largeCircleDrawables.put(0, UiUtils.getDrawable(R.drawable.circle_r24_e75d58_with_stroke));
        largeCircleDrawables.put(1, UiUtils.getDrawable(R.drawable.circle_r24_f6c543_with_stroke));
        largeCircleDrawables.put(2, UiUtils.getDrawable(R.drawable.circle_r24_4fabf8_with_stroke));
        largeCircleDrawables.put(3, UiUtils.getDrawable(R.drawable.circle_r24_57be6a_with_stroke));
        largeCircleDrawables.put(4, UiUtils.getDrawable(R.drawable.circle_r24_6467e8_with_stroke));
        largeCircleDrawables.put(5, UiUtils.getDrawable(R.drawable.circle_r24_2b_with_stroke));
        largeCircleDrawables.put(6, UiUtils.getDrawable(R.drawable.circle_r24_ff_with_stroke));

        bindViews();

        setupTabs();
        // Cleared only after setupTabs has copied it into the edit box.
        presetText = null;

        //  点击事件
        ViewUtils.setOnClickListeners(clickHandler, new View[]{redBallContainer, yellowBallContainer, blueBallContainer, greenBallContainer, purpleBallContainer, blackBallContainer, whiteBallContainer, addTabView});


        // Keeps the toggle label in sync with the keyboard. The label names the mode the toggle
        // switches to. While the keyboard shows, or it hides with no panel visible, the label
        // offers history ("历史"). When it hides because the panel is showing, the label offers the
        // keyboard ("键盘").
        KeyboardStateHelper.attach(this, panelRoot, new KeyboardStateHelper.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isVisible) {
                if (isVisible) {
                    changeTypeView.setText("历史");
                } else {
                    if (panelRoot.getVisibility() != View.VISIBLE) {
                        changeTypeView.setText("历史");
                    } else {
                        changeTypeView.setText("键盘");
                    }
                }
            }
        });

        // When the panel opens, the edit box loses focus, the history container appears and
        // refreshHistoryVisibility chooses between the list and the empty state. Otherwise focus
        // returns to the edit box and history is hidden. Each branch reports its own event.
        PanelSwitchHelper.attach(panelRoot, changeTypeView, contentEdit, new PanelSwitchHelper.OnSwitchClickListener() {
            @Override
            public void onSwitchClick(View view, boolean isPanelVisible) {
                if (isPanelVisible) {
                    changeTypeView.setText("键盘");
                    contentEdit.clearFocus();
                    historyContainer.setVisibility(View.VISIBLE);
                    refreshHistoryVisibility();
                    EventReporter.reportAddTextClick("historicalRecord");
                } else {
                    changeTypeView.setText("历史");
                    contentEdit.requestFocus();
                    historyContainer.setVisibility(View.GONE);
                    EventReporter.reportAddTextClick("keyboardInput");
                }
            }
        });
        // The keyboard is requested twice: once now through the panel helper, and again 100 ms
        // later through CommonUtils on the main thread.
        PanelSwitchHelper.showKeyboard(panelRoot, contentEdit);
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                CommonUtils.KeyboardUtil.showKeyboard(EditTextTabActivity.this, contentEdit);
            }
        }, 100L, TimeUnit.MILLISECONDS);
    }

    /**
     * Must run before setupTabs, because ballViews must be filled in color-index order before
     * selectColor reads it.
     */
    private void bindViews() {
        redBallContainer = findViewById(R.id.ballRedContainer);
        redBall = findViewById(R.id.ballRed);
        yellowBallContainer = findViewById(R.id.ballYellowContainer);
        yellowBall = findViewById(R.id.ballYellow);
        blueBallContainer = findViewById(R.id.ballBlueContainer);
        blueBall = findViewById(R.id.ballBlue);
        greenBallContainer = findViewById(R.id.ballGreenContainer);
        greenBall = findViewById(R.id.ballGreen);
        purpleBallContainer = findViewById(R.id.ballPurpleContainer);
        purpleBall = findViewById(R.id.ballPurple);
        blackBallContainer = findViewById(R.id.ballBlackContainer);
        blackBall = findViewById(R.id.ballBlack);
        whiteBallContainer = findViewById(R.id.ballWhiteContainer);
        whiteBall = findViewById(R.id.ballWhite);

        ballViews.add(redBall);
        ballViews.add(yellowBall);
        ballViews.add(blueBall);
        ballViews.add(greenBall);
        ballViews.add(purpleBall);
        ballViews.add(blackBall);
        ballViews.add(whiteBall);

        outerLayout = findViewById(R.id.ll_tab_out);
        // Any touch on the outer layout saves and closes the editor. Returning false leaves the
        // event unconsumed.
        outerLayout.setOnTouchListener((v, event) -> onLayoutTouch(v, event));
        tabTypeRecycler = findViewById(R.id.rv_tab_type);
        submitView = findViewById(R.id.tv_submit);
        contentPreview = findViewById(R.id.tv_content_show);
        contentEdit = findViewById(R.id.et_content);
        panelRoot = findViewById(R.id.panel_root);
        historyContainer = findViewById(R.id.flContainer);
        addTabView = findViewById(R.id.atvAddTabItem);

        submitView.setOnClickListener(v -> onSubmitClick(v));

        // LengthFilter truncates typed or pasted input at maxInputLength.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the please_input string in the preview and a count of 0. Below
                // the limit the counter is white, and at the limit it turns color_ffa. For
                // example, 99 characters shows white with (99, 100), and 100 characters shows the
                // limit text.
                if (TextUtils.isEmpty(s.toString())) {
                    contentPreview.setText(EditTextTabActivity.this.getString(R.string.please_input));
                    updateInputCount(0);
                } else {
                    contentPreview.setText(s.toString());
                    if (s.toString().length() < maxInputLength) {
                        inputCountView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
                        updateInputCount(s.toString().length());
                    } else {
                        inputCountView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.color_ffa));
                        updateInputCount(maxInputLength);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The stored history is read here, during onCreate. The sentinel row is appended only when
        // at least one entry exists.
        List<InputTabEntity> list = StoreLocator.getService(InputTabDao.class).getAll();
        if (list != null && list.size() > 0) {
            list.add(sentinelItem);
        }
        /* 历史记录列表 */
        historyItems.addAll(list);
        historyRecycler = findViewById(R.id.rlHistoryInput);
        historyAdapter = new TextTabAdapter();
        historyAdapter.setItems(historyItems);
        historyAdapter.setItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(layoutManager);

        // Thin color_ef dividers between history rows, inset 16 dp on each side.
        HorizontalDividerItemDecoration.Builder decorationBuilder = new HorizontalDividerItemDecoration.Builder(this);
        decorationBuilder.color(ContextCompat.getColor(this, R.color.color_ef));
        decorationBuilder.sizeResId(R.dimen.item_divider_height);

        decorationBuilder.margin(UiUtils.dpToPx(16), UiUtils.dpToPx(16));
        HorizontalDividerItemDecoration dividerItemDecoration = decorationBuilder.build();
        historyRecycler.addItemDecoration(dividerItemDecoration);
        historyRecycler.setAdapter(historyAdapter);

        changeTypeView = (TextView) findViewById(R.id.atvChangeType);
        noItemLayout = findViewById(R.id.clNoItemShow);
        inputCountView = findViewById(R.id.atvInputTextNum);
        inputLine = findViewById(R.id.lineInput);

        // The history list stays hidden until the toggle opens the panel and
        // refreshHistoryVisibility decides what to show.
        historyRecycler.setVisibility(View.GONE);
        updateInputCount(0);
    }

    private boolean onLayoutTouch(View v, MotionEvent event) {
        saveAndFinish();
        return false;
    }

    private void onSubmitClick(View v) {
        saveAndFinish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Below the limit, has_input_count_max is formatted with the current length and the maximum;
     * 37 characters gives (37, 100). At 100 it shows "已达100字上限" instead.
     */
    private void updateInputCount(int length) {
        if (length < maxInputLength) {
            inputCountView.setText(String.format(UiUtils.getString(R.string.has_input_count_max), length, maxInputLength));
        } else {
            inputCountView.setText("已达" + maxInputLength + "字上限");
        }
    }

    /**
     * Builds the seven tab items, marks the one matching tabId, applies the start color, stores
     * the tab, registers tab clicks and fills in the preset text. It needs tabId,
     * leftResourceChecked and colorIndex already read from the intent.
     */
    private void setupTabs() {

        tabItems = new ArrayList<>();
        tabAdapter = new TabAdapter(tabItems);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tabTypeRecycler.setLayoutManager(linearLayoutManager);
        tabTypeRecycler.setAdapter(tabAdapter);

        TabItem babyTalkTab = new TabItem();
        babyTalkTab.setIconRes(R.drawable.textmark_cover_babytalk);
        babyTalkTab.setId(100001);
        babyTalkTab.setStyle(R.color.color_2b);
        babyTalkTab.setBgColor(R.drawable.textmark_babytalk_right);
        babyTalkTab.setTextColor(R.drawable.textmark_babytalk_left);

        TabItem babyThinkTab = new TabItem();
        babyThinkTab.setIconRes(R.drawable.textmark_cover_babythink);
        babyThinkTab.setId(100002);
        babyThinkTab.setStyle(R.color.white);
        babyThinkTab.setBgColor(R.drawable.textmark_babythink_bubble_left);
        babyThinkTab.setTextColor(R.drawable.textmark_babythink_bubble_right__9);

        TabItem arrowTab = new TabItem();
        arrowTab.setIconRes(R.drawable.textmark_cover_engineer_arrow);
        arrowTab.setId(100003);
        arrowTab.setStyle(R.color.red);
        arrowTab.setBgColor(R.drawable.textmark_arrow_left);
        arrowTab.setTextColor(R.drawable.textmark_arrow_right);

        TabItem generalTab = new TabItem();
        generalTab.setIconRes(R.drawable.textmark_cover_general);
        generalTab.setId(100004);
        generalTab.setStyle(R.color.white);
        generalTab.setBgColor(R.drawable.textmark_general1_bg_left);
        generalTab.setTextColor(R.drawable.textmark_general1_bg_right);

        TabItem asideTab = new TabItem();
        asideTab.setIconRes(R.drawable.textmark_cover_aside);
        asideTab.setId(100005);
        asideTab.setStyle(R.color.white);
        asideTab.setBgColor(R.drawable.textmark_aside1__9);
        asideTab.setTextColor(R.drawable.textmark_aside1__9);

        // The plain text tab is the only item given no background or text drawable.
        TabItem textTab = new TabItem();
        textTab.setIconRes(R.drawable.textmark_cover_text);
        textTab.setId(100006);
        textTab.setStyle(R.color.red);

        TabItem textWithBgTab = new TabItem();
        textWithBgTab.setIconRes(R.drawable.textmark_cover_textwithbg);
        textWithBgTab.setId(100007);
        textWithBgTab.setStyle(R.color.white);
        textWithBgTab.setBgColor(R.drawable.textmark_cover_text_bg_red);
        textWithBgTab.setTextColor(R.drawable.textmark_cover_text_bg_red);

        // The add order is the display order and must stay in step with tabIds.
        tabItems.add(generalTab);
        tabItems.add(arrowTab);
        tabItems.add(textTab);
        tabItems.add(textWithBgTab);
        tabItems.add(babyTalkTab);
        tabItems.add(babyThinkTab);
        tabItems.add(asideTab);

        // 同步resource、color选择的状态
        for (TabItem item : tabItems) {
            if (item.getId() == tabId) {
                item.setBold(leftResourceChecked);
                item.setChecked(true);
                item.setType(colorIndex);
            } else {
                item.setBold(true);
                item.setChecked(false);
            }
        }
        tabAdapter.notifyDataSetChanged();
        int position = indexOfTab(tabId);
        // Position 0 is already at the start of the list, so it needs no scroll. -1 (not found) is
        // skipped as well, though a validated tabId always has a position.
        if (position > 0) {
            tabTypeRecycler.scrollToPosition(position);
        }
        // Updates the balls, the tab's type and the preview before the click listener exists, so
        // the screen opens already showing the passed-in tab and color.
        selectColor(colorIndex);
        TextMarkResources.INSTANCE.setSavedPosition(tabId);

        // A tab click updates the field, stores the choice in TextMarkResources and re-renders the
        // preview for the new tab.
        tabAdapter.setClickListener(new TabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int tabId) {

                //  埋点
                EventReporter.reportAddTextClick("PhotoTextIDS");
                EditTextTabActivity.this.tabId = tabId;
                TextMarkResources.INSTANCE.setSavedPosition(tabId);
                applyTabStyle(tabId);
            }
        });
        if (!TextUtils.isEmpty(presetText)) {
            contentEdit.setText(presetText);
            contentEdit.setSelection(presetText.length());
        } else {
            contentEdit.setHint(getString(R.string.please_input));
        }
    }

    /**
     * Renders the preview through TabBitmapRenderer for the item whose id matches. Nothing happens
     * if no item matches.
     */
    private void applyTabStyle(int tabId) {
        if (tabItems != null && tabItems.size() > 0) {
            for (TabItem tabItem : tabItems) {
                if (tabItem.getId() == tabId) {
                    TabBitmapRenderer.applyStyle(tabItem, this, contentPreview, styleHelper);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listener so it does not outlive this activity.
        resultCallback = null;
    }

    /**
     * The text is read once and used for both the history save and the callback. Empty text skips
     * the save but is still delivered to the listener. The save runs through
     * RxUtil.applySchedulers, and its status string goes to trackTab. The activity finishes in
     * every case.
     */
    private void saveAndFinish() {
        String text = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            RxUtil.applySchedulers(Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    saveHistoryRecord(text, emitter);
                }
            })).subscribe(EditTextTabActivity.this::trackTab);
        }

        if (resultCallback != null && tabItems != null && tabItems.size() > 0) {
            for (TabItem item : tabItems) {
                if (item.getId() == tabId) {
                    item.setLabel(text);
                    resultCallback.onSelect(text, item);
                }
            }
        }
        EventReporter.reportAddTextClick("finish");
        finish();
    }

    /**
     * An entry with the same content and tab_type 0 only gets a fresh timestamp and a DAO update,
     * for every such match. Otherwise a new entity is inserted, and a status string for inserted,
     * failed or already present is emitted.
     */
    private void saveHistoryRecord(String text, ObservableEmitter<String> emitter) throws Exception {
        boolean isExist = false;
        for (InputTabEntity itemEntity : historyItems) {
            if (TextUtils.equals(itemEntity.getTabContent(), text) && itemEntity.getTab_type() == 0) {
                itemEntity.setTabInsetTime(TimeUtils.getCorrectedTime());
                StoreLocator.getService(InputTabDao.class).update(itemEntity);
                isExist = true;
            }
        }
        if (!isExist) {
            InputTabEntity newEntity = new InputTabEntity();
            newEntity.setTabContent(text);
            newEntity.setTabInsetTime(TimeUtils.getCorrectedTime());

            // The sentinel is removed first so only real entries count toward the limit. For
            // example, 50 entries plus the sentinel becomes 50, 50 ≥ 50 deletes the entry at index
            // 49, and the insert brings the stored count back to 50.
            historyItems.remove(sentinelItem);
            if (historyItems.size() >= historyLimit) {
                // 最多保存50条数据，超长的做删除处理
                InputTabEntity deleteItem = historyItems.get(historyLimit - 1);
                StoreLocator.getService(InputTabDao.class).delete(deleteItem);
            }
            long insertResult = StoreLocator.getService(InputTabDao.class).insert(newEntity);
            // DAO insert results above 0 are treated as success.
            if (insertResult > 0) {
                emitter.onNext("插入数据库成功");
            } else {
                emitter.onNext("插入数据库失败");
            }
        } else {
            emitter.onNext("已存在数据库");
        }
    }

    /**
     * Logs the save status at fatal level and forwards it to Sensors tab-host tracking.
     */
    private void trackTab(String action) throws Exception {
        Logger.instance.logFatal(logTag, "操作：" + action);
        SensorsDataAutoTrackHelper.trackTabHost(action);
    }

    /**
     * Linear search of tabIds. It returns the adapter position, or -1 when the id is absent.
     */
    private int indexOfTab(int tabId) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabId == tabIds[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shrinks the previously selected ball, read from TextMarkResources, back to its small
     * drawable and size, and enlarges the new one. For example, moving from 2 to 4 makes ball 2 20
     * dp and ball 4 24 dp. The previous ball is left alone when it equals the new index or is -1.
     */
    private void selectColor(int colorIndex) {
        int last = TextMarkResources.INSTANCE.getSelectedIndex();

        if (colorIndex >= 0 && colorIndex < ballViews.size()) {
            View selected = ballViews.get(colorIndex);

            if (last != colorIndex && last != -1) {
                View lastView = ballViews.get(last);
                lastView.setBackground(smallCircleDrawables.get(last));

                ViewGroup.LayoutParams layoutParams = lastView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = layoutParams.height = smallBallSize;
                    lastView.setLayoutParams(layoutParams);
                }
            }

            // 设置当前小球状态
            selected.setBackground(largeCircleDrawables.get(colorIndex));
            ViewGroup.LayoutParams layoutParams = selected.getLayoutParams();
            layoutParams.width = layoutParams.height = largeBallSize;
            selected.setLayoutParams(layoutParams);
        }

        // 设置tab颜色
        TabItem currentTab = findCurrentTab();
        if (currentTab != null) {
            currentTab.setType(colorIndex);
        }

        TextMarkResources.INSTANCE.setSelectedIndex(colorIndex);
        applyTabStyle(tabId);
    }

    /**
     * Returns the first tab item whose id equals the current tabId, or null.
     */
    private TabItem findCurrentTab() {
        for (TabItem item : tabItems) {
            if (item.getId() == tabId) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        panelRoot.recordKeyboardStatus(getWindow());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * DEL removes one entry from the list and the database. ITEM refreshes the entry's timestamp
     * and loads its text into the editor. BATCH handles delete-all. After DEL and BATCH, the list
     * is redrawn and the empty state is rechecked.
     */
    @Override
    public void onItemClick(InputTabEntity obj, Integer pos, ItemAction action) {
        if (action == ItemAction.DEL && obj != null) {
            EventReporter.reportAddTextClick("deleteSingle");
            historyItems.remove(obj);
            StoreLocator.getService(InputTabDao.class).delete(obj);
            historyAdapter.notifyDataSetChanged();
            refreshHistoryVisibility();
        } else if (action == ItemAction.ITEM && obj != null) {
            EventReporter.reportAddTextClick("choose");
            //更新该数据时间戳
            obj.setTabInsetTime(TimeUtils.getCorrectedTime());
            StoreLocator.getService(InputTabDao.class).update(obj);
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    //打开键盘
                    PanelSwitchHelper.showKeyboard(panelRoot, contentEdit);
                    contentEdit.requestFocus();
                    contentEdit.setText(obj.getTabContent());
                    contentEdit.setSelection(obj.getTabContent().length());
                }
            }, 100L, TimeUnit.MILLISECONDS);
        } else if (action == ItemAction.BATCH) {
            EventReporter.reportAddTextClick("deleteAll");
            // The sentinel is dropped before the remaining real entries are passed to the DAO's
            // updateAll, and then the in-memory list is emptied.
            historyItems.remove(sentinelItem);
            StoreLocator.getService(InputTabDao.class).updateAll(historyItems);
            historyItems.clear();
            historyAdapter.notifyDataSetChanged();
            refreshHistoryVisibility();
        }
    }

    /**
     * The adapter's isSingleOrEmpty decides: when it is true the no-item layout is shown,
     * otherwise the history list is shown.
     */
    private void refreshHistoryVisibility() {
        if (historyAdapter.isSingleOrEmpty()) {
            historyRecycler.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
        } else {
            historyRecycler.setVisibility(View.VISIBLE);
            noItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts exactly the ids 100001–100007, the same set as tabIds and the tab items.
     */
    private boolean isValidTabId(int tabID) {
        return tabID == 100001
                || tabID == 100002
                || tabID == 100003
                || tabID == 100004
                || tabID == 100005
                || tabID == 100006
                || tabID == 100007;
    }
}
