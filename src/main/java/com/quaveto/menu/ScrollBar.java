/*
 * A vertical scroll bar control that keeps an integer position between minValue and maxValue and
 * owns two arrow buttons, a track background and a thumb image. Each update while visible rebuilds
 * the layout from the control's left, top and height: the arrows go at the two ends, the
 * background fills the space between them, and the thumb is offset in proportion to the position.
 * Keys, the mouse wheel, touches on the track and thumb drags all change the position, either in
 * steps of stepSize scaled by FrameTimer or by turning a pixel distance back into a value.
 * animateTo moves the position one step toward a target on each call. destroy nulls the children,
 * so it must be the last call made on the control.
 */
package com.quaveto.menu;

import com.zenneTia.menu.RotatingImage;
import com.zenneTia.menu.base.MenuControl;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.timing.FrameTimer;

import javax.microedition.khronos.opengles.GL10;

public class ScrollBar extends MenuControl {

    /**
     * Nothing in this class assigns minValue, so it keeps its default of 0 and the range runs from
     * 0 to maxValue.
     */
    private int minValue;
    private int maxValue;
    /**
     * Value units moved by one key, wheel or track step, before FrameTimer scaling; the
     * constructor sets it to 30.
     */
    private float stepSize;
    private int position;
    private ToggleButton upArrow;
    private ToggleButton downArrow;
    private RotatingImage bar;
    private RotatingImage background;
    private boolean dragging;
    /**
     * Holds the pointer y at the press, shifted whenever the thumb is moved by something other
     * than the drag, so the drag stays anchored to the thumb.
     */
    private float dragStartOffset;
    private float dragLastY;

    public ScrollBar() {
        upArrow = new ToggleButton();
        upArrow.loadSprite("scrollbar_arrows.anu", "scrollbar_arrows");
        upArrow.fitToSprite();
        
        downArrow = new ToggleButton();
        downArrow.loadSprite("scrollbar_arrows.anu", "scrollbar_arrows");
        downArrow.getSprite().setFrame(2);
        downArrow.fitToSprite();
        
        bar = new RotatingImage();
        bar.loadTexture("scrollbar_bar.png", null);
        bar.fitToTexture();
        
        background = new RotatingImage();
        background.loadTexture("scrollbar_bg.png", null);
        background.fitToTexture();
        
        setFocusable(false);
        stepSize = 30;
    }

    private void drawThumb() {
        float range = getRange();
        // Setting the bar to the minimum height first matters because getTrackLength subtracts
        // bar.height. With height 300, 20-pixel arrows and a 32-pixel bar, the track is 228; with
        // a range of 100 the thumb becomes 128 pixels tall, and it never goes below 32.
        bar.set(left, top, upArrow.width, BAR_MINIMUM_SIZE);
        float trackLength = getTrackLength();
        float size = trackLength - range;
        if (size < (float)BAR_MINIMUM_SIZE) {
            size = (float)BAR_MINIMUM_SIZE;
        }
        bar.set(left, top, upArrow.width, (int)size);
    } 

    private static final int BAR_MINIMUM_SIZE = 32;

    private void drawScrollBar() {
        int w = upArrow.width;
        int h = downArrow.height;
        
        if (upArrow.sprite != null) {
            upArrow.set(left, top, w, h);
            upArrow.propagateBounds(left, top, w, h);
        }
        
        if (downArrow.sprite != null) {
            downArrow.set(left, top + height - h, w, h);
            downArrow.propagateBounds(left, top + height - h, w, h);
        }
        
        set(left, top, w, height);
        
        background.set(left, top + h,
                       w, height - (h * 2));
        
        drawThumb();
        
        // The thumb's top is placed below the up arrow, moved down by the offset computed from
        // position.
        bar.setTop((int)(top + h + getThumbOffset()));
    }

    private float getRange() {
        return (float)(maxValue - minValue);
    }

    private float getTrackLength() {
        // The distance the thumb's top can travel, which is the height minus both arrows and the
        // thumb itself.
        return (float)(height - (upArrow.height + downArrow.height + bar.height));
    }

    private float getThumbTopLimit() {
        return (float)(top + upArrow.height + (bar.height >> 1));
    }

    private float getThumbCenterY() {
        return (float)(bar.top + (bar.height >> 1));
    }

    private float getThumbBottomLimit() {        
        return (float)(top + height - (downArrow.height + (bar.height >> 1)));
    }

    private float getThumbOffset() {
        // Pixels per value times the distance from minValue. With position 50, range 100 and track
        // 228, the offset is 114.
        return (float)(position - minValue)
                 * (getTrackLength()/getRange());
    }

    @Override
    public void destroy() {
        super.destroy();
        upArrow.destroy();
        upArrow = null;
        
        downArrow.destroy();
        downArrow = null;
        
        bar.release();
        bar = null;
        
        background.release();
        background = null;
    }

    public void setStepSize(float f) {
        stepSize = f;
    }

    public void setMaxValue(int i) {
        maxValue = i;
    }

    @Override
    public void update(long gameTime) {
        if (isVisible()){
            drawScrollBar();
            super.update(gameTime);
            upArrow.update(gameTime);
            downArrow.update(gameTime);
        }
    }

    @Override
    public void onMouseWheel(TouchData wheel) {   
        if (isVisible() && isEnabled()) {
            if (isSelected()) {
                // Only pointerId 2 is handled; a negative rawY steps down, a positive one steps
                // up, and zero changes nothing.
                switch (wheel.pointerId) {
                    case 2:
                        if (wheel.rawY < 0) {
                            decrementStep();
                        }
                        if (wheel.rawY > 0) {
                            incrementStep();
                        }
                        break;
                }
            }
            super.onMouseWheel(wheel);
        }
    }
    
