/*
 * Builds and shows dialogs on the shared NiceDialog builder; most are preset layouts that differ
 * only in dim amount, margin and whether a tap outside cancels. The larger part is two edit
 * dialogs with a title field and a content field. Each loads stored history records per key from
 * AlbumDao and reorders them as the user types: exact matches first, then other substring matches,
 * then the rest. A tap fills the focused field and a long press deletes the record. Both edit
 * dialogs wire a RemoteVoiceServiceProxy that inserts recognised speech at the cursor of the
 * focused EditText and is released on dismiss or cancel. The float edit dialog also compares its
 * fields with their opening values on back or cancel and asks whether to save.
 */
package com.calvelin.xcamera.base.dialogs.base;

import com.calvelin.android.framework.log.StoreLocator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.binding.VoiceInputPanelBaseBinding;
import com.calvelin.xcamera.binding.DialogContentBinding;
import com.calvelin.xcamera.binding.VoiceInputBinding;
import com.calvelin.xcamera.data.model.bean.edit.RecommendSymbolList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.services.ServiceRegistry;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.ui.voice.RemoteVoiceServiceProxy;
import com.calvelin.xcamera.ui.voice.VoiceBundleRecord;
import com.calvelin.xcamera.ui.voice.VoiceInputMethodView;
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener;
import com.calvelin.xcamera.ui.watermark.buildingedit.HistoryRecordAdapter;
import com.calvelin.xcamera.ui.watermark.buildingedit.ItemClickListener;
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabHelperKt;
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView;
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.watermark.helper.WaterMarkCloudRecordHelper;
import xhey.com.common.utils.CommonUtils.KeyboardUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds only static helpers and keeps no fields; each dialog's state lives in the lists, listeners
 * and AtomicReference captured by the method that builds it.
 */
public class CommonDialogs {
    /**
     * Always runs r once. If the view is in the middle of a layout pass, a new layout is requested
     * first. Afterwards the view is measured again, with its last measured width and height
     * passed as exact specs. This way, changes r makes during layout get picked up instead of being
     * dropped.
     */
    public static void runAfterLayout(View view, Runnable r) {
        if (view.isInLayout()) {
            view.requestLayout();
            r.run();
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        } else {
            r.run();
        }
    }

    /**
     * Returns null when either the Dialog or its Window is missing, so callers can pass
     * dialog.getDialog() straight in; the insertion callbacks then see a non-EditText and do
     * nothing.
     */
    public static View getCurrentFocusView(Dialog dialog) {
        if (dialog == null) {
            return null;
        }

        if (dialog.getWindow() == null) {
            return null;
        }

        return dialog.getWindow().getCurrentFocus();
    }

