/*
 * Holds the state behind a local media preview: the list of album files, the selected file and
 * index, a scale-mode flag and a loading flag, and it serves as its own share callback.
 * updateFiles drops files missing on disk and publishes the rest through the files LiveData.
 * selectFile picks currentFile from that published list, and share, deleteCurrent and ensureSize
 * then act on currentFile, so a file must be selected before they do anything useful. Videos are
 * passed to MediaCompressor.checkVideoWithMessages and shared only when it reports true; other
 * files are shared with a downsampled thumbnail through SocialApi. NavigateEnum.EMPTY is posted
 * whenever no files remain.
 */
package com.calvelin.xcamera.ui.localpreview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.ui.share.VideoShareHelper;
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.ShareHelper;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamerasdk.util.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.callback.ShareCallback;
import xhey.com.share.model.ShareParams;

public class LocalPreviewViewModel2 extends BaseViewModel2 implements ShareCallback {
    private String TAG = "LocalPreviewViewModel";
    /**
     * After updateFiles, this holds the same instance as albumFiles, so deleteCurrent's in-place
     * removal is published simply by setting that list again.
     */
    public MutableLiveData<List<AlbumFile>> files = new MutableLiveData<>();
    /**
     * currentFile is set only by selectFile and reset, while currentIndex is set by
     * setCurrentIndex, deleteCurrent and reset, so the two are not kept in step automatically.
     */
    private AlbumFile currentFile;
    private int currentIndex;
    /**
     * Starts true; toggleScaleMode flips it, or forces it to false for an item that is already
     * scaled.
     */
    private ObservableBoolean scaleMode = new ObservableBoolean(true);
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Used only on the image path: share stores it just before shareWithThumbnail reads it from
     * here.
     */
    private PlatformType platform;

    /**
     * Requests a rescan of the picture directory, the same call deleteCurrent makes after removing
     * the first item.
     */
    public void refreshMedia() {
        CommonUtils.StoragePaths.scanDirectory(CommonUtils.StoragePaths.getPictureDir());
    }

    public void share(final FragmentActivity context, final PlatformType platformType) {
        // All three WeChat targets need the app installed; if it is missing, a toast is shown and
        // nothing is shared.
        if (platformType.equals(PlatformType.WEIXIN) || platformType.equals(PlatformType.WEIXIN_CIRCLE) || platformType.equals(PlatformType.WEIXIN_MINI_PROGRAM)) {
            if (!ShareHelper.Companion.isWeChatInstalled()) {
                ToastUtils.showCustomToast(getString2(R.string.wechat_not_installed));
                return;
            }
        }
        // Nothing is shared until selectFile has set a current file.
        if (getCurrentFile() == null) {
            return;
        }
        // The video check answers through a callback, and the share goes ahead in onShareConfirmed
        // only on true. Videos are shared by getmPath, while images use getPath.
        if (MediaCompressor.isVideoFile(getCurrentFile().getmPath())) {
            MediaCompressor.checkVideoWithMessages(context, getCurrentFile().getmPath(),
                    "无法分享超过10分钟的视频", "暂不支持分享4K以上的视频",
                    result -> onShareConfirmed(context, platformType, result));
        } else {
            final String path = getCurrentFile().getPath();
            // Stored in the field because shareWithThumbnail takes no platform parameter and reads
            // it from here.
            platform = platformType;
            shareWithThumbnail(context, path);
        }
        // Runs right after the share is started, before any ShareCallback method reports back.
        setLoading2(false);
    }

    private void onShareConfirmed(FragmentActivity context, PlatformType platformType, Boolean confirm) {
        // getCurrentFile is read again when the check calls back, so the path shared is that of
        // the file selected at that moment.
        if (confirm) {
            VideoShareHelper.shareVideo(context, platformType, getCurrentFile().getmPath(), 5);
        }
    }

    /**
     * Replaced on every image share, so a thumbnail from an earlier share is never reused.
     */
    private ShareParams shareParams = new ShareParams();

