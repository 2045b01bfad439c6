// Stand-in for the phone's media store (the host's provider behind the "media" authority, which
// Robolectric has not got): one table of the files it knows, the image and video collections
// being its rows of one media type. Rows whose file is gone are dropped when the store is read,
// as the phone's scanner drops them. Runs and tests register it for MediaStore.AUTHORITY.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " relative_path TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER,"
                + " height INTEGER, orientation INTEGER, _size INTEGER, latitude REAL, longitude REAL, duration INTEGER,"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** The media type a collection holds (images 1, video 3), or -1 for all files. */
    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        String collection = path.size() > 1 ? path.get(1) : "";
        if (collection.equals("images")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (collection.equals("video")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        return -1;
    }

    /** The rows a uri names: its collection's, or the one row whose id ends it. */
    private static String where(Uri uri) {
        int type = mediaType(uri);
        String where = type < 0 ? "1" : "media_type=" + type;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) where += " AND _id=" + last;
        return where;
    }

    private void dropMissingFiles() {
        try (Cursor rows = db.query("files", new String[]{"_id", "_data"}, "is_pending=0", null, null, null, null)) {
            while (rows.moveToNext()) {
                String data = rows.getString(1);
                if (data != null && !new File(data).exists()) {
                    db.delete("files", "_id=?", new String[]{rows.getString(0)});
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        Bundle args = queryArgs != null ? queryArgs : Bundle.EMPTY;
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return select(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 2 && path.get(2).equals("thumbnails")) {
            // This store makes no thumbnails; readers fall back to the file itself.
            return new MatrixCursor(projection == null ? new String[]{MediaStore.MediaColumns.DATA} : projection);
        }
        dropMissingFiles();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        builder.appendWhere(where(uri));
        // The callers put a LIMIT into the sort order, as the phone's store allows.
        String order = (sortOrder == null ? "_id" : sortOrder) + (limit == null ? "" : " LIMIT " + limit);
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data == null) {
            // A file named by its folder under the shared storage and its name, as on Android 10 on.
            File root = android.os.Environment.getExternalStorageDirectory();
            String folder = row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH) ? row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : "";
            data = new File(new File(root, folder), row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath();
            row.put(MediaStore.MediaColumns.DATA, data);
        }
        File file = new File(data);
        String name = file.getName();
        int type = mediaType(uri);
        if (type >= 0) row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        putDefault(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putDefault(row, MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        putDefault(row, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile() == null ? "" : file.getParentFile().getName());
        putDefault(row, MediaStore.MediaColumns.BUCKET_ID, file.getParent() == null ? 0 : file.getParent().toLowerCase().hashCode());
        putDefault(row, MediaStore.MediaColumns.SIZE, file.length());
        putDefault(row, MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        putDefault(row, MediaStore.MediaColumns.DATE_MODIFIED, (file.exists() ? file.lastModified() : System.currentTimeMillis()) / 1000);
        long id = db.insert("files", null, row);
        if (id < 0) return null;
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    private static void putDefault(ContentValues row, String column, Object value) {
        if (row.get(column) == null) {
            if (value instanceof String) row.put(column, (String) value);
            else row.put(column, ((Number) value).longValue());
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("files", values, where(uri) + (selection == null ? "" : " AND (" + selection + ")"), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("files", where(uri) + (selection == null ? "" : " AND (" + selection + ")"), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The phone's scan of one file ("scan_file", as MediaStore.scanFile asks): its row, made from
     * what the file holds if the store has none, or dropped if the file is gone.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) return super.call(method, arg, extras);
        File file = new File(arg);
        Uri uri = null;
        try (Cursor row = db.query("files", new String[]{"_id", "media_type"}, "_data=?", new String[]{arg}, null, null, null)) {
            if (!file.exists()) {
                delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{arg});
            } else if (row.moveToFirst()) {
                uri = ContentUris.withAppendedId(collection(row.getInt(1)), row.getLong(0));
            } else {
                uri = insert(collection(mediaType(file)), scanned(file));
            }
        }
        Bundle result = new Bundle();
        result.putParcelable(Intent.EXTRA_STREAM, uri);
        return result;
    }

    private static String mimeType(File file) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString()));
    }

    private static int mediaType(File file) {
        String mime = mimeType(file);
        if (mime == null) return 0;
        return mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0;
    }

    private static Uri collection(int mediaType) {
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return MediaStore.Files.getContentUri("external");
    }

    /** A file's row as the phone's scanner reads it: its type, and a picture's or video's size and length. */
    private static ContentValues scanned(File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(file));
        if (mediaType(file) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), size);
            row.put(MediaStore.MediaColumns.WIDTH, size.outWidth);
            row.put(MediaStore.MediaColumns.HEIGHT, size.outHeight);
        } else if (mediaType(file) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                row.put(MediaStore.MediaColumns.WIDTH, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                row.put(MediaStore.MediaColumns.HEIGHT, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                row.put(MediaStore.MediaColumns.DURATION, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
            } catch (RuntimeException | IOException e) {
                // a file it can't read keeps a row without them
            }
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = select(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /**
     * A file's original form, which ExifInterface asks for by the file's descriptor (through
     * FileUtils.convertToModernFd): this store transcodes nothing, so it is the same file.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (opts == null || !opts.containsKey("file_descriptor")) return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        try {
            ParcelFileDescriptor file = opts.getParcelable("file_descriptor");
            return new AssetFileDescriptor(ParcelFileDescriptor.dup(file.getFileDescriptor()), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = select(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null, null)) {
            if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(row.getString(0));
            if (mode.contains("w")) file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
