/*
 * Empty package-private class with no fields or methods.
 */
package com.zenneTia.input;

class InputPlaceholder {
}