    private void shareWithThumbnail(Activity context, String path) {
        shareParams = new ShareParams();
        shareParams.setPath(path);
        Bitmap bitmap = null;
        try {
            RectF bound = UiUtils.getImageBounds(path);
            // Sizes the thumbnail against 180 by 360. For a 4000 by 3000 image this gives
            // max(22.2, 8.3) = 22.2, which is rounded up to an inSampleSize of 23.
            float sample = Math.max(bound.width() / 180, bound.height() / 360);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) Math.ceil(sample);
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            // 内存不足时用更大的采样率重新解码
            if (e instanceof OutOfMemoryError) {
                RectF bound = UiUtils.getImageBounds(path);
                // Divisors four times smaller give a sample about four times larger: the same 4000
                // by 3000 image yields max(88.9, 33.3), so inSampleSize becomes 89.
                float sample = Math.max(bound.width() / 45, bound.height() / 90);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.ceil(sample);
                bitmap = BitmapFactory.decodeFile(path, options);
            } else {
                // On any failure other than running out of memory, the share is abandoned before
                // SocialApi is called, so no ShareCallback method runs and loading stays false.
                return;
            }
        }
        shareParams.setThumb(bitmap);
        // The ViewModel itself is passed as the callback; onComplete, onError and onCancel each
        // set loading to true.
        SocialApi.get(TodayApplication.appContext).doShare(context, platform, shareParams, this);
    }

    private List<AlbumFile> albumFiles = new ArrayList<>();

    /**
     * 移除不存在的文件后,将传入的Files存储到缓存列表中
     * */
    public void updateFiles(List<AlbumFile> files) {
        // Removes entries from the caller's own list in place, and i-- re-checks the slot the next
        // element slid into. With [a, missing, b], the loop removes index 1 and then tests b at
        // index 1.
        for (int i = 0; i < files.size(); i++) {
            FileProxy file = new FileProxy(files.get(i).getPath());
            if (!file.exists()){
                files.remove(i);
                i--;
            }
        }
        // An empty result still replaces the cache and is published after the EMPTY navigation is
        // posted.
        if (files.size() == 0){
            postNavigate(NavigateEnum.EMPTY);
        }
        // albumFiles keeps its identity and only its contents are replaced, so the files LiveData
        // keeps holding the same list object.
        albumFiles.clear();
        albumFiles.addAll(files);
        // LiveData.setValue must be called on the main thread, so updateFiles must be called there
        // too.
        this.files.setValue(albumFiles);
    }

    /**
     * 获取Files
     * */
    public List<AlbumFile> getFiles() {
        return albumFiles;
    }

    /**
     * 删除当前的文件
     * */
    public void deleteCurrent(FragmentActivity context) {
        AlbumFile cf = getCurrentFile();
        if (cf==null)return;

        String path = cf.getPath();

        // The file on disk is deleted before the list is touched. An empty path skips the delete,
        // but the list entry is still removed below.
        if (!TextUtils.isEmpty(path)) {
            FileProxy fp = new FileProxy(path);
            fp.delete();
        }

        if (albumFiles != null && albumFiles.size() > 0) {
            for (int i = 0; i < albumFiles.size(); i++) {
                AlbumFile f = albumFiles.get(i);
                // Matches by reference, so only the exact selected instance is removed, not an
                // equal copy.
                if (f == getCurrentFile()) {
                    int totalSize = albumFiles.size();
                    // With a single file left, the list becomes empty: EMPTY is posted and
                    // currentIndex is left as it was.
                    if (totalSize == 1) {
                        postNavigate(NavigateEnum.EMPTY);
                    } else {
                        // The index stays on the item that follows. With 3 files, deleting index 0
                        // keeps currentIndex at 0 (now the old second file), and deleting index 2
                        // moves it to 1.
                        if (i < totalSize - 1) {
                            currentIndex = i;
                        } else if (i == totalSize - 1) {
                            currentIndex = i - 1;
                        }
                    }
                    albumFiles.remove(f);
                    FileUtil.saveMediaToGallery(f.getPath(), true);
                    TodayApplication.getApplicationModel().getDeletedPaths().add(f.getPath());
                    if (i == 0) {
                        CommonUtils.StoragePaths.scanDirectory(CommonUtils.StoragePaths.getPictureDir());
                    }
                    break;
                }
            }
            // currentFile still references the removed file and changes only when selectFile is
            // next called.
            files.setValue(albumFiles);
        }
    }

    @Override
    public void onComplete(PlatformType platformType) {
        setLoading2(true);
    }

    @Override
    public void onError(PlatformType platformType, String message) {
        setLoading2(true);
    }

    @Override
    public void onCancel(PlatformType platformType) {
        setLoading2(true);
    }

    /**
     * An item that is already scaled forces scale mode off; for any other item the flag flips.
     */
    public void toggleScaleMode(AlbumFile bean) {
        if (bean.isScale) {
            scaleMode.set(false);
            return;
        }
        boolean flag = !scaleMode.get();
        scaleMode.set(flag);
    }

    /**
     * 当内容被选中
     * */
    public void selectFile(int position) {
        List<AlbumFile> files = this.files.getValue();
        if (files != null && files.size() > 0) {
            // Out-of-range positions are clamped: with 5 files, -1 selects index 0 and 7 selects
            // index 4. An empty or unset list leaves currentFile unchanged, and currentIndex is
            // never updated here.
            if (position < 0) position = 0;
            else if (position >= files.size()) position = files.size() - 1;
            currentFile = files.get(position);
        }
    }

    public AlbumFile getCurrentFile() {
        return currentFile;
    }

    /**
     * Forgets the selection once nothing is left to preview.
     */
    public void reset() {
        currentFile = null;
        currentIndex = 0;
    }

    /**
     * 保证当前进行预览的大小
     * */
    public void ensureSize(Consumer<AlbumFile> consumer) {
        // Expects a selected file, which is read without a null check. The size is measured on the
        // background executor only when both width and height are 0; otherwise the consumer runs
        // at once on the calling thread.
        final AlbumFile file = currentFile;
        if (file.width == 0 && file.height == 0) {
            AppExecutors.getInstance().getBackgroundExecutor().execute(() -> loadImageSize(file, consumer));
        } else {
            consumer.accept(file);
        }
    }

    /**
     * 加载当前的图片大小
     * */
    private void loadImageSize(final AlbumFile file, Consumer consumer) {
        com.luck.picture.lib.entity.MediaExtraInfo info;
        // Content URIs and plain paths go to different getImageSize overloads, and both return the
        // dimensions stored below.
        if (com.luck.picture.lib.config.PictureMimeType.isContent(file.mPath)) {
            info = com.luck.picture.lib.tools.MediaUtils.getImageSize(AppContext.context, file.mPath);
        } else {
            info = com.luck.picture.lib.tools.MediaUtils.getImageSize(file.mPath);
        }
        int[] size = {info.getWidth(), info.getHeight()};
        // Writes into the shared AlbumFile, so later ensureSize calls take the direct path.
        // The file is captured when the task is scheduled, so a later selection does not change
        // which file is measured.
        file.width = size[0];
        file.height = size[1];

        // The consumer is called back on the main executor, after the size fields have been
        // written.
        AppExecutors.getInstance().getMainExecutor().execute(() -> consumer.accept(file));
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ObservableBoolean getScaleMode() {
        return scaleMode;
    }

    /**
     * Uses LiveData.setValue, so every caller, the share callbacks included, must be on the main
     * thread.
     */
    private void setLoading2(boolean isLoading) {
        loading.setValue(isLoading);
    }

    public MutableLiveData<PreviewItemState> navigateEvent = new MutableLiveData<>();
}
