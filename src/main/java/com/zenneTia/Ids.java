/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenneTia;

public final class Ids {

}
