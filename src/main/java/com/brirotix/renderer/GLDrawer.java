/*
 * Holds the GL state for drawing: two shader programs, one reused texture and a matrix that
 * callers fill before drawing. initPrograms must run on each new GL context before any draw; until
 * then both draw methods return false. Each draw sets its own program, blending and matrix, so
 * lines and bitmaps can be mixed in any order within a frame.
 */
package com.brirotix.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.brirotix.extlib.Point3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2 drawing in model coordinates through mvpMatrix: coloured lines and fans, and bitmaps.
 */
public class GLDrawer {
  /**
   * Model-to-clip transform; ImageRenderer writes it each frame and every draw uploads it.
   */
  public final float[] mvpMatrix = new float[16];
  private int lineProgram = 0;
  private int bitmapProgram = 0;
  /**
   * Zero means no texture exists yet in the current context.
   */
  private int texture = 0;
  /**
   * The bitmap and generation id last put in the texture, so an unchanged bitmap is not uploaded
   * again each frame.
   */
  private Bitmap uploaded = null;
  private int uploadedGeneration = 0;
  /**
   * Four vertices of five floats (x, y, z, u, v), four bytes each.
   */
  private final FloatBuffer quad =
      ByteBuffer.allocateDirect(4 * 5 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

  public GLDrawer() {
    Matrix.setIdentityM(mvpMatrix, 0);
  }

  /**
   * Builds the programs for a new GL context; textures of the old one are gone.
   */
  public void initPrograms() {
    lineProgram = link("attribute vec4 aPos; uniform mat4 uMvp;"
        + " void main() { gl_Position = uMvp * aPos; }",
        "precision mediump float; uniform vec4 uColor; void main() { gl_FragColor = uColor; }");
    bitmapProgram = link("attribute vec4 aPos; attribute vec2 aTex; uniform mat4 uMvp;"
        + " varying vec2 vTex; void main() { gl_Position = uMvp * aPos; vTex = aTex; }",
        "precision mediump float; uniform sampler2D uTex; varying vec2 vTex;"
        + " void main() { gl_FragColor = texture2D(uTex, vTex); }");
    // Texture ids from a lost context are invalid, so the texture is made again and the bitmap
    // re-uploaded at the next drawBitmap.
    texture = 0;
    uploaded = null;
  }

  private static int link(String vertex, String fragment) {
    int program = GLES20.glCreateProgram();
    // Zero means the program could not be created; the draw methods then return false.
    if (program != 0) {
      GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertex));
      GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragment));
      GLES20.glLinkProgram(program);
    }
    return program;
  }

  private static int compile(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    return shader;
  }

  private void use(int program) {
    GLES20.glUseProgram(program);
    // With depth test off, later draws cover earlier ones; alpha blending lets translucent colours
    // and bitmaps show what is below.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvpMatrix, 0);
  }

  /**
   * Draws count points (three floats each) from first with a GL mode: lines, loop, strip or fan.
   */
  public boolean drawArrays(int mode, FloatBuffer points, int first, int count, int argb) {
    if (lineProgram == 0 || points == null || count < 1) return false;
    use(lineProgram);
    // Channels are scaled to 0..1: 0x80FF0000 gives red 1, green 0, blue 0 and alpha 128/255,
    // about 0.5.
    GLES20.glUniform4f(GLES20.glGetUniformLocation(lineProgram, "uColor"), Color.red(argb) / 255f,
        Color.green(argb) / 255f, Color.blue(argb) / 255f, Color.alpha(argb) / 255f);
    int pos = GLES20.glGetAttribLocation(lineProgram, "aPos");
    // The attribute pointer reads from the buffer's position, so it is rewound first.
    points.position(0);
    GLES20.glEnableVertexAttribArray(pos);
    GLES20.glVertexAttribPointer(pos, 3, GLES20.GL_FLOAT, false, 0, points);
    GLES20.glDrawArrays(mode, first, count);
    // Disabling the array leaves no vertex array enabled for the other program.
    GLES20.glDisableVertexAttribArray(pos);
    return true;
  }

  /**
   * Draws the top-left width x height pixels of the bitmap over the model rectangle whose
   * bottom-left corner is anchor and whose size is w x h.
   */
  public boolean drawBitmap(Bitmap bitmap, Point3D anchor, float w, float h, int width, int height) {
    if (bitmapProgram == 0 || bitmap == null) return false;
    use(bitmapProgram);
    if (texture == 0) {
      int[] ids = new int[1];
      GLES20.glGenTextures(1, ids, 0);
      texture = ids[0];
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    // A new bitmap, or new pixels in the same bitmap (a new generation id), is uploaded; otherwise
    // the texture is reused.
    if (bitmap != uploaded || bitmap.getGenerationId() != uploadedGeneration) {
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
      uploaded = bitmap;
      uploadedGeneration = bitmap.getGenerationId();
    }
    float x = anchor.getX(), y = anchor.getY(), z = anchor.getZ();
    // Texture coordinates of the drawn part: width 400 of a 512-wide bitmap gives u = 0.78125.
    float u = (float) width / bitmap.getWidth(), v = (float) height / bitmap.getHeight();
    quad.position(0);
    // Vertices run bottom-left, bottom-right, top-right, top-left; v is 0 at the top edge because
    // bitmap rows start at the top.
    quad.put(new float[]{x, y, z, 0, v, x + w, y, z, u, v, x + w, y + h, z, u, 0, x, y + h, z, 0, 0});
    int pos = GLES20.glGetAttribLocation(bitmapProgram, "aPos");
    int tex = GLES20.glGetAttribLocation(bitmapProgram, "aTex");
    GLES20.glEnableVertexAttribArray(pos);
    GLES20.glEnableVertexAttribArray(tex);
    quad.position(0);
    // A stride of 20 bytes is five floats, so each attribute steps over the other's values.
    GLES20.glVertexAttribPointer(pos, 3, GLES20.GL_FLOAT, false, 20, quad);
    // Position 3 makes the texture pointer start at u of the first vertex.
    quad.position(3);
    GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 20, quad);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    GLES20.glDisableVertexAttribArray(pos);
    GLES20.glDisableVertexAttribArray(tex);
    return true;
  }

  public void setLineWidth(float width) {
    GLES20.glLineWidth(width);
  }
}
