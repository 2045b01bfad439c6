/*
 * Holds the preview's album files and publishes them through LiveData. setAlbumFiles calls
 * setValue, so it must run on the main thread.
 */
package com.calvelin.xcamera.ui.album;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.album.AlbumReader;
import com.calvelin.xcamera.data.model.bean.AlbumFile;

import java.util.List;

@Deprecated
public class AlbumPreviewViewModel extends BaseViewModel2 {

    /**
     * The public field and the getter return the same LiveData object.
     */
    public MutableLiveData<List<AlbumFile>> albumFilesLiveData = new MutableLiveData<>();
    private List<AlbumFile> albumFiles;
    private String folderName = "Camera";
    private AlbumReader dataSource = new AlbumReader(TodayApplication.appContext, false);

    public void setAlbumFiles(List<AlbumFile> albumFiles) {
        this.albumFiles = albumFiles;
        albumFilesLiveData.setValue(albumFiles);
    }

    public MutableLiveData<List<AlbumFile>> getAlbumFilesLiveData() {
        return albumFilesLiveData;
    }
}
