/*
 * Lets the user edit the items of one watermark template in a vertical list, and saves the result
 * when the screen is left. onCreate reads the template id, name, optional content and title from
 * the intent, builds the item list and fills it from the content. Taps on rows and switches are
 * routed by item id to choice sheets, a location sheet, a logo picker chain or a text edit dialog.
 * Each of these writes back into the shared item list and refreshes the adapter. Close, confirm
 * and the back key all rebuild the content from the items, store it, report an event and finish.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.android.framework.log.StoreLocator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.arch.core.util.Function;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.ResultFragment;
import com.calvelin.android.framework.result.ActivityResult;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceDialog;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.groupwatermark.ItemActionListener;
import com.calvelin.xcamera.ui.groupwatermark.SetLogoActivity;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.ui.ChooseColor.SetColorActivity;
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity;
import com.calvelin.xcamera.ui.watermark.selection.StyleSelectionListener;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;

import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.common.utils.CommonUtils.DeviceInfoUtil;
import xhey.com.common.utils.CommonUtils.KeyboardUtil;
public class CommonWaterMarkItemsActivity extends BaseActivity
        implements View.OnClickListener,
        ItemActionListener<WatermarkItemWrapper>,
        StyleSelectionListener {

    /**
     * Intent extra keys read in onCreate. Only the content extra may be absent; a replacement
     * content is then built from the template items.
     */
    public static final String WATER_MARK_ID = "_water_mark_id";
    public static final String WATER_MARK_NAME = "_water_mark_name";
    public static final String WATER_MARK_CONTENT = "_water_mark_content";
    public static final String WATER_MARK_TITLE = "_water_mark_title";

    private AppCompatImageView closeImageView;
    private AppCompatTextView titleLabel;
    private AppCompatTextView colorView;
    private RecyclerView itemsRecyclerView;
    private AppCompatTextView confirmView;

    /**
     * Values copied from the launching intent. waterMarkId selects the template's items and
     * filters, and waterMarkName is the key under which the finished content is saved.
     */
    private String waterMarkId;
    private String waterMarkName;
    private WatermarkContent waterMarkContent;
    private String titleText;

    private WatermarkListAdapter itemsAdapter;
    /**
     * The single list shared by the adapter, the click handlers, the selection callbacks and the
     * save path. Handlers edit the beans in place and then call notifyDataSetChanged.
     */
    private List<WatermarkItemWrapper> items;
    /**
     * Used only to post the delayed focus and keyboard step of the edit dialog.
     */
    private Handler handler = new Handler();

    /**
     * theme is the bean saved with the content. The chosen colors are what SetColorActivity
     * receives and returns; a color result also writes them into theme when theme exists.
     */
    private WatermarkContent.ThemeBean theme;
    private String textColor;
    private String themeColor;
    /**
     * Set by onLocationSelected and stored on exit only when it is non-empty.
     */
    private String locationText;
    private String chosenTextColor;
    private String chosenThemeColor;

    /**
     * Row last tapped. The style callbacks from the choice sheets apply their result to this row,
     * so it must be set before a sheet opens.
     */
    private WatermarkItemWrapper selectedItem;
    /**
     * Logo row being configured. onActivityResult copies the SetLogoActivity result into it.
     */
    private WatermarkItemWrapper pendingLogoItem;
    /**
     * Becomes true when pickLogo starts with no logo path. While logoPicked is still false, a
     * later tap on the logo row clears the path first, so a path picked but never confirmed is
     * discarded.
     */
    private boolean clearLogoOnExit = false;
    private boolean logoPicked = false;

    /**
     * Content is fixed before the items are filled: the intent's content if present, otherwise one
     * built from the template items. Theme colors seed both the current and the chosen values, so
     * the color screen opens with what the watermark already uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_water_mark_items);

        closeImageView = findViewById(R.id.closeImg);
        titleLabel = findViewById(R.id.tvWaterMarkTitle);
        colorView = findViewById(R.id.tvWaterMarkColor);
        itemsRecyclerView = findViewById(R.id.rvWatermarkReal);
        confirmView = findViewById(xhey.com.share.R.id.confirm);

        waterMarkId = getIntent().getStringExtra(WATER_MARK_ID);
        waterMarkName = getIntent().getStringExtra(WATER_MARK_NAME);
        waterMarkContent = getIntent().getParcelableExtra(WATER_MARK_CONTENT);
        titleText = getIntent().getStringExtra(WATER_MARK_TITLE);

        // Items come from the template id alone. The content only adjusts them in the fill step
        // below.
        items = WatermarkContentUtils.getPreviewItemsForTemplate(waterMarkId);
        if (waterMarkContent == null) {
            waterMarkContent = WatermarkContentUtils.buildContentForItems(waterMarkId, items);
        }

        theme = waterMarkContent.getTheme();
        if (theme != null) {
            String color = theme.getColor();
            textColor = theme.getTextColor();
            themeColor = color;
            chosenTextColor = textColor;
            chosenThemeColor = themeColor;
        }

        // Must run after waterMarkContent is non-null, because it copies the stored state into the
        // item beans before the adapter binds them.
        WatermarkContentUtils.fillItemsFromContent(waterMarkId, waterMarkContent, items);

        itemsAdapter = new WatermarkListAdapter(this, items);
        itemsAdapter.setListener(this);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        itemsRecyclerView.setAdapter(itemsAdapter);

        // Close and confirm share the same handler, so both save before finishing.
        closeImageView.setOnClickListener(this::onClick);
        colorView.setOnClickListener(this::onClick);
        confirmView.setOnClickListener(this::onClick);

        titleLabel.setText(titleText);
    }

    /**
     * Recomputes each item's displayed content on every return to the screen, for example after
     * SetColorActivity or the logo screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (WatermarkItemWrapper item : items) {
            WatermarkContent.ItemsBean itemsBean = item.getItemsBean();
            if (itemsBean != null) {
                String content = WatermarkContentUtils.getItemContent(itemsBean);
                itemsBean.setContent(content);
            }
        }
    }

    /**
     * Close and confirm save and finish. The color view opens SetColorActivity with request code
     * 10014, whose result onActivityResult handles.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.closeImg || id == xhey.com.share.R.id.confirm) {
            initJoinGroupViewModel();
        } else if (id == R.id.tvWaterMarkColor) {
            // The default theme is created only on the first color tap. The chosen colors are
            // seeded from it, so SetColorActivity always receives starting values.
            if (theme == null) {
                theme = new WatermarkContent.ThemeBean();
                theme.setAlpha("1.0");
                theme.setColor("#ffef40");
                theme.setTextColor("#ffffff");
                chosenTextColor = theme.getTextColor();
                chosenThemeColor = theme.getColor();
            }
            Intent intent = new Intent(this, SetColorActivity.class);
            intent.putExtra("_choose_color_text", chosenTextColor);
            intent.putExtra("_choose_color_theme", chosenThemeColor);
            // The current content goes with the colors, so the color screen has the whole
            // watermark to work from.
            intent.putExtra("waterMarkContent", waterMarkContent);
            startActivityForResult(intent, 10014);
        }
        // Runs for every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Exit path shared by close, confirm and the back key. The saved content is rebuilt from the
     * edited items, not taken from the intent. The theme, with any chosen colors, is attached only
     * when the template id is "46" and a theme exists.
     */
    private void initJoinGroupViewModel() {
        WatermarkContent content = WatermarkContentUtils.buildContentForItems(waterMarkId, items);
        if (TextUtils.equals(waterMarkId, "46") && theme != null) {
            content.setTheme(theme);
        }
        // Saved before reporting and finishing, so the stored content matches what is reported.
        PrefsStore.saveWatermarkContent(waterMarkName, content);
        // An empty location text leaves the stored location untouched.
        if (!TextUtils.isEmpty(locationText)) {
            PrefsStore.setWaterMarkLocationText(locationText);
        }
        handleWatermarkContentShare(content);
        finish();
    }

    /**
     * Builds a flat JSON event from the content and hands it to EventReporter. If a put throws,
     * the remaining fields are skipped and the data built so far is still reported.
     */
    private void handleWatermarkContentShare(WatermarkContent content) {
        JSONObject data = new JSONObject();
        try {
            // The logo fields are sent only when a logo exists, has a non-empty URL and is
            // switched on; otherwise only isUploadLogo=false.
            if (content.getLogo() != null && 
                !TextUtils.isEmpty(content.getLogo().getUrl()) && 
                content.getLogo().isSwitchStatus()) {
                data.put("isUploadLogo", true);
                data.put("logoScale", content.getLogo().getScale());
                data.put("logoAlpha", content.getLogo().getAlpha());
                data.put("logoGravity", content.getLogo().getGravity());
            } else {
                data.put("isUploadLogo", false);
            }

            // Colors are sent without the leading '#'. For example, "#ffef40" becomes "ffef40". A
            // color without '#' is left out.
            if (content.getTheme() != null) {
                if (content.getTheme().getColor().contains("#")) {
                    data.put("ThemeColor", content.getTheme().getColor().replace("#", ""));
                }
                if (content.getTheme().getTextColor() != null && content.getTheme().getTextColor().contains("#")) {
                    data.put("textColor", content.getTheme().getTextColor().replace("#", ""));
                }
            }

            // Styled items report their style id and text items their content, each only while
            // switched on. For example, an enabled item 13 with title "Site" and content "A1"
            // gives nomalText "Site:A1".
            if (content.getItems() != null) {
                for (WatermarkContent.ItemsBean item : content.getItems()) {
                    if (item.isSwitchStatus()) {
                        if (item.getId() == 1) {
                            data.put("timeStyleId", "" + item.getStyle());
                        } else if (item.getId() == 4) {
                            data.put("weatherStyleId", "" + item.getStyle());
                        } else if (item.getId() == 3) {
                            data.put("LatitudeLongitudeStyleId", "" + item.getStyle());
                        } else if (item.getId() == 5) {
                            data.put("altitudeOnOff", true);
                        } else if (item.getId() == 6) {
                            data.put("azOnOff", true);
                        } else if (item.getId() == 200) {
                            data.put("fullScreenText", item.getContent());
                        } else if (item.getId() == 11) {
                            data.put("bigText", item.getContent());
                        } else if (item.getId() == 12) {
                            data.put("specialText", item.getContent());
                        } else if (item.getId() == 13) {
                            data.put("nomalText", item.getTitle() + ":" + item.getContent());
                        }
                    } else {
                        // Items 5 and 6 report false when off as well, so their keys are present
                        // in both states; the other ids are simply absent when off.
                        if (item.getId() == 5) {
                            data.put("altitudeOnOff", false);
                        } else if (item.getId() == 6) {
                            data.put("azOnOff", false);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.reportEmptyEvent(data);
    }

    /**
     * Shows the location sheet for item 2, reusing any fragment already registered under the tag
     * "location". The current place name and place items from LocationTextHelper are passed as its
     * arguments.
     */
    private void scheduleClipboardCheck() {
        // Fragment transactions are skipped on a closing activity. The same check is repeated just
        // before show.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        LocationBottomSheetFragment dialog = (LocationBottomSheetFragment) fragmentManager.findFragmentByTag("location");
        if (dialog == null) {
            dialog = new LocationBottomSheetFragment();
        }
        // A sheet that is already on screen is left alone rather than re-argumented.
        if (dialog.isVisible()) {
            return;
        }
        Bundle bundle = BundleUtils.buildPositionBundle("", "", 
            LocationTextHelper.INSTANCE.getPlaceName(), 
            LocationTextHelper.INSTANCE.getPlaceItems());
        dialog.setArguments(bundle);
        if (!isFinishing() && !isDestroyed()) {
            // The isAdded guard stops a second add of the same fragment. Any exception from show
            // is swallowed, so the tap then has no effect.
            try {
                if (!dialog.isAdded()) {
                    dialog.show(fragmentManager, "location");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the keyed edit dialog for one text item. titleOrContentShow picks the fields: 3 edits
     * title and content, 1 edits only the title (content row hidden), 2 edits only the content,
     * with the item title as header. Confirm or the keyboard Done action both end in finishEdit.
     */
    private void showEditDialog(WatermarkContent.ItemsBean info, int titleOrContentShow) {
        // History key made by plain concatenation. For example, device id "abc", base id "9" and
        // item id 13 give "abc913", and saveCustomText adds "_name" or "_content" to it.
        final String keyUserWaterID = DeviceInfoUtil.getDeviceId(this) + 
            waterMarkContent.getBase_id() + info.getId();
        // Snapshot of the item's current fields, passed with the key to
        // CommonDialogs.showKeyedEditDialog.
        WatermarkEditState editState = new WatermarkEditState(
            waterMarkContent.getBase_id(), waterMarkContent.getId(), 
            info.getId(), info.isSwitchStatus(), info.getTitle(), 
            info.getContent(), info.getStyle(), info.getEditType(), 
            info.isUserCustom(), info.getItemShowStyle());
        
        CommonDialogs.showKeyedEditDialog(this, editState, keyUserWaterID, new AppCommonViewConvertListener() {
            @Override
            protected void convertView(final DialogViewHolder holder, final BaseDialog baseDialog) {
                final int id = info.getId();
                putItemID("" + id);
                String content = info.getContent();
                AppCompatEditText etCommonNewEditNameImpl = holder.getView(R.id.etCommonNewEditNameImpl);
                TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                TextView cancel = holder.getView(R.id.cancel);
                TextView topTitle = holder.getView(R.id.tvCommonNewEditTopTitle);
                View viewDialogTopDivide = holder.getView(R.id.viewDialogTopDivide);
                View rlContentLayout = holder.getView(R.id.rlContentLayout);
                AppCompatEditText etCommonNewEditContentImpl = holder.getView(R.id.etCommonNewEditContentImpl);

                // Mode 3 makes the title single-line with a Done key, so Done in the title field
                // fires the editor listener below.
                if (titleOrContentShow == 3) {
                    viewDialogTopDivide.setVisibility(View.VISIBLE);
                    etCommonNewEditNameImpl.setText(info.getTitle());
                    etCommonNewEditNameImpl.setSingleLine(true);
                    etCommonNewEditNameImpl.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else if (titleOrContentShow == 2) {
                    viewDialogTopDivide.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(info.getTitle())) {
                        topTitle.setText(info.getTitle());
                    }
                    // The hint is capped at 12 characters. For example, a 15-character hint
                    // becomes its first 9 characters plus "...", which is exactly 12.
                    String hintContent = String.format(CommonWaterMarkItemsActivity.this.getString(R.string.please_input_custom), info.getTitle());
                    if (hintContent.length() > 12) {
                        hintContent = hintContent.substring(0, 9) + "...";
                    }
                    etCommonNewEditContentImpl.setHint(hintContent);
                } else if (titleOrContentShow == 1) {
                    String hintTitle = String.format(CommonWaterMarkItemsActivity.this.getString(R.string.please_input_custom), info.getTitle());
                    if (hintTitle.length() > 12) {
                        hintTitle = hintTitle.substring(0, 9) + "...";
                    }
                    rlContentLayout.setVisibility(View.GONE);
                    etCommonNewEditNameImpl.setHint(hintTitle);
                    etCommonNewEditNameImpl.setText(info.getTitle());
                }

                // Only item 200 of base "46" gets a single-line content field with Done. All other
                // content fields are multi-line and left-aligned.
                if (TextUtils.equals(waterMarkContent.getBase_id(), "46") && info.getId() == 200) {
                    etCommonNewEditContentImpl.setSingleLine(true);
                    etCommonNewEditContentImpl.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else {
                    etCommonNewEditContentImpl.setGravity(Gravity.LEFT);
                    etCommonNewEditContentImpl.setSingleLine(false);
                }

                // The hidden-content placeholder string is shown as an empty field, so the
                // placeholder itself is not edited or saved as text.
                if (TextUtils.equals(content, CommonWaterMarkItemsActivity.this.getString(R.string.content_hidden))) {
                    content = "";
                }
                etCommonNewEditContentImpl.setText(content);
                
                // Runs 500 ms after binding. Filters are set here, after setText above, so the
                // pre-filled text is not passed through them. The cursor is placed after the
                // existing text before the keyboard is shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (titleOrContentShow == 2) {
                            etCommonNewEditContentImpl.setFilters(
                                WatermarkContentUtils.getInputFiltersForItem(waterMarkId, info.getId()));
                            etCommonNewEditContentImpl.setSelection(etCommonNewEditContentImpl.getText().length());
                            KeyboardUtil.showKeyboard(TodayApplication.appContext, etCommonNewEditContentImpl);
                        } else {
                            // Modes 1 and 3 also filter the title field and explicitly focus the
                            // content field.
                            etCommonNewEditNameImpl.setFilters(WatermarkContentUtils.getInputFilters(waterMarkId, info.getId()));
                            etCommonNewEditContentImpl.setFilters(
                                WatermarkContentUtils.getInputFiltersForItem(waterMarkId, info.getId()));
                            etCommonNewEditContentImpl.setFocusable(true);
                            etCommonNewEditContentImpl.setFocusableInTouchMode(true);
                            etCommonNewEditContentImpl.requestFocus();
                            etCommonNewEditContentImpl.setSelection(etCommonNewEditContentImpl.getText().length());
                            KeyboardUtil.showKeyboard(TodayApplication.appContext, etCommonNewEditContentImpl);
                        }
                    }
                }, 500L);

                // One listener serves both fields, so Done in either one saves with the same mode.
                EditorActionListener listener = new EditorActionListener(
                    holder, etCommonNewEditNameImpl, etCommonNewEditContentImpl, info, baseDialog, keyUserWaterID, titleOrContentShow);
                etCommonNewEditNameImpl.setOnEditorActionListener(listener);
                etCommonNewEditContentImpl.setOnEditorActionListener(listener);
                
                // Cancel dismisses without writing anything to the item.
                cancel.setOnClickListener(v -> {
                    baseDialog.dismissDialog();
                    holder.hideKeyboard();
                });
                
                // Writes the fields the mode edits, then finishEdit writes both fields again. An
                // empty name field keeps the old title there.
                confirm.setOnClickListener(v -> {
                    if (titleOrContentShow == 3) {
                        info.setTitle(etCommonNewEditNameImpl.getText().toString());
                        info.setContent(etCommonNewEditContentImpl.getText().toString());
                    } else if (titleOrContentShow == 1) {
                        info.setTitle(etCommonNewEditNameImpl.getText().toString());
                    } else if (titleOrContentShow == 2) {
                        info.setContent(etCommonNewEditContentImpl.getText().toString());
                    }
                    finishEdit(holder, etCommonNewEditNameImpl, etCommonNewEditContentImpl, info, baseDialog, keyUserWaterID);
                });
            }
        }, new BaseDialog.DialogDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Row taps are routed by item id first. 1, 3 and 4 open choice sheets, 2 the location sheet, 5
     * and 6 toggle, and 120 starts the logo flow. Any other id falls through to the edit dialog
     * chosen by its edit type, and edit types other than 1 to 3 do nothing.
     */
    @Override
    public void onItemClick(WatermarkItemWrapper item) {
        // Stored before any sheet opens, because the selection callbacks write into selectedItem.
        selectedItem = item;
        WatermarkContent.ItemsBean itemsBean = item.getItemsBean();
        if (itemsBean != null) {
            if (itemsBean.getId() == 1) {
                runInviteStringAction();
            } else if (itemsBean.getId() == 2) {
                scheduleClipboardCheck();
            } else if (itemsBean.getId() == 3) {
                runShareNormalAction();
            } else if (itemsBean.getId() == 4) {
                isPreviewActivity();
            } else if (itemsBean.getId() == 5) {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
                itemsAdapter.notifyDataSetChanged();
            } else if (itemsBean.getId() == 6) {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
                itemsAdapter.notifyDataSetChanged();
            } else if (itemsBean.getId() == 120) {
                // Clears a logo path that was picked in an earlier pass but never confirmed
                // (logoPicked false), so pickLogo restarts at the picker.
                if (!logoPicked && clearLogoOnExit) {
                    if (item.getLogoBean() != null) {
                        item.getLogoBean().setUrl("");
                    }
                }
                pickLogo(item);
            } else if (itemsBean.getEditType() == 3) {
                showEditDialog(itemsBean, 3);
            } else if (itemsBean.getEditType() == 1) {
                showEditDialog(itemsBean, 1);
            } else if (itemsBean.getEditType() == 2) {
                showEditDialog(itemsBean, 2);
            }
        }
    }

    /**
     * Switch taps toggle ids 1 to 6 directly. The logo switch toggles only when a logo path
     * exists, and otherwise starts the logo flow. Other items with empty content open the edit
     * dialog instead of turning on, and items with content just toggle. The adapter is refreshed
     * in every case where the bean exists.
     */
    @Override
    public void onSwitchClick(WatermarkItemWrapper item) {
        selectedItem = item;
        WatermarkContent.ItemsBean itemsBean = item.getItemsBean();
        if (itemsBean != null) {
            if (itemsBean.getId() == 1) {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
            } else if (itemsBean.getId() == 2) {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
            } else if (itemsBean.getId() == 3) {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
            } else if (itemsBean.getId() == 4) {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
            } else if (itemsBean.getId() == 5) {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
            } else if (itemsBean.getId() == 6) {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
            } else if (itemsBean.getId() == 120) {
                if (item.getLogoBean() != null && !TextUtils.isEmpty(item.getLogoBean().getUrl())) {
                    itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
                } else {
                    if (!logoPicked && clearLogoOnExit) {
                        if (item.getLogoBean() != null) {
                            item.getLogoBean().setUrl("");
                        }
                    }
                    pickLogo(item);
                }
            } else if (TextUtils.isEmpty(itemsBean.getContent())) {
                if (itemsBean.getEditType() == 3) {
                    showEditDialog(itemsBean, 3);
                } else if (itemsBean.getEditType() == 1) {
                    showEditDialog(itemsBean, 1);
                } else if (itemsBean.getEditType() == 2) {
                    showEditDialog(itemsBean, 2);
                }
            } else {
                itemsBean.setSwitchStatus(!itemsBean.isSwitchStatus());
            }
            itemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the "weather" choice sheet; its pick returns through onWeatherSelected.
     */
    private void isPreviewActivity() {
        // A sheet already added under the tag is not shown a second time.
        StringChoiceDialog.showOnce(getSupportFragmentManager(), "weather");
    }

    /**
     * Opens the "time" choice sheet; its pick returns through onTimeSelected.
     */
    private void runInviteStringAction() {
        StringChoiceDialog.showOnce(getSupportFragmentManager(), "time");
    }

    /**
     * Opens the "latLng" choice sheet; its pick returns through onLatLngSelected.
     */
    private void runShareNormalAction() {
        StringChoiceDialog.showOnce(getSupportFragmentManager(), "latLng");
    }

    /**
     * Two-stage logo setup. Without a path, LogoAddActivity is started through a ResultFragment
     * with request 1200, and a returned path is stored on the logo before pickLogo runs again.
     * With a path, SetLogoActivity is started with request 10015, whose result onActivityResult
     * copies back.
     */
    private void pickLogo(final WatermarkItemWrapper watermarkItemWrapper) {
        final Intent intent = new Intent();
        pendingLogoItem = watermarkItemWrapper;
        
        // Gives the row a logo bean with id 120 on first use, so the steps below can read and set
        // its URL.
        if (watermarkItemWrapper.getLogoBean() == null) {
            WatermarkContent.LogoBean logo = new WatermarkContent.LogoBean();
            logo.setId(120);
            watermarkItemWrapper.setLogoBean(logo);
        }
        
        // Marks this pass as starting from no logo, which arms the path clearing in the tap
        // handlers.
        if (TextUtils.isEmpty(watermarkItemWrapper.getLogoBean().getUrl())) {
            clearLogoOnExit = true;
        }
        
        if (pendingLogoItem == null || pendingLogoItem.getLogoBean() == null || 
            TextUtils.isEmpty(pendingLogoItem.getLogoBean().getUrl())) {
            // The function receives the ResultFragment and starts the picker from it with request
            // 1200. The consumer receives that request's ActivityResult.
            ResultFragment.Launcher.showResultFragment(this, new Function() {
                public final Unit startPicker(ResultFragment resultFragment) {
                    intent.setClass(CommonWaterMarkItemsActivity.this, LogoAddActivity.class);
                    // Reads the saved watermark id from PrefsStore, not this screen's waterMarkId,
                    // and adds the "place" extra only when it is "46".
                    if (TextUtils.equals(PrefsStore.getWaterMarkId(), "46")) {
                        intent.putExtra("place", "id46Self");
                    }
                    resultFragment.startActivityForResult(intent, 1200);
                    return null;
                }

                @Override
                public Object apply(Object input) {
                    return this.startPicker((ResultFragment) input);
                }
            }, new Consumer() {
                public final void onResult(ActivityResult it) {
                    // An empty or missing path ends the flow without changing the logo.
                    String targetPath = it.getData().getStringExtra("_select_logo_path");
                    if (TextUtils.isEmpty(targetPath)) {
                        return;
                    }
                    if (pendingLogoItem != null && pendingLogoItem.getLogoBean() != null) {
                        pendingLogoItem.getLogoBean().setUrl(targetPath);
                    }
                    // The second call now sees a non-empty URL, so it goes on to SetLogoActivity.
                    pickLogo(pendingLogoItem);
                }

                @Override
                public void accept(Object o) {
                    this.onResult((ActivityResult) o);
                }
            });
        } else {
            // The wrapper is sent so SetLogoActivity starts from the current logo values.
            intent.setClass(this, SetLogoActivity.class);
            intent.putExtra("_logo_for_local_use", true);
            intent.putExtra("_watermark_item_wrapper", watermarkItemWrapper);
            startActivityForResult(intent, 10015);
        }
    }

    /**
     * Only RESULT_OK results are applied. 10014 carries the chosen text and theme colors; 10015
     * carries the logo wrapper edited by SetLogoActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10014) {
                chosenTextColor = data.getStringExtra("_choose_color_text");
                chosenThemeColor = data.getStringExtra("_choose_color_theme");
                // theme is non-null after the color tap created a default, so the chosen colors
                // reach the saved theme.
                if (theme != null) {
                    theme.setColor(chosenThemeColor);
                    theme.setTextColor(chosenTextColor);
                }
            } else if (requestCode == 10015) {
                // The returned wrapper is a separate object read from the intent. Its alpha,
                // scale, gravity and URL are copied onto pendingLogoItem, the item actually in the
                // list.
                WatermarkItemWrapper wrapper = data.getParcelableExtra("_watermark_item_wrapper");
                if (wrapper != null && wrapper.getLogoBean() != null) {
                    DebugLog.logWithCaller("seek", "==getAlpha==" + wrapper.getLogoBean().getAlpha());
                    DebugLog.logWithCaller("seek", "==getScale==" + wrapper.getLogoBean().getScale());
                    DebugLog.logWithCaller("seek", "==getGravity==" + wrapper.getLogoBean().getGravity());
                    pendingLogoItem.getLogoBean().setAlpha(wrapper.getLogoBean().getAlpha());
                    pendingLogoItem.getLogoBean().setScale(wrapper.getLogoBean().getScale());
                    pendingLogoItem.getLogoBean().setGravity(wrapper.getLogoBean().getGravity());
                    pendingLogoItem.getLogoBean().setUrl(wrapper.getLogoBean().getUrl());
                    // A returned URL turns the logo item on; an empty URL leaves the switch as it
                    // was.
                    if (!TextUtils.isEmpty(wrapper.getLogoBean().getUrl())) {
                        pendingLogoItem.getItemsBean().setSwitchStatus(true);
                    }
                    // Confirms the logo, which stops the tap handlers from clearing its path
                    // later.
                    logoPicked = true;
                }
                itemsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Joins the parts with "·" and puts the result into every item with id 2, turning it on. For
     * example, address "A" and building "B" give "A·B", while an empty address gives "·B". The
     * same text is kept in locationText for saving on exit.
     */
    @Override
    public void onLocationSelected(String address, String building) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(address)) {
            builder.append(address);
        }
        if (!TextUtils.isEmpty(building)) {
            builder.append("·").append(building);
        }
        for (WatermarkItemWrapper item : items) {
            WatermarkContent.ItemsBean itemsBean = item.getItemsBean();
            if (itemsBean != null && itemsBean.getId() == 2) {
                itemsBean.setContent(builder.toString());
                locationText = builder.toString();
                itemsBean.setSwitchStatus(true);
            }
        }
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * The time, lat/lng and weather callbacks all apply the picked style to the last tapped row.
     */
    @Override
    public void onTimeSelected(SimpleTextStyleItem item) {
        applySelectedStyle(item);
    }

    @Override
    public void onLatLngSelected(SimpleTextStyleItem item) {
        applySelectedStyle(item);
    }

    @Override
    public void onWeatherSelected(SimpleTextStyleItem item) {
        applySelectedStyle(item);
    }

    /**
     * Turns the row on and copies the style item's text name and style into it. Nothing happens
     * when no row has been tapped yet.
     */
    private void applySelectedStyle(SimpleTextStyleItem item) {
        if (selectedItem != null) {
            selectedItem.getItemsBean().setSwitchStatus(true);
            selectedItem.getItemsBean().setContent(item.getTextName());
            selectedItem.getItemsBean().setStyle(item.getTextStyle());
            itemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends both the confirm button and the Done action. After the item is updated and the dialog
     * dismissed, the final title and content are recorded in the text history under the dialog's
     * key.
     */
    private void finishEdit(DialogViewHolder holder, TextView etCommonNewEditNameImpl, EditText etCommonNewEditContentImpl,
                            WatermarkContent.ItemsBean info, BaseDialog baseDialog, String keyUserWaterID) {
        // The switch follows the content, or the title when the content row is hidden: empty text
        // turns the item off, any text turns it on. An empty title field keeps the old title. The
        // adapter rebinds on a later layout pass, so the values set below still appear.
        String switchText = holder.getView(R.id.rlContentLayout).getVisibility() == View.GONE
                ? etCommonNewEditNameImpl.getText().toString()
                : etCommonNewEditContentImpl.getText().toString();
        if (TextUtils.isEmpty(switchText)) {
            info.setSwitchStatus(false);
        } else {
            info.setSwitchStatus(true);
        }
        itemsAdapter.notifyDataSetChanged();
        holder.hideKeyboard();
        // The title and content are written here as well as by the callers, so the bean always
        // ends with the field contents.
        String title = etCommonNewEditNameImpl.getText().toString();
        info.setTitle(TextUtils.isEmpty(title) ? info.getTitle() : title);
        info.setContent(etCommonNewEditContentImpl.getText().toString());
        baseDialog.dismissDialog();
        saveCustomText(info, keyUserWaterID);
    }

    /**
     * Records the title under key + "_name" and the content under key + "_content". For example,
     * "abc913_name" holds titles typed for that item. Empty values are not recorded.
     */
    private void saveCustomText(WatermarkContent.ItemsBean info, String keyUserWaterID) {
        String title = info.getTitle();
        String content = info.getContent();
        String name_id = keyUserWaterID + "_name";
        String content_id = keyUserWaterID + "_content";
        
        if (!TextUtils.isEmpty(title)) {
            startWechatLoginIntro(name_id, title);
        }
        if (!TextUtils.isEmpty(content)) {
            startWechatLoginIntro(content_id, content);
        }
    }

    /**
     * Adds a text to the history for one key. An existing record with the same key and text only
     * gets a new time; otherwise a new record is inserted. The list is then reloaded and trimmed
     * to 1000 records.
     */
    private void startWechatLoginIntro(String name_id, String title0) {
        List<ProjectRecordEntity> temp = StoreLocator.getService(AlbumDao.class).getByKey(name_id);
        ProjectRecordEntity projectRecordEntity = null;
        if (temp != null && temp.size() > 0) {
            // The loop does not stop at the first match, so the last matching record in the list
            // is the one updated.
            for (ProjectRecordEntity recordEntity : temp) {
                if (TextUtils.equals(recordEntity.itemContent, title0) && TextUtils.equals(recordEntity.itemKey, name_id)) {
                    projectRecordEntity = recordEntity;
                }
            }
        }
        if (projectRecordEntity != null) {
            projectRecordEntity.setTime(System.currentTimeMillis());
            StoreLocator.getService(AlbumDao.class).update(projectRecordEntity);
        } else {
            StoreLocator.getService(AlbumDao.class).insert(new ProjectRecordEntity(name_id, title0));
        }
        try {
            // If the reload throws, temp still holds the list read before the insert, and trimming
            // uses that list.
            temp = StoreLocator.getService(AlbumDao.class).getByKey(name_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keep at most 1000 records per key, dropping from the end of the list
        while (temp != null && temp.size() > 1000) {
            // For example, with 1002 records the last two elements of the list are removed and
            // deleted.
            ProjectRecordEntity deleItem = temp.get(temp.size() - 1);
            temp.remove(deleItem);
            StoreLocator.getService(AlbumDao.class).delete(deleItem);
        }
    }

    /**
     * Key code 4 is the Android back key. It saves and finishes like confirm, and returning true
     * consumes the event so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        } else {
            initJoinGroupViewModel();
            return true;
        }
    }

    /**
     * Editor action listener for edit dialog.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener {
        /**
         * Values captured from showEditDialog, so the Done action saves with the same mode,
         * fields, item, dialog and history key as the confirm button.
         */
        DialogViewHolder dialog;
        TextView titleView;
        EditText contentView;
        WatermarkContent.ItemsBean item;
        BaseDialog baseDialog;
        String itemId;
        int showMode;

        public EditorActionListener(DialogViewHolder dialog, TextView title, EditText content,
                                    WatermarkContent.ItemsBean item, BaseDialog baseDialog, 
                                    String itemId, int showMode) {
            this.dialog = dialog;
            this.titleView = title;
            this.contentView = content;
            this.item = item;
            this.baseDialog = baseDialog;
            this.itemId = itemId;
            this.showMode = showMode;
        }

        /**
         * Only the Done action saves. It writes the fields the mode edits and calls finishEdit,
         * and returning true consumes the action.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (showMode == 3) {
                    item.setTitle(titleView.getText().toString());
                    item.setContent(contentView.getText().toString());
                } else if (showMode == 1) {
                    item.setTitle(titleView.getText().toString());
                } else if (showMode == 2) {
                    item.setContent(contentView.getText().toString());
                }
                finishEdit(dialog, titleView, contentView, item, baseDialog, itemId);
                return true;
            }
            // Other actions return false and are left to the default handling.
            return false;
        }
    }
}
