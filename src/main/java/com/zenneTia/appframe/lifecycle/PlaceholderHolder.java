/*
 * An empty package-private class with no members or behavior.
 */
package com.zenneTia.appframe.lifecycle;

class PlaceholderHolder {
}
