/*
 * Shows a bottom sheet of the user's project watermarks and lets the user pick one, delete one or
 * add a new one, keeping the stored selection in step. onViewCreated reads the saved id from
 * PrefsStore into selectedId and passes it to the adapter as the highlight. It then asks
 * BuildingFormViewModel to load the list and sizes the container from the screen and status bar
 * heights. One anonymous listener is both the layout's binding model and every row's callback, so
 * selecting and deleting both update selectedId, PrefsStore and the adapter highlight together. On
 * dismissal the host activity is told to refresh its watermark if it implements
 * WatermarkActionListener.
 */
package com.calvelin.xcamera.ui.bottomsheet.buildingform;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.framework.store.DataStores;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.BuildingFormBaseBinding;
import com.calvelin.xcamera.binding.WatermarkContentBinding;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.edit.EditActivity;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.watermark.WaterMarkManager;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.adapter.BaseBindingAdapter;

public class BuildingFormDialog extends BaseDialogFragment<BuildingFormBaseBinding, BuildingFormViewModel> {

    private BuildingFormAdapter adapter;
    /**
     * Id of the chosen project watermark; it mirrors PrefsStore's project watermark id and is the
     * id the adapter highlights.
     */
    private String selectedId;
    /**
     * Both heights are read once in onViewCreated and used only to size the container.
     */
    private int screenHeight;
    private int statusBarHeight;

