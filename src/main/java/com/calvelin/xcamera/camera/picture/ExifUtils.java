/*
 * Reads, builds and writes the metadata of captured JPEG photos, centered on a JSON user comment
 * (ExifInfoUserComment) that holds watermark, location, time and weather data. buildExifInfo
 * assembles a JpegExtension from the watermark source, the capture parameters and app state.
 * writeExifInfo stores it: it renames the photo to a ".temp" copy, rewrites the EXIF segment
 * losslessly with Commons Imaging under the original name, and on failure moves the copy back and
 * writes the tags with ExifInterface instead. readExifExtension goes the other way: it decrypts or
 * URL-decodes the stored comment and fills a JpegExtension from it or from the raw EXIF tags,
 * building a fresh comment when none is usable. Date text passes through shared SimpleDateFormat
 * fields behind synchronized helpers, and the write path reports each stage to TakePhotoTrace and
 * to a grouped log that writeExifInfo opens and then flushes.
 */
package com.calvelin.xcamera.camera.picture;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.reflect.TypeToken;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.ConditionService;
import com.calvelin.xcamera.ApplicationViewModel;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.services.ServiceRegistry;
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.GzipUtils;
import com.calvelin.xcamera.util.LocationInfoHolder;
import com.calvelin.xcamera.util.StringArrayUtils;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.watermark.EditTextWatermark;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.picture.ExifCompat;
import com.calvelin.xcamerasdk.picture.ByteSourceInpuStreamProxy;
import com.calvelin.xcamerasdk.util.Check;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.common.RationalNumber;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.GpsTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.json.JSONArray;

import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.retrofit2.AESUtil;
import com.calvelin.android.framework.log.AppContext;

/**
 * Every member is static, and the only state is the three date formats, so calls from any thread
 * share those formats.
 */
public class ExifUtils {
    /**
     * Public and shared. getPhotoTime and getCaptureTime set its zone to GMT+8 before parsing, and
     * that zone then stays for every later parse or format through this field.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Dash layout used by parseDashDate and formatDashDate. Its zone is not changed here, so it
     * parses and formats in the device default zone. dateTimeFormat has the same pattern but is
     * pinned to GMT+8 by parseGmt8Date, so one text can give two different instants depending on
     * which field parses it.
     */
    private static final SimpleDateFormat dashDateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * EXIF's own date layout. formatExifDate writes with it and both parse helpers try it.
     * The helpers are synchronized: several threads write and read EXIF dates at once.
     */
    private static final SimpleDateFormat colonDateFormat =
            new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Makes the extension's userComment string match its ExifInfoUserComment bean, which
     * writeExifTags and writeExifAttributes later encode into the tag. It picks data, or data2
     * when data is null, and fills in an empty file name. It then serializes the whole bean, not
     * just the chosen part, so both data and data2 end up in the string. When the extension or its
     * bean is null, userComment is left as it was.
     */
    private static void applyUserComment(JpegExtension jpegExtension, String fileName) {
        ExifInfoUserComment.DataBean data = null;
        if (jpegExtension != null && jpegExtension.getExifInfoUserComment() != null) {
            if (jpegExtension.getExifInfoUserComment().getData() != null) {
                data = jpegExtension.getExifInfoUserComment().getData();
                getExifLogger().and("write exif info get user comment data  ");
            } else if (jpegExtension.getExifInfoUserComment().getData2() != null) {
                data = jpegExtension.getExifInfoUserComment().getData2();
                getExifLogger().and("write exif info get user comment data2  ");
            }

            // Only an empty file name is filled, so a name already stored in the comment wins.
            // Example: data has no file name and fileName is "IMG_1.jpg", so the data gets
            // "IMG_1.jpg". If data already holds "IMG_0.jpg", it keeps that name.
            if (data != null && !TextUtils.isEmpty(fileName) && TextUtils.isEmpty(data.getFileName())) {
                data.setFileName(fileName);
                getExifLogger().and("write exif info set file name suc  ,  fileName = " + fileName);
            }

            getExifLogger().and("write exif info start set user comment");
            // This runs after the file-name change, so the serialized string includes it. Gson
            // writes the bean as it stands, including any ver or others fields already set on it.
            jpegExtension.setUserComment(GsonHolder.getGson().toJson(jpegExtension.getExifInfoUserComment()));
            getExifLogger().and("write exif info user comment = " + jpegExtension.getUserComment());
            getExifLogger().and("write exif info end set user comment");
        } else {
            getExifLogger().and("write exif info get user comment is null");
        }
    }

    /**
     * Returns the photo's existing EXIF as a writable TiffOutputSet, or an empty set, so the tag
     * writers can always call getOrCreate on it. It first reads the stream, with rebuildFileName
     * passed along as its file name. On any Throwable it reads sourceFile directly. If that second
     * read throws too, the exception leaves this method and writeExifToUri switches to its
     * ExifInterface fallback.
     */
    private static TiffOutputSet readTiffOutputSet(InputStream inputStream, File sourceFile, String rebuildFileName) throws IOException, ImageReadException, ImageWriteException {
        JpegImageMetadata jpegImageMetadata = null;
        try {
            TakePhotoTrace.INSTANCE.startUpdateExifGetTos();
            jpegImageMetadata = (JpegImageMetadata) Imaging.getMetadata(inputStream, rebuildFileName);
        } catch (Throwable e) {
            e.printStackTrace();
            getExifLogger().and("write exif info getTiffOutputSet error " + e.toString());
            getExifLogger().and("write exif info getTiffOutputSet try get by file : " + sourceFile.getPath());
            // writeExifToUri passes the renamed temp file here, so this fallback reads the same
            // bytes as the stream, through a path instead of the ContentResolver.
            jpegImageMetadata = (JpegImageMetadata) Imaging.getMetadata(sourceFile);
        }

        TiffOutputSet tempOutputSet = null;
        if (jpegImageMetadata != null) {
            TiffImageMetadata exifInfo = jpegImageMetadata.getExif();
            if (exifInfo != null) {
                tempOutputSet = exifInfo.getOutputSet();
            }
            // The end mark is recorded only when metadata was read. A photo whose metadata came
            // back null therefore shows a started stage with no end.
            TakePhotoTrace.INSTANCE.endUpdateExifGetTos();
        }
        // A JPEG with no EXIF segment lands here. Its tags are then built from scratch, and
        // orientation, dates and GPS come only from the JpegExtension.
        if (tempOutputSet == null) {
            getExifLogger().and("write exif info getTiffOutputSet outputSet = null and create new TiffOutputSet ");
            tempOutputSet = new TiffOutputSet();
        }
        return tempOutputSet;
    }

    /**
     * Writes orientation, DateTime and the artist into IFD0 (the root directory). Each tag is
     * removed before it is added, so the directory keeps one field per tag instead of piling up a
     * second one next to the value read from the file.
     */
    private static void writeRootTags(TiffOutputSet outputSet, JpegExtension info) throws ImageWriteException {
        TiffOutputDirectory rootDirectory = outputSet.getOrCreateRootDirectory();
        if (rootDirectory != null) {
            if (!TextUtils.isEmpty(info.getRotation())) {
                rootDirectory.removeField(TiffTagConstants.TIFF_TAG_ORIENTATION);
                // The rotation text must be a short integer, such as "6" from buildExifInfo's "" +
                // rotation. Any other text makes Short.parseShort throw. Nothing catches that
                // here, so writeExifToUri falls back to ExifInterface.
                rootDirectory.add(TiffTagConstants.TIFF_TAG_ORIENTATION, Short.parseShort(info.getRotation()));
            }
            if (!TextUtils.isEmpty(info.getDateTimeDigitized())) {
                // In edit mode DateTime gets the current corrected clock, while writeExifTags
                // still writes the photo's own time into DateTimeOriginal and DateTimeDigitized.
                // Outside edit mode all three carry the same instant.
                if (TodayApplication.getApplicationModel().isEditMode()) {
                    rootDirectory.removeField(TiffTagConstants.TIFF_TAG_DATE_TIME);
                    rootDirectory.add(TiffTagConstants.TIFF_TAG_DATE_TIME, formatExifDate(TimeUtils.getCorrectedTime()));
                } else {
                    // parseExifTimeMillis accepts both the colon and the dash layout and returns
                    // the current time when neither matches. So a bad date becomes "now" instead
                    // of failing the write. formatExifDate then always writes the colon layout.
                    long timeMillis = parseExifTimeMillis(info.getDateTimeDigitized());
                    rootDirectory.removeField(TiffTagConstants.TIFF_TAG_DATE_TIME);
                    rootDirectory.add(TiffTagConstants.TIFF_TAG_DATE_TIME, formatExifDate(timeMillis));
                }
            }
            rootDirectory.removeField(TiffTagConstants.TIFF_TAG_ARTIST);
            // The artist tag is replaced with a fixed string on every write, whatever the photo
            // held before.
            rootDirectory.add(TiffTagConstants.TIFF_TAG_ARTIST, "todayCam");
        }
    }

    /**
     * Writes altitude, references, latitude/longitude and image direction into the GPS directory.
     * Latitude and longitude are written here only on API 29 and below. Above that,
     * updateGpsLatLon writes them with ExifInterface after the rewrite, in writeExifToUri's
     * finally block, so on newer devices the GPS position lands in a second pass.
     */
    private static void writeGpsTags(TiffOutputSet outputSet, JpegExtension info) throws ImageWriteException {
        TiffOutputDirectory gpsDirectory = outputSet.getOrCreateGPSDirectory();
        if (gpsDirectory != null) {
            // altitude
            if (!TextUtils.isEmpty(info.getGpsAltitude()) && info.getGpsAltitude().contains("/")) {
                String[] split = info.getGpsAltitude().split("/");
                if (split != null && split.length > 1) {
                    try {
                        Float gpsALT = Float.valueOf(split[0]) / Float.valueOf(split[1]);
                        gpsDirectory.removeField(GpsTagConstants.GPS_TAG_GPS_ALTITUDE);
                        gpsDirectory.add(GpsTagConstants.GPS_TAG_GPS_ALTITUDE, RationalNumber.valueOf(gpsALT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(info.getGpsAltitudeRef())) {
                gpsDirectory.removeField(GpsTagConstants.GPS_TAG_GPS_ALTITUDE_REF);
                // The reference must parse as a byte, and buildExifInfo and readExifExtension
                // supply "0" or "1". Other text throws outside any local catch and sends the whole
                // write to the fallback.
                gpsDirectory.add(GpsTagConstants.GPS_TAG_GPS_ALTITUDE_REF, Byte.parseByte(info.getGpsAltitudeRef()));
            }
            if (!TextUtils.isEmpty(info.getGpsLongitudeRef())) {
                gpsDirectory.removeField(GpsTagConstants.GPS_TAG_GPS_LONGITUDE_REF);
                gpsDirectory.add(GpsTagConstants.GPS_TAG_GPS_LONGITUDE_REF, info.getGpsLongitudeRef());
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                getExifLogger().and("write GPS_TAG_GPS_LONGITUDE below API29");
                if (!TextUtils.isEmpty(info.getGpsLongitude())) {
                    // parseGpsDms turns the "d/1,m/1,s/1000" text from toGpsRational into a
                    // three-element array. Elements 0, 1 and 2 become the three rationals of the
                    // tag, in the degrees, minutes, seconds order that EXIF uses.
                    double[] gps = CameraUtils.parseGpsDms(info.getGpsLongitude());
                    gpsDirectory.removeField(GpsTagConstants.GPS_TAG_GPS_LONGITUDE);
                    gpsDirectory.add(GpsTagConstants.GPS_TAG_GPS_LONGITUDE, RationalNumber.valueOf(gps[0]), RationalNumber.valueOf(gps[1]), RationalNumber.valueOf(gps[2]));
                }
            } else {
                getExifLogger().and("write GPS_TAG_GPS_LONGITUDE above API29");
            }
            if (!TextUtils.isEmpty(info.getGpsLatitudeRef())) {
                gpsDirectory.removeField(GpsTagConstants.GPS_TAG_GPS_LATITUDE_REF);
                gpsDirectory.add(GpsTagConstants.GPS_TAG_GPS_LATITUDE_REF, info.getGpsLatitudeRef());
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                getExifLogger().and("write GPS_TAG_GPS_LATITUDE below API29");
                if (!TextUtils.isEmpty(info.getGpsLatitude())) {
                    double[] gps = CameraUtils.parseGpsDms(info.getGpsLatitude());
                    gpsDirectory.removeField(GpsTagConstants.GPS_TAG_GPS_LATITUDE);
                    gpsDirectory.add(GpsTagConstants.GPS_TAG_GPS_LATITUDE, RationalNumber.valueOf(gps[0]), RationalNumber.valueOf(gps[1]), RationalNumber.valueOf(gps[2]));
                }
            } else {
                getExifLogger().and("write GPS_TAG_GPS_LATITUDE above API29");
            }
            // -1 is the no-direction marker that readExifExtension sets. Any other value writes
            // both the reference (for example "T" from readExifExtension) and the angle as a
            // rational.
            if (info.getDirection() != -1) {
                gpsDirectory.removeField(GpsTagConstants.GPS_TAG_GPS_IMG_DIRECTION_REF);
                gpsDirectory.add(GpsTagConstants.GPS_TAG_GPS_IMG_DIRECTION_REF, info.getReference());
                gpsDirectory.removeField(GpsTagConstants.GPS_TAG_GPS_IMG_DIRECTION);
                gpsDirectory.add(GpsTagConstants.GPS_TAG_GPS_IMG_DIRECTION, RationalNumber.valueOf(info.getDirection()));
            }
        }
    }

    /**
     * Writes the two capture dates and the user comment into the EXIF sub-directory. Both date
     * tags get the same instant: from DateTimeOriginal when set, otherwise from DateTimeDigitized.
     * Either way it is reformatted to the colon layout. With neither set, the dates read from the
     * file stay as they were.
     */
    private static void writeExifTags(TiffOutputSet outputSet, JpegExtension info) throws ImageWriteException, UnsupportedEncodingException {
        TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
        if (exifDirectory == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.getDateTimeOriginal())) {
            long timeMillis = parseExifTimeMillis(info.getDateTimeOriginal());
            exifDirectory.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
            exifDirectory.add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, formatExifDate(timeMillis));
            exifDirectory.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_DIGITIZED);
            exifDirectory.add(ExifTagConstants.EXIF_TAG_DATE_TIME_DIGITIZED, formatExifDate(timeMillis));
        } else if (!TextUtils.isEmpty(info.getDateTimeDigitized())) {
            long timeMillis = parseExifTimeMillis(info.getDateTimeDigitized());
            exifDirectory.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
            exifDirectory.add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, formatExifDate(timeMillis));
            exifDirectory.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_DIGITIZED);
            exifDirectory.add(ExifTagConstants.EXIF_TAG_DATE_TIME_DIGITIZED, formatExifDate(timeMillis));
        }

