/*
 * Empty package-private class with no members.
 */
package com.zenneTia.gl;

class EmptyHolder {
}
