/*
 * A bottom-sheet style dialog listing album pictures in a spaced grid. On view creation it asks
 * the album service for files of type 2000 and pushes each result into the view model. On each
 * resume it also prepends a picture path left in the application model. It stays subscribed to
 * EventBus from view creation until destroy, so a login success can close it in experience mode.
 * Each dismissal tells the host activity, when the host implements WatermarkActionListener.
 */
package com.calvelin.xcamera.ui.album;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.AlbumService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.AbstractAlbumBinding;
import com.calvelin.xcamera.binding.AbstractAlbumItemBinding;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.widget.GridSpacingItemDecoration;
import com.calvelin.xcamera.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.adapter.BaseBindingAdapter;

/**
 * 图片预览
 */
@Deprecated
public class AlbumPreviewFragment extends BaseDialogFragment<AbstractAlbumBinding, AlbumPreviewViewModel> {

    /**
     * Static, so the first computed width is shared by every instance; it is recomputed only while
     * it is still 0.
     */
    public static int itemWidth = 0;
    /**
     * The same reference goes to the item adapter and is returned as the fragment's binding model.
     */
    AlbumItemListener presenter;
    /**
     * Read once at view creation; exitExperience uses this snapshot, not the live mode.
     */
    public boolean experienceEnabled;
    /**
     * Created lazily by either onResume or updateAlbumFiles, whichever runs first.
     */
    private List<AlbumFile> albumFiles;

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return AlbumPreviewViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new AlbumPreviewViewModel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        UiUtils.dismissOnBottomSheetHideSimple(this, dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whatever caused it.
        initViewModel();
    }

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored path is used once: it is prepended at index 0 and then cleared below, so the
        // next resume does not add it again. An empty path is skipped but still reset.
        if (!TextUtils.isEmpty(TodayApplication.getApplicationModel().getPicturePath())) {
            AlbumFile albumFile = new AlbumFile();
            albumFile.setmPath(TodayApplication.getApplicationModel().getPicturePath());

            if (albumFiles == null) {
                albumFiles = new ArrayList<>();
            }
            albumFiles.add(0, albumFile);
            // Passes this list object itself, so the view model holds the same reference.
            viewModel.setAlbumFiles(albumFiles);
        }
        TodayApplication.getApplicationModel().setPicturePath("");
        DebugLog.logWithCaller("loading", "=====");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        experienceEnabled = TodayApplication.getApplicationModel().isExperienceMode();
        EventBus.getDefault().register(this);
        AlbumPictureAdapter adapter = new AlbumPictureAdapter(presenter);
        binding.albumList.setHasFixedSize(true);
        // The same dp_3 spacing feeds the column width math in setGridColumnWidth.
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_3);
        binding.albumList.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
        binding.albumList.setAdapter(adapter);
        setGridColumnWidth(getContext(), binding.albumList);
        // addDisposable ties the subscription to the fragment's lifecycle; each emission replaces
        // the whole list.
        addDisposable(ServiceLocator.getInstance(AlbumService.class).getAlbumsByType(2000)
                .subscribe(albumFiles -> updateAlbumFiles(albumFiles)));
        Logger.INSTANCE.logInfo("AlbumPreviewFragment", "=======");
    }

    /**
     * The view model receives the incoming list, not this.albumFiles; onResume later sends
     * this.albumFiles instead.
     */
    private void updateAlbumFiles(List<AlbumFile> albumFiles) throws Exception {
        if (this.albumFiles == null) {
            this.albumFiles = new ArrayList<>();
        }
        this.albumFiles.clear();
        this.albumFiles.addAll(albumFiles);
        viewModel.setAlbumFiles(albumFiles);
    }

    @Override
    protected BindingModel getBindingViewModel() {
        return presenter;
    }

    public void initViewModel() {
        // Only notifies a live host that implements WatermarkActionListener; otherwise it does
        // nothing.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof WatermarkActionListener) {
            ((WatermarkActionListener) getActivity()).onPreviewPageResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setGridColumnWidth(Context context, RecyclerView recyclerView) {
        if (itemWidth == 0) {
            // The cast requires a GridLayoutManager already set on the list, or it throws
            // ClassCastException. For example, width 1080, spacing 9 and 3 columns give (1080 - 9
            // × 2) / 3 = 354.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int columns = layoutManager.getSpanCount();
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.dp_3);
            int temWidth = (width - spacing * (columns - 1)) / columns;
            itemWidth = temWidth;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so dismiss can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitExperience(LoginSucceedEvent event) {
        if (experienceEnabled) {
            dismiss();
        }
    }

    @Override
    public boolean shouldMonitorNetwork() {
        return false;
    }

    private static class AlbumPictureAdapter extends BaseBindingAdapter<AbstractAlbumItemBinding> {

        private AlbumItemListener listener;

        public AlbumPictureAdapter(AlbumItemListener listener) {
            this.listener = listener;
        }

        @Override
        protected void bindItem(AbstractAlbumItemBinding binding, int position) {
            super.bindItem(binding, position);
            // The base binding runs first; then every item binding gets the same listener for its
            // layout's click bindings.
            binding.setListener(listener);
            // 事件绑定写在布局中啦
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_album_picture;
        }
    }

}
