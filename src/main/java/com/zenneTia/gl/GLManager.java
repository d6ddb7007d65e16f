/*
 * Installed as the GLSurfaceView wrapper, wrap stores the GL10 it receives, marks the context lost
 * when it is null, and for a live context fills static fields with max texture size, API level and
 * extension support. The class also keeps static clip bounds: setClip intersects a rectangle with
 * the view or the current top of a clip stack and pushes it, restoreClip pops back to the previous
 * one, and resetClip returns to the whole view. onSurfaceChanged updates the screen size, then the
 * viewport, then the clip, and the projection helpers load ortho or perspective matrices.
 */
package com.zenneTia.gl;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Build;
import android.util.Log;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.h.collections.ObjectStack;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Class that wraps the context loss. It becomes necessary to wrap the GL10 interface to track the 
 * context loss.
 * <br>
 * While generating the wrapped context it also detects if the render can draw texture. 
 * Similarly it is detected if VBO is supported.
 */
public final class GLManager implements GLSurfaceView.GLWrapper {
  
  /**
   * Active clip as left/top and exclusive right/bottom edges, rewritten by setClip, restoreClip
   * and resetClip.
   */
  public static int clipX = 0;
  public static int clipY = 0;
  public static int clipRight = 1;
  public static int clipBottom = 1;

  private static final ObjectStack clipStack = new ObjectStack(20, true);

  private static boolean contextLost = true;
  
  private static GL10 currentGl;
  
  public static boolean drawTextureSupported;
  public static boolean generateMipmapSupported;
  
  public static boolean vboSupported;
  public static boolean softwareRenderer;

  public static int maxTextureSize = 256;
  public static int apiLevel;

  GLManager() {
    
  }
  
  /**
   * Example with a 480x320 view and an empty stack: setClip(-10, 5, 100, 400) shifts x to 0 and
   * width to 90, then trims height to 315 so the bottom stops at 320, giving clipRight 90 and
   * clipBottom 320.
   */
  public final static void setClip(int x, int y, int width, int height){
    if(clipStack.isEmpty()){
      if(x < 0){
        width += x;
        x = 0;
      }
      if(y < 0){
        height += y;
        y = 0;
      }
      if(x + width > ScreenConfig.viewWidth){
        width -= (x + width) - ScreenConfig.viewWidth;
      }
      if(y + height > ScreenConfig.viewHeight){
        height -= (y+height) - ScreenConfig.viewHeight;
      }
    }else{
      // Nested clips are intersected with the top entry, so a pushed rectangle never extends past
      // the one it is pushed onto.
      ClipRect clip = (ClipRect)clipStack.top();
      if(x < clip.left){
        width -= clip.left - x;
        x = clip.left;
      }
      if(y < clip.top){
        height -= clip.top - y;
        y = clip.top;
      }
      if(x + width > clip.left + clip.width){
        width -= (x + width) - (clip.left + clip.width);
      }
      if(y + height > clip.top + clip.height){
        height -= (y+height) - (clip.top + clip.height);
      }
    }
    clipX = x;
    clipY = y;
    clipRight =  (x + width);
    clipBottom = (y + height);
    // Reuses the ClipRect last popped, which peek() still holds above the top, to avoid allocating on
    // each call.
    ClipRect clip = (ClipRect)clipStack.peek();
    if(clip == null){
      clip = new ClipRect();
    }
    clip.set(x, y, width, height);
    clipStack.push(clip);
  }
  
