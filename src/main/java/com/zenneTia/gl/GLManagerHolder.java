package com.zenneTia.gl;

/**
 * Holds the single GLManager instance.
 */
final class GLManagerHolder {
  /**
   * Created once when the holder class is first loaded, which happens on the first getInstance
   * call.
   */
  static final GLManager instance = new GLManager();
}
