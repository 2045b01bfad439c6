/*
 * Declares album access: getAlbums, getAlbumsByType and getAlbumsPage emit AlbumFile lists through
 * RxJava Observables, getAlbumByUri emits one AlbumFile, and setSelected and setChecked flag an
 * item by its string id.
 */
package com.calvelin.android.framework.services;

import android.net.Uri;

import com.calvelin.android.framework.ServiceModule;
import com.calvelin.xcamera.data.model.bean.AlbumFile;

import io.reactivex.Observable;

import java.util.List;

// 相册信息
public interface AlbumService extends ServiceModule {

    void setSelected(String id, boolean selected);

    Observable<List<AlbumFile>> getAlbums();

    Observable<List<AlbumFile>> getAlbumsByType(int type);

    Observable<AlbumFile> getAlbumByUri(Uri entity);

    Observable<List<AlbumFile>> getAlbumsPage(int page);

    void setChecked(String id, boolean checked);
}