  public final static void setDefaultPerspective(GL10 gl){
    // Uses an orthographic projection over the view size with a far plane at 2.
    setOrtho(gl, 2f, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
  }
  
  public final static void setPerspective(GL10 gl, float fov, float zFar){
    /* Projection matrix */
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    // Aspect ratio comes from the screen size and the near plane is fixed at 0.1.
    GLU.gluPerspective(gl, fov, ScreenConfig.getScreenWidth()
        / (float) ScreenConfig.getScreenHeight(), 0.1f, zFar);
    /* Modelview matrix */
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
    
    gl.glEnable(GL10.GL_DEPTH_TEST);
  }
  
  public final static void setOrtho(GL10 gl, float zFar, int width, int height){
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    
    // Passing height as bottom and 0 as top flips the y axis, so the origin is top-left and y
    // grows downward like screen pixels.
    gl.glOrthof(0, width,
        height, 0, 1, zFar);
    
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
    
    gl.glDisable(GL10.GL_DEPTH_TEST);
    
    // With near plane 1, shifting z by -1 places geometry drawn at z 0 on the near plane so it is
    // not clipped.
    gl.glTranslatef(0.375f, 0.375f, -1f);//offset towards pixel centers
  }
  
  public final static boolean isContextLost(){
    return contextLost;
  }
  
  public final static GLManager getInstance(){
    return GLManagerHolder.instance;
  }
  
  public final static void setViewport(GL10 gl){
    gl.glViewport(0, 0, ScreenConfig.getScreenWidth(), ScreenConfig
        .getScreenHeight());
  }
  
  /**
   * The screen size must be stored first because setViewport and resetClip both read it from
   * ScreenConfig.
   */
  public final static void onSurfaceChanged(GL10 gl, int width, int height){
    ScreenConfig.setScreenSize(width, height, 1f, 1f);
    setViewport(gl);
    resetClip();
  }
  
  /**
   * Popping the last entry falls back to the full view through resetClip; otherwise the bounds are
   * rebuilt from the new top.
   */
  public final static void restoreClip(){
    if(!clipStack.isEmpty()){
      clipStack.pop();
    }
    if(clipStack.isEmpty()){
      resetClip();
    }else{
      ClipRect clip = (ClipRect)clipStack.top();
      clipX = clip.left;
      clipY = clip.top;
      clipRight =  (clip.left + clip.width);
      clipBottom = (clip.top + clip.height);
    }
  }
  
  public final static void resetClip(){
    clipX = 0;
    clipY = 0;
    clipRight = ScreenConfig.viewWidth;
    clipBottom = ScreenConfig.viewHeight;
    clipStack.clear();
  }
  
  public final static int  readApiLevel(){
    // Parses the SDK string from Build.VERSION and caches it in apiLevel.
    apiLevel = Integer.parseInt(Build.VERSION.SDK); 
    return apiLevel;
  }
  
  /**
   * Drops the stored context. contextLost is set to true here, the same value wrap stores when it
   * receives null.
   */
  public synchronized static void resetContext(){
    currentGl = null;
    contextLost = true;
  }

  /**
   * Also sets contextLost when no GL is stored, so callers can check isContextLost after a null
   * result.
   */
  public static GL10 getGl() {
    if(currentGl == null){
      contextLost = true;
    }
    return currentGl;
  }
  
  /**
   * Matches substrings of the extension string; the flags here are only ever set to true, never
   * cleared. VBO support additionally requires a device not on the listed model and product names
   * and a renderer other than Pixelflinger, which is flagged as software.
   */
  private final void detectExtensions(){
    String ext = null;
    if (currentGl != null) {
      ext = currentGl.glGetString(GL10.GL_EXTENSIONS);
    }
    if(ext != null && ext.contains("draw_texture")){
      drawTextureSupported = true;
    }
    if(ext != null && ext.contains("generate_mipmap")){
      generateMipmapSupported = true;
    }
    if(ext != null && ext.contains("vertex_buffer_object")){
      if(android.os.Build.MODEL.contains("MB200") || android.os.Build.MODEL.contains("MB220")
          || android.os.Build.MODEL.contains("Behold 2") || android.os.Build.PRODUCT.contains("morrison") || android.os.Build.PRODUCT.contains("voles")
          || android.os.Build.PRODUCT.contains("umts_sholes") || android.os.Build.PRODUCT.contains("sdk")
          ){
        //VBO is disabled on these devices even though the extension is present
        vboSupported = false;
      }else{
        if (currentGl != null) {
          String renderer = currentGl.glGetString(GL10.GL_RENDERER);
          Log.i("GLWrapper", "Renderer = " + renderer);
          vboSupported = true;
          if(renderer != null && renderer.contains("Pixelflinger")){
            softwareRenderer = true;
            Log.i("GLWrapper", "SOFTWARE RENDERER");
            vboSupported = false;
          }
        }
      }
    }
  }
  
  /**
   * Values below 16 are replaced by 512 and values above 1024 are capped, so a reported 2048
   * becomes 1024.
   */
  private final void queryMaxTextureSize(){
    int[] param = new int[1];      
    if (currentGl != null) {
      currentGl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, param, 0);
      maxTextureSize = param[0];
      if(maxTextureSize < 16){
        maxTextureSize = 512;
      }
      
      if(maxTextureSize > 1024){
        maxTextureSize = 1024;
      }
    }
  }

  /**
   * AppFrame is notified on every call, null or not. For a live context the queries run before the
   * version check; if GL_VERSION is null the method calls itself with null, which marks the
   * context lost and returns null to the view.
   */
  @Override
  public GL wrap(GL gl) {
    currentGl = (GL10) gl;
    contextLost = (currentGl == null);
    AppFrame.getInstance().onContextLost();
    
    if(contextLost){
      Log.e("GLWrapper", "gl wrap context lost");
    }else{
      Log.e("GLWrapper", "GLERROR"+currentGl.glGetError());
      queryMaxTextureSize();
      readApiLevel();
      detectExtensions();
      if (currentGl != null && currentGl.glGetString(GL10.GL_VERSION) == null) {
        gl = wrap(null);
      }else{
        Log.i("GLWrapper", "Version = " + currentGl.glGetString(GL10.GL_VERSION));
        Log.i("GLWrapper", "VBO is = " + (vboSupported ? "SUPPORTED" : "UNSUPORTED"));
        Log.i("GLWrapper", "Draw texture is = " + (drawTextureSupported ? "SUPPORTED" : "UNSUPORTED"));
        Log.i("GLWrapper", "API_LEVEL = " + apiLevel);
      }
    }
    return gl;
  }
}
