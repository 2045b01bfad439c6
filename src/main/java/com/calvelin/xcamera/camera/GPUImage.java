/*
 * Binds static native methods of an image-processing library that loads when the class is
 * initialised. Native objects are passed around as long handles. initContext creates a context,
 * and the texture, filter, watermark and output init methods that take a context use it. Every
 * init method has a matching release method. The graph*Config methods take a graph handle together
 * with texture, filter and output handles; graphForward takes only the graph handle.
 */
package com.calvelin.xcamera.camera;

public class GPUImage {
    static {
        // If the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError
        // before any of these methods can be called.
        System.loadLibrary("gpuimage");
    }
    /**
     * 基本类
     */
    public native static long initContext();
    public native static void releaseContext(long context);

    /**
     * Takes a context handle, so initContext has to have returned one first.
     */
    public native static long initTexture(long context,int width,int height,int mode);
    public native static long updateTexture(long texture,int datatype);
    public native static void releaseTexture(long texture);

    /**
     * The matrix is passed as a plain float array; its length is not checked on the Java side.
     */
    public native static long updateTexturematrix(long texture,float [] matrix);

    /**
     * Unlike the filter and output init methods, initGraph takes no context.
     */
    public native static long initGraph();
    public native static void releaseGraph(long graph);
    public native static void graphForward(long graph);

    /**
     * 图片编辑类
     */
    public native static long initPicturetexture(int width, int height, int format, int mode);

    public native static void releasePicture(long texture);

    /**
     * Picture outputs take a context, while initPicturetexture builds its texture from size,
     * format and mode alone.
     */
    public native static long initPictureoutput(long context, int width, int height, int mode);

    public native static void releaseOutput(long output);

    /**
     * Returns an int id rather than a handle, as the other get*Id methods do.
     */
    public native static int getOutputId(long picture_output);
    /**
     * 特效类
     */

    /**
     * id 用于管线图的参数配置
     */
    public native static int getUnsharpMaskId(long unsharpmaskfilter);

    /**
     * These ids are ints, while graphPhotoEditConfig and graphFrontPictureconfig take id
     * parameters as long, so each id is widened when passed in.
     */
    public native static int getLookupId(long lookupfilter);

    public native static int getBlendId(long basicfilter);

    /**
     * 基本滤镜
     */
    public native static long initBasicfilter(long context);

    public native static void releaseBasicfilter(long basicfilter);

    public native static void setBrightness(long basicfilter, float brightness);
    
    public native static void setBasicBrightness(long basicfilter,float brightness);

    public native static void updateBasicRotation(long basicfilter, int rotation);
    public native static void updateBlendRotation(long basicfilter, int rotation);
    /**
     * 水印
     */
    public native static long initWatermark(long context);

    public native static void releaseWatermarkfilter(long watermark);

    /**
     * appendWatermark and updateWatermark share one signature: an int id followed by position,
     * size and rotation.
     */
    public native static void appendWatermark(long watermark, int id, float x, float y, float width, float height,int rotation);

    public native static void updateWatermark(long watermark, int id, float x, float y, float width, float height,int rotation);
    /**
     * lookup filter
     */

    public native static long initLookupfilter(long context);

    public native static void releaseLookupfilter(long lookup);

    /**
     * Intensity and contrast are set separately, each on the handle returned by initLookupfilter.
     */
    public native static void lutSetIntensity(long lookup, float value);

    public native static void lutSetContrast(long lookup, float region);

    /**
     * UnsharpMaskFilter
     */
    public native static long initUnsharpmaskfilter(long context);

    public native static void releaseUnsharpmaskfilter(long unsharpmask);

    public native static void unsharpMaskSetIntensity(long unsharpmask, float intensity);

    public native static void unsharpMaskSetSaturation(long unsharpmask, float saturation);

    public native static long initWhitenfilter(long context);

    public native static void releaseWhitenfilter(long whitenfilter);

    public native static void whitenSetfilterOpacity(long whitenfilter, float opacity);

    public native static long initBilateralfilter(long context);

    public native static void releaseBilateralfilter(long bilateralfilter);

    public native static void bilateralSetdistanceNormalizationFactor(long bilateralfilter, float factor);

    public native static long initSkinDetectfilter(long context);

    public native static void releaseSkinDetectfilter(long skindetect);

    /**
     * This graph configuration takes only a texture, an output and a watermark, with no other
     * filters.
     */
    public native static void graphWaterMarkPictureconfig(long graph, long texture, long output, long watermark);

    //照片
    public native static void graphPictureconfig(long graph, long texture, long basicfilter, long output,
                                                 long unsharpmask, long bilateral, long skindetect, long whitenfilter);

    public native static void graphPhotoEditConfig(long graph, long texture, long basicfilter, long output,
                                                 long lookup_id, long unsharpmask_id);
                                                 
    /**
     * Mixes filter handles with a separate unsharp-mask id, and takes the output handle last,
     * unlike the other configuration methods.
     */
    public native static void graphFrontPictureconfig(long graph, long texture, long basicfilter, long blend,long whitenfilter,
                                                 long unsharpmask, long bilateral, long skindetect, long watermark, long unsharpmask_id, long output);

    /**
     * graphFrontConfig and graphBackConfig take no output handle; the back configuration uses only
     * the texture, basic, blend and whiten handles.
     */
    public native static void graphFrontConfig(long graph, long texture, long basicfilter, long blend,long whitenfilter,
                                               long unsharpmask, long bilateral, long skindetect);

    public native static void graphBackConfig(long graph, long texture, long basicfilter, long blend,long whitenfilter);

}
