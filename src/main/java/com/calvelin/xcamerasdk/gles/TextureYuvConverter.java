/*
 * Converts an RGB texture into YUV 4:2:0 bytes on the GPU: first the Y rows, then rows holding U
 * in their left half and V in their right half, all read back with glReadPixels. Each RGBA output
 * pixel packs four samples, because the fragment shader reads the source four times, xUnit apart,
 * and dots each read with the coeffs vector. The constructor compiles the program and allocates
 * the frame buffer. convert then runs three draws, one per plane, changing only the viewport and
 * uniforms. The constructor, convert and release issue GL calls and need a current context.
 */
package com.calvelin.xcamerasdk.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import com.calvelin.xcamerasdk.util.GlUtil;

public class TextureYuvConverter {

    private static final String TAG = TextureYuvConverter.class.getSimpleName();

    private int programHandle;
    private int positionHandle;
    private int texCoordHandle;
    private int xUnitHandle;
    private int coeffsHandle;
    private int stMatrixHandle;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    private float[] mvpMatrix;
    private FrameBuffer frameBuffer;

    /**
     * Column-major matrix that maps texture t to 1 - t and leaves s unchanged.
     */
    private float[] flipMatrix;

    /**
     * Full-viewport quad drawn as a triangle strip in the order bottom-left, bottom-right,
     * top-left, top-right; TEXTURE_COORDS lists the matching corners.
     */
    private static final float[] VERTEX_COORDS = new float[] {
            -1.f, -1.f, 1.f, -1.f,
            -1.f, 1.f, 1.f, 1.f,
    };

    private static final float[] TEXTURE_COORDS = new float[] {
            0.f, 0.f, 1.0f, 0.0f,
            0.f, 1.f, 1.0f, 1.0f,
    };

    public static final float[] IDENTITY_MATRIX = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    private static final String VERTEX_SHADER_STRING =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTexCoord;\n" +
                    "uniform mat4 aStMatrix;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTexCoord = (aStMatrix * aTexCoord).xy;\n" +
                    "}";

    private static final String FRAGMENT_SHADER_STRING =
            "precision mediump float;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "uniform sampler2D s_texture;\n" +
                    "uniform vec2 xUnit;\n" +
                    "uniform vec4 coeffs;\n" +
                    "void main() {\n" +
                    "    gl_FragColor.r = coeffs.a + dot(coeffs.rgb, texture2D(s_texture, vTexCoord - 1.5 * xUnit).rgb);\n" +
                    "    gl_FragColor.g = coeffs.a + dot(coeffs.rgb, texture2D(s_texture, vTexCoord - 0.5 * xUnit).rgb);\n" +
                    "    gl_FragColor.b = coeffs.a + dot(coeffs.rgb, texture2D(s_texture, vTexCoord + 0.5 * xUnit).rgb);\n" +
                    "    gl_FragColor.a = coeffs.a + dot(coeffs.rgb, texture2D(s_texture, vTexCoord + 1.5 * xUnit).rgb);\n" +
                    "}\n";

    public TextureYuvConverter() {
        mvpMatrix = Arrays.copyOf(IDENTITY_MATRIX, 16);
        flipMatrix = new float[] {
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, -1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 1.0f
        };

        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTEX_COORDS);
        vertexBuffer.position(0);

        textureBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TEXTURE_COORDS);
        textureBuffer.position(0);

        programHandle = GlUtil.createProgram(VERTEX_SHADER_STRING, FRAGMENT_SHADER_STRING);
        positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTexCoord");

        xUnitHandle = GLES20.glGetUniformLocation(programHandle, "xUnit");
        coeffsHandle = GLES20.glGetUniformLocation(programHandle, "coeffs");
        stMatrixHandle = GLES20.glGetUniformLocation(programHandle, "aStMatrix");

        frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
    }

    /**
     * Returns a new column-major 4x4 array holding left times right, so neither input is modified.
     */
    public static float[] multiplyMatrices(float[] leftMatrix, float[] rightMatrix) {
        float[] resultMatrix = new float[16];
        Matrix.multiplyMM(resultMatrix, 0, leftMatrix, 0, rightMatrix, 0);
        return resultMatrix;
    }

    /**
     * Setting the handle to -1 makes a second call skip glDeleteProgram.
     */
    public void release() {
        if (programHandle >= 0) {
            GLES20.glDeleteProgram(programHandle);
        }

        programHandle = -1;
    }

    /**
     * Renders the RGB texture {@code textureId} into the frame buffer as Y rows followed by
     * interleaved U and V rows, then reads the result into {@code outputBuffer}.
     * {@code stride} must be a multiple of 8 and at least {@code width}.
     */
    public void convert(ByteBuffer outputBuffer, int width, int height, int stride, int textureId) {
        // The frame buffer is stride/4 pixels wide and V starts at pixel stride/8, so both must be
        // whole numbers; stride 640 gives 160 and 80.
        if (stride % 8 != 0) {
            throw new IllegalArgumentException("Invalid stride, must be a multiple of 8");
        }
        if (stride < width) {
            throw new IllegalArgumentException("Invalid stride, must >= width");
        }

        // Example, 640x480 with stride 640: y_width is 160 because each RGBA pixel packs 4 luma
        // bytes. uv_width is 80 because each pixel packs 4 chroma samples covering 8 source
        // columns. uv_height is 240, total_height is 720 and size is 460800 bytes. Odd sizes round
        // up, so a width of 641 gives 161 and 81.
        final int y_width = (width + 3) / 4;
        final int uv_width = (width + 7) / 8;
        final int uv_height = (height + 1) / 2;
        final int total_height = height + uv_height;
        final int size = stride * total_height;

        if (outputBuffer.capacity() < size) {
            throw new IllegalArgumentException("YuvConverter.convert called with too small buffer");
        }

        // Produce a frame buffer starting at top-left corner, not bottom-left.
        final float[] finalMatrix = multiplyMatrices(mvpMatrix, flipMatrix);
        // Each frame-buffer pixel is 4 bytes, so one row of stride/4 pixels reads back as exactly
        // stride bytes.
        final int frameBufferWidth = stride / 4;
        final int frameBufferHeight = total_height;

        frameBuffer.setSize(frameBufferWidth, frameBufferHeight);

        GLES20.glUseProgram(programHandle);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray position");
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer position");

        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray texCoord");
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,0, textureBuffer);
        GlUtil.checkGlError("glVertexAttribPointer texCoord");

        // Draws go into the offscreen frame buffer and sample the source from texture unit 0,
        // which s_texture selects by its default value.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBufferId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtil.checkGlError("glActiveTexture GL_TEXTURE0");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtil.checkGlError("glBindTexture: " + textureId);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, finalMatrix, 0);

        // Draw Y.
        GLES20.glViewport(0, 0, y_width, height);
        // xUnit is one source pixel along the transformed s axis: the matrix's first column
        // divided by width. With the identity-times-flip matrix and width 640 it is (1/640, 0).
        // Output pixel i then has its centre at s = (4i+2)/640, so the four reads hit the centres
        // of source columns 4i to 4i+3.
        GLES20.glUniform2f(xUnitHandle, finalMatrix[0] / width, finalMatrix[1] / width);
        GlUtil.checkGlError("glUniform2f xUnit x: " + (finalMatrix[0] / width) + ", y: " + (finalMatrix[1] / width));
        // Y = 0.299R + 0.587G + 0.114B; coeffs.a is an added offset, zero here.
        GLES20.glUniform4f(coeffsHandle, 0.299f, 0.587f, 0.114f, 0.f);
        GlUtil.checkGlError("glUniform4f coeffs Y");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays Y");

        // Draw U.
        GLES20.glViewport(0, height, uv_width, uv_height);
        // Chroma rows start at y = height and the viewport is half height, so vertical subsampling
        // comes from squeezing the quad into uv_height rows. Doubling xUnit spaces the four reads
        // two source pixels apart, so each output pixel spans 8 source columns.
        GLES20.glUniform2f(xUnitHandle, 2 * finalMatrix[0] / width, 2 * finalMatrix[1] / width);
        GlUtil.checkGlError("glUniform2f xUnit x: " + (2 * finalMatrix[0] / width) + ", y: " + (2 * finalMatrix[1] / width));
        // The 0.5 offset shifts signed chroma into the 0..1 range the frame buffer stores.
        GLES20.glUniform4f(coeffsHandle, -0.169f, -0.331f, 0.499f, 0.5f);
        GlUtil.checkGlError("glUniform4f coeffs U");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays U");

        GLES20.glFinish();

        // Draw V.
        GLES20.glViewport(stride / 8, height, uv_width, uv_height);
        // V goes into the right half of the chroma rows, starting stride/8 pixels (stride/2 bytes)
        // in. xUnit is not set again, so the V pass reuses the doubled step set for U.
        GLES20.glUniform4f(coeffsHandle, 0.499f, -0.418f, -0.0813f, 0.5f);
        GlUtil.checkGlError("glUniform4f coeffs V");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays V");

        // Download the pixels in the frame buffer.
        final int readHeight = frameBufferHeight;
        // Reads all total_height rows of stride bytes from the bound frame buffer, so it must run
        // before the binding is reset below.
        GLES20.glReadPixels(0, 0, frameBufferWidth, readHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, outputBuffer);
        GlUtil.checkGlError("YuvConverter.convert");

        // Restore normal state.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        // Returns drawing to the default framebuffer and unbinds the source texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