    /**
     * Wires voice input and the input-method panel into a dialog whose content binds as
     * VoiceInputPanelBaseBinding. buildEditInputDialog calls it before show, so the show listener
     * is in place for the first show. The dismiss and cancel callbacks passed in are wrapped so
     * that they run after the proxy is released. The listener may be null in some paths, which are
     * checked, but the speech-result, contact and trace paths read "itemID" from it directly.
     */
    public static void bindVoiceInputWithLayout(FragmentActivity activity, BaseDialog dialog, VoiceInputPanelBaseBinding binding, BaseDialog.DialogDismissListener dismissCallback, BaseDialog.DialogCancelListener onCancelCallback, ViewConvertListener listener) {
        // The proxy gets four callbacks in this order: text to insert, start of recognition, the
        // final result bundle, and a supplier of the window to attach to.
        RemoteVoiceServiceProxy remoteVoiceServiceProxy = RemoteVoiceServiceProxy.Companion.createWithBinding(activity, binding, new Consumer() {
            @Override
            public void accept(Object text) {
                insertText((String) text);
            }

            // Focus is looked up when the text arrives, not when recognition started, so the text
            // lands in whichever field is focused now. The EditText tag "title" or "content"
            // decides which voice-input flag is stored on the listener; a field with any other tag
            // still gets the text but no flag.
            public void insertText(String mProcessedResult) {
                View finalFocus = getCurrentFocusView(dialog.getDialog());
                ServiceRegistry.getLogService().logInfo("CommonDialog", "remoteVoiceServiceProxy find focus = " + finalFocus);
                if (finalFocus instanceof EditText) {
                    if (Objects.equals(finalFocus.getTag(), "title")) {
                        if (listener != null) {
                            listener.put("itemTitleIsVoiceInput", true);
                        }
                    } else if (Objects.equals(finalFocus.getTag(), "content")) {
                        if (listener != null) {
                            listener.put("itemContentIsVoiceInput", true);
                        }
                    }

                    EditText currentEditText = (EditText) finalFocus;
                    Editable text = currentEditText.getEditableText();
                    int cursorPosition = currentEditText.getSelectionStart();
                    // getSelectionStart returns -1 when there is no cursor, and a cursor at the
                    // very end equals the length; both cases append. Example: text "ab", cursor 1,
                    // result "X" gives "aXb"; cursor 2 gives "abX".
                    if (cursorPosition >= 0 && cursorPosition < text.length()) {
                        text.insert(cursorPosition, mProcessedResult);
                    } else {
                        text.append(mProcessedResult);
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Reports the start of recognition only when the inner dialog, its window and a
                // focused view all exist.
                Dialog innerDialog = dialog.getDialog();
                if (innerDialog != null && innerDialog.getWindow() != null) {
                    View currentFocus = innerDialog.getWindow().getCurrentFocus();
                    // findFocus on the window's focused view descends to the deepest focused
                    // child, which is the view whose tag is read.
                    View inputView = currentFocus != null ? currentFocus.findFocus() : null;
                    if (inputView != null) {
                        // Any focused view whose tag isn't "title", including one with no tag, is
                        // reported as "content".
                        String inputName = Objects.equals(inputView.getTag(), "title") ? "title" : "content";
                        EventReporter.reportSpeechRecognition("", inputName);
                        if (listener != null) {
                            listener.onStartVoiceInput(inputName);
                        }
                    }
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object result) {
                onSpeechResult((Bundle) result);
            }

            public void onSpeechResult(Bundle bundle) {
                View finalFocus = getCurrentFocusView(dialog.getDialog());
                if (finalFocus instanceof EditText) {
                    String inputName = !Objects.equals(finalFocus.getTag(), "title") ? "content" : "title";
                    // Reported only when an EditText has focus; the result fields are read out of
                    // the bundle by VoiceBundleRecord, and the item id comes from the listener's
                    // stored "itemID".
                    EventReporter.reportSpeechResult((String) listener.get("itemID"), inputName, VoiceBundleRecord.Companion.isSuccess(bundle), VoiceBundleRecord.Companion.getMistakeCode(bundle), VoiceBundleRecord.Companion.getMistakeMsg(bundle), VoiceBundleRecord.Companion.getRecordingTime(bundle), VoiceBundleRecord.Companion.getResultTime(bundle), VoiceBundleRecord.Companion.getRecordingFile(bundle), VoiceBundleRecord.Companion.getRecognitionResult(bundle));
                }
            }
        }, new Supplier() {
            @Override
            public Object get() {
                return getWindow();
            }

            // Falls back to the activity window while the dialog or its window doesn't exist yet,
            // so the proxy has a window to work with before the dialog's own one is created.
            public Window getWindow() {
                if (dialog.getDialog() == null) {
                    return activity.getWindow();
                }
                if (dialog.getDialog().getWindow() == null) {
                    return activity.getWindow();
                }

                return dialog.getDialog().getWindow();
            }
        });

        // The proxy is released both here and in the cancel listener, so it is freed whether the
        // dialog closes by dismiss or by cancel; the caller's callback runs afterwards.
        dialog.setDismissListener(new BaseDialog.DialogDismissListener() {
            @Override
            public void onDismiss() {
                remoteVoiceServiceProxy.release();
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });

        // The keyboard's show and dismiss go to the voice proxy too. On show, once the input panel
        // has given way (dismissMorePage), the root gets one more layout on the next frame. On
        // dismiss, the panel is put back at dialog.largeMethodHeight.
        dialog.setBaseDialogListener(new BaseDialog.BaseDialogListener() {
            @Override
            public void onShow() {
                remoteVoiceServiceProxy.onShow();
                runAfterLayout(binding.inputMethodView, new Runnable() {
                    @Override
                    public void run() {
                        if (binding.inputMethodView.dismissMorePage()) {
                            binding.getRoot().post(new Runnable() {
                                @Override
                                public void run() {
                                    binding.getRoot().requestLayout();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onDismiss() {
                remoteVoiceServiceProxy.onDismiss();
                runAfterLayout(binding.inputMethodView, new Runnable() {
                    @Override
                    public void run() {
                        binding.inputMethodView.setLargeMethodHeight(dialog.largeMethodHeight);
                        binding.inputMethodView.hideLargeList();
                    }
                });
            }
        });

        dialog.setCancelListener((BaseDialog.DialogCancelListener) () -> {
            remoteVoiceServiceProxy.release();

            if (onCancelCallback != null) {
                onCancelCallback.onCancel();
            }
        });

        // A tap on the root view hides the keyboard for the focused field and dismisses the
        // dialog. Any exception in that is printed, not thrown out of the click handler, and the
        // click is tracked either way.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null) {
                        View focus = getCurrentFocusView(dialog.getDialog());
                        KeyboardUtil.hideKeyboard(activity, focus);
                        dialog.dismiss();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // default large mode, update items and bind actions
        dialog.setHeight(-1);
        // Gives the panel the dialog's large height before first show; the show and dismiss
        // listeners above set it again each time the keyboard goes away.
        binding.inputMethodView.setLargeMethodHeight(dialog.largeMethodHeight);
        // Callbacks from the input panel: symbol insertion, opening and closing of the larger
        // page, the contact entry and enabling of the history header.
        binding.inputMethodView.setAction(new VoiceInputMethodView.VoiceActionListener() {
            @Override
            public void onCharacterChosen(String auditString) {
                View finalFocus = getCurrentFocusView(dialog.getDialog());

                if (finalFocus instanceof EditText) {
                    EditText currentEditText = (EditText) finalFocus;
                    int cursorPosition = currentEditText.getSelectionStart();
                    if (cursorPosition >= 0 && cursorPosition < currentEditText.getText().toString().length()) {
                        currentEditText.getText().insert(cursorPosition, auditString);
                    } else {
                        currentEditText.getText().append(auditString);
                    }
                }
            }

            @Override
            public void onMoreShown() {
                // onPanelToggled(false) disables the history header, so its hide-keyboard tap is
                // off while the larger page is open.
                onPanelToggled(false);

                // Starts the trace that the input panel's next layout pass reads, timing the
                // opening.
                ServiceRegistry.getPerformanceService().getCount("openLargeSoft").refresh();

                View finalFocus = getCurrentFocusView(dialog.getDialog());
                // The keyboard is hidden so the larger page takes its place; onMoreHidden shows it
                // again on the same focused field.
                KeyboardUtil.hideKeyboard(activity, finalFocus);
            }

            @Override
            public void onMoreHidden() {
                onPanelToggled(true);
                View finalFocus = getCurrentFocusView(dialog.getDialog());
                KeyboardUtil.showKeyboard(activity, finalFocus);
            }

            @Override
            public void onContactClicked(String auditString) {
                // Reported before the contacts screen is opened, with the item id stored on the
                // listener.
                EventReporter.reportWatermarkItemEditInput("contactUs", "morePage", null, (String) listener.get("itemID"));

                WatermarkTabHelperKt.openContacts(activity);
            }

            @Override
            public void onPanelToggled(Boolean hidden) {
                // The header is enabled exactly when the larger page is hidden.
                binding.inputHistory.getRoot().setEnabled(hidden);
            }
        });

        binding.inputMethodView.setTraceAction(new VoiceInputMethodView.TraceListener() {
            @Override
            public void trackEvent(String pageName, String clickItem, String clickGroup) {
                // Panel trace events are forwarded with the same item id the other reports use.
                EventReporter.reportWatermarkItemEditInput(clickItem, pageName, clickGroup, (String) listener.get("itemID"));
            }
        });

        // The stored symbol lists are read once per bind, so later changes to them appear only the
        // next time a dialog is opened.
        RecommendSymbolList recommendSymbolList = PrefsStore.getRecommendSymbolList();
        dialog.setLargeMode(true);
        binding.inputHistory.getRoot().setEnabled(true);
        // Fills the panel with the hot list and the full list before the first show; the trailing
        // true is passed through as-is.
        binding.inputMethodView.updateItems(recommendSymbolList.getHotList(), recommendSymbolList.getList(), true);
        binding.setClickable(false);
        binding.setActionVisibility(View.GONE);
        // The keyboard flag starts false and is updated by the dialog from here on.
        dialog.setKeyboardShown(false);
    }

    /**
     * Opens the float edit dialog with title history read under key + "_name" and content history
     * under key + "_content"; for key "addr" those are "addr_name" and "addr_content". The loaders
     * run when the dialog is built and again on every list refresh, so each refresh reads the
     * store again.
     */
    public static void showKeyedEditDialog(FragmentActivity activity, WatermarkEditState editState, String key, ViewConvertListener convertListener, BaseDialog.DialogDismissListener dismissCallback) {
        showEditInputDialogWithDismiss(activity, editState, () -> loadNameRecords(key), () -> loadContentRecords(key), convertListener, dismissCallback);
    }

    /**
     * Appends the suffix on every call; each call is a fresh store query.
     */
    private static List loadContentRecords(String key) {
        return StoreLocator.getService(AlbumDao.class).getByKey(key + "_content");
    }

    private static List loadNameRecords(String key) {
        return StoreLocator.getService(AlbumDao.class).getByKey(key + "_name");
    }

    /**
     * Same dialog as showKeyedEditDialog, but with a cancel callback in place of a dismiss
     * callback; the other one is passed as null.
     */
    public static void showKeyedEditDialogWithCancel(FragmentActivity activity, WatermarkEditState editState, String key, ViewConvertListener convertListener, BaseDialog.DialogCancelListener onCancelCallback) {
        showEditInputDialogWithCancel(activity, editState, () -> loadNameHistory(key), () -> loadContentHistory(key), convertListener, onCancelCallback);
    }

    private static List loadContentHistory(String key) {
        return StoreLocator.getService(AlbumDao.class).getByKey(key + "_content");
    }

    private static List loadNameHistory(String key) {
        return StoreLocator.getService(AlbumDao.class).getByKey(key + "_name");
    }

    /**
     * Item id, title and content come from the edit state at the moment of the call; the "" prefix
     * turns the item id into a string whatever its numeric type.
     */
    public static void trackEditPageClick(String clickItem, WatermarkEditState editState, Boolean hasFocus, String historyRecord, Integer count, Boolean isContentVoiceInput, Boolean isTitleVoiceInput) {
        trackEditPageEvent(clickItem, "" + editState.getItemId(), editState.getTitle(), editState.getContent(), hasFocus, historyRecord, count, isContentVoiceInput, isTitleVoiceInput);
    }

    /**
     * Builds one watermark_item_edit_page_click event whose keys depend on clickItem.
     * "chooseHistoryRecord" adds place and content. "complete" adds the voice flags (only the
     * non-null ones), title and content. Both history actions add the record count. Every event
     * gets the watermark ids, workgroup flag, item id and clickItem.
     */
    public static void trackEditPageEvent(String clickItem, String itemId, String oldTitle, String oldContent, Boolean hasFocus, String historyRecord, Integer count, Boolean isContentVoiceInput, Boolean isTitleVoiceInput) {
        JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
        jsonBuilder.put("WatermarkID", PrefsStore.getWaterMarkId());
        // With a group watermark selected, its id is the WatermarkID and the stored watermark id
        // becomes baseID.
        if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() != null) {
            jsonBuilder.put("WatermarkID", PrefsStore.WorkGroupSettings.getGroupWatermarkSelect().getId());
            jsonBuilder.put("baseID", PrefsStore.getWaterMarkId());
        } else {
            String watermarkId = PrefsStore.getWaterMarkId();
            // Without a group watermark, base id "20" takes the project watermark id and any other
            // base id takes the cloud watermark id. Example: base "20" reports the project id;
            // base "5" reports the cloud id.
            jsonBuilder.put("WatermarkID", (watermarkId.equals("20")) ? PrefsStore.getProjectWaterMarkId() : PrefsStore.getCloudWaterMarkId());
            jsonBuilder.put("baseID", watermarkId);
        }
        // hasFocus true means the title field had focus when the record was chosen.
        if (clickItem.equals("chooseHistoryRecord")) {
            if (hasFocus) {
                jsonBuilder.put("place", "title");
            } else {
                jsonBuilder.put("place", "content");
            }
            jsonBuilder.put("content", historyRecord);
        }
        jsonBuilder.put("isWorkgroupWatermark", WatermarkContentUtils.hasWatermarkContent());
        jsonBuilder.put("itemID", itemId);
        if (clickItem.equals("complete")) {
            if (isContentVoiceInput != null) {
                jsonBuilder.put("itemContentIsVoiceInput", isContentVoiceInput);
            }
            if (isTitleVoiceInput != null) {
                jsonBuilder.put("itemTitleIsVoiceInput", isTitleVoiceInput);
            }
            jsonBuilder.put("itemTitle", oldTitle);
            jsonBuilder.put("itemContent", oldContent);
        }
        // Count is the number of items the adapter held when the history action was taken.
        if (clickItem.equals("clearHistoryRecord") || clickItem.equals("chooseHistoryRecord")) {
            jsonBuilder.put("historyRecordNum", count);
        }
        jsonBuilder.put("clickItem", clickItem);
        // Logged through the LogService found by ServiceLocator.
        ServiceLocator.getInstance(LogService.class).logEvent("watermark_item_edit_page_click", jsonBuilder.getJson());
    }

    /**
     * Like showKeyedEditDialog, but returns without showing if the activity is no longer alive.
     * The suffixes are appended once here, and the raw loaders use the key as given.
     */
    public static void showRecordEditDialog(FragmentActivity activity, WatermarkEditState editState, String key, ViewConvertListener convertListener, BaseDialog.DialogDismissListener dismissCallback) {
        if (!UiUtils.isActivityAlive(activity)) return;
        String nameKey = key + "_name";
        String contentKey = key + "_content";
        // The lambdas capture the already-suffixed keys, so each refresh queries exactly nameKey
        // or contentKey.
        showEditInputDialogWithDismiss(activity, editState, () -> loadNameRecordsRaw(nameKey), () -> loadContentRecordsRaw(contentKey), convertListener, dismissCallback);
    }

    private static List loadNameRecordsRaw(String key) {
        return StoreLocator.getService(AlbumDao.class).getByKey(key);
    }

    private static List loadContentRecordsRaw(String key) {
        return StoreLocator.getService(AlbumDao.class).getByKey(key);
    }

    /**
     * Edit dialog hosted by a fragment. It uses the dialog_edit_input_new_line layout and the
     * simpler VoiceInputBinding wiring, with no symbol panel and no save prompt. It returns
     * without showing when the activity is gone, the fragment has no context, or the fragment is
     * detached.
     */
    public static void showFragmentEditDialog(Fragment context, String key, ViewConvertListener dialogConvertListener, BaseDialog.DialogDismissListener dismissCallback) {
        if (!UiUtils.isActivityAlive(context.getActivity())) return;
        if (context.getContext() == null) return;
        if (context.isDetached()) return;

        View rootView = LayoutInflater.from(context.getContext()).inflate(R.layout.dialog_edit_input_new_line, null);

        CardView cardView = rootView.findViewById(R.id.cv);
        // Radius 0 gives the card square corners.
        cardView.setRadius(0);

        EditText inputTitle = rootView.findViewById(R.id.input_title);
        EditText inputContent = rootView.findViewById(R.id.input_content);
        String titleKey = key + "_name";
        String contentKey = key + "_content";
        // titleRecords holds title history and contentRecords holds content history.
        // filteredRecords is the list the adapter shows and is refilled in place on each edit.
        // unmatchedRecords collects the non-matches so they can follow the matches. If loading
        // fails, the lists stay empty and the dialog still opens.
        List<ProjectRecordEntity> titleRecords = new ArrayList<>();
        List<ProjectRecordEntity> contentRecords = new ArrayList<>();
        List<ProjectRecordEntity> filteredRecords = new ArrayList<>();
        List<ProjectRecordEntity> unmatchedRecords = new ArrayList<>();
        // Both loads share one try, so if the title load throws, the content load is skipped and
        // the content history stays empty.
        try {
            titleRecords.addAll(StoreLocator.getService(AlbumDao.class).getByKey(titleKey));
            contentRecords.addAll(StoreLocator.getService(AlbumDao.class).getByKey(contentKey));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView records = rootView.findViewById(R.id.records);

        ItemClickListener historyRecordItemListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, ProjectRecordEntity record) {
                // The focused field takes the record's text. A null itemContent clears the field
                // and leaves the cursor where setText puts it; otherwise the cursor moves to the
                // end.
                if (inputTitle.hasFocus()) {
                    inputTitle.setText(record.itemContent);
                    if (record.itemContent != null) inputTitle.setSelection(inputTitle.length());
                } else {
                    inputContent.setText(record.itemContent);
                    if (record.itemContent != null) inputContent.setSelection(inputContent.length());
                }

                // setText doesn't move focus, so the key picks the history of the field that was
                // just filled.
                String currentKey = key + (inputTitle.hasFocus() ? "_name" : "_content");
                refreshRecordListByKey(records, currentKey);

                JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
                // Puzzle keys take their WatermarkID from the "PuzzleTheme" preferences, "c002"
                // when unset, with an empty baseID. Other keys use the group watermark if one is
                // selected, else the stored watermark id.
                if (key.startsWith("key_puzzle")) {
                    String puzzleTheme = view.getContext()
                            .getSharedPreferences("PuzzleTheme", Context.MODE_PRIVATE)
                            .getString("themeKey", "c002");
                    jsonBuilder.put("WatermarkID", puzzleTheme);
                    jsonBuilder.put("baseID", "");
                } else if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() != null) {
                    jsonBuilder.put("WatermarkID", PrefsStore.WorkGroupSettings.getGroupWatermarkSelect().getId());
                    jsonBuilder.put("baseID", PrefsStore.getWaterMarkId());
                } else {
                    jsonBuilder.put("WatermarkID", PrefsStore.getWaterMarkId());
                    jsonBuilder.put("baseID", "");
                }
                if (inputTitle.hasFocus()) {
                    jsonBuilder.put("place", "title");
                } else {
                    jsonBuilder.put("place", "content");
                }
                jsonBuilder.put("content", record.itemContent);
                ServiceLocator.getInstance(LogService.class).logEvent("click_history_record", jsonBuilder.getJson());
            }

            @Override
            public void onItemLongClick(View view, ProjectRecordEntity record) {
                // The record is deleted from the store before the list reloads from it, so the
                // reload no longer includes it. It is then removed from the cached lists the text
                // watchers filter.
                StoreLocator.getService(AlbumDao.class).delete(record);
                String currentKey = key + (inputTitle.hasFocus() ? "_name" : "_content");
                refreshRecordListByKey(records, currentKey);
                titleRecords.remove(record);
                contentRecords.remove(record);

                // The cloud copy is deleted by the key of the focused field together with the
                // record's content.
                WaterMarkCloudRecordHelper.INSTANCE.deleteWatermarkItem(currentKey, record.itemContent);

            }
        };

        records.setLayoutManager(new LinearLayoutManager(context.getContext(), LinearLayoutManager.VERTICAL, false));
        // Touching the list hides the keyboard of whichever field has focus; returning false
        // leaves the touch to the list for scrolling and taps.
        records.setOnTouchListener((view, motionEvent) -> toggleFragmentKeyboard(context, inputTitle, inputContent, view, motionEvent));

        HistoryRecordAdapter recordAdapter = new HistoryRecordAdapter(context.getContext(), historyRecordItemListener, filteredRecords);
        recordAdapter.setRecordMode(1);
        records.setAdapter(recordAdapter);

        inputTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ServiceRegistry.getLogService().logInfo("CommonDialog", "title edit info = " + s.toString());
                // Filtering runs only when title history exists; with none, the adapter keeps its
                // current list. Matching is by substring, and an exact match goes to index 0.
                // Example: history ["road", "roadside", "bridge"] and typed "road" gives ["road",
                // "roadside", "bridge"]; typed "side" gives ["roadside", "road", "bridge"]. Empty
                // input matches every record.
                if (titleRecords.size() > 0) {
                    filteredRecords.clear();
                    unmatchedRecords.clear();
                    for (ProjectRecordEntity record : titleRecords) {
                        // With two exact matches, the later one ends up first, because each is
                        // inserted at index 0.
                        if (record.itemContent.contains(s)) {
                            if (record.itemContent.equals(s.toString())) {
                                filteredRecords.add(0, record);
                            } else {
                                filteredRecords.add(record);
                            }
                        } else {
                            unmatchedRecords.add(record);
                        }
                    }

                    // Non-matches are appended after the matches, so typing only reorders the
                    // history and never hides entries.
                    filteredRecords.addAll(unmatchedRecords);
                    // The filter text is stored on the adapter; refreshRecordList later reads it
                    // back to order reloaded records.
                    recordAdapter.setFilterText(s.toString());
                    //更新最近输入的list
                    recordAdapter.setData(filteredRecords);
                }
            }
        });

        // Same filtering as the title watcher, over content history; it writes to the same
        // filteredRecords list, so the adapter shows whichever field changed last.
        inputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ServiceRegistry.getLogService().logInfo("CommonDialog", "content edit info = " + s.toString());
                // With no content history, the adapter keeps its current list.
                if (contentRecords.size() > 0) {
                    filteredRecords.clear();
                    unmatchedRecords.clear();
                    for (ProjectRecordEntity record : contentRecords) {
                        if (record.itemContent.contains(s)) {
                            if (record.itemContent.equals(s.toString())) {
                                filteredRecords.add(0, record);
                            } else {
                                filteredRecords.add(record);
                            }
                        } else {
                            unmatchedRecords.add(record);
                        }
                    }

                    filteredRecords.addAll(unmatchedRecords);
                    recordAdapter.setFilterText(s.toString());
                    //更新最近框输入的list
                    recordAdapter.setData(filteredRecords);
                }
            }
        });

        // Gaining focus switches the shared list to that field's history, reloaded from the store.
        inputTitle.setOnFocusChangeListener((currentFocusedView, hasFocus) -> onFragmentTitleFocusChanged(records, inputTitle, titleKey, inputContent, currentFocusedView, hasFocus));
        inputContent.setOnFocusChangeListener((currentFocusedView, hasFocus) -> onFragmentContentFocusChanged(records, inputContent, contentKey, inputTitle, currentFocusedView, hasFocus));

        // Margin 0 and keyboard adjustment are set for this dialog; a tap outside cancels it.
        BaseDialog baseDialog = NiceDialog.newInstance().setView(rootView).setConvertListener(dialogConvertListener)
                .setDimAmount(0.5f)
                .setMargin(0)
                .setOutCancel(true)
                .setAdjustKeyboard(true)
                .setDismissListener(dismissCallback);

        // The same inflated view is bound again for its voice include, so the layout must bind as
        // DialogContentBinding.
        DialogContentBinding binding = DataBindingUtil.bind(rootView);
        VoiceInputBinding voiceInputInclude = binding.voiceInputInclude;
        // No cancel callback is given here; cancelling only releases the voice proxy.
        bindVoiceInput(context.getActivity(), rootView, voiceInputInclude, baseDialog, dismissCallback, null, dialogConvertListener);

        // Shown through the child fragment manager, so the dialog belongs to the fragment rather
        // than the activity.
        baseDialog.show(context.getChildFragmentManager());
    }

    /**
     * Hides the keyboard of the focused field; returns false so the touch isn't consumed.
     */
    private static boolean toggleFragmentKeyboard(Fragment context, EditText inputTitle, EditText inputContent, View v, MotionEvent e) {
        if (!inputTitle.hasFocus()) {
            KeyboardUtil.hideKeyboard(context.getContext(), inputContent);
        } else {
            KeyboardUtil.hideKeyboard(context.getContext(), inputTitle);
        }
        return false;
    }

    /**
     * Acts only on gaining focus: makes the list visible if it was GONE, sets the filter to the
     * current title text, reloads title history and shows the keyboard. Losing focus does nothing;
     * the other field's listener takes over.
     */
    private static void onFragmentTitleFocusChanged(RecyclerView records, EditText inputTitle, String titleKey, EditText inputContent, View view, boolean focused) {
        ServiceRegistry.getLogService().logInfo("CommonDialog", "title edit info = " + view + "   " + focused);
        if (focused) {
            if (records.getVisibility() == View.GONE) {
                records.setVisibility(View.VISIBLE);
            }
            ((HistoryRecordAdapter) records.getAdapter()).setFilterText(inputTitle.getText().toString());
            refreshRecordListByKey(records, titleKey);
            // The keyboard is shown through the application context on the field that currently
            // holds focus.
            KeyboardUtil.showKeyboard(TodayApplication.appContext, !inputTitle.hasFocus() ? inputContent : inputTitle);
        }
    }

    /**
     * Content counterpart of onFragmentTitleFocusChanged, reloading content history under
     * contentKey.
     */
    private static void onFragmentContentFocusChanged(RecyclerView records, EditText inputContent, String contentKey, EditText inputTitle, View view, boolean focused) {
        ServiceRegistry.getLogService().logInfo("CommonDialog", "title edit info = " + view + "   " + focused);
        if (focused) {
            if (records.getVisibility() == View.GONE) {
                records.setVisibility(View.VISIBLE);
            }
            ((HistoryRecordAdapter) records.getAdapter()).setFilterText(inputContent.getText().toString());
            refreshRecordListByKey(records, contentKey);
            KeyboardUtil.showKeyboard(TodayApplication.appContext, inputTitle.hasFocus() ? inputTitle : inputContent);
        }
    }

    /**
     * Reloads through the loader and orders the result against the adapter's current filter text
     * the same way the text watchers do. setData is posted rather than called, so the swap happens
     * after the current click or focus callback returns. Nothing changes if the view or adapter is
     * null, or if the loader throws or returns null.
     */
    private static void refreshRecordList(RecyclerView records, kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> loadRecords) {
        if (records == null) return;
        List<ProjectRecordEntity> loadedRecords = null;
        List<ProjectRecordEntity> newRecords = new ArrayList<>();
        List<ProjectRecordEntity> unmatchedRecords = new ArrayList<>();
        try {
            // A failed load is printed and leaves loadedRecords null, which ends the refresh
            // below.
            loadedRecords = loadRecords.invoke();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HistoryRecordAdapter adapter = (HistoryRecordAdapter) records.getAdapter();
        if (adapter == null || loadedRecords == null) return;
        // An empty load still posts an empty list, which clears the adapter.
        if (loadedRecords.size() > 0) {
            for (ProjectRecordEntity record : loadedRecords) {
                if (record.itemContent.contains(adapter.getFilterText())) {
                    if (record.itemContent.equals(adapter.getFilterText())) {
                        newRecords.add(0, record);
                    } else {
                        newRecords.add(record);
                    }
                } else {
                    unmatchedRecords.add(record);
                }
            }
        }

        // newRecords is a new list on each call, unlike the watchers' shared filteredRecords, so
        // the posted runnable sees a list that isn't touched afterwards.
        newRecords.addAll(unmatchedRecords);
        // The runnable captures the adapter found now; if the view gets another adapter before it
        // runs, the old one still receives the data.
        records.post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(newRecords);
            }
        });
    }

    private static List loadRecords(String key) {
        return StoreLocator.getService(AlbumDao.class).getByKey(key);
    }

    /**
     * Wraps a key in a loader that queries the store on every call.
     */
    private static void refreshRecordListByKey(RecyclerView records, String key) {
        refreshRecordList(records, () -> loadRecords(key));
    }

    /**
     * Voice wiring for the fragment edit dialog. It works like bindVoiceInputWithLayout, but finds
     * focus through rootView.findFocus() and tells the fields apart by view id, not tag. It does
     * no panel or keyboard-layout work.
     */
    private static void bindVoiceInput(FragmentActivity activity, View rootView, VoiceInputBinding binding, BaseDialog dialog, BaseDialog.DialogDismissListener dismissCallback, BaseDialog.DialogCancelListener onCancelCallback, ViewConvertListener listener) {
        RemoteVoiceServiceProxy remoteVoiceServiceProxy = RemoteVoiceServiceProxy.Companion.createWithInputBinding(activity, binding, new Consumer() {
            @Override
            public void accept(Object text) {
                insertText((String) text);
            }

            public void insertText(String mProcessedResult) {
                // findFocus searches only this root's view tree, so it works without the dialog's
                // window.
                View finalFocus = rootView.findFocus();
                ServiceRegistry.getLogService().logInfo("CommonDialog", "remoteVoiceServiceProxy find focus = " + finalFocus);
                if (finalFocus instanceof EditText) {
                    // The title and content ids decide the flag; another focused EditText still
                    // gets the text but no flag.
                    if (finalFocus.getId() == R.id.input_title) {
                        listener.put("itemTitleIsVoiceInput", true);
                    } else if (finalFocus.getId() == R.id.input_content) {
                        listener.put("itemContentIsVoiceInput", true);
                    }
                    EditText currentEditText = (EditText) finalFocus;
                    Editable text = currentEditText.getEditableText();
                    int cursorPosition = currentEditText.getSelectionStart();
                    if (cursorPosition >= 0 && cursorPosition < text.length()) {
                        text.insert(cursorPosition, mProcessedResult);
                    } else {
                        text.append(mProcessedResult);
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                View finalFocus = rootView.findFocus();
                if (finalFocus instanceof EditText) {
                    // Any focused EditText other than input_title is reported as content.
                    String inputName = finalFocus.getId() == R.id.input_title ? "title" : "content";
                    EventReporter.reportSpeechRecognition("", inputName);
                    listener.onStartVoiceInput(inputName);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object result) {
                onSpeechResult((Bundle) result);
            }

            public void onSpeechResult(Bundle bundle) {
                View finalFocus = rootView.findFocus();
                if (finalFocus instanceof EditText) {
                    String inputName = finalFocus.getId() == R.id.input_title ? "title" : "content";
                    EventReporter.reportSpeechResult((String) listener.get("itemID"), inputName, VoiceBundleRecord.Companion.isSuccess(bundle), VoiceBundleRecord.Companion.getMistakeCode(bundle), VoiceBundleRecord.Companion.getMistakeMsg(bundle), VoiceBundleRecord.Companion.getRecordingTime(bundle), VoiceBundleRecord.Companion.getResultTime(bundle), VoiceBundleRecord.Companion.getRecordingFile(bundle), VoiceBundleRecord.Companion.getRecognitionResult(bundle));
                }
            }
        }, new Supplier() {
            @Override
            public Object get() {
                return getWindow();
            }

            public Window getWindow() {
                if (dialog.getDialog() == null) {
                    return activity.getWindow();
                }
                if (dialog.getDialog().getWindow() == null) {
                    return activity.getWindow();
                }

                return dialog.getDialog().getWindow();
            }
        });

        dialog.setDismissListener(new BaseDialog.DialogDismissListener() {
            @Override
            public void onDismiss() {
                remoteVoiceServiceProxy.release();
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });

        // Show and dismiss are only forwarded to the proxy; this dialog has no panel to resize.
        dialog.setBaseDialogListener(new BaseDialog.BaseDialogListener() {
            @Override
            public void onShow() {
                remoteVoiceServiceProxy.onShow();
            }

            @Override
            public void onDismiss() {
                remoteVoiceServiceProxy.onDismiss();
            }
        });

        dialog.setCancelListener((BaseDialog.DialogCancelListener) () -> {
            remoteVoiceServiceProxy.release();

            if (onCancelCallback != null) {
                onCancelCallback.onCancel();
            }
        });

        // A tap on the root hides the keyboard using the root's own view, then dismisses; errors
        // are printed and the click is still tracked.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null) {
                        KeyboardUtil.hideKeyboard(rootView.getContext(), rootView);
                        dialog.dismiss();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
        dialog.setHeight(-1);
    }

    /**
     * Preset dialog with a caller-given width and dismiss listener; createUAPermitWindow decides
     * whether a tap outside cancels it.
     */
    public static void showSizedDialogWithDismissCallback(FragmentActivity activity, int layoutId, ViewConvertListener viewConvertListener, boolean createUAPermitWindow, int dialogWidth, BaseDialog.DialogDismissListener dialogDismissListener) {
        NiceDialog.newInstance().setLayoutId(layoutId)
                .setConvertListener(viewConvertListener)
                .setWidth(dialogWidth)
                .setDimAmount(0.3f)
                .setMargin(24)
                .setDismissListener(dialogDismissListener)
                .setOutCancel(createUAPermitWindow)
                .show(activity.getSupportFragmentManager());
    }

    public static void showSizedDialog(FragmentActivity activity, int layoutId, ViewConvertListener viewConvertListener, boolean createUAPermitWindow, int dialogWidth) {
        NiceDialog.newInstance().setLayoutId(layoutId)
                .setConvertListener(viewConvertListener)
                .setHeight(dialogWidth)
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(createUAPermitWindow)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Plainest preset: dim 0.3, margin 24, and a tap outside cancels only when
     * createUAPermitWindow is true.
     */
    public static void showDialog(FragmentActivity activity, int layoutId, ViewConvertListener viewConvertListener, boolean createUAPermitWindow) {
        NiceDialog.newInstance().setLayoutId(layoutId)
                .setConvertListener(viewConvertListener)
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(createUAPermitWindow)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Like showDialog, with a listener for cancellation.
     */
    public static void showDialogWithCancelCallback(FragmentActivity activity, int layoutId, ViewConvertListener viewConvertListener, boolean cancelable, BaseDialog.DialogCancelListener dialogCancelListener) {
        NiceDialog.newInstance().setLayoutId(layoutId)
                .setConvertListener(viewConvertListener)
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(cancelable)
                .setCancelListener(dialogCancelListener)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Shows a caller-built view instead of a layout id; a tap outside never cancels it.
     */
    public static void showViewDialog(FragmentActivity context, View view, ViewConvertListener convertListener) {
        NiceDialog.newInstance().setView(view)
                .setConvertListener(convertListener)
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(false)
                .show(context.getSupportFragmentManager());
    }

    /**
     * Runs the caller's convertView first, then looks at dialog_title. If the title exists but
     * isn't VISIBLE (the caller made it INVISIBLE or GONE), it becomes GONE, and the tip text is
     * hidden too, so neither keeps its space. The shown dialog is returned, cast from what show
     * returns.
     */
    public static NiceDialog showConfirmDialog(FragmentActivity activity, ViewConvertListener viewConvertListener) {
        return (NiceDialog) NiceDialog.newInstance().setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(DialogViewHolder holder, BaseDialog dialog) {
                        if (viewConvertListener != null) {
                            viewConvertListener.convertView(holder, dialog);
                        }

                        View dialogTitle = holder.getContentView().findViewById(R.id.dialog_title);
                        // A missing title view or a visible title leaves the layout as the caller
                        // set it.
                        if (dialogTitle != null && dialogTitle.getVisibility() != View.VISIBLE) {
                            dialogTitle.setVisibility(View.GONE);

                            View dialogTextTip = holder.findView(R.id.dialogTextTip);
                            if (dialogTextTip != null) {
                                dialogTextTip.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Same title handling as showConfirmDialog on the dialog_confirm_new layout, plus a
     * retain-history check toggle.
     */
    public static NiceDialog showConfirmNewDialog(FragmentActivity activity, ViewConvertListener viewConvertListener) {
        return (NiceDialog) NiceDialog.newInstance().setLayoutId(R.layout.dialog_confirm_new)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(DialogViewHolder holder, BaseDialog dialog) {
                        if (viewConvertListener != null) {
                            viewConvertListener.convertView(holder, dialog);
                        }

                        View dialogTitle = holder.getContentView().findViewById(R.id.dialog_title);
                        if (dialogTitle != null && dialogTitle.getVisibility() != View.VISIBLE) {
                            dialogTitle.setVisibility(View.GONE);

                            View dialogTextTip = holder.findView(R.id.dialogTextTip);
                            if (dialogTextTip != null) {
                                dialogTextTip.setVisibility(View.GONE);
                            }
                        }
                        AppCompatTextView retainView = null;
                        retainView = holder.getContentView().findViewById(R.id.retainHistory);
                        if (retainView != null) {
                            // The tag holds the checked state, starting at true (checked).
                            retainView.setTag(true);
                            AppCompatTextView finalRetainView = retainView;
                            retainView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A null tag also counts as checked. Each click flips the
                                    // state: checked shows the unselected icon and stores false;
                                    // the next click shows the pitch-up icon and stores true.
                                    boolean isSelected = v.getTag() == null || (boolean) v.getTag();

                                    if (isSelected) {
                                        finalRetainView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_unselected, 0, 0, 0);
                                    } else {
                                        finalRetainView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_pitch_up, 0, 0, 0);
                                    }

                                    v.setTag(!isSelected);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }));
                        }
                    }
                })
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Activity-hosted variant of the new-line edit layout, with no history or voice wiring; the
     * convert listener does all the binding.
     */
    public static void showNewLineEditDialog(FragmentActivity activity, ViewConvertListener convertListener) {
        NiceDialog.newInstance().setLayoutId(R.layout.dialog_edit_input_new_line)
                .setConvertListener(convertListener)
                .setDimAmount(0.5f)
                .setMargin(24)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * The two entry points differ only in which of the dismiss and cancel callbacks is passed as
     * null.
     */
    private static void showEditInputDialogWithDismiss(FragmentActivity context,
                                                       WatermarkEditState watermarkEditState,
                                                       kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> titleLoader,
                                                       kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> contentLoader,
                                                       ViewConvertListener dialogConvertListener,
                                                       BaseDialog.DialogDismissListener dismissCallback) {

        buildEditInputDialog(context, watermarkEditState, titleLoader, contentLoader, dialogConvertListener, dismissCallback, null);
    }

    private static void showEditInputDialogWithCancel(FragmentActivity context,
                                                      WatermarkEditState watermarkEditState,
                                                      kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> titleLoader,
                                                      kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> contentLoader,
                                                      ViewConvertListener dialogConvertListener,
                                                      BaseDialog.DialogCancelListener onCancelCallback) {

        buildEditInputDialog(context, watermarkEditState, titleLoader, contentLoader, dialogConvertListener, null, onCancelCallback);
    }

    // Shared implementation for edit input dialogs
    private static void buildEditInputDialog(FragmentActivity context,
                                             WatermarkEditState editState,
                                             kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> titleLoader,
                                             kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> contentLoader,
                                             ViewConvertListener convertListener,
                                             BaseDialog.DialogDismissListener dismissCallback,
                                             BaseDialog.DialogCancelListener onCancelCallback) {

        // The layout must bind as VoiceInputPanelBaseBinding and contain titleEdit,
        // contentEdit, atv_highlight, records and the share module's confirm id.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_input_float, null);
        // The binding gives the voice wiring and the cancel icon access to the panel and history
        // header in the same view tree.
        VoiceInputPanelBaseBinding panelBaseBinding = DataBindingUtil.bind(rootView);

        InputSizeDelEditView inputTitle = rootView.findViewById(R.id.titleEdit);
        InputSizeDelEditView inputContent = rootView.findViewById(R.id.contentEdit);

        // The confirm view comes from the share module's ids; saveAndDismiss clicks it to save.
        View confirm = rootView.findViewById(xhey.com.share.R.id.confirm);
        View atvHighLight = rootView.findViewById(R.id.atv_highlight);

        List<ProjectRecordEntity> titleRecords = new ArrayList<>();
        List<ProjectRecordEntity> contentRecords = new ArrayList<>();
        List<ProjectRecordEntity> filteredRecords = new ArrayList<>();
        List<ProjectRecordEntity> unmatchedRecords = new ArrayList<>();

        // Loader failure is printed and leaves the caches empty, or fills only the title cache if
        // the content loader is the one that fails; the dialog still opens.
        try {
            titleRecords.addAll(titleLoader.invoke());
            contentRecords.addAll(contentLoader.invoke());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Opening values of title, content and highlight index, which discardAndDismissConfirm
        // compares against.
        String oldTitleText = editState.getTitle();
        String oldContentText = editState.getContent();
        int oldHighLight = editState.getIndex();

        // The content field's delete button reports "clearContent".
        inputContent.setOnDelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEditPageClick("clearContent", editState, false, null, null, null, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The shared history list, switched between title and content history by the focus
        // listeners.
        RecyclerView historyRecordsView = rootView.findViewById(R.id.records);
        ItemClickListener historyRecordItemListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, ProjectRecordEntity record) {
                // Reported before the field changes, with the item count the adapter shows now.
                trackEditPageClick("chooseHistoryRecord", editState, inputTitle.hasFocus(), record.itemContent, historyRecordsView.getAdapter().getItemCount(), null, null);
                if (inputTitle.hasFocus()) {
                    inputTitle.setText(record.itemContent);
                    if (record.itemContent != null) inputTitle.setSelection(inputTitle.getTextLength());
                } else {
                    inputContent.setText(record.itemContent);
                    if (record.itemContent != null) inputContent.setSelection(inputContent.getTextLength());
                }
                // Reloads with the loader of the field that holds focus.
                refreshRecordList(historyRecordsView, inputTitle.hasFocus() ? titleLoader : contentLoader);
            }

            @Override
            public void onItemLongClick(View view, ProjectRecordEntity record) {
                trackEditPageClick("clearHistoryRecord", editState, inputTitle.hasFocus(), record.itemContent, historyRecordsView.getAdapter().getItemCount(), null, null);
                StoreLocator.getService(AlbumDao.class).delete(record);
                // The convert listener hears about deletes only if it is an
                // AppCommonViewConvertListener.
                if (convertListener instanceof AppCommonViewConvertListener) {
                    ((AppCommonViewConvertListener) convertListener).onDeleteRecord(record);
                }

                refreshRecordList(historyRecordsView, inputTitle.hasFocus() ? titleLoader : contentLoader);
                titleRecords.remove(record);
                contentRecords.remove(record);

                // The cloud delete uses the record's own itemKey, not a key derived from focus.
                WaterMarkCloudRecordHelper.INSTANCE.deleteWatermarkItem(record.itemKey, record.itemContent);
            }
        };

        historyRecordsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Same touch rule as the fragment dialog: hide the focused field's keyboard and let the
        // list handle the touch.
        historyRecordsView.setOnTouchListener((view, motionEvent) -> toggleKeyboardOnTouch(context, inputTitle, inputContent, view, motionEvent));

        HistoryRecordAdapter historyRecordAdapter = new HistoryRecordAdapter(context, historyRecordItemListener, filteredRecords);
        // The adapter also receives the edit state.
        historyRecordAdapter.setEditInfo(editState);
        historyRecordsView.setAdapter(historyRecordAdapter);

        inputTitle.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ServiceRegistry.getLogService().logInfo("CommonDialog", "title edit afterTextChanged = " + s.toString());
                // Same substring ordering as the fragment dialog: exact match first, other matches
                // next, non-matches last. Nothing happens when title history is empty.
                if (titleRecords.size() > 0) {
                    filteredRecords.clear();
                    unmatchedRecords.clear();
                    for (ProjectRecordEntity record : titleRecords) {
                        // contains takes the Editable as a CharSequence, so it checks the current
                        // text without building a String.
                        if (record.itemContent.contains(s)) {
                            if (record.itemContent.equals(s.toString())) {
                                filteredRecords.add(0, record);
                            } else {
                                filteredRecords.add(record);
                            }
                        } else {
                            unmatchedRecords.add(record);
                        }
                    }

                    // Non-matches stay in the list after the matches; typing never shortens it.
                    filteredRecords.addAll(unmatchedRecords);
                    historyRecordAdapter.setFilterText(s.toString());
                    historyRecordAdapter.setData(filteredRecords);
                }
            }
        });

        inputContent.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ServiceRegistry.getLogService().logInfo("CommonDialog", "content edit afterTextChanged = " + s.toString());
                // The content watcher fills the same filteredRecords, so whichever field changed
                // last decides what the adapter shows.
                if (contentRecords.size() > 0) {
                    filteredRecords.clear();
                    unmatchedRecords.clear();
                    for (ProjectRecordEntity record : contentRecords) {
                        if (record.itemContent.contains(s)) {
                            if (record.itemContent.equals(s.toString())) {
                                filteredRecords.add(0, record);
                            } else {
                                filteredRecords.add(record);
                            }
                        } else {
                            unmatchedRecords.add(record);
                        }
                    }

                    filteredRecords.addAll(unmatchedRecords);
                    historyRecordAdapter.setFilterText(s.toString());
                    historyRecordAdapter.setData(filteredRecords);
                }
            }
        });

        // Holds the field that most recently gained focus. It is set only by the focus listeners
        // and never cleared, and is used to restore focus and keyboard when the window regains
        // focus.
        AtomicReference<View> focusView = new AtomicReference<>();
        inputTitle.setOnFocusChangeListener((currentFocusedView, hasFocus) ->
                onTitleFocusChanged(focusView, historyRecordsView, inputTitle, titleLoader, currentFocusedView, hasFocus));
        inputContent.setOnFocusChangeListener((currentFocusedView, hasFocus) ->
                onContentFocusChanged(focusView, historyRecordsView, inputContent, contentLoader, currentFocusedView, hasFocus));

        // The dialog is only configured here; it is shown at the end, after every listener is
        // attached.
        BaseDialog dialog = NiceDialog.newInstance()
                .setView(rootView)
                .setConvertListener(convertListener)
                .setDimAmount(0.5f)
                .setMargin(0)
                .setOutCancel(true)
                .setAdjustKeyboard(true);

        // Removes the adapter's tip when the dialog closes.
        dialog.setDismissCallback(new Consumer() {
            @Override
            public void accept(Object o) {
                historyRecordAdapter.removeTip();
            }
        });

        // Back goes through the same save-or-discard check as the cancel icon, instead of closing
        // straight away.
        dialog.setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            protected void backPressedListener(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN acts, so the key-up of the same press doesn't run the check a
                // second time.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    discardAndDismissConfirm(context, convertListener, dialog, oldHighLight, atvHighLight,
                            oldTitleText, inputTitle, oldContentText, inputContent, editState, onCancelCallback, confirm);
                }
            }
        });

        // No dismiss listener was set on the builder above, so the one set in the voice wiring,
        // which releases the proxy and then calls dismissCallback, is the one in place.
        bindVoiceInputWithLayout(context, dialog, panelBaseBinding, dismissCallback, onCancelCallback, convertListener);

        // The cancel icon reports "cancel" and then runs the same check as back.
        AppCompatImageView cancelVoiceInputIconView = panelBaseBinding.inputHistory.iconView;
        cancelVoiceInputIconView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEditPageClick("cancel", editState, false, null, null, null, null);
                discardAndDismissConfirm(context, convertListener, dialog, oldHighLight, atvHighLight, oldTitleText,
                        inputTitle, oldContentText, inputContent, editState, onCancelCallback, confirm);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }));

        // Tapping the history header hides the keyboard; the panel callbacks disable the header
        // while the larger page is open.
        View root = panelBaseBinding.inputHistory.getRoot();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(context, getCurrentFocusView(dialog.getDialog()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // getViewTreeObserver is checked for null before the window-focus listener is added.
        ViewTreeObserver observer = inputContent.getViewTreeObserver();
        if (observer != null) {
            observer.addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    // Each time the window regains focus, such as after another dialog or screen
                    // on top closes, the last focused field gets focus and the keyboard back after
                    // 10 ms. Before any field has had focus, the content field gets focus on the
                    // next frame instead.
                    if (!hasFocus) return;
                    if (focusView.get() != null) {
                        inputContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // focusView is never reset to null, so this second read still
                                // returns a view.
                                focusView.get().requestFocus();
                                KeyboardUtil.showKeyboard(TodayApplication.appContext, focusView.get());
                            }
                        }, 10);
                    } else {
                        // Reached only while no field has gained focus yet, which in effect is the
                        // first window focus.
                        inputContent.post(new Runnable() {
                            @Override
                            public void run() {
                                // FOCUS_RIGHT with a null rect is passed only as the direction
                                // hint to requestFocus.
                                inputContent.requestFocus(View.FOCUS_RIGHT, null);
                            }
                        });
                    }
                }
            });
        }

        // Shown through the activity's support fragment manager once all listeners are in place.
        dialog.show(context.getSupportFragmentManager());
    }

    /**
     * Hides the keyboard of the focused field and returns false, so the list still handles the
     * touch.
     */
    private static boolean toggleKeyboardOnTouch(FragmentActivity context, InputSizeDelEditView inputTitle,
                                                 InputSizeDelEditView inputContent, View view, MotionEvent event) {
        if (!inputTitle.hasFocus()) {
            KeyboardUtil.hideKeyboard(context, inputContent);
        } else {
            KeyboardUtil.hideKeyboard(context, inputTitle);
        }
        return false;
    }

    /**
     * On gaining focus, records the field in focusView before showing the list, setting the filter
     * to the title text, reloading title history and showing the keyboard on it.
     */
    private static void onTitleFocusChanged(AtomicReference<View> focusView, RecyclerView historyRecordsView,
                                            InputSizeDelEditView inputTitle, kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> titleLoader,
                                            View view, boolean focused) {
        ServiceRegistry.getLogService().logInfo("CommonDialog", "title edit info = " + view + "   " + focused);
        // Losing focus changes nothing; the field that gains focus runs its own listener.
        if (focused) {
            focusView.set(view);
            if (historyRecordsView.getVisibility() == View.GONE) {
                historyRecordsView.setVisibility(View.VISIBLE);
            }
            ((HistoryRecordAdapter) historyRecordsView.getAdapter()).setFilterText(inputTitle.getText().toString());
            refreshRecordList(historyRecordsView, titleLoader);
            KeyboardUtil.showKeyboard(TodayApplication.appContext, view);
        }
    }

    /**
     * Content counterpart of onTitleFocusChanged, using the content text as the filter and the
     * content loader.
     */
    private static void onContentFocusChanged(AtomicReference<View> focusView, RecyclerView historyRecordsView,
                                              InputSizeDelEditView inputContent, kotlin.jvm.functions.Function0<List<ProjectRecordEntity>> contentLoader,
                                              View view, boolean focused) {
        ServiceRegistry.getLogService().logInfo("CommonDialog", "content edit info = " + view + "   " + focused);
        if (focused) {
            focusView.set(view);
            if (historyRecordsView.getVisibility() == View.GONE) {
                historyRecordsView.setVisibility(View.VISIBLE);
            }
            ((HistoryRecordAdapter) historyRecordsView.getAdapter()).setFilterText(inputContent.getText().toString());
            refreshRecordList(historyRecordsView, contentLoader);
            KeyboardUtil.showKeyboard(TodayApplication.appContext, view);
        }
    }

    /**
     * Hides the keyboard and then decides whether to prompt. It closes without asking when title,
     * content and highlight all equal their opening values; for item id 410 the content is left
     * out of the comparison. Otherwise it shows a two-button save or don't-save prompt. Example:
     * opened with title "A", content "B", highlight 0; after content is changed to "C", the prompt
     * appears, unless the item id is 410.
     */
    private static void discardAndDismissConfirm(FragmentActivity context, ViewConvertListener convertListener,
                                                 BaseDialog dialog, int oldHighLight, View atvHighLight,
                                                 String oldTitleText, InputSizeDelEditView inputTitle,
                                                 String oldContentText, InputSizeDelEditView inputContent,
                                                 WatermarkEditState editState, BaseDialog.DialogCancelListener onCancelCallback, View confirm) {
        KeyboardUtil.hideKeyboard(context, getCurrentFocusView(dialog.getDialog()));
        // The current highlight is read from the atv_highlight tag and counts as 0 when the tag
        // isn't an Integer.
        int lastHighLight = atvHighLight.getTag() instanceof Integer ? (int) atvHighLight.getTag() : 0;
        // TextUtils.equals compares the String with the field's text by characters. A null opening
        // title against an empty field counts as changed, so that case prompts.
        if (TextUtils.equals(oldTitleText, inputTitle.getText()) &&
                (TextUtils.equals(oldContentText, inputContent.getText()) || editState.getItemId() == 410) &&
                oldHighLight == lastHighLight) {
            if (onCancelCallback != null) {
                onCancelCallback.onCancel();
            }
            dialog.dismiss();
        } else {
            // The save choice runs saveAndDismiss and the don't-save choice runs
            // discardAndDismiss; the false flag and colours are passed through as given.
            ConfirmDialog.Companion.showDualDialog(
                    context,
                    UiUtils.getString(R.string.save_changed_tip),
                    false,
                    UiUtils.getString(R.string.save),
                    UiUtils.getColor(R.color.color_0093ff),
                    UiUtils.getString(R.string.not_save),
                    UiUtils.getColor(R.color.black),
                    () -> saveAndDismiss(convertListener, confirm, dialog),
                    () -> discardAndDismiss(editState, onCancelCallback, dialog));
        }
    }

    /**
     * Sets "saveByDialog" on the listener before clicking confirm, so the flag is already there
     * when confirm's click handler runs; then dismisses. Returns null as the kotlin.Unit result
     * the Kotlin callback expects.
     */
    private static kotlin.Unit saveAndDismiss(ViewConvertListener convertListener, View confirm, BaseDialog dialog) {
        convertListener.put("saveByDialog", true);
        // performClick runs confirm's own click listener synchronously, before the dismiss below.
        confirm.performClick();
        dialog.dismiss();
        return null;
    }

    /**
     * Reports "doNotSave" with the item id, runs the cancel callback if one was given, then
     * dismisses.
     */
    private static kotlin.Unit discardAndDismiss(WatermarkEditState editState, BaseDialog.DialogCancelListener onCancelCallback, BaseDialog dialog) {
        EventReporter.reportPopWatermarkEditBack("doNotSave", "" + editState.getItemId());
        if (onCancelCallback != null) {
            onCancelCallback.onCancel();
        }
        dialog.dismiss();
        return null;
    }

    /**
     * Preset name-input dialog; returns the shown NiceDialog so the caller can dismiss it later.
     */
    public static NiceDialog showEditInputNameDialog(FragmentActivity activity, ViewConvertListener viewConvertListener) {
        return (NiceDialog) NiceDialog.newInstance().setLayoutId(R.layout.dialog_edit_input_name)
                .setConvertListener(viewConvertListener)
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Same preset with margin 33 instead of 24; a tap outside doesn't cancel it.
     */
    public static NiceDialog showNoVerificationCodeDialog(FragmentActivity activity, ViewConvertListener viewConvertListener) {
        return (NiceDialog) NiceDialog.newInstance().setLayoutId(R.layout.dialog_no_verification_code)
                .setConvertListener(viewConvertListener)
                .setDimAmount(0.3f)
                .setMargin(33)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Colour chooser preset; all binding is done by the caller's convert listener.
     */
    public static NiceDialog showChooseColorDialog(FragmentActivity activity, ViewConvertListener viewConvertListener) {
        return (NiceDialog) NiceDialog.newInstance().setLayoutId(R.layout.dialog_choose_color)
                .setConvertListener(viewConvertListener)
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Lock-location preset; returns the shown dialog.
     */
    public static NiceDialog showLockLocationDialog(FragmentActivity activity, ViewConvertListener viewConvertListener) {
        return (NiceDialog) NiceDialog.newInstance().setLayoutId(R.layout.dialog_lock_location)
                .setConvertListener(viewConvertListener)
                .setDimAmount(0.3f)
                .setMargin(24)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * File-creation preset with the stronger 0.5 dim; returns nothing, so callers can't keep a
     * handle to the dialog.
     */
    public static void showCreateFileDialog(FragmentActivity activity, ViewConvertListener viewConvertListener) {
        NiceDialog.newInstance().setLayoutId(R.layout.dialog_create_file)
                .setConvertListener(viewConvertListener)
                .setDimAmount(0.5f)
                .setMargin(24)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

}
