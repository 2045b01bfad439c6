/*
 * Static helpers that read video size, duration and tags with Android's MediaMetadataRetriever,
 * and read or write the description tag with jcodec's MetadataEditor. There is also a bridge that
 * forwards a frame mode to the CVEventListener service. Each retriever-based reader releases its
 * retriever through releaseRetriever in a finally block. Readers catch failures, so callers get
 * zeros, empty strings or partial maps instead of exceptions. Width and height are swapped for 90
 * and 270 degree rotation in getVideoInfo, getVideoMetadata and getVideoBasicMetadata.
 * metadataSaveMode, read from CameraSettings when the class initializes, decides whether
 * writeVideoDescription saves in fast mode.
 */
package com.calvelin.xcamerasdk.registry;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import java.util.HashMap;
import java.util.Map;

import org.jcodec.containers.mp4.boxes.MetaValue;
import org.jcodec.movtool.MetadataEditor;

import xhey.com.common.utils.FileProxy;

public class VideoUtils {

    /**
     * 获取视频时长 = 毫秒
     *
     * @param videoPath 视频路径
     */
    public static int getVideoDuration(String videoPath) {
        // Returns 0 when the file cannot be opened or the duration is missing or not an int. For
        // example, a 12.5 s clip yields 12500.
        int duration = 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            String timeStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(timeStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            releaseRetriever(mmr);
        }
        return duration;
    }

