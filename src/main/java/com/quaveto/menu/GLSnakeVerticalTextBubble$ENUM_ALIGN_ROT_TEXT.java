package com.quaveto.menu;

/**
 * Horizontal placement of the rotated text inside the control.
 */
public enum GLSnakeVerticalTextBubble$ENUM_ALIGN_ROT_TEXT {
	AT_LEFT, AT_CENTER, AT_RIGHT
}