    /**
     * Returns the status bar height in pixels from the platform dimen, or 0 when that resource is
     * absent.
     */
    public int readStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * One callback object serves the layout binding (through getBindingViewModel) and every
     * adapter row, and all three actions work on this dialog's fields.
     */
    private BuildingFormListener listener = new BuildingFormListener() {
        @Override
        public void onAddClick() {
            // The sheet closes first, and then the edit fragment is shown through the parent
            // fragment manager with true.
            dismiss();
            //编辑水印
            WatermarkEditFragment.Companion.show(getParentFragmentManager(), true);
            EventReporter.reportEngineerMarkAdd("inside_add");
        }

        @Override
        public void onItemSelect(View view, WatermarkContent watermarkContent) {
            EventReporter.reportEngineerMarkPickSwitch();
            // The choice is saved before anything refreshes, so updateWaterMark below and any
            // later onViewCreated read the new id.
            PrefsStore.setProjectWaterMarkId(watermarkContent.getId());
            selectedId = watermarkContent.getId();
            adapter.setHighlightId(selectedId);
            // Every row is rebound because both the old and the new highlighted rows change.
            adapter.notifyDataSetChanged();
            // The activity refresh, the choice bookkeeping and the two stored flags run only while
            // attached, but the dismiss below runs either way.
            if (getActivity() != null) {
                if (getActivity() instanceof EditActivity) {
                    ((EditActivity) getActivity()).updateWaterMark();
                }
                WatermarkContentUtils.updateTransparentFlag(WaterMarkManager.INSTANCE.getNameById("20"), watermarkContent);

                WatermarkHelper.saveWatermarkChoice(WaterMarkManager.INSTANCE.getNameById(watermarkContent.getBase_id()), watermarkContent.getId(), "", false);


                DataStores.INSTANCE.put("KEY_NUMBER_AUTO_OPEN", getActivity(), Boolean.class, true);
                DataStores.INSTANCE.put("key_watermark_update", getActivity(), Boolean.class, true);
            }
            dismiss();
        }

        @Override
        public void onDeleteClick(View view, final WatermarkContent watermarkContent) {
            EventReporter.reportEngineerMarkDelete();
            // This is the same list object the view model holds, so the removal below changes the
            // view model's value without a new setValue.
            final ArrayList<WatermarkContent> watermarkContentList = viewModel.getWatermarkList().getValue();
            // The last remaining entry cannot be deleted: a toast shows and no confirm dialog
            // opens. This also means the reselection below always has a neighbour to pick.
            if (watermarkContentList.size() == 1) {
                ToastUtils.showCustomToast(getString(R.string.at_least_one));
                return;
            }
            CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    TextView message = holder.getView(xhey.com.share.R.id.message);
                    message.setText(getString(R.string.del_building_form));
                    holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
                    holder.getView(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
                    holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        // Deleting the selected entry moves the selection to the previous item, or
                        // to the second item when the first is deleted. Example: for [A,B,C] with
                        // A selected, index is -1 and becomes 1, so B is chosen; with C selected,
                        // index is 1, so B is chosen.
                        if (selectedId.equals(watermarkContent.getId())) {
                            int index = watermarkContentList.indexOf(watermarkContent) - 1;
                            // 删除的是第一项时改选下一项
                            if (index < 0) {
                                index = 1;
                            }
                            selectedId = watermarkContentList.get(index).getId();
                            // The new selection is stored before the removal and the host refresh,
                            // so the refresh sees an id that still exists.
                            PrefsStore.setProjectWaterMarkId(selectedId);
                        }
                        // Both removals are needed: loadWatermarkList copied the processor's
                        // projects, so removing from this list alone leaves the stored project in
                        // place.
                        watermarkContentList.remove(watermarkContent);
                        WatermarkDataProcessor.getInstance().deleteUserMakeProject(watermarkContent);
                        if (getActivity() != null) {
                            if (getActivity() instanceof EditActivity) {
                                ((EditActivity) getActivity()).updateWaterMark();
                            }
                            DataStores.INSTANCE.put("key_building_change", String.class, "water_mark_des_building");
                            DataStores.INSTANCE.put("key_watermark_update", getActivity(), Boolean.class, true);
                        }
                        // Rows are rebound after the list shrinks, because the highlight may also
                        // have moved.
                        adapter.setHighlightId(selectedId);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    });
                }
            });
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved id is read before the adapter is built, so the first bind already highlights
        // it.
        selectedId = PrefsStore.getProjectWaterMarkId();
        adapter = new BuildingFormAdapter(listener);
        adapter.setHighlightId(selectedId);
        binding.recyclerView.setAdapter(adapter);
        viewModel.loadWatermarkList();
        screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        statusBarHeight = readStatusBarHeight();
        if (binding.container != null) {
            // The container height is two thirds of the screen height minus the status bar,
            // multiplied before the integer division. Example: a 2400 px screen with a 100 px bar
            // gives 2 * 2300 / 3 = 1533. The null check allows layouts that have no container
            // view.
            binding.container.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2 * (screenHeight - statusBarHeight) / 3));
        }
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return BuildingFormViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new BuildingFormViewModel();
    }

    @Override
    protected BindingModel getBindingViewModel() {
        // Because the listener is also the binding model, the layout and the adapter rows call the
        // same handler object.
        return listener;
    }

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_building_form;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The refresh runs only while the activity still exists and is not destroyed, and only
        // when it implements WatermarkActionListener.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (getActivity() instanceof WatermarkActionListener) {
                ((WatermarkActionListener) getActivity()).updateWaterMark();
            }
        }
    }

    @Override
    public void show(@Nullable FragmentManager manager, @Nullable String tag) {
        // The sheet shows unless the host is finishing or the dialog is already visible. With no
        // context yet, the check passes; otherwise the context must be a FragmentActivity for the
        // cast.
        if (getContext() == null || !((FragmentActivity) getContext()).isFinishing()) {
            if (isVisible()) {
                return;
            }
            super.show(manager, tag);
        }
    }

    /**
     * Row adapter that passes the highlight id to each row, shows the project's name and up to two
     * switched-on detail contents, and hides the selection mark when there is only one row.
     */
    private static class BuildingFormAdapter extends BaseBindingAdapter<WatermarkContentBinding> {

        private String highlightId = "";
        private BuildingFormListener listener;

        public BuildingFormAdapter(BuildingFormListener listener) {
            this.listener = listener;
        }

        /**
         * Setting the id does not rebind rows, so callers follow it with notifyDataSetChanged.
         */
        public void setHighlightId(String highlightId) {
            this.highlightId = highlightId;
        }

        @Override
        protected void bindItem(WatermarkContentBinding binding, int position) {
            super.bindItem(binding, position);
            binding.setListener(listener);
            binding.setSelectId(highlightId);
            List<WatermarkContent.ItemsBean> items = binding.getBuilding().getItems();
            ArrayList<String> strlist = new ArrayList<>();
            String buildingName = "";
            String buildingContent = "";
            // An item with id 13 supplies the name, and the last such item wins. Any other item
            // counts only when its edit type is 3 and its switch is on, and only the first two of
            // those are kept.
            for (WatermarkContent.ItemsBean item : items) {
                if (item.getId() == 13) {
                    buildingName = item.getContent();
                } else if (strlist.size() < 2 && item.getEditType() == 3 && item.isSwitchStatus()) {
                    strlist.add(item.getContent());
                }
            }
            binding.tvBuildingName.setText(buildingName);
            // The kept contents are joined with "/" and the trailing separator is trimmed.
            // Example: ["A","B"] becomes "A/B/" and then "A/B"; an empty list leaves "".
            if (strlist.size() > 0) {
                for (String content : strlist) {
                    buildingContent = buildingContent.concat(content).concat("/");
                }
                if (buildingContent.endsWith("/")) {
                    buildingContent = buildingContent.substring(0, buildingContent.length() - 1);
                }
            }
            binding.tvBuildingContent.setText(buildingContent);
            // With a single row the mark is made INVISIBLE rather than GONE, so it still takes up
            // its space.
            if (getItemCount() == 1) {
                binding.ivSelected.setVisibility(View.INVISIBLE);
            } else {
                binding.ivSelected.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_building_form;
        }
    }

}
