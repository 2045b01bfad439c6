/*
 * Edits a baby watermark: the name, the birthday, and switchable custom fields such as place,
 * planet/Chinese text, height, weight and growth diary. The layout binding calls back through
 * BabyWatermarkEditListener. Text fields open an edit dialog, place opens a location bottom sheet
 * and planet/Chinese opens a choice sheet, while the hosting activity forwards place and
 * planet/Chinese choices into the same view model. Saving writes through the view model, posts two
 * DataStores values and closes the activity.
 */
package com.calvelin.xcamera.ui.watermark.babywmedit;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WatermarkBabyEditBinding;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceDialog;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.widget.TimePickerDialog;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;

import java.util.Date;
import java.util.regex.Pattern;

import xhey.com.common.utils.CommonUtils;
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener;

/**
 * 宝宝水印编辑页
 */
public class BabyWatermarkEditFragment extends BaseFragment2<WatermarkBabyEditBinding, BabyInfoEditViewModel> implements BabyWatermarkEditListener {
    /**
     * A Handler on the looper of the thread that builds the fragment; used only for the delayed
     * keyboard in the edit dialog.
     */
    private Handler handler = new Handler();
    /**
     * Copied from the arguments in createViewModel; a new baby starts with an empty name and a
     * birthday picker opened at the current time.
     */
    private boolean isAddNewBaby = false;
    /**
     * Milliseconds since the epoch, loaded from PrefsStore in initInputView; 0 means no date, and
     * onPickBirthday replaces it with the current time.
     */
    private long birthTime = 0; // 出生时间
    /**
     * One shared filter instance, used by both the height and weight fields.
     */
    private InputFilter numericFilter = (source, start, end, dest, dstart, dend) -> filterNumeric(source, start, end, dest, dstart, dend);

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return BabyInfoEditViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        // getArguments must be non-null here; BabyWatermarkEditActivity sets a bundle with this
        // key before adding the fragment.
        isAddNewBaby = getArguments().getBoolean(BabyWatermarkEditActivity.ADD_NEW_BABY);
        return new BabyInfoEditViewModel(isAddNewBaby);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PrefsStore.setGoodUiStateUpdateLocation(false);
        binding.setBabyWmEditListener(this);
        initInputView();
    }

    private void initInputView() {
        // Limits the name to 15 characters; setFilters replaces any filters set from the layout.
        binding.contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        if (isAddNewBaby) {
            // 新建宝宝时清空历史
            binding.contentEdit.setText("");
        } else {
            if (!TextUtils.isEmpty(PrefsStore.getWaterMarkBabyText())) {
                binding.contentEdit.setText(PrefsStore.getWaterMarkBabyText());
                binding.contentEdit.setSelection(binding.contentEdit.getText().length());
            }
        }
        // Read even for a new baby, but onPickBirthday uses the current time instead in that case.
        birthTime = PrefsStore.getTimeStamp();

        // 使用缓存的日期信息
        binding.confirmTv.setText(CommonUtils.DateUtils2.formatDate(viewModel.getDate().getTime()));
    }

    @Override
    public void onCustomInfoClick(View view, CustomInfo info) {
        if (info == null) return;

        // A null switcher state counts as off. The flag is flipped before any dialog opens, and
        // empty real content then opens the edit dialog, whose confirm or cancel resets the switch
        // from the content.
        boolean isOpen = (info.getSwitcherState() != null) ? info.getSwitcherState().get() : false;
        info.setSwitcherState(!isOpen);
        if (TextUtils.isEmpty(info.getRealContent())) {
            // 内容为空时弹出输入对话框
            showEditDialog(info);
        }

    }

    @Override
    public void onCancel() {
        getActivity().finish();
    }

    @Override
    public void onSave() {
        // A name made only of spaces is rejected, but a valid name is saved untrimmed.
        if (TextUtils.isEmpty(binding.contentEdit.getText().toString().trim())) {
            ToastUtils.showToastResId(R.string.plz_input_baby_name);
        } else {
            viewModel.saveInfo(binding.contentEdit.getText().toString());
            // The preview under this screen draws the saved baby at once, as the one-baby dialog's save has it drawn (BabyWatermarkHelper.showBabyDialog).
            if (PreviewActivity.getActivity() != null) DataStores.INSTANCE.put("key_watermark_update", PreviewActivity.getActivity(), Boolean.class, true);
            // Posted on every successful save and owned by the process rather than by an activity.
            DataStores.INSTANCE.put("key_baby_change", ProcessLifecycleOwner.get(), String.class, "");
            getActivity().finish();
        }
    }

    @Override
    public void onClearName() {
        binding.contentEdit.setText("");
    }

    @Override
    public void onPickBirthday() {
        if (getActivity().isFinishing()) return;
        // Opens the picker at the current time when no date is stored or a new baby is being
        // added; otherwise it opens at the last chosen or stored birthday.
        if (birthTime == 0 || isAddNewBaby) birthTime = System.currentTimeMillis();
        TimePickerDialog timePickerHelper = new TimePickerDialog(getActivity(), R.layout.dialog_custom_baby_watermark, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(View view, Date date) {
                // The view model's date drives the label, and planet content is recomputed after
                // the change from the planet/Chinese choice stored in PrefsStore.
                viewModel.setDate(date);
                birthTime = date.getTime();
                binding.confirmTv.setText(CommonUtils.DateUtils2.formatDate(viewModel.getDate().getTime()));
                // 星球立春更新
                viewModel.updatePlanetContent(PrefsStore.getPlanOrChinese());
            }
        }, birthTime);
        timePickerHelper.show(null);
    }

    @Override
    public void onCustomInfoChanged(CustomInfo customInfo) {
        if (getActivity() == null) return;
        if (customInfo == null) return;

        // Every branch switches the field on first if it is off, before the sheet or dialog that
        // fills it opens; the place and planet/Chinese keys open sheets, and any other key opens
        // the text dialog.
        boolean isChecked = customInfo.getSwitcherState() != null ? customInfo.getSwitcherState().get() : false;
        if (TextUtils.equals(customInfo.getPrefsKey(), getString(R.string.key_baby_place))) {
            // 地点信息
            if (!isChecked) customInfo.setSwitcherState(true);
            showLocationSheet();
        } else if (TextUtils.equals(customInfo.getPrefsKey(), getString(R.string.key_baby_planet_chinese))) {
            if (!isChecked) customInfo.setSwitcherState(true);
            showPlanetChineseSheet();
        } else {
            if (!isChecked) customInfo.setSwitcherState(true);
            showEditDialog(customInfo);
        }
    }

    private void showEditDialog(CustomInfo info) {
        CommonDialogs.showNewLineEditDialog(getActivity(), new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                // Height and weight are stored with a unit suffix that is stripped for editing and
                // appended again on confirm: "50cm" opens as "50", and confirming "52" stores
                // "52cm".
                String oldText = info.getRealContent();
                TextView confirmTv = holder.getView(xhey.com.share.R.id.confirm);
                TextView cancelTv = holder.getView(R.id.delete);
                holder.getView(R.id.confirmAllBtn).setVisibility(View.GONE);
                AppCompatEditText inputEt = holder.getView(R.id.dialogInputEt);
                TextView dialogTitleTv = holder.getView(R.id.dialogTitleTv);

                // 身高
                if (TextUtils.equals(info.getPrefsKey(), getString(R.string.key_baby_height))) {
                    dialogTitleTv.setText(getString(R.string.stature) + "(cm)");
                    inputEt.setHint(getString(R.string.please_input_baby_height));
                    if (oldText.contains("cm")) {
                        oldText = oldText.replace("cm", "");
                    }
                    // Numeric keyboard with a decimal point, plus numericFilter so pasted text is
                    // checked too, and at most 10 characters.
                    inputEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    inputEt.setFilters(new InputFilter[]{numericFilter, new InputFilter.LengthFilter(10)});
                } else if (TextUtils.equals(info.getPrefsKey(), getString(R.string.key_baby_weight))) {
                    dialogTitleTv.setText(getString(R.string.weight) + "(kg)");
                    inputEt.setHint(getString(R.string.please_input_baby_weight));
                    if (oldText.contains("kg")) {
                        oldText = oldText.replace("kg", "");
                    }
                    inputEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    inputEt.setFilters(new InputFilter[]{numericFilter, new InputFilter.LengthFilter(10)});
                } else if (TextUtils.equals(info.getPrefsKey(), getString(R.string.key_baby_growth_diary))) {
                    dialogTitleTv.setText(getString(R.string.growth_diary));
                    inputEt.setHint(getString(R.string.baby_today_diary));
                    // Diary text allows up to 40 characters of any kind.
                    inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                }

                // The hidden-content placeholder is shown as an empty field rather than as
                // editable text.
                String finalText = TextUtils.equals(oldText, getString(R.string.content_hidden)) ? "" : oldText;
                inputEt.setText(finalText);
                inputEt.setFocusable(true);
                inputEt.setFocusableInTouchMode(true);
                inputEt.requestFocus();
                inputEt.setSelection(inputEt.getText().length());
                // The keyboard is shown 500 ms after focus is requested, using the application
                // context.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, inputEt);
                    }
                }, 500);

                cancelTv.setOnClickListener(v -> {
                    holder.hideKeyboard();
                    dialog.dismiss();
                    // Cancel leaves the content untouched and only resyncs the switch with it, so
                    // a field that is still empty ends switched off.
                    refreshSwitcherState(info);
                });

                confirmTv.setOnClickListener(v -> {
                    dialog.dismiss();
                    String content = inputEt.getText().toString().trim();
                    // An empty entry stores the hidden-content placeholder; a non-empty one is
                    // overwritten below, with the unit suffix for height and weight.
                    info.setRealContent(TextUtils.isEmpty(content) ? getString(R.string.content_hidden) : content);
                    if (!TextUtils.isEmpty(content)) {
                        if (TextUtils.equals(info.getPrefsKey(), getString(R.string.key_baby_height))) {
                            info.setRealContent(content + "cm");
                        } else if (TextUtils.equals(info.getPrefsKey(), getString(R.string.key_baby_weight))) {
                            info.setRealContent(content + "kg");
                        } else {
                            info.setRealContent(content);
                        }
                    }
                    // Runs after the content is set, so the switch reflects the new value.
                    refreshSwitcherState(info);
                    holder.hideKeyboard();
                });
            }
        });
    }

    /**
     * Turns the switch on when the content string is non-empty and is not the hidden placeholder,
     * and off otherwise; a null info is ignored.
     */
    private void refreshSwitcherState(CustomInfo info) {
        if (info != null) {
            String contentStr = info.getContentStr();
            if (TextUtils.isEmpty(contentStr) || TextUtils.equals(contentStr, getString(R.string.content_hidden))) {
                info.setSwitcherState(false);
            } else {
                info.setSwitcherState(true);
            }
        }
    }

    private void showPlanetChineseSheet() {
        StringChoiceDialog.showOnce(getChildFragmentManager(), "planet_chinese");
    }

    /**
     * Each inserted character must be a digit or a dot. One bad character rejects the whole
     * insertion by returning an empty string, while null keeps the input as typed. Pasting "12a"
     * inserts nothing; "1.5" goes in unchanged.
     */
    private static CharSequence filterNumeric(CharSequence source, int start, int end, Spanned dest,
                                              int dstart, int dend) {
        for (int i = start; i < end; i++) {
            String destTxt = String.valueOf(source.charAt(i));
            Pattern pattern = Pattern.compile("[1234567890.]*");
            if (!pattern.matcher(destTxt).matches()) {
                return "";
            }
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_baby_watermark_full;
    }

    private void showLocationSheet() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // Reuses a sheet already registered under the "location" tag, and returns if that sheet is
        // on screen.
        LocationBottomSheetFragment needLoc = (LocationBottomSheetFragment) supportFragmentManager.findFragmentByTag("location");
        if (needLoc == null) needLoc = new LocationBottomSheetFragment();
        if (needLoc.isVisible()) return;
        // Arguments are rebuilt on each open from LocationTextHelper's current place name and
        // items.
        Bundle bundle = BundleUtils.buildPositionBundle("", "", LocationTextHelper.INSTANCE.getPlaceName(), LocationTextHelper.INSTANCE.getPlaceItems());
        needLoc.setArguments(bundle);
        // Rechecked just before showing; any exception from show is swallowed, so the sheet simply
        // does not appear.
        if (getActivity().isFinishing() || getActivity().isDestroyed()) return;
        try {
            // Skips show when the sheet is already added but not yet visible.
            if (!needLoc.isAdded()) {
                needLoc.show(supportFragmentManager, "location");
            }
        } catch (Exception ignored) {

        }
    }
}