    /**
     * Uses the stored width and height without rotation, which does not change the minimum:
     * 1920x1080 gives 1080 either way. Returns 0 if either value is missing.
     */
    public static int getMinDimension(String videoPath) {
        int minDimension = 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Logger.instance.logFatal("VideoUtils", "video width：" + width + " height:" + height);
            minDimension = Math.min(width, height);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            releaseRetriever(mmr);
        }
        return minDimension;
    }

    public static int[] getVideoInfo(String videoPath) {
        // Filled as {duration ms, displayed width, displayed height}. All three stay 0 if any of
        // the four values fails to parse, because the array is written only after every parse
        // succeeds.
        int[] videoInfoValues = new int[3];
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: stored 1920x1080 with rotation 90 is reported as width 1080, height 1920.
            if (rotation == 90 || rotation == 270) {
                int tmp;
                tmp = width;
                width = height;
                height = tmp;
            }
            videoInfoValues[0] = duration;
            videoInfoValues[1] = width;
            videoInfoValues[2] = height;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            releaseRetriever(mmr);
        }
        return videoInfoValues;
    }

    public static String readVideoDescription(String videoPath) {
        // A null or empty path returns "" without opening the file.
        if (TextUtils.isEmpty(videoPath)) return "";

        String description = "";
        try {
            Logger.instance.logInfo("VideoUtils", "getMetadataDescription begin ..");
            MetadataEditor mediaMetadata = MetadataEditor.createFrom(new FileProxy(videoPath));

            Map<String, MetaValue> metadata = mediaMetadata.getKeyedMeta();
            if (metadata != null) {
                for (Map.Entry<String, MetaValue> entry : metadata.entrySet()) {
                    // Substring match, so namespaced keys also count. The first match in the map's
                    // iteration order wins.
                    if (entry.getKey().contains("description")) {
                        description = entry.getValue().getString();
                        break;
                    }
                }
            }

            // The iTunes list is consulted only when no keyed description was found or the one
            // found was empty.
            if (description.isEmpty()) {
                Map<Integer, MetaValue> itunesMetadata = mediaMetadata.getItunesMeta();
                // iTunes 'desc' atom
                MetaValue itunesDesc = itunesMetadata.get(1684370275);
                if (itunesDesc != null) {
                    description = itunesDesc.getString();
                }
            }
        } catch (Throwable t) {
            // Any failure is logged and the description gathered so far, possibly "", is returned.
            Logger.instance.logFatal("VideoUtils", "getMetadataDescription fail .." + t);
        }
        Logger.instance.logInfo("VideoUtils", "getMetadataDescription end ..");
        return description;
    }

    public static void writeVideoDescription(String description, String videoFilePath) {
        // An empty description or path is a silent no-op.
        if (TextUtils.isEmpty(description) || TextUtils.isEmpty(videoFilePath)) return;

        try {
            Logger.instance.logInfo("VideoUtils", "writeMetadataDescription begin ..");
            long start = System.currentTimeMillis();
            MetadataEditor mediaMetadata = MetadataEditor.createFrom(new FileProxy(videoFilePath));
            Map<String, MetaValue> metadata = mediaMetadata.getKeyedMeta();
            // Writes to the keyed list when the file already has one, otherwise to the iTunes
            // list, never to both. put replaces any existing plain "description" entry.
            if (!metadata.isEmpty()) {
                metadata.put("description", MetaValue.createString(description));
            } else {
                Map<Integer, MetaValue> itunesMetadata = mediaMetadata.getItunesMeta();
                // iTunes 'desc' atom
                itunesMetadata.put(1684370275, MetaValue.createString(description));
            }
            // metadataSaveMode = 1 表示为快速写入
            boolean fastMode = (metadataSaveMode == 1);
            // Writes the edited metadata back to the same file. fastMode is read on each call, so
            // a change to metadataSaveMode applies to the next write.
            mediaMetadata.save(fastMode);
            long end = System.currentTimeMillis();
            Logger.instance.logDebug("VideoUtils", "writeMetadataDescription time cost: " + (end - start)
                    + "ms, fast mode: " + fastMode);
        } catch (Throwable t) {
            // Failures are only logged, so callers cannot tell from a return value whether the
            // write happened.
            Logger.instance.logFatal("VideoUtils", "writeMetadataDescription fail .." + t);
        }
    }

    // key values：
    // Date："date"
    // Description："description"
    // Location："location"
    public static HashMap<String, String> getVideoMetadata(String videoPath) {
        // Sources are used in priority order: jcodec keyed metadata, then iTunes entries for
        // description and location, then the retriever for date and location. A key set by an
        // earlier source is never overwritten by a later one. If MetadataEditor throws, the map
        // returned has no width, height or screenType.
        HashMap<String, String> mediaMetadata = new HashMap<>();
        if (TextUtils.isEmpty(videoPath)) return mediaMetadata;

        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            MetadataEditor mediaMetadataEditor = MetadataEditor.createFrom(new FileProxy(videoPath));


            Logger.instance.logInfo("VideoUtils", "getVideoMetadata begin ..");
            Map<String, MetaValue> metadata = mediaMetadataEditor.getKeyedMeta();
            if (metadata != null) {
                for (Map.Entry<String, MetaValue> entry : metadata.entrySet()) {
                    // Matched by substring in this order, so a key containing both "description"
                    // and "date" counts only as description. A later matching key overwrites an
                    // earlier one for the same target.
                    if (entry.getKey().contains("description")) {
                        mediaMetadata.put("description", entry.getValue().getString());
                    } else if (entry.getKey().contains("date")) {
                        mediaMetadata.put("date", entry.getValue().getString());
                    } else if (entry.getKey().contains("location")) {
                        mediaMetadata.put("location", entry.getValue().getString());
                    } else if (entry.getKey().contains("com.android.version")) {
                        // Only the presence of such a key is recorded, as android=1.
                        entry.getValue().getString();
                        mediaMetadata.put("android", "1");
                    }
                }
            }

            // description
            if (!mediaMetadata.containsKey("description")) {
                Map<Integer, MetaValue> itunesMetadata = mediaMetadataEditor.getItunesMeta();
                // iTunes 'desc' atom
                MetaValue itunesDesc = itunesMetadata.get(1684370275);
                if (itunesDesc != null) {
                    mediaMetadata.put("description", itunesDesc.getString());
                }
            }

            // location
            if (!mediaMetadata.containsKey("location")) {
                Map<Integer, MetaValue> itunesMetadata = mediaMetadataEditor.getItunesMeta();
                // iTunes '©xyz' atom
                MetaValue idesc = itunesMetadata.get(-1451722374);
                if (idesc != null) {
                    mediaMetadata.put("location", idesc.getString());
                }
            }

            // date
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            if (!mediaMetadata.containsKey("date")) {
                String date = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                if (!TextUtils.isEmpty(date)) mediaMetadata.put("date", date);
            }
            // location
            if (!mediaMetadata.containsKey("location")) {
                String location = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                if (!TextUtils.isEmpty(location)) mediaMetadata.put("location", location);
            }

            // width
            int width = 0;
            int height = 0;
            int rotation = 0;
            // A missing or non-numeric value stops the parses at that point. Fields not yet parsed
            // stay 0, so a bad width still yields width=0, height=0 and screenType 1.
            try {
                width = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (NumberFormatException n) {

            }

            if (rotation == 90 || rotation == 270) {
                int tmpheight = width;
                width = height;
                height = tmpheight;
            }
            mediaMetadata.put("width", "" + width);
            mediaMetadata.put("height", "" + height);

            // Landscape or square, including 0x0, maps to "1" and portrait to "2". Stored
            // 1920x1080 at rotation 90 becomes 1080x1920, so it maps to "2".
            if (width >= height) {
                mediaMetadata.put("screenType", "1");
            } else {
                mediaMetadata.put("screenType", "2");
            }

        } catch (Throwable t) {
            Logger.instance.logFatal("VideoUtils", "getVideoMetadata fail .." + t);
        } finally {
            releaseRetriever(mediaMetadataRetriever);
        }
        Logger.instance.logInfo("VideoUtils", "getVideoMetadata end ..");
        return mediaMetadata;
    }

    /**
     * Returns rotation plus width, height and duration strings straight from the retriever, and
     * fileSize only when the length is positive. Rotation is parsed before anything is added, so
     * if it is missing or non-numeric the map stays empty.
     */
    public static HashMap<String, String> getVideoBasicMetadata(String videoPath) {
        HashMap<String, String> mediaMetadata = new HashMap<>();
        if (TextUtils.isEmpty(videoPath)) return mediaMetadata;

        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int rotation = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // Strings are swapped as they are, so a missing width and a present height trade
            // places before the empty checks.
            if (rotation == 90 || rotation == 270) {
                String tmpheight = width;
                width = height;
                height = tmpheight;
            }
            mediaMetadata.put("rotation", Integer.toString(rotation));
            if (!TextUtils.isEmpty(width))
                mediaMetadata.put("width", width);
            if (!TextUtils.isEmpty(height))
                mediaMetadata.put("height", height);
            if (!TextUtils.isEmpty(duration)) {
                mediaMetadata.put("duration", duration);
            }
            long fileLen = CameraUtils.FileUtils.getFileLength(videoPath);
            if (fileLen > 0) {
                mediaMetadata.put("fileSize", Long.toString(fileLen));
            }
        } catch (Exception e) {
            Logger.instance.logFatal("VideoUtils", "getVideoBasicMetadata fail .." + e);
        } finally {
            releaseRetriever(mediaMetadataRetriever);
        }

        return mediaMetadata;
    }

    /**
     * Runs the full getVideoMetadata, so jcodec and the retriever both open the file. Returns the
     * larger rotation-corrected side, or 0 when neither parses.
     */
    public static int getMaxDimension(String videoPath) {
        long fileWidthBeginTime = System.currentTimeMillis();
        Logger.instance.logDebug("fileWidth","time begin = " + fileWidthBeginTime);
        HashMap<String, String> metadata = VideoUtils.getVideoMetadata(videoPath);
        int width = 0;
        if (metadata.containsKey("width")) {
            try {
                width = Integer.valueOf(metadata.get("width"));
            }catch (NumberFormatException n){

            }
        }

        int height = 0;
        if (metadata.containsKey("height")) {
            try {
                height = Integer.valueOf(metadata.get("height"));
            }catch (NumberFormatException n){

            }
        }
        Logger.instance.logDebug("fileWidth","time end = " + (System.currentTimeMillis() - fileWidthBeginTime));
        Logger.instance.logDebug("fileWidth","width = " + width +", height =" + height);
        return Math.max(width, height);
    }

    /**
     * Accepts null, so finally blocks can call it when the retriever was never created. Release
     * errors are swallowed, so they cannot replace the caller's result.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever == null) return;
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFrameConfig(int mode) {
        // The CVEventListener instance is looked up through ServiceLocator on every call.
        ServiceLocator.getInstance(CVEventListener.class)
                .setMode(mode);
    }

    // Sets the mode, then waits 50 ms.
    public static void setFrameConfigAndWait(int mode) {
        ServiceLocator.getInstance(CVEventListener.class)
                .setMode(mode);
        try {
            // Blocks the calling thread. An InterruptedException ends the wait early and is
            // ignored.
            Thread.sleep(50);
        }catch (Exception e){

        }
    }

    /**
     * Read once when the class initializes, which happens on the first call to any static method
     * here, so CameraSettings must be obtainable from ServiceLocator by then. It is volatile so
     * that later assignments from other threads are seen by writeVideoDescription.
     */
    public static volatile int metadataSaveMode = ServiceLocator.getInstance(CameraSettings.class).getWriteVideoUserCommentFast();


}
