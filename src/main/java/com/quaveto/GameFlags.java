/*
 * Holds two global on/off switches for sound and music, both starting false.
 */
package com.quaveto;

public class GameFlags
{
    public static boolean soundEnabled=false;
    public static boolean musicEnabled=false;
}
