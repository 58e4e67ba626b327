/*
 * Draws a texture as a quad that fills the viewport, using a fixed pass-through shader, and can
 * read a texture back as JPEG or ARGB bytes. The constructor compiles the program, so it must run
 * with a GL context current. updateSize must be called before drawing or reading, because the
 * viewport and the pixel buffers use mWidth and mHeight. setNeedMirrorY replaces the texture
 * coordinate buffer that onDrawFrame uploads on every call.
 */
package com.norrebex.media.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 把一个 2D 纹理画到当前绑定的 surface（屏幕或编码器的输入 surface）上。
 * 必须在有 GL 上下文的线程里创建、使用和释放。
 */
public class SimpleGLBliter {

    /**
     * The position passes through unchanged; texture coordinates go through vMatrix, which this
     * class always sets to the identity.
     */
    private static final String VERTEX_SHADER_SOURCE =
            "attribute vec4 vPosition;\n" +
            "attribute vec4 vCoord;\n" +
            "uniform mat4 vMatrix;\n" +
            "varying vec2 aCoord;\n" +
            "void main() {\n" +
            "    gl_Position = vPosition;\n" +
            "    aCoord = (vMatrix * vCoord).xy;\n" +
            "}";

    private static final String FRAGMENT_SHADER_SOURCE =
            "precision mediump float;\n" +
            "varying vec2 aCoord;\n" +
            "uniform sampler2D vTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(vTexture, aCoord);\n" +
            "}";

    /**
     * Both are zero until updateSize is called.
     */
    protected int mWidth, mHeight;

    protected int mProgramId;
    /**
     * Attribute and uniform locations are looked up once after linking; GL gives -1 for a name the
     * shader does not declare.
     */
    protected int vPosition;
    protected int vCoord;
    protected int vMatrix;
    protected int vTexture;

    protected FloatBuffer mVertexBuffer;
    protected FloatBuffer mTextureBuffer;

    protected int[] mFrameBuffers;
    protected int[] mFrameBufferTextures;

    /**
     * Set to the identity once in the constructor and uploaded as vMatrix on every draw.
     */
    private float[] mIdentityMatrix = new float[16];

    public SimpleGLBliter() {
        this(VERTEX_SHADER_SOURCE, FRAGMENT_SHADER_SOURCE);
    }

    public SimpleGLBliter(String vertexShader, String fragmentShader) {
        mVertexBuffer = GLHelper.getFloatBuffer(GLHelper.DEFAULT_VERTEX);
        mTextureBuffer = GLHelper.getFloatBuffer(GLHelper.DEFAULT_TEXTURE);
        Matrix.setIdentityM(mIdentityMatrix, 0);

        mProgramId = GLHelper.createProgram(vertexShader, fragmentShader);
        vPosition = GLES20.glGetAttribLocation(mProgramId, "vPosition");
        vCoord = GLES20.glGetAttribLocation(mProgramId, "vCoord");
        vMatrix = GLES20.glGetUniformLocation(mProgramId, "vMatrix");
        vTexture = GLES20.glGetUniformLocation(mProgramId, "vTexture");
    }

    public void updateSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    /**
     * 左右镜像输出（绕 Y 轴翻转）
     */
    public void setNeedMirrorY(boolean need) {
        // The shared DEFAULT_TEXTURE array is cloned so it is not changed; mirroring turns the x
        // values 0,1,0,1 into 1,0,1,0 and leaves y as it was.
        float[] tex = GLHelper.DEFAULT_TEXTURE.clone();
        if (need) {
            for (int i = 0; i < tex.length; i += 2) {
                tex[i] = 1.0f - tex[i];
            }
        }
        // A new buffer is built on every call, including for false, which restores the default
        // coordinates.
        mTextureBuffer = GLHelper.getFloatBuffer(tex);
    }

    public void onDrawFrame(int textureId) {
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgramId);

        // Both buffers are rewound on each draw because glVertexAttribPointer reads from the
        // buffer's current position.
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(vPosition, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(vPosition);
        mTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(vCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(vCoord);

        GLES20.glUniformMatrix4fv(vMatrix, 1, false, mIdentityMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads texture unit 0, which is the unit the texture was just bound to.
        GLES20.glUniform1i(vTexture, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The arrays are disabled and the texture unbound so the next drawer on this context does
        // not inherit them.
        GLES20.glDisableVertexAttribArray(vPosition);
        GLES20.glDisableVertexAttribArray(vCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 读出纹理的 RGBA 像素（mWidth x mHeight），第一行是图像的顶行
     */
    private ByteBuffer readPixels(int textureId) {
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        // A temporary framebuffer with the texture attached makes glReadPixels read from the
        // texture instead of the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        // Uses 4 bytes per RGBA pixel; for example, 1280x720 needs 3,686,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // Binding 0 returns drawing to the default framebuffer before the temporary one is
        // deleted.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        pixels.position(0);
        return pixels;
    }

    public byte[] saveJpegData(int textureId) {
        ByteBuffer pixels = readPixels(textureId);
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 90; the bitmap is recycled before returning, since only
        // the bytes are kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * RGBA 像素转为每像素 A、R、G、B 四个字节
     */
    public byte[] saveRgbaDataToArgb(int textureId) {
        ByteBuffer pixels = readPixels(textureId);
        byte[] rgba = new byte[mWidth * mHeight * 4];
        pixels.get(rgba);
        byte[] argb = new byte[rgba.length];
        // Each 4-byte pixel is rotated so alpha comes first; for example, R,G,B,A = 10,20,30,255
        // becomes 255,10,20,30.
        for (int i = 0; i < rgba.length; i += 4) {
            argb[i] = rgba[i + 3];
            argb[i + 1] = rgba[i];
            argb[i + 2] = rgba[i + 1];
            argb[i + 3] = rgba[i + 2];
        }
        return argb;
    }

    public void release() {
        // Only the program is deleted, and the id is zeroed so a second release does nothing;
        // textures passed in belong to the caller.
        if (mProgramId != 0) {
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = 0;
        }
    }
}
