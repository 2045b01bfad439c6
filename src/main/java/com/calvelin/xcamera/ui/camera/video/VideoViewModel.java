/*
 * Drives the preview state of a video screen from a list of album files, using an AlbumReader
 * created with the application context. On each data update it sets the inherited title,
 * saveEnabled and photoFile fields. The first listed file that still exists on disk becomes the
 * preview with saving enabled. A null or empty list, or one where no file exists, shows the
 * placeholder title, disables saving and clears the preview.
 */
package com.calvelin.xcamera.ui.camera.video;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.album.AlbumReader;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.network.service.NetWorkService;
import com.calvelin.xcamera.network.service.NetWorkServiceImpl;
import com.calvelin.xcamera.ui.camera.BaseBizViewModel;

import java.io.File;
import java.util.ArrayList;

/**
 * 视屏拍摄viewmodel
 */
public class VideoViewModel extends BaseBizViewModel {

    private final static String TAG = "VideoViewModel";
    private String albumName = "Camera";
    private ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    private AlbumReader albumLoader;
    private String picInfo = "";
    private String ossUrl = "";

    public VideoViewModel() {
        albumLoader = new AlbumReader(TodayApplication.appContext, false);
    }

    @Override
    protected NetWorkService createNetworkService() {
        return new NetWorkServiceImpl();
    }

    private void updatePreview() {
        if (albumFiles != null && albumFiles.size() > 0) {
            showFirstExistingPreview();
        } else {
            showPlaceholder();
        }
    }

    private void showPlaceholder() {
        title.setValue(getString(R.string.watermark_img_des));
        saveEnabled.setValue(false);
        // Clearing the file means no earlier preview stays visible behind the placeholder text.
        photoFile.setValue(null);
    }

    /**
     * Files are checked in list order, so if entry 0 was deleted and entry 1 exists, entry 1 is
     * shown and the loop stops.
     */
    private void showFirstExistingPreview() {
        boolean availableFile = false;
        for (int i = 0; i < albumFiles.size(); i++) {
            File preview = new File(albumFiles.get(i).getPath());
            if (preview.exists()) {
                photoFile.setValue(preview);
                availableFile = true;
                break;
            }
        }

        if (availableFile) {
            title.setValue(getString(R.string.preview_img_des));
            saveEnabled.setValue(true);
        } else {
            // Reached when every path in a non-empty list is missing on disk.
            showPlaceholder();
        }
    }

    @Override
    public void onDataUpdated() {
        // updatePreview repeats this same null and size check, so both branches end in the same
        // result for an empty list.
        if (albumFiles != null && albumFiles.size() > 0) {
            updatePreview();
        } else {
            showPlaceholder();
        }
    }


}
