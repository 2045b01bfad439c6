/*
 * Composites an incoming video texture over a fixed bitmap background inside an offscreen RGBA
 * frame buffer, then passes that buffer's texture on as the filter output. The first draw call
 * builds the GL objects through setUpResources, uploads the bitmap with loadTexture and paints it
 * once into the buffer. Every draw after that renders the input texture into a sub-rectangle set
 * by the transcode source region. release deletes the GL objects and clears the initialized flag,
 * so the next draw rebuilds them; setFrameSize relies on this.
 */
package com.calvelin.xcamera.videoedit;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.editor.filter.RenderFilter;
import com.calvelin.xcamerasdk.editor.filter.RenderOutput;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;

public class BitmapTextureLayer extends RenderFilter {
   private static final String TAG = BitmapTextureLayer.class.getSimpleName();
   private GlDrawer texCoordQuad;
   private FrameBuffer frameBuffer;
   private int width;
   private int height;
   private int textureId;
   private Bitmap bitmap;
   /**
    * Its region gives left, top, right and bottom in the 0..1 range used to place the input quad,
    * and its flags value is negated and used as the quad rotation.
    */
   private VideoTranscoder.TranscodeSource transform;
   private GlDrawer textureQuad;
   private boolean initialized = false;

   public BitmapTextureLayer(int width, int height, Bitmap bitmap, VideoTranscoder.TranscodeSource transform) {
      this.width = width;
      this.height = height;
      this.bitmap = bitmap;
      this.transform = transform;
   }

   public void setUpResources() {
      this.texCoordQuad = new GlDrawer();
      this.textureQuad = new GlDrawer();
      // Example: region left 0.25, right 0.75, top 0, bottom 0.5 gives scale 0.5 x 0.5 and centre
      // (0.5, 0.25), which becomes translation (0, 0.5).
      float regionWidth = this.transform.region.right - this.transform.region.left;
      float regionHeight = this.transform.region.bottom - this.transform.region.top;
      float centerX = (this.transform.region.right + this.transform.region.left) / 2.0F;
      float centerY = (this.transform.region.bottom + this.transform.region.top) / 2.0F;
      // map the region centre from [0, 1] to GL coordinates [-1, 1] (y flipped)
      this.textureQuad.setTranslation(centerX * 2.0F - 1.0F, -2.0F * centerY + 1.0F);
      this.textureQuad.setScale(regionWidth, regionHeight);
      this.textureQuad.setRotation(-this.transform.flags);
      this.frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
      this.frameBuffer.setSize(this.width, this.height);
      this.textureId = this.loadTexture(this.bitmap);
   }

   @Override
   public void release() {
      this.initialized = false;
      if (this.frameBuffer != null) {
         this.frameBuffer.release();
      }

      int[] textures;
      if (this.textureId > 0) {
         textures = new int[]{this.textureId};
         GLES20.glDeleteTextures(1, textures, 0);
         this.textureId = 0;
      }

      if (this.texCoordQuad != null) {
         this.texCoordQuad.release();
      }

      if (this.textureQuad != null) {
         this.textureQuad.release();
      }

   }

   @Override
   public void setFrameSize(int width, int height) {
      // The passed size is not stored. release only clears initialized, so the next draw rebuilds
      // everything at the constructor's width and height.
      this.release();
   }

   @Override
   public void draw(int texture, RenderOutput callback) {
      if (!this.initialized) {
         this.initialized = true;
         this.setUpResources();
         // draw the bitmap into the frame buffer once as the background
         this.frameBuffer.bind();
         this.texCoordQuad.reset();
         // The y scale of -1 mirrors the bitmap vertically, while the input texture drawn below
         // gets no such flip.
         this.texCoordQuad.setScale(1.0F, -1.0F);
         this.texCoordQuad.draw(this.textureId);
         Logger.INSTANCE.logDebug(TAG, "draw .. " + this.width + "::" + this.height);
      }

      // No clear is issued, so each frame's quad is drawn over what the buffer already holds,
      // starting with the bitmap background.
      this.frameBuffer.bind();
      this.textureQuad.draw(texture);
      texture = this.frameBuffer.getTextureId();
      this.frameBuffer.unbind();
      callback.setTexture(texture);
   }

   /**
    * Needs a current GL context, and the new texture is left bound to GL_TEXTURE_2D. If the bitmap
    * is null or recycled, no image is uploaded and the returned name refers to an empty texture.
    */
   public int loadTexture(Bitmap source) {
      int[] textures = new int[1];
      GLES20.glGenTextures(1, textures, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      if (source != null && !source.isRecycled()) {
         GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);
      }

      return textures[0];
   }

   @Override
   public void setup() {
   }
}
