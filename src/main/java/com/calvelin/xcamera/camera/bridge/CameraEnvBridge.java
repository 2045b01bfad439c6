/*
 * Supplies the camera SDK's ResourceConfigService with values from the app: capture sizes read
 * from saved preferences, resolution options cropped to a chosen aspect ratio, a JPEG colour-space
 * ordinal, the cold-boot timestamp, watermark text checks and a network request for resource
 * config. computeSizes picks a preference key, a model config and fallback dimensions for the
 * given ratio, and resolveSize tries them in that order. getVersion probes the colour space by
 * writing a bundled bitmap through XHeyJpeg, decoding the file it wrote and reading three bytes. A
 * successful probe is cached in the "puzzleInfo" preferences, so later calls return the stored
 * ordinal directly.
 */
package com.calvelin.xcamera.camera.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.util.Supplier;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.NumberUtils;
import com.calvelin.android.framework.store.PreferenceUtil;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.camera.managers.FloatWindowManager;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.ResolutionUtil;
import com.calvelin.xcamera.util.WatermarkTextUtilKt;
import com.calvelin.xcamerasdk.service.ResourceConfigService;
import com.calvelin.xcamerasdk.model.b.PreviewConfig;
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse;
import com.calvelin.xcamerasdk.picture.PuzzleParam;
import com.calvelin.xcamera.camera.picture.XHeyJpeg;

import io.reactivex.Observable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import xhey.com.common.utils.FileProxy;
import xhey.com.network.model.BaseResponse;

public class CameraEnvBridge implements ResourceConfigService {
  @Override
  public void setResourcePath(String path) {
    // Only forwards the path to the float window log; nothing is stored.
    FloatWindowManager.getInstance().logMessage(path);
  }

  /**
   * Prefers the saved resolution string for resId. When that string does not parse to exactly two
   * values (null or wrong length), it falls back to the config's size, then to the given defaults.
   */
  public int[] resolveSize(int resId, PreviewConfig config, int defaultWidth, int defaultHeight) {
    int[] computeSize = ResolutionUtil.parseResolution(PrefsStore.getStringByKey(resId));
    if (computeSize == null || computeSize.length != 2) {
      if (config != null) {
        return new int[]{config.size.width, config.size.height};
      }
      return new int[]{defaultWidth, defaultHeight};
    }
    return computeSize;
  }

  @Override
  public int[] computeSizes(float ratio) throws Exception {
    // Ratios are compared exactly as floats, so callers must pass these exact values: 3/4f is 0.75
    // and 4/3f is 1.3333334. Each ratio and its inverse map to the same key, and any other value
    // throws.
    if (ratio != 0.75F && ratio != 1.3333334F) {
      if (ratio == 1.7777778F || ratio == 0.5625F) {
        return resolveSize(R.string.key_best_resolution_16_9, TodayApplication.getApplicationModel().getBestResolution16To9(), 2560, 1440);
      } else if (ratio == 1.0F || ratio == 1.0F) {
        return resolveSize(R.string.key_best_resolution_1_1, TodayApplication.getApplicationModel().getBestResolution1To1(), 2560, 2560);
      } else {
        throw new Exception("invalid ratio");
      }
    } else {
      return resolveSize(R.string.key_best_resolution_4_3, TodayApplication.getApplicationModel().getBestResolution4To3(), 2560, 1920);
    }
  }

