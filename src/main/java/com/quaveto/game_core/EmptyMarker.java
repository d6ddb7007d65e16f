/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quaveto.game_core;

class EmptyMarker {}