        if (!TextUtils.isEmpty(info.getUserComment())) {
            exifDirectory.removeField(ExifTagConstants.EXIF_TAG_USER_COMMENT);
            ExifInfoUserComment exifInfoUserComment = info.getExifInfoUserComment();
            if (exifInfoUserComment != null) {
                exifInfoUserComment.setVer("20220209");
                // The encoding of the comment depends on the bean. A bean carrying data or data2
                // is Uri-encoded and then AES-encrypted, which readExifExtension reverses with
                // AESUtil.decrypt and Uri.decode. A bean without either is form-encoded with
                // URLEncoder, and a missing bean writes the raw string. writeExifAttributes
                // repeats these same three cases, so both write paths produce text the reader
                // accepts.
                if (exifInfoUserComment.getData() != null || exifInfoUserComment.getData2() != null) {
                    exifDirectory.add(ExifTagConstants.EXIF_TAG_USER_COMMENT, AESUtil.encrypt(Uri.encode(info.getUserComment())));
                } else {
                    exifDirectory.add(ExifTagConstants.EXIF_TAG_USER_COMMENT, URLEncoder.encode(info.getUserComment(), "utf-8"));
                }
            } else {
                exifDirectory.add(ExifTagConstants.EXIF_TAG_USER_COMMENT, info.getUserComment());
            }
        } else {
            getExifLogger().and("write info user comment is null");
        }
    }

    /**
     * Renames a file inside its own directory and returns a Uri for the result, or null. When the
     * file is directly writable, it must exist, be a regular file and be non-empty. It tries
     * File.renameTo first, then copy-and-delete, and throws IOException when the copy also fails.
     * Otherwise it goes through a DocumentFile and returns that document's Uri. It returns null
     * when no document is found, when the document rename fails, or when a writable file is
     * missing or empty. The rename types recorded are 1 for a plain rename, 2 for a document
     * rename and 3 for a copy.
     */
    private static Uri renameSourceFile(String sourceFilePath, String fileName) throws IOException {
        File sourceFile = new FileProxy(sourceFilePath);
        File renameToFile = new FileProxy(sourceFile.getParent(), fileName);

        TakePhotoTrace.INSTANCE.startRenameReadable();
        boolean isWritable = FileUtil.isWritable(sourceFile);
        TakePhotoTrace.INSTANCE.endRenameReadable();

        getExifLogger().and("write exif info sourceFile:" + sourceFile.toString() + " renameToFile:" + renameToFile.toString());
        getExifLogger().and("write exif info sourceFileInfo :   exists=" + sourceFile.exists() + " isFile=" + sourceFile.isFile() + " length=" + sourceFile.length());

        // 权限读写判断
        if (isWritable) {
            // A missing or zero-length photo is never renamed. This returns null, so writeExifInfo
            // stops with -119 before anything has been written.
            if (sourceFile.exists() && sourceFile.isFile() && sourceFile.length() > 0) {
                TakePhotoTrace.INSTANCE.startRenameByFile();
                if (!sourceFile.renameTo(renameToFile)) {
                    getExifLogger().and("write exif info sourceFile renameTo false ");

                    TakePhotoTrace.INSTANCE.startRenameByCopy();

                    // 重命令异常，使用文件流复制文件内容到新文件
                    if (FileUtil.copyFile(sourceFile, renameToFile, TodayApplication.appContext)) {
                        TakePhotoTrace.INSTANCE.recordRenameType(3);

                        TakePhotoTrace.INSTANCE.endRenameByCopy();

                        getExifLogger().and("write exif info sourceFile renameTo false but copy is true ");
                        // 删除旧文件
                        sourceFile.delete();
                    } else {
                        getExifLogger().and("write exif info error try use stream but copy fail!!!");
                        throw new IOException("Could'nt rename to " + sourceFile.getAbsolutePath());
                    }
                } else {
                    TakePhotoTrace.INSTANCE.recordRenameType(1);

                    TakePhotoTrace.INSTANCE.endRenameByFile();
                }
                return Uri.fromFile(renameToFile);
            }
        } else {
            // try get sourceFile document file
            DocumentFile documentFile = FileUtil.getDocumentFile(sourceFile, false, TodayApplication.appContext);
            if (documentFile == null) {
                getExifLogger().and("write exif info sourceFile documentFile = null ");
                return null;
            } else {
                TakePhotoTrace.INSTANCE.startRenameByDocument();

                // DocumentFile.renameTo takes only a display name, so the document stays in its
                // folder. The content Uri it returns is opened through the ContentResolver later,
                // which is why the callers work with Uris and not with Files.
                boolean isReName = documentFile.renameTo(renameToFile.getName());
                if (isReName) {
                    TakePhotoTrace.INSTANCE.recordRenameType(2);

                    TakePhotoTrace.INSTANCE.endRenameByDocument();

                    getExifLogger().and("write exif info sourceFile rename to success ");
                    return documentFile.getUri();
                } else {
                    getExifLogger().and("write exif info sourceFile renameTo = fail ");
                }
            }
        }
        return null;
    }

    /**
     * Gives the Uri to write to for a file. It is a file Uri when the file is directly writable,
     * and otherwise the DocumentFile's content Uri. When no document can be found, it still
     * returns a file Uri, and the stream opened on it decides whether the write goes through.
     */
    private static Uri getUriForFile(File file) {
        if (FileUtil.isWritable(file))
            return Uri.fromFile(file);
        else {
            DocumentFile documentFile = FileUtil.getDocumentFile(file, false, TodayApplication.appContext);
            if (documentFile == null)
                return Uri.fromFile(file);
            else
                return documentFile.getUri();
        }
    }

    /**
     * Reads from sourceUri, the renamed .temp copy, and writes to sourceFile under its original
     * name, so the rewrite never reads from the file it is writing. On any failure it moves the
     * copy back to the original name and writes the tags with ExifInterface instead. The temp file
     * is deleted only when the method succeeds, since otherwise it may be the only copy left.
     */
    private static boolean writeExifToUri(JpegExtension info, Uri sourceUri, String rebuildFileName, File tempFile, File sourceFile) throws IOException {
        boolean result = false;
        try {

            // The ContentResolver opens both file and content Uris, so one code path serves both
            // outcomes of renameSourceFile.
            ContentResolver contentResolver = TodayApplication.appContext.getContentResolver();
            getExifLogger().and("write exif info get tiff output set");

            TakePhotoTrace.INSTANCE.startBuildOutPutSetInfo();
            TiffOutputSet outputSet;
            // try-with-resources closes this stream once the metadata is read. The lossless
            // rewrite below reopens the temp copy through its own proxy and does not reuse this
            // stream.
            try (InputStream inputStream = contentResolver.openInputStream(sourceUri)) {
                outputSet = readTiffOutputSet(inputStream, tempFile, rebuildFileName);
            }

            getExifLogger().and("write exif info start update root");
            // The three writers run in this order on one shared output set. Any exception from
            // them, such as a bad rotation or altitude reference, skips the rewrite and goes
            // straight to the fallback in the catch block.
            writeRootTags(outputSet, info); // 设置RootDirectory信息

            getExifLogger().and("write exif info start update gps");
            writeGpsTags(outputSet, info); // 设置GpsDirectory信息

            getExifLogger().and("write exif info start update user comment");
            writeExifTags(outputSet, info); // 设置ExifDirectory信息

            getExifLogger().and("write exif info start update exif");

            TakePhotoTrace.INSTANCE.endBuildOutPutSetInfo();
            // The output goes to the original name, which the rename has freed, while the input is
            // still the temp copy. The bytes being read are therefore never the bytes being
            // overwritten.
            Uri outputUri = getUriForFile(sourceFile);
            TakePhotoTrace.INSTANCE.startUpdateExifOutStream();
            OutputStream outputStream = contentResolver.openOutputStream(outputUri);
            TakePhotoTrace.INSTANCE.endUpdateExifOutStream();

            TakePhotoTrace.INSTANCE.startUpdateExifStream();
            // 将exif信息写入指定流
            new ExifRewriter().updateExifMetadataLossless(new ByteSourceInpuStreamProxy(TodayApplication.appContext, sourceUri, rebuildFileName), outputStream, outputSet);
            TakePhotoTrace.INSTANCE.endUpdateExifStream();

            getExifLogger().and("write exif info end update exif");
            result = true;

            // Stream type 1 is recorded when the temp copy was reached through a file Uri, and 2
            // otherwise, for example for a document content Uri.
            if (sourceUri.getScheme().toLowerCase().equals("file")) {
                TakePhotoTrace.INSTANCE.recordUpdateExifStreamType(1);
            } else {
                TakePhotoTrace.INSTANCE.recordUpdateExifStreamType(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TakePhotoTrace.INSTANCE.recordMidwayName(e.getClass().getName());
            TakePhotoTrace.INSTANCE.recordMidwayDetail(e.getMessage());
            getExifLogger().and("write exif info error by exception = " + e.toString());

            getExifLogger().and("write exif info start write default info into file");
            // result is set false before the fallback runs. It changes only when the rename back
            // succeeds and writeExifAttributes returns its own value. If the rename back fails the
            // method returns false, and -122 is recorded.
            result = false;

            // -120 marks that the lossless path threw. It is recorded before the fallback's
            // outcome is known, so a trace can carry -120 together with -121 from
            // writeExifAttributes or with -122.
            TakePhotoTrace.INSTANCE.recordErrorCode(-120);

            // 把副本改回原文件名，再用 ExifInterface 写入
            Uri renameToUriDefault = renameSourceFile(tempFile.getPath(), sourceFile.getName());
            if (renameToUriDefault != null) {
                getExifLogger().and("write exif info error and write default info to exif");
                result = writeExifAttributes(sourceFile.getPath(), info);
            } else {
                TakePhotoTrace.INSTANCE.recordErrorCode(-122);

                getExifLogger().and("write exif info exception = rename to fail ");
            }
        } finally {
            // This block runs after success and after the fallback alike. The ExifInterface pass
            // for latitude/longitude on API 30 and above runs only when a file exists at the
            // original name, which is not the case when the rename back failed.
            getExifLogger().and("write exif info start update gps location ");
            if (!sourceFile.exists()) {
                getExifLogger().and("write exif info update gps error, " + sourceFile.getPath() + " is not exsit");
            } else {
                updateGpsLatLon(sourceFile.getPath(), info);
            }

            TakePhotoTrace.INSTANCE.startDeleteExifTempTime();

            // 删除当前的副本文件
            if (result) {
                tempFile.delete();
            }

            TakePhotoTrace.INSTANCE.endDeleteExifTempTime();

            getExifLogger().and("write exif info delete file :" + tempFile.toString());
        }
        return result;
    }

    /**
     * Opens the "writeExifInfo" log group. getExifLogger appends to the same key, and
     * writeExifInfo's finally block calls evaluate on it, so all messages of one write are grouped
     * together.
     */
    private static void beginLogSection() {
        ServiceRegistry.getGroupEventService().first("writeExifInfo");
    }

    /**
     * Each call looks up the grouped service again and returns the condition for the shared
     * "writeExifInfo" key. Callers chain and() onto it to add lines, and those lines build up
     * until evaluate is called.
     */
    private static ConditionService.Condition2 getExifLogger() {
        return ServiceRegistry.getGroupEventService().second("writeExifInfo");
    }

    /**
     * Writes info into the photo at sourceFilePath and returns whether the metadata was written.
     * The steps, in order: rename the photo to "<name>.temp", sync the user comment with the final
     * file name, then let writeExifToUri rewrite it back under the original name. It returns false
     * when the rename yields null (recording -119) and when an exception escapes. Escaping
     * exceptions also report -5 to CameraStatsReporter.
     */
    public static boolean writeExifInfo(String sourceFilePath, JpegExtension info) {
        long time = System.currentTimeMillis();
        beginLogSection();
        try {
            // 待处理的源文件
            File sourceFile = new FileProxy(sourceFilePath);
            // 将源文件重命名为其他文件名，避免对原文件名的影响，中间过程出错，exif还可以从这个副本带回源文件，保证原文件数据不损坏
            File tempFile = new FileProxy(sourceFile.getPath() + ".temp");

            getExifLogger().and("write exif info start rename to " + tempFile.toString());

            TakePhotoTrace.INSTANCE.startRenameFile();
            // The temp name is the full name plus ".temp": "IMG_1.jpg" becomes "IMG_1.jpg.temp" in
            // the same folder. renameSourceFile joins it to the source's parent, so passing only
            // the name is enough.
            Uri renameToUri = renameSourceFile(sourceFile.getPath(), tempFile.getName());
            if (renameToUri == null) {
                getExifLogger().and("write exif info renameToUri = null");

                TakePhotoTrace.INSTANCE.recordErrorCode(-119);
                TakePhotoTrace.INSTANCE.recordMidwayName(NullPointerException.class.getName());
                TakePhotoTrace.INSTANCE.recordMidwayDetail("source file:" + sourceFile.getPath() + " ,rename return null");
                return false;
            }

            TakePhotoTrace.INSTANCE.endRenameFile(renameToUri.toString());

            getExifLogger().and("write exif info renameToUri = " + renameToUri.toString());

            getExifLogger().and("write exif info start update user comment");
            // This must run before the write. writeExifTags encodes info's userComment string, and
            // this call is what puts the final file name into that string.
            applyUserComment(info, sourceFile.getName());

            // 保存信息到图片
            getExifLogger().and("write exif info start save info to origin file");
            getExifLogger().and("write exif info info=" + info.toString());

            // rebuildFileName is given the temp name so the metadata readers see the name of the
            // file they actually read.
            return writeExifToUri(info, renameToUri, sourceFile.getName() + ".temp", tempFile, sourceFile);
        } catch (IOException e) {
            e.printStackTrace();
            CameraStatsReporter.getInstance().putPhotoMistakeMessage(-5, Check.INSTANCE.getSafeExceptionShortMsg(e));
            getExifLogger().and("write exif info IOException = " + e.toString());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            CameraStatsReporter.getInstance().putPhotoMistakeMessage(-5, Check.INSTANCE.getSafeExceptionShortMsg(e));
            getExifLogger().and("write exif info Exception = " + e.toString());
            return false;
        } finally {
            // evaluate flushes the group once per call, on success, on the early null return and
            // after an exception. The last line carries the total time in milliseconds.
            getExifLogger().and("write exif info cost = " + (System.currentTimeMillis() - time) + " ms").evaluate();
        }
    }

    /**
     * 更新GPS经纬度，仅对API29以上使用
     */
    private static void updateGpsLatLon(String originFileName, JpegExtension info) {
        // Runs only above API 29 (Q), where writeGpsTags skipped latitude and longitude. The raw
        // "d/1,m/1,s/1000" strings from info are set and saved in place. Any exception is logged
        // and swallowed, so a failure here never changes writeExifInfo's result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                getExifLogger().and("write exif info updateGPSLatLon above API29 ");

                ExifInterface exifInterface = new ExifInterface(originFileName);
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, info.getGpsLongitude());
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, info.getGpsLatitude());
                exifInterface.saveAttributes();
            } catch (Exception e) {
                e.printStackTrace();
                getExifLogger().and("write exif info updateGPSLatLon Exception " + e.toString());
            }
        } else {
            getExifLogger().and("write exif info updateGPSLatLon below API29 ");
        }
    }

    /**
     * 获取拍摄时间
     */
    public static long getPhotoTime(String fileName) {
        // -1 means "not found yet". Each later source is tried only while the value is still -1.
        long lastModifyTime = -1;
        ExifInfoUserComment exifInfoUserComment = WaterMarkUtil.readExifUserComment(fileName);
        ExifInfoUserComment.DataBean data = null;
        if (exifInfoUserComment.getData() != null) {
            data = exifInfoUserComment.getData();
        } else if (exifInfoUserComment.getData2() != null) {
            data = exifInfoUserComment.getData2();
        }
        // The zone text is GMT+8's raw offset in seconds: 28800000 ms / 1000 gives "28800". A
        // stored zone of "28800" makes the time text be read as GMT+8 wall-clock time. Any other
        // zone is parsed in the device default zone by parseTimeMillis, which returns -1 when the
        // text fits neither layout.
        String currentTimeZone = "" + TimeZone.getTimeZone("GMT+08").getRawOffset() / 1000; //GMT+8
        if (data != null) {
            try {
                if (data.getBaseInfo() != null) {
                    if (TextUtils.equals(currentTimeZone, data.getBaseInfo().getTimeZone())) {
                        lastModifyTime = parseGmt8Date(data.getBaseInfo().getTime()).getTime();
                    } else {
                        lastModifyTime = parseTimeMillis(data.getBaseInfo().getTime());
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // With no usable comment time the file's modification time is used. Any result of zero or
        // less, including a missing file, becomes the current time, so the method never returns a
        // value of zero or less.
        if (lastModifyTime == -1) {
            File file = new FileProxy(fileName);
            if (file.exists()) {
                lastModifyTime = file.lastModified();
            }
        }
        return lastModifyTime <= 0 ? System.currentTimeMillis() : lastModifyTime;
    }

    /**
     * Finds a photo's capture time from up to four sources, in order: the comment's base time; the
     * EXIF tags DateTimeDigitized, then DateTimeOriginal, then DateTime; the file's modification
     * time; and finally the current clock. A source is consulted only while the value is still -1.
     * Since parseTimeMillis returns -1 for text it cannot parse, a bad date falls through to the
     * next source.
     */
    public static long getCaptureTime(String fileName) {
        long lastModifyTime = -1;
        JpegExtension jpegExtensionInfo = readExifExtension(fileName);
        if (jpegExtensionInfo != null) {
            ExifInfoUserComment exifInfoUserComment = jpegExtensionInfo.getExifInfoUserComment();

            ExifInfoUserComment.DataBean data = null;
            if (exifInfoUserComment.getData() != null) {
                data = exifInfoUserComment.getData();
            } else if (exifInfoUserComment.getData2() != null) {
                data = exifInfoUserComment.getData2();
            }

            try {
                // The same GMT+8 rule as getPhotoTime: a stored zone of "28800" parses the time as
                // GMT+8, and any other zone parses it in the device zone. Any exception in this
                // step resets the value to -1, so the EXIF tags are tried next.
                String currentTimeZone = "" + TimeZone.getTimeZone("GMT+08").getRawOffset() / 1000; //GMT+8
                Logger.INSTANCE.logInfo("ExifUtils", "time zone is " + currentTimeZone);
                if (data != null && data.getBaseInfo() != null) {
                    if (TextUtils.equals(currentTimeZone, data.getBaseInfo().getTimeZone())) {
                        lastModifyTime = parseGmt8Date(data.getBaseInfo().getTime()).getTime();
                    } else {
                        lastModifyTime = parseTimeMillis(data.getBaseInfo().getTime());
                    }
                    Logger.INSTANCE.logInfo("ExifUtils", "get time is " + lastModifyTime);
                }
            } catch (Exception e) {
                lastModifyTime = -1;
            }
        }

        if (lastModifyTime == -1) {
            try {
                ExifInterface ei = new ExifInterface(fileName);
                // Digitized is checked before Original here, while writeExifTags writes both tags
                // with the same instant. The order matters only for files written by other
                // software.
                if (!TextUtils.isEmpty(ei.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED))) {
                    lastModifyTime = parseTimeMillis(ei.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED));
                    Logger.INSTANCE.logInfo("ExifUtils", "DateTimeDigitized = " + lastModifyTime);
                } else if (!TextUtils.isEmpty(ei.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))) {
                    lastModifyTime = parseTimeMillis(ei.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
                    Logger.INSTANCE.logInfo("ExifUtils", "DateTimeOriginal = " + lastModifyTime);
                } else if (!TextUtils.isEmpty(ei.getAttribute(ExifInterface.TAG_DATETIME))) {
                    lastModifyTime = parseTimeMillis(ei.getAttribute(ExifInterface.TAG_DATETIME));
                    Logger.INSTANCE.logInfo("ExifUtils", "DateTime = " + lastModifyTime);
                }
                Logger.INSTANCE.logInfo("ExifUtils", "get time from ExifInterface is  " + lastModifyTime);
            } catch (IOException e) {
                e.printStackTrace();
                lastModifyTime = -1;
            }
        }

        if (lastModifyTime == -1) {
            File file = new FileProxy(fileName);
            if (file.exists()) {
                lastModifyTime = file.lastModified();
                Logger.INSTANCE.logInfo("ExifUtils", "get time from file(last modified) is  " + lastModifyTime);
            }
        }
        return lastModifyTime <= 0 ? System.currentTimeMillis() : lastModifyTime;
    }

    /**
     * Reads a photo's extension and points its comment at a watermark. Both data and data2 get
     * watermarkId as their file name. Only data gets the group location, and only when one is
     * given. Only data2 gets the current user ID, and only when it has none. The comment is then
     * serialized again into userComment. A Gson failure leaves that string empty. It returns null
     * when readExifExtension does.
     */
    public static JpegExtension readExtensionWithLocation(String fileName, String watermarkId, WatermarkContent.GroupLocation groupLocation) {
        JpegExtension jpegExtensionInfo = readExifExtension(fileName);
        if (jpegExtensionInfo != null && jpegExtensionInfo.getExifInfoUserComment() != null) {
            if (jpegExtensionInfo.getExifInfoUserComment().getData() != null) {
                jpegExtensionInfo.getExifInfoUserComment().getData().setFileName(watermarkId);
                if (groupLocation != null)
                    jpegExtensionInfo.getExifInfoUserComment().getData().setGroupLocation(groupLocation);
            }

            if (jpegExtensionInfo.getExifInfoUserComment().getData2() != null) {
                jpegExtensionInfo.getExifInfoUserComment().getData2().setFileName(watermarkId);
                if (TextUtils.isEmpty(jpegExtensionInfo.getExifInfoUserComment().getData2().getUserID())) {
                    jpegExtensionInfo.getExifInfoUserComment().getData2().setUserID(WorkGroupManager.getInstance().getUserId());
                }
            }

            String userCommentStr = "";
            try {
                userCommentStr = GsonHolder.getGson().toJson(jpegExtensionInfo.getExifInfoUserComment());
            } catch (Exception e) {
            }
            jpegExtensionInfo.setUserComment(userCommentStr);
        }

        return jpegExtensionInfo;
    }

    /**
     * Applies the same file-name and user-ID rules as readExtensionWithLocation directly to a
     * bean. It changes the bean in place and returns the same instance, or null when given null.
     */
    public static ExifInfoUserComment setFileNameForComment(ExifInfoUserComment exifInfoUserComment, String name) {
        if (exifInfoUserComment != null) {
            if (exifInfoUserComment.getData() != null) {
                exifInfoUserComment.getData().setFileName(name);
            }

            if (exifInfoUserComment.getData2() != null) {
                exifInfoUserComment.getData2().setFileName(name);
                if (TextUtils.isEmpty(exifInfoUserComment.getData2().getUserID())) {
                    exifInfoUserComment.getData2().setUserID(WorkGroupManager.getInstance().getUserId());
                }
            }
        }

        return exifInfoUserComment;
    }

    /**
     * Rebuilds a JpegExtension from a photo's metadata. It returns null only when opening the file
     * with ExifInterface or creating the extension throws. After that, a later exception returns
     * the extension filled so far. The comment bean decides the time, altitude, position and
     * direction when present. Otherwise those come from the EXIF tags. The Commons Imaging
     * metadata is loaded at most once, only when a step needs it, and then shared by all later
     * steps.
     */
    public static JpegExtension readExifExtension(String fileName) {
        ExifInterface exifInterface;
        JpegExtension extension;
        try {
            exifInterface = new ExifInterface(fileName);
            extension = new JpegExtension();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            ImageMetadata imageMetadata = null;
            String userComment = "";
            String userCommentStr;
            try {
                userComment = exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT);
                if (!TextUtils.isEmpty(userComment)) {
                    // A comment written with a data bean is AES text, which decrypts to the
                    // Uri-encoded JSON that the next stage decodes. When decryption yields
                    // nothing, the comment is read again through Commons Imaging and ExifCompat
                    // instead, for photos whose ExifInterface value cannot be decrypted.
                    userCommentStr = AESUtil.decrypt(userComment);
                    Logger.INSTANCE.logFatal("ExifUtils", "userCommentStr=" + userCommentStr);
                    if (TextUtils.isEmpty(userCommentStr)) {
                        try {
                            imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                        } catch (Exception e) {
                            Logger.INSTANCE.logFatal("ExifUtils", "userCommentStr >> e=" + e.getMessage());
                        }
                        userCommentStr = ExifCompat.getUserCommentExif(imageMetadata);
                    }
                } else {
                    try {
                        imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                    } catch (Exception ignored) {
                    }
                    userCommentStr = ExifCompat.getUserCommentExif(imageMetadata);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (imageMetadata == null) {
                    try {
                        imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                    } catch (Exception ignored) {
                    }
                }
                userCommentStr = ExifCompat.getUserCommentExif(imageMetadata);
            }

            // 记录最终成功解析出备注的原始字符串
            String usedUserComment = "";
            ExifInfoUserComment exifInfoUserComment = null;
            if (!TextUtils.isEmpty(userCommentStr)) {
                try {
                    // First attempt: the decrypted or Imaging-read text is Uri-decoded and parsed
                    // as JSON. A bean with neither data nor data2 counts as no comment, which
                    // sends the code on to the next attempt and later to
                    // buildUserCommentFromExtension.
                    exifInfoUserComment = GsonHolder.getGson().fromJson(Uri.decode(userCommentStr), ExifInfoUserComment.class);
                    if (exifInfoUserComment != null && (exifInfoUserComment.getData() == null && exifInfoUserComment.getData2() == null)) {
                        exifInfoUserComment = null;
                    }

                    DebugLog.logWithCaller("fang", "=UserComment=" + userCommentStr);
                    usedUserComment = userCommentStr;
                } catch (Exception e) {
                    DebugLog.logWithCaller("fang", "=UserComment=" + e.getMessage());
                    DebugLog.logWithCaller("fang", "=UserComment=" + userCommentStr);
                }
            }

            // Second attempt, for a raw ExifInterface value that is URL-encoded JSON instead of
            // AES text. The same empty-bean rule applies. usedUserComment records which of the two
            // texts produced the bean.
            if (exifInfoUserComment == null && !TextUtils.isEmpty(userComment)) {
                try {
                    exifInfoUserComment = GsonHolder.getGson().fromJson(URLDecoder.decode(userComment, "utf-8"), ExifInfoUserComment.class);
                    if (exifInfoUserComment != null && (exifInfoUserComment.getData() == null && exifInfoUserComment.getData2() == null)) {
                        exifInfoUserComment = null;
                    }

                    DebugLog.logWithCaller("fang", "=UserComment=" + userComment);
                    usedUserComment = userComment;
                } catch (Exception e) {
                    DebugLog.logWithCaller("fang", "=UserComment=" + e.getMessage());
                    DebugLog.logWithCaller("fang", "=UserComment=" + userComment);
                }
            }

            if (exifInfoUserComment == null && !TextUtils.isEmpty("")) {
                try {
                    exifInfoUserComment = GsonHolder.getGson().fromJson("", ExifInfoUserComment.class);
                    if (exifInfoUserComment != null && (exifInfoUserComment.getData() == null && exifInfoUserComment.getData2() == null)) {
                        exifInfoUserComment = null;
                    }
                    usedUserComment = "";
                    DebugLog.logWithCaller("fang", "=UserComment=" + "");
                    usedUserComment = "";
                } catch (Exception e) {
                    DebugLog.logWithCaller("fang", "=UserComment=" + e.getMessage());
                    DebugLog.logWithCaller("fang", "=UserComment=" + "");
                }
            }

            if (exifInfoUserComment != null) {
                ExifInfoUserComment.DataBean data = null;
                if (exifInfoUserComment.getData() != null) {
                    data = exifInfoUserComment.getData();
                } else if (exifInfoUserComment.getData2() != null) {
                    data = exifInfoUserComment.getData2();
                }

                //watermark id
                ApplicationViewModel applicationViewModel = TodayApplication.getApplicationModel();
                if (applicationViewModel != null) {
                    if (data != null && !TextUtils.isEmpty(data.getWatermarkBaseID())) {
                        applicationViewModel.setPhotoWatermarkId(data.getWatermarkBaseID());
                    } else if (exifInfoUserComment.getWatermark() != null && !TextUtils.isEmpty(exifInfoUserComment.getWatermark().getId())) {
                        applicationViewModel.setPhotoWatermarkId(exifInfoUserComment.getWatermark().getId());
                    } else {
                        applicationViewModel.setPhotoWatermarkId("");
                    }
                }

                if (exifInfoUserComment.getWorkGroup() != null) {
                    ExifInfoUserComment tempInfo = null;
                    try {
                        // When a workGroup is present, the text that produced the bean is parsed
                        // again after URLDecoder.decode, and the new bean replaces the first only
                        // when it is non-null. A failure keeps the first bean. Comparing
                        // usedUserComment with each source text tells which attempt succeeded.
                        if (TextUtils.equals(usedUserComment, userCommentStr)/*第1种方式读的*/) {
                            DebugLog.logWithCaller("fang", "=1111111=");
                            tempInfo = GsonHolder.getGson().fromJson(URLDecoder.decode(usedUserComment, "utf-8"), ExifInfoUserComment.class);
                        } else if (TextUtils.equals(usedUserComment, userComment)/*第2种方式读的*/) {
                            DebugLog.logWithCaller("fang", "=2222222=");
                            tempInfo = GsonHolder.getGson().fromJson(URLDecoder.decode(usedUserComment, "utf-8"), ExifInfoUserComment.class);
                        } else if (TextUtils.equals(usedUserComment, "")) {
                            DebugLog.logWithCaller("fang", "=222222=");
                            tempInfo = GsonHolder.getGson().fromJson(usedUserComment, ExifInfoUserComment.class);
                        }
                    } catch (Exception e) {
                    }
                    if (tempInfo != null) {
                        exifInfoUserComment = tempInfo;
                    }
                }
            }

            if (imageMetadata == null) {
                try {
                    imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                } catch (Exception ignored) {
                }
            }
            // Orientation is read through ExifCompat, which receives both the ExifInterface and
            // the Imaging metadata along with the matching tag for each. The metadata was loaded
            // just above if no earlier step needed it.
            extension.setRotation(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_ORIENTATION, TiffTagConstants.TIFF_TAG_ORIENTATION));

            ExifInfoUserComment.DataBean data = null;
            if (exifInfoUserComment != null) {
                if (exifInfoUserComment.getData() != null) {
                    data = exifInfoUserComment.getData();
                } else if (exifInfoUserComment.getData2() != null) {
                    data = exifInfoUserComment.getData2();
                }
            }

            String time;
            String altitude;
            String latitude;
            String longitude;
            String imageDirection;
            // Priority for these five values: data's base info, then the workGroup's time and
            // position (altitude and direction empty), then all empty, which makes every value
            // below come from the EXIF tags.
            if (data != null && data.getBaseInfo() != null) {
                time = data.getBaseInfo().getTime();
                altitude = data.getBaseInfo().getAltitude();
                latitude = data.getBaseInfo().getLatitude();
                longitude = data.getBaseInfo().getLongitude();
                imageDirection = data.getBaseInfo().getImageDirection();
            } else if (exifInfoUserComment != null && exifInfoUserComment.getWorkGroup() != null) {
                time = exifInfoUserComment.getWorkGroup().getTime();
                latitude = exifInfoUserComment.getWorkGroup().getGps_latitude();
                longitude = exifInfoUserComment.getWorkGroup().getGps_longitude();
                altitude = "";
                imageDirection = "";
            } else {
                time = "";
                altitude = "";
                imageDirection = "";
                latitude = "";
                longitude = "";
            }
            // A comment time is copied verbatim into both dates. Tag times are parsed and
            // rewritten in the dash layout, and a tag that fits neither layout leaves its date
            // unset. DateTimeDigitized falls back to the DateTime tag when it is empty, and
            // parseTimeMillis returns -1 for a missing tag.
            if (!TextUtils.isEmpty(time)) {
                extension.setDateTimeDigitized(time);
                extension.setDateTimeOriginal(time);
            } else {
                String tempTime;
                long timeMillis;
                tempTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (!TextUtils.isEmpty(tempTime)) {
                    timeMillis = parseTimeMillis(tempTime);
                    if (timeMillis != -1) {
                        extension.setDateTimeOriginal(formatDashDate(timeMillis));
                    }
                }
                tempTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
                if (TextUtils.isEmpty(tempTime)) {
                    tempTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                } else {
                    tempTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
                }
                timeMillis = parseTimeMillis(tempTime);
                if (timeMillis != -1) {
                    extension.setDateTimeDigitized(formatDashDate(timeMillis));
                }
            }
            // A decimal altitude sets the edit value, the EXIF rational and a reference of "0"
            // above zero and "1" otherwise. Example: "35.2" gives "0", "-3" gives "1". A
            // non-numeric value uses the altitude tags as stored.
            if (!TextUtils.isEmpty(altitude)) {
                try {
                    double altitudeValue = Double.valueOf(altitude);
                    extension.setGpsAltitudeRef(altitudeValue > 0 ? "0" : "1");
                    extension.setEditAltitude(altitudeValue);
                    extension.setGpsAltitude(CameraUtils.toExifRational(altitude));
                } catch (NumberFormatException e) {
                    if (imageMetadata == null) {
                        try {
                            imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                        } catch (Exception ignored) {
                        }
                    }
                    extension.setGpsAltitude(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_ALTITUDE, GpsTagConstants.GPS_TAG_GPS_ALTITUDE));
                    extension.setGpsAltitudeRef(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_ALTITUDE_REF, GpsTagConstants.GPS_TAG_GPS_ALTITUDE_REF));
                }
            } else {
                if (imageMetadata == null) {
                    try {
                        imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                    } catch (Exception ignored) {
                    }
                }
                extension.setGpsAltitude(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_ALTITUDE, GpsTagConstants.GPS_TAG_GPS_ALTITUDE));
                extension.setGpsAltitudeRef(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_ALTITUDE_REF, GpsTagConstants.GPS_TAG_GPS_ALTITUDE_REF));
            }

            // A decimal latitude becomes the degree/minute/second text from toGpsRational, which
            // drops the sign. The sign lives only in the reference: "N" above zero and "S"
            // otherwise, so 0.0 gets "S". Unparsable text falls back to the stored latitude tags.
            // Longitude below follows the same steps with "E" and "W".
            if (!TextUtils.isEmpty(latitude)) {
                try {
                    double lat = Double.valueOf(latitude);
                    extension.setEditGpsLatitude(lat);
                    extension.setGpsLatitude(toGpsRational(lat));
                    extension.setGpsLatitudeRef(lat > 0 ? "N" : "S");
                } catch (Exception e) {
                    if (imageMetadata == null) {
                        try {
                            imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                        } catch (Exception ignored) {
                        }
                    }
                    extension.setGpsLatitude(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_LATITUDE, GpsTagConstants.GPS_TAG_GPS_LATITUDE));
                    extension.setGpsLatitudeRef(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_LATITUDE_REF, GpsTagConstants.GPS_TAG_GPS_LATITUDE_REF));
                }
            } else {
                if (imageMetadata == null) {
                    try {
                        imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                    } catch (Exception ignored) {
                    }
                }
                extension.setGpsLatitude(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_LATITUDE, GpsTagConstants.GPS_TAG_GPS_LATITUDE));
                extension.setGpsLatitudeRef(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_LATITUDE_REF, GpsTagConstants.GPS_TAG_GPS_LATITUDE_REF));
            }

            if (!TextUtils.isEmpty(longitude)) {
                try {
                    double lng = Double.valueOf(longitude);
                    extension.setEditGpsLongitude(lng);
                    extension.setGpsLongitude(toGpsRational(lng));
                    extension.setGpsLongitudeRef(lng > 0 ? "E" : "W");
                } catch (Exception e) {
                    if (imageMetadata == null) {
                        try {
                            imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                        } catch (Exception ignored) {
                        }
                    }
                    extension.setGpsLongitude(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_LONGITUDE, GpsTagConstants.GPS_TAG_GPS_LONGITUDE));
                    extension.setGpsLongitudeRef(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_LONGITUDE_REF, GpsTagConstants.GPS_TAG_GPS_LONGITUDE_REF));
                }
            } else {
                if (imageMetadata == null) {
                    try {
                        imageMetadata = Imaging.getMetadata(new FileProxy(fileName));
                    } catch (Exception ignored) {
                    }
                }
                extension.setGpsLongitude(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_LONGITUDE, GpsTagConstants.GPS_TAG_GPS_LONGITUDE));
                extension.setGpsLongitudeRef(ExifCompat.getExifInterfaceCompat(exifInterface, imageMetadata, ExifInterface.TAG_GPS_LONGITUDE_REF, GpsTagConstants.GPS_TAG_GPS_LONGITUDE_REF));
            }

            try {
                // Integer.valueOf rejects an empty or decimal direction, so anything but a whole
                // number takes the tag path. Example: a tag of "9050/100" gives 90.5, which is
                // truncated to 90, while "abc" or a missing tag gives -1. A comment value such as
                // "90" gives 90 with reference "T".
                int direction = Integer.valueOf(imageDirection);
                extension.setDirection(direction);
                extension.setReference("T");
            } catch (Exception e) {
                String tempDirection = exifInterface.getAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION);

                if (TextUtils.isEmpty(tempDirection)) {
                    extension.setDirection(-1);
                } else {
                    if (tempDirection.contains("/") && (tempDirection.split("/").length == 2)) {
                        try {
                            int directionDegrees = (int) (Float.valueOf(tempDirection.split("/")[0]) / Float.valueOf(tempDirection.split("/")[1]));
                            extension.setDirection(directionDegrees);
                        } catch (Exception ignored) {
                            extension.setDirection(-1);
                        }
                    } else {
                        extension.setDirection(-1);
                    }
                }
                extension.setReference(exifInterface.getAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION_REF));
            }

            // Non-numeric dimensions leave 0. A missing height tag copies the width, but an
            // unparsable height stays 0. buildUserCommentFromExtension uses both values to choose
            // the screen type.
            int imageWidth = 0;
            try {
                String tempWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                if (!TextUtils.isEmpty(tempWidth)) {
                    imageWidth = Integer.valueOf(tempWidth);
                }
            } catch (NumberFormatException e) {
            }
            extension.setImageWidth(imageWidth);

            int imageHeight = 0;
            try {
                String tempHeight = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                if (!TextUtils.isEmpty(tempHeight)) {
                    imageHeight = Integer.valueOf(tempHeight);
                } else {
                    imageHeight = imageWidth;
                }
            } catch (NumberFormatException e) {
            }
            extension.setImageLength(imageHeight);

            // With no usable comment, one is built from the values just read, so callers always
            // get a bean and a userComment string. Such a bean sits under data2 and is encrypted
            // on the next write, like a bean produced by the camera.
            if (exifInfoUserComment == null) {
                // 图片中没有可用的备注时，按已读出的EXIF信息构建
                ExifInfoUserComment builtComment = buildUserCommentFromExtension(extension);

                String builtCommentJson = "";
                try {
                    builtCommentJson = GsonHolder.getGson().toJson(builtComment);
                } catch (Exception e) {
                }
                builtComment.setVer("20220209");
                extension.setExifInfoUserComment(builtComment);
                extension.setUserComment(builtCommentJson);
                return extension;
            }

            // userComment is Gson's serialization of the final bean, not the raw tag text. It is
            // plain JSON that writeExifTags or writeExifAttributes encode again.
            String extensionUserCommentStr = "";
            try {
                extensionUserCommentStr = GsonHolder.getGson().toJson(exifInfoUserComment);
            } catch (Exception e) {
            }
            exifInfoUserComment.setVer("20220209");
            extension.setExifInfoUserComment(exifInfoUserComment);
            extension.setUserComment(extensionUserCommentStr);
            return extension;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extension;
    }

    /**
     * Turns EXIF-style values back into the comment's decimal fields under data2. The location
     * type is "5" and the time type "2", and the zone is the device's raw offset in seconds. The
     * screen type is "1" when width exceeds height, "2" otherwise, and unset when either is 0. A
     * direction of -1 becomes "". The user agent is set even when info is null.
     */
    private static ExifInfoUserComment buildUserCommentFromExtension(JpegExtension info) {
        ExifInfoUserComment exifInfoUserComment = new ExifInfoUserComment();
        exifInfoUserComment.setVer("20220209");
        //构建用户备注数据
        ExifInfoUserComment.DataBean dataBean = new ExifInfoUserComment.DataBean();

        // baseInfo
        ExifInfoUserComment.DataBean.BaseInfoBean baseInfo = new ExifInfoUserComment.DataBean.BaseInfoBean();
        baseInfo.setLocationType("5");
        if (info != null) {
            // The sign comes only from the reference: "S" negates the value that
            // CameraUtils.parseGpsCoordinate returns, and "W" does the same for longitude below.
            float latL = CameraUtils.parseGpsCoordinate(info.getGpsLatitude());
            baseInfo.setLatitude("" + (TextUtils.equals(info.getGpsLatitudeRef(), "S") ? -latL : latL));
            baseInfo.setTime(info.getDateTimeDigitized());
            baseInfo.setTimeType("2");
            baseInfo.setTimeZone("" + TimeZone.getDefault().getRawOffset() / 1000);

            if (info.getImageWidth() != 0 && info.getImageLength() != 0)
                if (info.getImageWidth() > info.getImageLength()) {
                    baseInfo.setScreenType("1");
                } else {
                    baseInfo.setScreenType("2");
                }

            float lngLat = CameraUtils.parseGpsCoordinate(info.getGpsLongitude());
            baseInfo.setLongitude("" + (TextUtils.equals(info.getGpsLongitudeRef(), "W") ? -lngLat : lngLat));
            baseInfo.setFrontRearCam("rear");

            if (!TextUtils.isEmpty(info.getGpsAltitude()) && info.getGpsAltitude().contains("/")) {
                String[] split = info.getGpsAltitude().split("/");
                if (split != null && split.length > 1) {
                    try {
                        Float gpsALT = Float.valueOf(split[0]) / Float.valueOf(split[1]);
                        // Example: "1200/100" with reference "1" gives 12.0, which is negated to
                        // "-12.0". Reference "0" keeps "12.0". A zero altitude is written as "0"
                        // and is never negated.
                        if (!TextUtils.equals("0", info.getGpsAltitudeRef()) && gpsALT != 0) {
                            gpsALT = -gpsALT;
                        }
                        if (gpsALT != 0)
                            baseInfo.setAltitude("" + gpsALT);
                        else
                            baseInfo.setAltitude("0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (info.getDirection() == -1) {
                baseInfo.setImageDirection("");
            } else {
                baseInfo.setImageDirection("" + info.getDirection());
            }
            dataBean.setUserID(WorkGroupManager.getInstance().getUserId());
        }
        baseInfo.setUa(TodayApplication.getApplicationModel().createUaInfo(TodayApplication.appContext));
        dataBean.setBaseInfo(baseInfo);
        //end baseInfo
        exifInfoUserComment.setData2(dataBean);
        return exifInfoUserComment;
    }

    /**
     * Tries the dash layout, then the colon layout, both in the default zone. It returns -1 for
     * null or for text that fits neither. parse(String) stops at the end of a match, so trailing
     * text after the time does not fail the parse. Unlike parseExifTimeMillis, it never
     * substitutes the current time.
     */
    public static long parseTimeMillis(String tempTime) {
        if (tempTime == null) return -1;
        try {
            Date date = parseDashDate(tempTime);
            return date.getTime();
        } catch (ParseException e) {
        }
        try {
            Date date = parseColonDate(tempTime);
            return date.getTime();
        } catch (ParseException e) {
        }
        return -1;
    }

    /**
     * Static synchronized methods lock ExifUtils.class. Every date helper here therefore shares
     * one lock, because SimpleDateFormat keeps mutable state while parsing or formatting.
     */
    private static synchronized Date parseColonDate(String dateTime) throws ParseException {
        return colonDateFormat.parse(dateTime);
    }

    /**
     * Public, and shares the class lock with the other date helpers, so a caller's parse never
     * overlaps a format running on another thread through these methods.
     */
    public static synchronized Date parseDashDate(String dateTime) throws ParseException {
        return dashDateFormat.parse(dateTime);
    }

    /**
     * Returns 2 for an image taller than wide and 1 otherwise. inJustDecodeBounds reads only the
     * header, so no pixels are allocated. A square image gets 1, and the initial 2 is returned
     * only when the decode throws.
     */
    public static int getImageOrientation(String path) {
        int orientation = 2; //默认竖向
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            if (options.outHeight > options.outWidth) {
                orientation = 2;
            } else {
                orientation = 1;
            }
        } catch (Exception e) {
        }
        return orientation;
    }

    public static String toGpsRational(double gpsLatitude) {
        // Location.convert with format 2 (FORMAT_SECONDS) gives "D:M:S.sss" for the absolute
        // value, so the sign is lost and the caller must set N/S or E/W. Example, per the inline
        // sample further down: 37.42317 becomes "37:25:23.4…", and then "37/1,25/1,233400/1000"
        // when CameraUtils.toExifRational handles the seconds.
        String gps = Location.convert(Math.abs(gpsLatitude), 2);
        String latStr[] = gps.split(":");
        String tempLat = CameraUtils.toExifRational(latStr[2]);
        if (tempLat != null) {
            return latStr[0] + "/1," + latStr[1] + "/1," + tempLat;
        } else {
            // When toExifRational returns null, only the whole seconds are kept. Example: seconds
            // "23.41" give "23/1".
            String gpsStrs[] = latStr[2].split("\\.");
            String gpsStr = gpsStrs.length == 0 ? latStr[2] : gpsStrs[0];
            return latStr[0] + "/1," + latStr[1] + "/1," + gpsStr + "/1";
        }
    }

    /**
     * The ExifInterface fallback. It writes the extension's strings exactly as they are, so dates
     * keep whatever layout they hold. Latitude and longitude are written on every API level, and
     * no DateTime tag is written. It returns true after saveAttributes. Any exception records -121
     * in the trace and returns false.
     */
    public static boolean writeExifAttributes(String path, JpegExtension info) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);

            if (!TextUtils.isEmpty(info.getRotation())) {
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, info.getRotation());
            }

            if (!TextUtils.isEmpty(info.getDateTimeOriginal())) {
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, info.getDateTimeOriginal());
            }

            if (!TextUtils.isEmpty(info.getDateTimeDigitized())) {
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, info.getDateTimeDigitized());
            }

            // altitude
            if (!TextUtils.isEmpty(info.getGpsAltitude())) {
                exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, info.getGpsAltitude());
            }
            if (!TextUtils.isEmpty(info.getGpsAltitudeRef())) {
                exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, info.getGpsAltitudeRef());
            }

            if (!TextUtils.isEmpty(info.getGpsLongitude())) {
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, info.getGpsLongitude());
            }
            if (!TextUtils.isEmpty(info.getGpsLongitudeRef())) {
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, info.getGpsLongitudeRef());
            }

            if (!TextUtils.isEmpty(info.getGpsLatitude())) {
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, info.getGpsLatitude());
            }
            if (!TextUtils.isEmpty(info.getGpsLatitudeRef())) {
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, info.getGpsLatitudeRef());
            }

            if (!TextUtils.isEmpty(info.getUserComment()) && !TextUtils.isEmpty(info.getUserComment())) {
                ExifInfoUserComment exifInfoUserComment = info.getExifInfoUserComment();
                if (exifInfoUserComment != null) {
                    if (exifInfoUserComment.getData() != null || exifInfoUserComment.getData2() != null) {
                        exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, AESUtil.encrypt(Uri.encode(info.getUserComment())));
                    } else {
                        exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, URLEncoder.encode(info.getUserComment(), "utf-8"));
                    }
                } else {
                    exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, info.getUserComment());
                }
            }

            if (info.getDirection() != -1) {
                // Direction is written as hundredths built from a float: 90 becomes "9000.0/100".
                exifInterface.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION, info.getDirection() * 100f + "/100");
                exifInterface.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION_REF, info.getReference());
            }

            exifInterface.setAttribute(ExifInterface.TAG_ARTIST, "todayCam");

            exifInterface.saveAttributes();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            getExifLogger().and("write exif writeExifInfoDefault  error , IOException  = " + e.toString());

            TakePhotoTrace.INSTANCE.recordMidwayName(e.getClass().getName());
            TakePhotoTrace.INSTANCE.recordMidwayDetail(e.getMessage());
            TakePhotoTrace.INSTANCE.recordErrorCode(-121);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            getExifLogger().and("write exif writeExifInfoDefault  error , Exception  = " + e.toString());

            TakePhotoTrace.INSTANCE.recordMidwayName(e.getClass().getName());
            TakePhotoTrace.INSTANCE.recordMidwayDetail(e.getMessage());
            TakePhotoTrace.INSTANCE.recordErrorCode(-121);
            return false;
        }
    }

    /**
     * Sets only the artist tag and saves. Only an IOException is caught and turned into false.
     */
    public static boolean writeArtistTag(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);

            exifInterface.setAttribute(ExifInterface.TAG_ARTIST, "todayCam");

            exifInterface.saveAttributes();
            return true;
        } catch (IOException e) {
            Logger.INSTANCE.infoError("ExifUtil", e);
            return false;
        }
    }

    /**
     * Formats in the colon layout in the default zone. The writers pair it with
     * parseExifTimeMillis, so a dash-layout time keeps its wall-clock value and only changes
     * layout.
     */
    private static synchronized String formatExifDate(long timeMillis) {
        return colonDateFormat.format(new Date(timeMillis));
    }

    /**
     * The text is read as GMT+8 wall-clock time. Example: "…08:00:00" on a given day parses to
     * 00:00 UTC that day. The zone is set on the public field on every call, under the class lock.
     */
    private static synchronized Date parseGmt8Date(String dateTime) throws ParseException {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return dateTimeFormat.parse(dateTime);
    }

    /**
     * readExifExtension uses this to turn colon-layout EXIF dates into the dash layout, in the
     * default zone, that the comment times use.
     */
    private static synchronized String formatDashDate(long timeMillis) {
        return dashDateFormat.format(new Date(timeMillis));
    }

    /**
     * Chooses the watermark source: EditTextWatermark in edit mode, and otherwise the current
     * source from PictureBuilderManager. The builder source is fetched even in edit mode, where it
     * is not used.
     */
    public static JpegExtension buildExifInfo(String filename, double longitude, double latitude, int rotation, boolean isInPlus, boolean isCopy) {
        WatermarkPictureSource builderSource = PictureBuilderManager.INSTANCE.getBuilderSource();
        return buildExifInfo(filename, longitude, latitude, rotation, isInPlus, isCopy,
                TodayApplication.getApplicationModel().isEditMode() ? EditTextWatermark.INSTANCE : builderSource);
    }

    /**
     * Builds the extension for a new or edited photo. It also has side effects: it replaces
     * CaptureState's two ID arrays and calls applyContentEdit and setItemValue on the switched-on
     * items. In edit mode the new values are merged into a copy of the app model's stored
     * extension. isInPlus puts the bean under data, otherwise under data2, and readers check data
     * first. isCopy drops the watermark IDs, items and photo number.
     */
    public static JpegExtension buildExifInfo(String filename, double longitude, double latitude, int rotation, boolean isInPlus, boolean isCopy, WatermarkPictureSource builderSource) {
        Logger.INSTANCE.logInfo("ExifUtils", "buildExifInfo start filename = " + filename + ",rotation = " + rotation + ",isOriginalPic = " + isCopy);

        long startTime = System.currentTimeMillis();

        JpegExtension info = new JpegExtension();

        String watermarkBaseId = builderSource.getWatermarkBaseId();
        String stringTime = "";

        double altitudeD = 0;
        String altitude = "";

        CameraPictureParams params = builderSource.createPictureParams();

        JpegExtension editExtension = null;
        ExifInfoUserComment.DataBean editDataBean = null;

        if (TodayApplication.getApplicationModel().isEditMode()) {
            editExtension = TodayApplication.getApplicationModel().getJpegExtension();
            if (editExtension != null) {
                // The Gson round trip copies the app model's extension deeply, so the merge
                // further down does not change the stored one.
                editExtension = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(editExtension), JpegExtension.class);
            }

            if (editExtension != null && editExtension.getExifInfoUserComment() != null) {
                if (editExtension.getExifInfoUserComment().getData() != null) {
                    editDataBean = editExtension.getExifInfoUserComment().getData();
                } else if (editExtension.getExifInfoUserComment().getData2() != null) {
                    editDataBean = editExtension.getExifInfoUserComment().getData2();
                }
            }

            // Edit mode stamps the app model's lastTimestamp. A capture uses the params' base time
            // when it is positive and the corrected clock otherwise.
            stringTime = CommonUtils.DateUtils2.formatTimestamp(TodayApplication.getApplicationModel().lastTimestamp);

        } else {
            if (TodayApplication.getApplicationModel().isEditMode()) {
                stringTime = CommonUtils.DateUtils2.formatTimestamp(PrefsStore.getTimeEditOpen());
            } else {
                if (params.getBaseTime() > 0) {
                    stringTime = CommonUtils.DateUtils2.formatTimestamp(params.getBaseTime());
                } else {
                    stringTime = CommonUtils.DateUtils2.formatTimestamp(TimeUtils.getCorrectedTime());
                }
            }
        }

        try {
            // A zero altitude becomes "0" instead of "0.0". A non-numeric value leaves altitude ""
            // and altitudeD 0, so the reference further down becomes "1" and no rational is
            // written.
            altitudeD = Double.valueOf(params.getAltitude());
            altitude = altitudeD == 0 ? "0" : altitudeD + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A params altitude equal to Double.MIN_VALUE also leaves the altitude empty.
        if (altitudeD == Double.MIN_VALUE) {
            altitude = "";
        }

        ExifInfoUserComment exifInfoUserComment = new ExifInfoUserComment();
        exifInfoUserComment.setVer("20220209");

        //构建用户备注数据
        ExifInfoUserComment.DataBean dataBean = new ExifInfoUserComment.DataBean();
        dataBean.sourceFromType = builderSource.getSourceType();
        dataBean.layoutType = builderSource.getMode();
        // baseInfo
        ExifInfoUserComment.DataBean.BaseInfoBean baseInfo = new ExifInfoUserComment.DataBean.BaseInfoBean();
        dataBean.setBaseInfo(baseInfo);

        try {
            dataBean.setFileName(new FileProxy(filename).getName());
        } catch (Exception e) {
            dataBean.setFileName("");
        }

        WatermarkContent watermarkContent = builderSource.getSelectedWatermark();
        // When the source has no selected watermark but the stored name is "water_mark_des_46",
        // that watermark's stored config is used instead.
        if (watermarkContent == null && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46")) {
            watermarkContent = PrefsStore.getWatermarkContent("water_mark_des_46");
        }
        if (watermarkContent != null) {
            // Copies always get an empty group ID and base ID "10000". Without a config, the
            // subtitle and footer serve as the group IDs, and an empty base ID also becomes
            // "10000".
            if (isCopy) {
                dataBean.setGroupWatermarkID("");
                dataBean.setWatermarkBaseID("10000");
            } else {
                dataBean.setGroupWatermarkID(watermarkContent.getId());
                dataBean.setWatermarkBaseID(watermarkContent.getBase_id());
                dataBean.watermarkFromGroupID = watermarkContent.getGroupId();
            }
        } else {
            if (isCopy) {
                dataBean.setGroupWatermarkID("");
                dataBean.setWatermarkBaseID("10000");
            } else {
                dataBean.setGroupWatermarkID(builderSource.getSubtitle());
                dataBean.watermarkFromGroupID = builderSource.getFooter();
                if (TextUtils.isEmpty(watermarkBaseId)) {
                    dataBean.setWatermarkBaseID("10000");
                } else {
                    dataBean.setWatermarkID(builderSource.getCloudWatermarkId());
                    dataBean.setWatermarkBaseID(watermarkBaseId);
                }
            }
        }
        dataBean.setUserID(PrefsStore.WorkGroupSettings.getWechatUserId());
        // The photo number comes from item 410 through getPhotoIdentifier, and copies leave it
        // empty.
        baseInfo.setPhotoNumber(isCopy ? "" : getPhotoIdentifier());
        baseInfo.setSpeed(params.getSpeed() == -1 ? "" : params.getSpeed() + "");
        // A coordinate of exactly 0 is treated as having no fix and is stored as "". Location text
        // is set only when both coordinates are present.
        baseInfo.setLatitude(latitude == 0 ? "" : (latitude + ""));
        baseInfo.setLongitude(longitude == 0 ? "" : longitude + "");

        // Base ID "21" stores the check-in location as both text and POI. Other watermarks store
        // the full text and the part after the first "·" as POI, which extractLocationCity gives.
        // Example: "A·B·C" gives "B".
        if (TextUtils.equals("21", watermarkBaseId)) {
            if (!TextUtils.isEmpty(baseInfo.getLatitude()) && !TextUtils.isEmpty(baseInfo.getLongitude())) {
                String locationText = builderSource.getCheckInLocation();
                baseInfo.setLocation(locationText);
                baseInfo.setLocationPoi(locationText);
            } else {
                baseInfo.setLocation("");
            }
        } else {
            if (!TextUtils.isEmpty(baseInfo.getLatitude()) && !TextUtils.isEmpty(baseInfo.getLongitude())) {
                String locationText = builderSource.getLocationText(watermarkContent);
                baseInfo.setLocation(locationText);
                baseInfo.setLocationPoi(extractLocationCity(locationText));
            } else {
                baseInfo.setLocation("");
            }
        }
        baseInfo.setTime(stringTime);

        // Only a capture sets these values. In edit mode dataBean is later replaced by the copied
        // edit bean when one exists, and that bean keeps its own zone, time type, screen type and
        // location type. Zone "28800" with type "1" is chosen by the is_china flag in the
        // china_time_zone preferences. Otherwise the device offset in seconds is used with type
        // "2".
        if (!TodayApplication.getApplicationModel().isEditMode()) {
            if (AppContext.context != null && AppContext.context.getSharedPreferences("china_time_zone", Context.MODE_PRIVATE).getBoolean("is_china", false)) {
                baseInfo.setTimeZone("" + TimeZone.getTimeZone("GMT+08").getRawOffset() / 1000); //GMT+8
                baseInfo.setTimeType("1");
            } else {
                baseInfo.setTimeZone("" + TimeZone.getDefault().getRawOffset() / 1000);
                baseInfo.setTimeType("2");
            }

            baseInfo.setScreenType(TodayApplication.getApplicationModel().getShareMode() + "");
            baseInfo.setLocationType(TodayApplication.getApplicationModel().getQuality() + "");
        }

        if (TodayApplication.getApplicationModel() != null && builderSource.getWatermarkParams() != null) {
            // In edit mode the camera side comes from the edited photo, and its direction is
            // copied into info only when it is not -1, so writeGpsTags leaves an absent direction
            // out.
            if (TodayApplication.getApplicationModel().isEditMode()) {
                if (editDataBean != null && editDataBean.getBaseInfo() != null) {
                    baseInfo.setFrontRearCam(editDataBean.getBaseInfo().getFrontRearCam());
                    baseInfo.setImageDirection(baseInfo.getImageDirection());
                    if (editExtension != null && editExtension.getDirection() != -1) {
                        info.setDirection(editExtension.getDirection());
                        info.setReference(editExtension.getReference());
                    }
                }
            } else {
                // A direction is recorded only for these three watermark names and only when the
                // config has one, with -1 meaning none. The params carry the direction in alpha, its
                // reference in content and the camera side in title, as CameraUtils fills them.
                if (TextUtils.equals(builderSource.getWatermarkName(), "water_mark_des_building") ||
                        TextUtils.equals(builderSource.getWatermarkName(), "water_mark_des_full") ||
                        TextUtils.equals(builderSource.getWatermarkName(), "water_mark_des_46")) {
                    if (builderSource.getWatermarkParams().getAlpha() == -1) {
                        baseInfo.setImageDirection("");
                    } else {
                        info.setDirection(builderSource.getWatermarkParams().getAlpha());
                        info.setReference(builderSource.getWatermarkParams().getContent());
                        baseInfo.setImageDirection(builderSource.getWatermarkParams().getAlpha() + "");
                    }
                } else {
                    baseInfo.setImageDirection("");
                }
                baseInfo.setFrontRearCam(builderSource.getWatermarkParams().getTitle());
            }
        }
        baseInfo.setAltitude(altitude + "");
        baseInfo.setUa(TodayApplication.getApplicationModel().createUaInfo(TodayApplication.appContext));
        // A weather bean is always attached, left empty when the params carry no weather, so
        // readers never find it null.
        ExifInfoUserComment.DataBean.BaseInfoBean.WeatherBean weather = new ExifInfoUserComment.DataBean.BaseInfoBean.WeatherBean();
        WeatherInfo weatherInfo = params.getWeatherInfo();
        if (weatherInfo != null) {
            weather.setTemperature(weatherInfo.temperature);
            weather.setHumidity(weatherInfo.humidity);
            weather.setType(weatherInfo.weather);
            weather.setWinddirection(weatherInfo.winddirection);
            weather.setWindpower(weatherInfo.windpower);
            weather.setApparentTemperature(weatherInfo.apparentTemperature);
            weather.setAqi(weatherInfo.aqi);
            weather.setAqiLevel(weatherInfo.aqiLevel);
            weather.setPressure(weatherInfo.pressure);
        }
        baseInfo.setWeather(weather);
        // Edit mode uses the secondary location and a capture the primary one. An empty
        // LocationDetail stands in for null, because the POI step and the edit merge further down
        // read it.
        if (TodayApplication.getApplicationModel().isEditMode()) {
            if (LocationInfoHolder.getInstance().secondaryLocation != null) {
                baseInfo.setLocationDetail(LocationInfoHolder.getInstance().secondaryLocation);
            } else {
                baseInfo.setLocationDetail(new ExifInfoUserComment.DataBean.BaseInfoBean.LocationDetail());
            }
        } else {
            if (LocationInfoHolder.getInstance().primaryLocation != null) {
                baseInfo.setLocationDetail(LocationInfoHolder.getInstance().primaryLocation);
            } else {
                baseInfo.setLocationDetail(new ExifInfoUserComment.DataBean.BaseInfoBean.LocationDetail());
            }
        }
        if (TodayApplication.getApplicationModel() != null) {
            // Copies carry an empty item list. Otherwise only switched-on items are kept, and each
            // gets its content edit applied and its value set by the source before it is stored.
            if (isCopy) {
                dataBean.setWatermarkContent(new ArrayList<>());
            } else {
                if (builderSource.getWatermarkItems() != null) {
                    List<WatermarkContent.ItemsBean> tempContent = new ArrayList<>();
                    for (WatermarkContent.ItemsBean itemsBean : builderSource.getWatermarkItems()) {
                        if (itemsBean.isSwitchStatus()) {
                            tempContent.add(itemsBean);
                        }
                    }
                    for (WatermarkContent.ItemsBean itemsBean : tempContent) {
                        WatermarkContentUtils.applyContentEdit(itemsBean);
                        builderSource.setItemValue(itemsBean, watermarkBaseId);
                    }
                    dataBean.setWatermarkContent(tempContent);
                }
            }
        }

        // Both dates get the same text, with the altitude rational only when an altitude exists.
        // References come from the sign: altitude "0" only above zero, and longitude "W" and
        // latitude "S" for zero or below, including 0.0.
        info.setDateTimeOriginal(stringTime);
        info.setDateTimeDigitized(stringTime);
        if (!TextUtils.isEmpty(altitude)) {
            info.setGpsAltitude(CameraUtils.toExifRational(altitude + ""));
        }
        info.setGpsAltitudeRef(altitudeD > 0 ? "0" : "1");

        // 经度 longitude （"37/1,25/1,233400/1000"）
        info.setGpsLongitude(toGpsRational(longitude));
        info.setGpsLongitudeRef(longitude > 0 ? "E" : "W");

        // 纬度 latitude
        info.setGpsLatitude(toGpsRational(latitude));
        info.setGpsLatitudeRef(latitude > 0 ? "N" : "S");

        info.setRotation("" + rotation);

        // The item that findItem returns is used only in edit mode with the "water_mark_des_none"
        // watermark, where it is merged into the edited item list as item 100000.
        WatermarkContent.ItemsBean codeDataBean = builderSource.findItem(dataBean);

        // hasLocOpen decides whether the location text survives. It is true when item 2 is
        // switched on, and otherwise comes from autoMode when containsWatermarkId(watermarkBaseId) is false. It is
        // forced true for watermarkBaseId "34" and forced false for "water_mark_des_none" outside edit mode.
        boolean hasLocOpen = false;
        String waterMarkName = builderSource.getWatermarkName();
        try {
            if (dataBean.getWatermarkContent() != null) {
                for (WatermarkContent.ItemsBean itemsBean : dataBean.getWatermarkContent()) {
                    // Item 13 is marked user-custom only under "water_mark_des_full".
                    if (itemsBean.getId() == 13 && TextUtils.equals(waterMarkName, "water_mark_des_full")) {
                        itemsBean.setUserCustom(true);
                    }
                    // Item 2 being present turns location on. With editType 0 its POI replaces the
                    // city part set earlier with the POI from the location detail. Copies have no
                    // items, so for them this step never sets the flag.
                    if (itemsBean.getId() == 2) {
                        hasLocOpen = true;
                        if (itemsBean.getEditType() == 0 && dataBean.getBaseInfo() != null &&
                                dataBean.getBaseInfo().getLocationDetail() != null) {
                            dataBean.getBaseInfo().setLocationPoi(dataBean.getBaseInfo().getLocationDetail().getPoi());
                        }
                    }
                }
            }
            Logger.INSTANCE.logInfo("saveWM", "====waterMarkName====" + waterMarkName);
            Logger.INSTANCE.logInfo("exifUtils", "===hasLocOpen==" + hasLocOpen + "====isLocOpened====" + TodayApplication.getApplicationModel().autoMode);
            if (!builderSource.containsWatermarkId(watermarkBaseId) && !hasLocOpen) {
                hasLocOpen = TodayApplication.getApplicationModel().autoMode;
            }
            if (TextUtils.equals(watermarkBaseId, "34")) {
                hasLocOpen = true;
            }
        } catch (Exception e) {
            // keep the value reached before the failure
        }

        if (TextUtils.equals(builderSource.getWatermarkName(),
                "water_mark_des_none") &&
                !TodayApplication.getApplicationModel().isEditMode()) {
            hasLocOpen = false;
        }

        // Only the location text and POI are cleared. Coordinates, location detail and the GPS
        // tags in info stay as they are.
        if (!hasLocOpen) {
            if (dataBean.getBaseInfo() != null) {
                dataBean.getBaseInfo().setLocationPoi("");
                dataBean.getBaseInfo().setLocation("");

            }
        }
        DebugLog.logWithCaller("isOriginalPic", "==info.getUserComment()==" + info.getUserComment());

        Logger.INSTANCE.logInfo("groupLoc", "=========watermarkID=====" + watermarkBaseId + "===WaterMarkName===" + PrefsStore.getWaterMarkName() + "===hasLocOpen===" + hasLocOpen);

        if (TodayApplication.getApplicationModel().isEditMode()) {
            if (TextUtils.equals(builderSource.getWatermarkName(),
                    "water_mark_des_none") && editDataBean != null) {
                // The edited photo's list gets item 100000 with the code item's content. An
                // existing entry has only its content replaced, and a missing one gets the code
                // item appended. A null list is replaced by a new one first.
                if (codeDataBean != null) {
                    List<WatermarkContent.ItemsBean> editedItems = editDataBean.getWatermarkContent();
                    if (editedItems == null) {
                        editedItems = new ArrayList<>();
                    }
                    if (editedItems.size() > 0) {
                        boolean appliedCode = false;
                        for (int i = 0; i < editedItems.size(); i++) {
                            if (editedItems.get(i).getId() == 100000) {
                                editedItems.get(i).setContent(codeDataBean.getContent());
                                appliedCode = true;
                                break;
                            }
                        }
                        if (!appliedCode) {
                            editedItems.add(codeDataBean);
                        }
                    } else {
                        editedItems.add(codeDataBean);
                    }
                    editDataBean.setWatermarkContent(editedItems);
                }
                if (editDataBean.getBaseInfo() != null) {
                    editDataBean.getBaseInfo().setTime(stringTime);
                }
                Logger.INSTANCE.logInfo("groupLoc", "====无水印=editDataBean===(== null)=====");
            } else {
                // The edited photo takes the new watermark IDs, items, location text and POI,
                // photo number and time. Its weather, camera side and user agent stay from the
                // original. Its location detail is replaced only when its toString is empty. With
                // no edit bean, the newly built one is used.
                if (editDataBean != null) {
                    if (!TextUtils.equals(dataBean.getWatermarkBaseID(), editDataBean.getWatermarkBaseID())) {
                        editDataBean.setWatermarkBaseID(dataBean.getWatermarkBaseID());
                    }
                    if (!TextUtils.equals(dataBean.getGroupWatermarkID(), editDataBean.getGroupWatermarkID())) {
                        editDataBean.setGroupWatermarkID(dataBean.getGroupWatermarkID());
                    }
                    if (!TextUtils.equals(dataBean.watermarkFromGroupID, editDataBean.watermarkFromGroupID)) {
                        editDataBean.watermarkFromGroupID = dataBean.watermarkFromGroupID;
                    }
                    if (!TextUtils.equals(dataBean.watermarkFromGroupId, editDataBean.watermarkFromGroupId)) {
                        editDataBean.watermarkFromGroupId = dataBean.watermarkFromGroupId;
                    }
                    editDataBean.setWatermarkContent(dataBean.getWatermarkContent());
                    if (editDataBean.getBaseInfo() != null && dataBean.getBaseInfo() != null)
                        editDataBean.getBaseInfo().setLocation(dataBean.getBaseInfo().getLocation());

                    if (editDataBean.getBaseInfo() != null && dataBean.getBaseInfo() != null)
                        editDataBean.getBaseInfo().setLocationPoi(dataBean.getBaseInfo().getLocationPoi());

                    if (editDataBean.getBaseInfo() != null && editDataBean.getBaseInfo().getLocationDetail() != null) {
                        if (TextUtils.isEmpty(editDataBean.getBaseInfo().getLocationDetail().toString()))
                            editDataBean.getBaseInfo().setLocationDetail(dataBean.getBaseInfo().getLocationDetail());
                    }

                    if (editDataBean.getBaseInfo() != null && dataBean.getBaseInfo() != null) {
                        editDataBean.getBaseInfo().setPhotoNumber(dataBean.getBaseInfo().getPhotoNumber());
                    }
                    if (editDataBean.getBaseInfo() != null) {
                        editDataBean.getBaseInfo().setTime(stringTime);
                    }
                } else {
                    editDataBean = dataBean;
                }
                // A group location is set only when the source is enabled or visible and location
                // is open. watermarkBaseId "21" uses the selected location, and an empty watermarkBaseId or "10000"
                // gets an empty group location. The capture branch below follows the same rule.
                if ((builderSource.isGroupFlag() || builderSource.isLocationReady()) && hasLocOpen) {  //groupLocation
                    WatermarkContent.GroupLocation groupLocation = new WatermarkContent.GroupLocation();
                    if (TextUtils.equals("21", watermarkBaseId) && TodayApplication.getApplicationModel().getSelectedLocation() != null) {
                        groupLocation.groupID = TodayApplication.getApplicationModel().getSelectedLocation().getGroupID();
                        groupLocation.locationID = TodayApplication.getApplicationModel().getSelectedLocation().getLocationID();
                        editDataBean.setGroupLocation(groupLocation);
                    } else if (builderSource.getSelectedLocation() != null) {
                        if (TextUtils.isEmpty(watermarkBaseId) || TextUtils.equals(watermarkBaseId, "10000")) {
                            editDataBean.setGroupLocation(new WatermarkContent.GroupLocation());
                        } else {
                            groupLocation.groupID = builderSource.getSelectedLocation().getGroupID();
                            groupLocation.locationID = builderSource.getSelectedLocation().getLocationID();
                            editDataBean.setGroupLocation(groupLocation);
                        }
                    } else {
                        editDataBean.setGroupLocation(new WatermarkContent.GroupLocation());
                    }
                    Logger.INSTANCE.logInfo("groupLoc", "======edit===(!= null)=====" + groupLocation.toString());
                } else {
                    editDataBean.setGroupLocation(new WatermarkContent.GroupLocation());
                    Logger.INSTANCE.logInfo("groupLoc", "======edit===(== null)=====");
                }
            }
            // The bean that results here becomes dataBean, so the ID arrays, the logo and the
            // data/data2 choice below all act on it.
            if (TextUtils.isEmpty(editDataBean.getUserID())) {
                editDataBean.setUserID(WorkGroupManager.getInstance().getUserId());
            }
            dataBean = editDataBean;
        } else {
            if ((builderSource.isGroupFlag() || builderSource.isLocationReady()) && hasLocOpen) {  //groupLocation
                WatermarkContent.GroupLocation groupLocation = new WatermarkContent.GroupLocation();
                if (TextUtils.equals("21", watermarkBaseId) && TodayApplication.getApplicationModel().getSelectedLocation() != null) {
                    groupLocation.groupID = TodayApplication.getApplicationModel().getSelectedLocation().getGroupID();
                    groupLocation.locationID = TodayApplication.getApplicationModel().getSelectedLocation().getLocationID();
                    dataBean.setGroupLocation(groupLocation);
                } else if (builderSource.getSelectedLocation() != null) {
                    if (TextUtils.isEmpty(watermarkBaseId) || TextUtils.equals(watermarkBaseId, "10000")) {
                        dataBean.setGroupLocation(new WatermarkContent.GroupLocation());
                    } else {
                        groupLocation.groupID = builderSource.getSelectedLocation().getGroupID();
                        groupLocation.locationID = builderSource.getSelectedLocation().getLocationID();
                        dataBean.setGroupLocation(groupLocation);
                    }
                } else {
                    dataBean.setGroupLocation(new WatermarkContent.GroupLocation());
                }
                Logger.INSTANCE.logInfo("groupLoc", "======edit===(!= null)=====" + groupLocation.toString());
            } else {
                dataBean.setGroupLocation(new WatermarkContent.GroupLocation());
                Logger.INSTANCE.logInfo("groupLoc", "======edit===(== null)=====");
            }
        }
        // pictureInfoIds collects the IDs of switched-on items and watermarkInfoIds those among them with
        // show style 1. Both replace the arrays in CaptureState.
        JSONArray pictureInfoIds = new JSONArray();
        JSONArray watermarkInfoIds = new JSONArray();

        if (dataBean != null && dataBean.getWatermarkContent() != null) {
            // Example: switched-on items 2 and 13, where only 13 has show style 1, give ["2","13"]
            // and ["13"].
            for (WatermarkContent.ItemsBean itemsBean : dataBean.getWatermarkContent()) {
                if (itemsBean.isSwitchStatus()) {
                    pictureInfoIds.put(itemsBean.getId() + "");
                    if (itemsBean.getItemShowStyle() == 1) {
                        watermarkInfoIds.put(itemsBean.getId() + "");
                    }
                }
            }
        }

        // add watermark extension logo
        WatermarkContent waterMarkInfo = WatermarkHelper.getCurrentWatermark();
        // The logo comes from WatermarkHelper's current watermark, not from builderSource. A logo
        // that is switched on adds one entry to the extension and the ID "14" for base ID "10", or
        // "120" for any other base ID, to the picture ID array. The original URL is the string
        // preference stored under the watermark's ID.
        if (waterMarkInfo != null && waterMarkInfo.getLogo() != null && waterMarkInfo.getLogo().isSwitchStatus()) {
            ExifInfoUserComment.DataBean.WatermarkContentExtension watermarkContentExtension = new ExifInfoUserComment.DataBean.WatermarkContentExtension();
            ExifInfoUserComment.DataBean.Logo logo = new ExifInfoUserComment.DataBean.Logo();
            logo.setId(waterMarkInfo.getLogo().getId());
            logo.setAlpha(waterMarkInfo.getLogo().getAlpha());
            logo.setGravity(waterMarkInfo.getLogo().getGravity());
            logo.setScale(waterMarkInfo.getLogo().getScale());
            logo.setUrl(waterMarkInfo.getLogo().getUrl());
            logo.setOriginalUrl(PrefsStore.getStringPref(waterMarkInfo.getId()));
            logo.setSwitchStatus(waterMarkInfo.getLogo().isSwitchStatus());
            List<ExifInfoUserComment.DataBean.Logo> listLogo = new ArrayList<>();
            listLogo.add(logo);
            watermarkContentExtension.setLogo(listLogo);
            dataBean.setWatermarkContentExtension(watermarkContentExtension);
            if ("10".equals(waterMarkInfo.getBase_id())) {
                pictureInfoIds.put("14");
            } else {
                pictureInfoIds.put("120");
            }
        }

        CaptureState.pictureInfoArray = pictureInfoIds;
        CaptureState.watermarkInfoArray = watermarkInfoIds;

        if (isInPlus) {
            exifInfoUserComment.setData(dataBean);
        } else {
            exifInfoUserComment.setData2(dataBean);
        }

        // When serialization fails, the string stays empty, and writeExifTags and
        // writeExifAttributes then leave the comment tag untouched.
        String userCommentStr = "";
        try {
            userCommentStr = GsonHolder.getGson().toJson(exifInfoUserComment);
        } catch (Exception e) {
        }

        DebugLog.logWithCaller("userComment", "====userComment===" + userCommentStr);
        DebugLog.logWithCaller("waterCover", "====userComment===" + userCommentStr);

        info.setExifInfoUserComment(exifInfoUserComment);
        info.setUserComment(userCommentStr);

        Logger.INSTANCE.logInfo("ExifUtils", "buildExifInfo end, cost = " + (System.currentTimeMillis() - startTime) + " ms");
        return info;
    }


    /**
     * Builds a video's comment from the stored location, passing its second value as longitude and
     * its first as latitude, with rotation 1 and as a non-copy. The result is AES over the
     * Uri-encoded JSON, the same encoding the photo tag uses. Through buildExifInfo it also
     * replaces CaptureState's ID arrays.
     */
    public static String getVideoExifJson(String filePath, boolean isInPlus) {
        double[] location = StringArrayUtils.toLocation(PrefsStore.getLocationLatLng());
        JpegExtension info = buildExifInfo(filePath, location[1], location[0], 1, isInPlus, false);
        String userCommentStr = "";
        if (info != null && info.getExifInfoUserComment() != null) {
            userCommentStr = GsonHolder.getGson().toJson(info.getExifInfoUserComment());
        }
        DebugLog.logWithCaller("videoExif", "===" + userCommentStr);
        return AESUtil.encrypt(Uri.encode(userCommentStr));
    }

    /**
     * Produces the same encrypted text as getVideoExifJson, by the same steps. When no comment
     * exists, the empty string is Uri-encoded and encrypted.
     */
    public static String getVideoExifComment(String filePath, boolean isInPlus) {
        double[] location = StringArrayUtils.toLocation(PrefsStore.getLocationLatLng());
        JpegExtension info = buildExifInfo(filePath, location[1], location[0], 1, isInPlus, false);
        ExifInfoUserComment exifInfoUserComment = null;
        if (info != null && info.getExifInfoUserComment() != null) {
            exifInfoUserComment = info.getExifInfoUserComment();
        }
        String userCommentStr = "";
        if (exifInfoUserComment != null) {
            userCommentStr = GsonHolder.getGson().toJson(exifInfoUserComment);
        }
        DebugLog.logWithCaller("videoExif", "===" + userCommentStr);
        return AESUtil.encrypt(Uri.encode(userCommentStr));
    }

    /**
     * Tries the colon layout first, then the dash layout, and falls back to the current time when
     * neither fits, so it never returns -1. The writers use it so a bad date becomes "now" instead
     * of failing the write.
     */
    public static long parseExifTimeMillis(String tempTime) {
        Date date = new Date(System.currentTimeMillis());
        try {
            date = parseColonDate(tempTime);
        } catch (ParseException e) {
            try {
                date = parseDashDate(tempTime);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return date.getTime();
    }

    /**
     * Returns the part after the first "·", the whole text when there is none, and "" for empty
     * text. Example: "A·B·C" gives "B". "A·" splits into one part and gives "".
     */
    private static String extractLocationCity(String location) {
        if (TextUtils.isEmpty(location)) {
            return "";
        }
        if (location.contains("·")) {
            String[] parts = location.split("·");
            if (parts.length >= 2) {
                return parts[1];
            }
        } else {
            return location;
        }
        return "";
    }

    /**
     * Folds several extensions into the first one. The comments of the others are serialized as a
     * list, gzipped, Base64-encoded without line breaks, URL-encoded and stored in the first
     * comment's others field. Then the first comment is serialized again into its userComment. The
     * first extension is changed and returned. An empty list gives null, and a first extension
     * with no comment comes back unchanged.
     */
    public static JpegExtension mergeExtensions(ArrayList<JpegExtension> jpegExtensions) {
        JpegExtension jpegExtension = null;
        ExifInfoUserComment firstCommentBean = null;
        List<ExifInfoUserComment> others = new ArrayList<>();
        // Extensions after the first without a comment are skipped, so others can be empty. In
        // that case the first comment is only serialized again.
        for (int i = 0; i < jpegExtensions.size(); i++) {
            if (i == 0) {
                jpegExtension = jpegExtensions.get(0);
                firstCommentBean = jpegExtension.getExifInfoUserComment();
            } else if (jpegExtensions.get(i).getExifInfoUserComment() != null) {
                others.add(jpegExtensions.get(i).getExifInfoUserComment());
            }
        }

        if (jpegExtension == null || firstCommentBean == null) return jpegExtension;

        // The anonymous TypeToken keeps the generic list type, so Gson writes each element as an
        // ExifInfoUserComment.
        Type type = new TypeToken<ArrayList<ExifInfoUserComment>>() {
        }.getType();
        if (!others.isEmpty()) {
            String json = GsonHolder.getGson().toJson(others, type);
            String encodedOthers = "";
            if (!TextUtils.isEmpty(json)) {
                try {
                    // An encoding failure leaves encodedOthers empty, so others is not set.
                    encodedOthers = URLEncoder.encode(new String(Base64.encode(GzipUtils.gzipCompress(json), Base64.NO_WRAP)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                }

            }

            if (!TextUtils.isEmpty(encodedOthers)) {
                firstCommentBean.setOthers(encodedOthers);
            }
        }

        String extensionUserCommentStr = GsonHolder.getGson().toJson(firstCommentBean);
        jpegExtension.setUserComment(extensionUserCommentStr);
        jpegExtension.setExifInfoUserComment(firstCommentBean);

        return jpegExtension;
    }

    /**
     * Returns the content of the switched-on item 410 when that content contains "-", and ""
     * otherwise. When several such items match, the last one in the list wins.
     */
    private static String getPhotoIdentifier() {
        ApplicationViewModel applicationViewModel = TodayApplication.getApplicationModel();
        String identifier = "";
        if (applicationViewModel != null) {
            List<WatermarkContent.ItemsBean> items = TodayApplication.getApplicationModel().getWatermarkItems();
            Logger.INSTANCE.logInfo("ExifUtils", "get photo identifier,current photo watermark info is " + items);
            if (items != null) {
                for (WatermarkContent.ItemsBean itemsBean : items) {
                    // The ID is compared as text, so an integer ID of 410 matches the string
                    // "410".
                    if ("410".equals(String.valueOf(itemsBean.getId())) && itemsBean.isSwitchStatus()) {
                        if (!TextUtils.isEmpty(itemsBean.getContent()) && itemsBean.getContent().contains("-")) {
                            identifier = itemsBean.getContent();
                        }
                    }
                }
            }
        }
        Logger.INSTANCE.logInfo("ExifUtils", "get photo identifier,result is " + identifier);
        return identifier;
    }
}