    @Override
    public void draw (GL10 gl) {
        if (isVisible()) {
            super.draw(gl);
            background.draw(gl);
            bar.draw(gl);
            upArrow.draw(gl);
            downArrow.draw(gl);
        }
    }

    public int pixelToValue(float f) {
        // The inverse of getThumbOffset, truncated by the int cast: 114 pixels with track 228 and
        // range 100 gives 50.
        return (int)(f / (getTrackLength()/getRange()));
    }

    @Override
    public void onKeyEvent(InputState key) {
        if (isVisible() && isEnabled()) {
            if (isSelected()) {
                // keyDirection 3 steps down and 4 steps up; other directions only reach the
                // superclass.
                switch (key.keyDirection) {
                    case 3:
                        decrementStep();
                        break;
                    case 4:
                        incrementStep();
                        break;
                }
            }
            super.onKeyEvent(key);
        }
    }

    @Override
    public synchronized void setSelected(boolean b) {
        super.setSelected(b);
        upArrow.setSelected(b);
        downArrow.setSelected(b);
    }

    @Override
    public void onTouch(InputState touch) {
        if (isVisible() && isEnabled()) {
            // Touch points are scaled through ScreenConfig so that they match the coordinates used
            // for layout and hit tests.
            int x = ScreenConfig.scaleX((int)touch.lastX);
            int y = ScreenConfig.scaleY((int)touch.lastY);
            // action 3: release
            if (touch.touchAction == 3) {
                dragging = false;
                upArrow.setSelected(false);
                downArrow.setSelected(false);
            }
            // action 1: press
            if (touch.touchAction == 1) {
                if (bar.contains(x, y)) {
                    dragging = true;
                    dragStartOffset = y;
                    dragLastY = getThumbCenterY();
                } else {
                    upArrow.setSelected(upArrow.contains(x, y));
                    downArrow.setSelected(downArrow.contains(x, y));
                }
            }
            // action 2: move
            if (touch.touchAction == 2) {
                if (dragging) {
                    float mouseY = ScreenConfig.scaleY((int)touch.moveY);
                    // If the layout moved the thumb since the last check, the anchor is shifted by
                    // the same amount. For example, if the thumb centre went from 150 to 160,
                    // dragStartOffset grows by 10, so the thumb does not jump away from the
                    // pointer.
                    if (dragLastY != getThumbCenterY()) {
                        dragStartOffset += (getThumbCenterY() - dragLastY);
                        dragLastY = getThumbCenterY();
                    }
                    float thumbCenterY = getThumbCenterY();
                    float newThumbY = mouseY - dragStartOffset + thumbCenterY;
                    // The raw value is stored without clamping, and the two checks below pin it to
                    // minValue or maxValue once the thumb passes either end.
                    position = pixelToValue(newThumbY - getThumbTopLimit());
                    if (newThumbY < getThumbTopLimit()) {
                        setPosition(minValue);
                    }
                    if (newThumbY > getThumbBottomLimit()) {
                        setPosition(maxValue);
                    }
                } else  if (contains(x, y)) {
                    // When not dragging, a move inside the control above the thumb steps down and
                    // one below it steps up; a move on the thumb itself does nothing.
                    if (y < bar.top) {
                        decrementStep();
                    }
                    if (y > bar.top + bar.height) {
                        incrementStep();
                    }
                }
            }
            super.onTouch(touch);
        }
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    @Override
    public synchronized void setEnabled(boolean b) {
        super.setEnabled(b);
        upArrow.setEnabled(b);
        downArrow.setEnabled(b);
    }

    public boolean decrementStep() {
        if(position == minValue) {
            return false;
        }
        // The step is scaled by FrameTimer and truncated. Position 10 with a scaled step of 30
        // gives -20, which is clamped to minValue; the method returns false only when the position
        // already equals minValue.
        position = (int)(position - FrameTimer.scale(stepSize));
        if (position < minValue)
            position = minValue;
        return true;
    }

    public boolean incrementStep() {
        if(position == maxValue) {
            return false;
        }
        // This mirrors decrementStep: the result is clamped to maxValue, and the method returns
        // false only when the position started there.
        position = (int)(position + FrameTimer.scale(stepSize));
        if (position > maxValue)
            position = maxValue;
        return true;
    }

    public void setPosition(int i) {
        position = i;
        if (position > maxValue)
            position = maxValue;
        if (position < minValue)
            position = minValue;
        // Unlike the step methods, setPosition relays out the thumb at once instead of waiting for
        // the next update.
        drawScrollBar();
    }

    public boolean animateTo(int themeIndex) {
        if (position == themeIndex) {
            return false;
        }
        if (themeIndex < minValue) {
            themeIndex = minValue;
        }
        if (themeIndex > maxValue) {
            themeIndex = maxValue;
        }
        // Each call moves by the scaled step or by the remaining distance, whichever is smaller,
        // and by at least 1. From 0 toward 45 with a step of 30, the calls give 30, then 45, then
        // false.
        int speed = (int)FrameTimer.scale(stepSize);
        int delta = Math.abs(position - themeIndex);
        if (delta < speed) {
            speed = delta;
        }

        if (position < themeIndex) {
            if (speed < 1) {
                position++;
            } else {
                position += speed;
            }
            if (position > maxValue) {
                position = maxValue;
            }
            return true;
        }
        if (position > themeIndex) {
            if (speed < 1) {
                position--;
            } else {
                position -= speed;
            }
            if (position < minValue) {
                position = minValue;
            }
            return true;
        }
        // Reached when the target, once clamped, equals the position, for example a target above
        // maxValue while the position already sits at maxValue.
        return false;
    }

}