  @Override
  public void applyFilter(int width, int height, float selectorRatio) {
    // finalRatio is short side over long side, so it lies in (0, 1] in either orientation.
    float finalRatio = (float) Math.min(width, height) / Math.max(width, height);
    int finalWidth = width, finalHeight = height;
    // Cropping is skipped when the size already has the selected ratio or when 1:1 is selected,
    // leaving width and height as given.
    if (!NumberUtils.isEqual(selectorRatio, finalRatio) && !NumberUtils.isEqual(selectorRatio, 1.0F)) {
      // The source is longer than the target, so the long side is cut. For 4000x2250 with 0.75,
      // 2250/0.75 = 3000, and the width becomes 3000.
      if (finalRatio < selectorRatio) {
        float temp = (float) Math.min(finalWidth, finalHeight) / selectorRatio;
        if (finalWidth > finalHeight) {
          // 8的倍数
          finalWidth = ((int) temp) >> 3 << 3;

        } else {
          finalHeight = ((int) temp) >> 3 << 3;
        }
      } else {
        // The source is squarer than the target, so the short side is cut. For 4000x3000 with
        // 0.5625, 4000*0.5625 = 2250, rounded down to a multiple of 8 as 2248, giving 4000x2248.
        float temp = (float) Math.max(finalWidth, finalHeight) * selectorRatio;
        if (finalWidth > finalHeight) {
          finalHeight = ((int) temp) >> 3 << 3;
        } else {
          finalWidth = ((int) temp) >> 3 << 3;
        }
      }
    }

    // Only 0.75, 0.5625 and 1.0 store a result; for any other selectorRatio the computed size is
    // discarded. The 1:1 option is built from finalWidth on both sides.
    if (NumberUtils.isEqual(selectorRatio, 0.75F)) {
      TodayApplication.getApplicationModel().setResolution4x3(ResolutionUtil.createResolutionOption(finalWidth, finalHeight));
    } else if (NumberUtils.isEqual(selectorRatio, 0.5625F)) {
      TodayApplication.getApplicationModel().setResolution16x9(ResolutionUtil.createResolutionOption(finalWidth, finalHeight));
    } else if (NumberUtils.isEqual(selectorRatio, 1.0F)) {
      TodayApplication.getApplicationModel().setResolution1x1(ResolutionUtil.createResolutionOption(finalWidth, finalWidth));
    }
  }

