/*
 * Reads photos and videos from the Android MediaStore into AlbumFile and AlbumFolder objects. The
 * public entry points check storage permission, then run a newest-first, row-limited query through
 * queryWithLimit and convert each row by column position, so the projection arrays and the index
 * reads must stay in step. Images are filtered by MIME type and excluded-directory path into one
 * folder. Videos are unfiltered and go into an aggregate folder plus per-bucket folders, while
 * createAlbumFile builds an entry from a bare path without a query.
 */
package com.calvelin.xcamera.data.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.data.model.bean.AlbumFolder;
import com.calvelin.xcamera.data.model.bean.Filter;
import com.calvelin.xcamera.util.MimeTypeHelper;
import com.calvelin.xcamera.util.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.FileProxy;

public class AlbumReader {

    /**
     * buildAlbumFile reads these columns by index 0 to 11, so reordering breaks it; index 11 is a
     * second MIME_TYPE column, read as cursorMimeType.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.MIME_TYPE
    };

    /**
     * Used as the selection arguments of the image queries, one per mime_type=? placeholder; the
     * eight entries must match the eight placeholders, so adding a type also needs another clause.
     */
    public static final String[] IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/heic", "image/heif","image/x-ms-bmp","image/webp"};

    /**
     * scanVideos reads these eight columns by index, DATA at 0 through DURATION at 7.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION
    };

    private Context context;

    private boolean enableScan;

    public AlbumReader(Context context, boolean enableScan) {
        this.context = context;
        this.enableScan = enableScan;
    }

    /**
     * Both branches sort descending on sortColumn and cap the row count. From Android R the
     * arguments go in a Bundle of query keys; earlier releases append the limit to the sort
     * string, e.g. date_modified with limit 50 becomes "date_modified DESC LIMIT 50". The result
     * may be null, which callers check.
     */
    private Cursor queryWithLimit(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortColumn, int limit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle args = new Bundle();
            args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortColumn + " DESC");
            args.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            return context.getContentResolver().query(uri, projection, args, null);
        }
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortColumn + " DESC LIMIT " + limit);
    }

    /**
     * Adds up to count accepted images, newest modified first. The query already stops at count
     * rows, so each skipped row leaves the folder short: count 100 with 3 rows rejected yields 97
     * files.
     */
    private void scanImages(AlbumFolder albumFolder, int count, Filter<AlbumFile> filter) {
        Logger.INSTANCE.logInfo("MediaReader","start scan image "+count);
        Cursor cursor = queryWithLimit(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?", IMAGE_MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED, count);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                AlbumFile albumFile = buildAlbumFile(cursor);
                // && binds tighter than ||, so a row is skipped if it could not be built or a
                // non-null filter rejects it; a null filter accepts everything.
                if (albumFile == null || filter != null && !filter.accept(albumFile)) {
                    continue;
                }
                if(!TextUtils.isEmpty(albumFile.mPath)){
                    String path = albumFile.mPath;
                    AppFileDirs.init();
                    // Images whose path contains the excluded directory path from AppFileDirs are
                    // dropped.
                    if(path.contains(AppFileDirs.getExcludedDirPath())){
                        continue;
                    }
                }
                albumFolder.addAlbumFile(albumFile);
                // Counts every file in the folder, so files added before this call also count
                // toward the limit.
                if(albumFolder.getAlbumFiles().size()>=count){
                    break;
                }
            }
            } finally {
                // Closing in finally releases the cursor even if building a file or the filter
                // throws.
                cursor.close();
            }
        }
        Logger.INSTANCE.logInfo("MediaReader","end scan image "+count);
    }

    /**
     * Maps the current row in IMAGE_PROJECTION column order, returning null for a null cursor or a
     * path ending in .apk. Media type is 0 when the second MIME column contains "image/", else 1
     * for a .mp4 path, else AlbumFile's default; DATE_MODIFIED from index 3 is stored as the add
     * date.
     */
    private AlbumFile buildAlbumFile(Cursor cursor) {
        if (cursor == null) return null;

        String path = cursor.getString(0);
        String bucketName = cursor.getString(1);
        String mimeType = cursor.getString(2);
        long addDate = cursor.getLong(3);
        float latitude = cursor.getFloat(4);
        float longitude = cursor.getFloat(5);
        long size = cursor.getLong(6);
        int width = cursor.getInt(8);
        int height = cursor.getInt(9);
        int orientation = cursor.getInt(10);
        String cursorMimeType = cursor.getString(11);



        if(path.endsWith(".apk")){
            return null;
        }


        AlbumFile albumFile = new AlbumFile();
        if(cursorMimeType.contains("image/")){
            albumFile.setMediaType(0);
        }else if(path.endsWith(".mp4")){
            albumFile.setMediaType(1);
        }
        albumFile.setPath(path);
        albumFile.setBucketName(bucketName);
        albumFile.setMimeType(mimeType);
        albumFile.setAddDate(addDate);
        albumFile.setLatitude(latitude);
        albumFile.setLongitude(longitude);
        albumFile.setSize(size);
        albumFile.width = width;
        albumFile.height = height;
        albumFile.orientation = orientation;

        return albumFile;
    }

    /**
     * Queries the given URI with the same image MIME filter and a limit of 1, returning the first
     * row built by buildAlbumFile, or null when the URI or cursor is null or no row matches; the
     * finally clause closes the cursor after the result is built.
     */
    public AlbumFile readAlbumFile(Uri uri) {
        if (uri == null) return null;


        Cursor cursor = queryWithLimit(uri, IMAGE_PROJECTION, "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?", IMAGE_MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED, 1);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return  buildAlbumFile(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Adds up to count videos, newest modified first, with no MIME filter. Each row goes into
     * listAlbumFolder and into the albumFolders entry for its bucket name, created on first use:
     * buckets A, B, A give the map two folders and listAlbumFolder three files.
     */
    private void scanVideos(Map<String, AlbumFolder> albumFolders, AlbumFolder listAlbumFolder, int count) {
        Logger.INSTANCE.logInfo("MediaReader","start scan video "+count);
        Cursor cursor = queryWithLimit(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, MediaStore.Video.Media.DATE_MODIFIED, count);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucketName = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long addDate = cursor.getLong(3);
                float latitude = cursor.getFloat(4);
                float longitude = cursor.getFloat(5);
                long size = cursor.getLong(6);
                long duration = cursor.getLong(7);

                AlbumFile albumFile = new AlbumFile();
                albumFile.setMediaType(1);
                albumFile.setPath(path);
                albumFile.setBucketName(bucketName);
                albumFile.setMimeType(mimeType);
                albumFile.setAddDate(addDate);
                albumFile.setLatitude(latitude);
                albumFile.setLongitude(longitude);
                albumFile.setSize(size);
                albumFile.setDuration(duration);

                listAlbumFolder.addAlbumFile(albumFile);

                AlbumFolder albumFolder = albumFolders.get(bucketName);
                if (albumFolder != null) {
                    albumFolder.addAlbumFile(albumFile);
                } else {
                    albumFolder = new AlbumFolder();
                    albumFolder.setName(bucketName);
                    albumFolder.addAlbumFile(albumFile);
                    albumFolders.put(bucketName, albumFolder);
                }
            }
            cursor.close();
        }
        Logger.INSTANCE.logInfo("MediaReader","end scan video "+count);
    }

    /**
     * Returns a checked folder titled with the all-images string; without storage permission it
     * comes back empty.
     */
    public AlbumFolder getAllImages(int count, Filter<AlbumFile> filter) {
        AlbumFolder albumFolder = new AlbumFolder();
        albumFolder.setChecked(true);

        albumFolder.setName(context.getString(R.string.album_all_images));

        if (PermissionHelper.Companion.hasStoragePermission(TodayApplication.appContext)) {
            scanImages(albumFolder, count, filter);
        }

        return albumFolder;
    }

    /**
     * Scans into a checked aggregate folder and returns a one-element list holding only that
     * folder; the per-bucket map filled by scanVideos stays local.
     */
    public ArrayList<AlbumFolder> getAllVideos(int count) {
        Map<String, AlbumFolder> cacheFolder = new HashMap<>();

        AlbumFolder albumFolder = new AlbumFolder();
        albumFolder.setChecked(true);

        albumFolder.setName(context.getString(R.string.album_all_videos));

        if (PermissionHelper.Companion.hasStoragePermission(TodayApplication.appContext)) {

            scanVideos(cacheFolder, albumFolder, count);
        }


        ArrayList<AlbumFolder> folders = new ArrayList<>();
        folders.add(albumFolder);
        // Reorders the aggregate files by AlbumFile's own compareTo.
        Collections.sort(albumFolder.getAlbumFiles());

        return folders;
    }

    /**
     * Builds an entry from a path alone: the bucket is the parent directory's name, the MIME type
     * comes from MimeTypeHelper, and the add date is the current time in milliseconds, whereas
     * MediaStore date columns hold seconds. Only a lowercase .jpg suffix sets type 0 and .mp4 sets
     * 1, so "a.jpeg" keeps the default.
     */
    public static AlbumFile createAlbumFile(String path) {
        FileProxy file = new FileProxy(path);
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(path);
        albumFile.setBucketName(file.getParentFile().getName());
        albumFile.setMimeType(MimeTypeHelper.getMimeType(path, file.isDirectory()));
        albumFile.setAddDate(System.currentTimeMillis());
        if (path.endsWith(".jpg")) {
            albumFile.setMediaType(0);
        } else if (path.endsWith(".mp4")) {
            albumFile.setMediaType(1);
        }


        return albumFile;
    }
}