  @Override
  public int getVersion() {
    // The listed device models skip the probe and always get CMYK.
    if (
      Build.MODEL.contains("OPPO A59s")
        || Build.MODEL.contains("vivo X7Plus")
        || Build.MODEL.contains("OPPO R9m")
        || Build.MODEL.contains("OPPO R9 Plusm A")
        || Build.MODEL.contains("OPPO A59m")
        || Build.MODEL.contains("OPPO R9tm")
        || Build.MODEL.contains("vivo X6S A")
        || Build.MODEL.contains("OPPO A53")
        || Build.MODEL.contains("vivo X6D")
        || Build.MODEL.contains("vivo Y51")
        || Build.MODEL.contains("vivo Xplay5A")
        || Build.MODEL.contains("vivo X6SPlus A")
        || Build.MODEL.contains("OPPO A37m")
        || Build.MODEL.contains("vivo V3Max A")
        || Build.MODEL.contains("OPPO R7sPlus")
        || Build.MODEL.contains("vivo V3")
        || Build.MODEL.contains("vivo X6SPlus D")
        || Build.MODEL.contains("vivo X7")
        || Build.MODEL.contains("OPPO R7sm")
        || Build.MODEL.contains("OPPO R9km")
        || Build.MODEL.contains("OPPO R9 Plustm A")
        || Build.MODEL.contains("R7Plusm")
    ) {
      return XHeyJpeg.J_COLOR_SPACE.JCS_CMYK.ordinal();
    } else {
      // A value of -1 means no probe result has been cached yet.
      int colorSpace = PreferenceUtil.getPreferences("puzzleInfo").getInt("colorSpaceKey", -1);
      if (colorSpace >= 0) {
        Logger.INSTANCE.logInfo("XHeyJpeg", "colorSpace :" + colorSpace);
        return colorSpace;
      } else {
        String jpegPath = FileUtil.getCacheFile(AppContext.context, FileUtil.createImageName("color")).getPath();
        // A one-element array lets the anonymous supplier count its calls: the first two calls
        // return pixel data and the third returns null.
        final int[] callCount = new int[1];
        callCount[0] = 0;
        final Bitmap colorSpaceBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.color_space_for_puzzle);
        // Sized to the bitmap's byte count so that copyPixelsToBuffer fits exactly; the same
        // buffer is reused on every call.
        final ByteBuffer buffer = ByteBuffer.allocate(colorSpaceBitmap.getByteCount());
        // The bitmap's pixels are handed over described as RGBA, and a return value of 1 is
        // treated as success.
        int result = XHeyJpeg
          .getInstance()
          .write2JpegByDataSupplier(
            new Supplier<PuzzleParam>() {
              public PuzzleParam createParam() {
                if (callCount[0] > 1) {
                  return null;
                }
                ((Buffer) buffer).rewind();
                // Refills the buffer after the rewind above. Without the rewind, the position
                // would stay at the end and the second copy would have no room.
                colorSpaceBitmap.copyPixelsToBuffer(buffer);
                callCount[0] += 1;
                return new PuzzleParam(colorSpaceBitmap.getWidth(), colorSpaceBitmap.getHeight(), buffer.array());
              }

              @Override
              public PuzzleParam get() {
                return this.createParam();
              }
            },
            null,
            jpegPath,
            colorSpaceBitmap.getWidth(),
            colorSpaceBitmap.getHeight(),
            colorSpaceBitmap.getHeight(),
            XHeyJpeg.J_COLOR_SPACE.JCS_EXT_RGBA.ordinal(),
            4,
            100
          );
        // On a failed write, the temp file is removed and CMYK is returned without caching, so the
        // next call probes again.
        if (result != 1) {
          new FileProxy(jpegPath).delete();
          Logger.INSTANCE.logError("XHeyJpeg", "getColorSpace errorCode:" + result + "  will fallback to JCS_CMYK", null);
          return XHeyJpeg.J_COLOR_SPACE.JCS_CMYK.ordinal();
        }

        try {
          Bitmap jpegBitmap = BitmapFactory.decodeFile(jpegPath);
          ByteBuffer jpegBuffer = ByteBuffer.allocate(jpegBitmap.getByteCount());
          jpegBitmap.copyPixelsToBuffer(jpegBuffer);
          byte[] jpegBuff = jpegBuffer.array();
          // Three bytes are read at offset 180. For buffers shorter than 184 bytes, the offset
          // moves to a 4-byte-aligned middle; for example, 100 bytes gives 100/4/2*4 = 48.
          int offset = 180;
          if (jpegBuff.length < 184) {
            offset = (jpegBuff.length / 4 / 2) * 4;
          }
          String colorSpaceStr = "";
          // Each byte is mapped to a ColorByte name, and the three names are joined into the key
          // looked up in J_COLOR_SPACE.
          for (int i = 0; i < 3; i++) {
            colorSpaceStr += XHeyJpeg.ColorByte.valueBy(jpegBuff[offset + i]).name();
          }
          XHeyJpeg.J_COLOR_SPACE jCOLOR_SPACE = XHeyJpeg.J_COLOR_SPACE.valueBy(colorSpaceStr);
          // commit writes synchronously, so the cached ordinal is stored before it is returned.
          PreferenceUtil.getPreferences("puzzleInfo").edit().putInt("colorSpaceKey", jCOLOR_SPACE.ordinal()).commit();
          new FileProxy(jpegPath).delete();
          return jCOLOR_SPACE.ordinal();
        } catch (Throwable e) {
          Logger.INSTANCE.logError("XHeyJpeg", "getColorSpace exception:" + e.getMessage(), null);
          return XHeyJpeg.J_COLOR_SPACE.JCS_EXT_RGBA.ordinal();
        }
      }
    }
  }

  @Override
  public long getTimestamp() {
    // Returns the application's cold-boot start time field as it is.
    return TodayApplication.coldBootStartTime;
  }

  @Override
  public boolean checkResource(String text, String prefix) {
    WatermarkContent.ItemsBean itemsBean = new WatermarkContent.ItemsBean();
    itemsBean.setContent(text);
    // Wraps the text in a fresh watermark item and the prefix in a LiveData, then returns the
    // checker's boolean; the item is not kept afterwards.
    return WatermarkTextUtilKt.checkAndUpdateContent(itemsBean, new MutableLiveData<String>(prefix));
  }

  @Override
  public Observable<BaseResponse<ResourceConfigInfoResponse>> fetchResourceConfig(String resource, String varNo) {
    // A new service object is created for each request, and the returned Observable is not
    // subscribed here.
    return new NetWorkServiceImplKt().requestCVTemplateResConfigInfo(resource, varNo);
  }

  @Override
  public boolean isFeatureEnabled(int feature) {
    // Only feature 3 is reported as enabled.
    return feature == 3;
  }

  @Override
  public boolean isSupported(int ability) {
    // Only ability 2 is reported as supported.
    return ability == 2;
  }
}
