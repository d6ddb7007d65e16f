/*
 * Abstract base for a tree of GUI views: each node holds its children, a parent link, state flags,
 * padding, text and a texture, and subclasses supply drawing, input and update behaviour. Text and
 * numbers become a texture through the optional text renderer. Hit testing, tag and id lookup, and
 * selection search walk the subtree depth-first. Keyboard-style focus follows chains of view ids
 * stored in each view's next and previous links, resolved from the root of the tree. Selection
 * changes are reported to the subclass hook and to the listener held by MenuManager.
 */
package com.zenneTia.menu.base;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputListener;
import com.zenneTia.gl.text.GLTextRenderer;
import com.zenneTia.gl.text.GLTexture;
import com.zenneTia.util.collection.GLViewList;
import com.zenneTia.menu.MenuManager;

import javax.microedition.khronos.opengles.GL10;

import java.util.HashSet;
import java.util.Set;

/**
 * Superklasa wszystkich komponentów GUI
 */
public abstract class GLView extends BaseView {

    private boolean visible = true;
    private boolean enabled = true;
    /**
     * Besides its own getter, this flag is a requirement for being a hit-test result, a
     * focus-chain stop, a select() target and a findSelected() match.
     */
    private boolean focused;
    private boolean selected;
    private boolean dirty;

    private ENUM_ALIGN_TEXT textAlign = ENUM_ALIGN_TEXT.AT_LEFT_CENTER;

    private GLView parent;
    public GLViewList<GLView> children = new GLViewList<>();

    /**
     * Identifier used by findViewById and as the value stored in the focus links; it need not be
     * unique, and the first match in pre-order wins.
     */
    private int viewId;
    private String tag;
    private int index;
    /**
     * These hold view ids, not child positions; a negative value ends the chain.
     */
    private int nextFocusIndex, prevFocusIndex;
    private int layer;

    protected GLTextRenderer textRenderer;
    public String text;
    public GLTexture texture;

    private int paddingTop, paddingLeft, paddingRight;

    public enum ENUM_ALIGN_TEXT {
        AT_LEFT_TOP, AT_CENTER_TOP, AT_LEFT_CENTER, AT_RIGHT_CENTER, AT_CENTER_CENTER, AT_RIGHT_TOP
    }

    public abstract void update();

    public synchronized void setTextOffset(float x, float y, float z) {
        if (textRenderer != null) {
            textRenderer.setTextOffset(x, y, z);
        }
    }

    public abstract void render(long tick);

    public abstract void onInput(InputEvent ev);

    /**
     * The base class only forwards the listener to each child in insertion order; a view does
     * nothing with it itself unless a subclass overrides this.
     */
    public void dispatchEvent(InputListener listener) {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).dispatchEvent(listener);
        }
    }

    public synchronized void setTextRenderer(GLTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    /**
     * Ustawia teksturę komponentu
     *
     * @param texture tekstura
     */
    public void setTexture(GLTexture texture) {
        if (texture == null) {
            return;
        }
        this.texture = texture;
    }


    /**
     * Ustawia wyrownanie tekstu w oknie
     *
     * @param textAlign metoda wyrownania
     */
    public synchronized void setTextAlign(ENUM_ALIGN_TEXT textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * Funkcja przetwarza tekst i za jego pomocą tworzy nową teksturę
     *
     * @param text tekst
     */
    public void setText(String text) {
        // Null, empty or zero-length text clears the text and drops the texture reference, so the
        // view then has nothing to show.
        if (text == null || text == "" || text.length() < 1) {
            this.text = null;
            if (this.texture != null) {
                this.texture = null;
            }
            return;
        }
        this.text = text;
        if (textRenderer != null) {
            // The current texture is passed in so the renderer can rebuild it; the returned
            // texture replaces the field.
            texture = textRenderer.createTexture(this.text, texture);
        }
    }

    /**
     * Funkcja rysuje komponent na ekranie
     */
    public abstract void draw(GL10 gl);

    public int getLayer() {
        return layer;
    }

    /**
     * Metoda służy do powiadamiania o zaznaczeniu bądź odznaczeniu komponentu
     *
     * @param selected stan
     */
    public abstract void onSelectionChanged(boolean selected);

    /**
     * Funkcja przetwarza liczbę na teksturę ją oddającą
     *
     * @param number liczba
     */
    public void setNumber(int number) {
        // With a renderer only the texture is rebuilt and the text field keeps its old value;
        // without one only the text field is set, for example 42 becomes "42".
        if (textRenderer != null) {
            texture = textRenderer.createTexture(number, texture);
        } else {
            text = "" + number;
        }
    }

    /**
     * Forwards to children only, like dispatchEvent.
     */
    public void dispatchTouchUp(InputEvent ev) {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).dispatchTouchUp(ev);
        }
    }

    /**
     * A null child is ignored. The parent link is set after insertion, but the child is not
     * removed from any earlier parent's list.
     */
    public synchronized void addChild(GLView child) {
        if (child == null) {
            return;
        }
        children.add(child);
        child.setParent(this);
    }


    public synchronized void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Ustawia stan wybrania przycisku włączenie obsługi odpowiednich listenerów
     *
     * @param selected stan
     */
    public synchronized void setSelected(boolean selected) {
        // The hook and the listener run on every call, even when the value does not change.
        this.selected = selected;
        // Powiadom o zmianie statusu selekcji
        onSelectionChanged(this.selected);
        // Poinformuj listenera o zmianie statusu zaznaczenia
        ViewListener viewListener = MenuManager.getViewListener();
        if (viewListener != null) {
            viewListener.onViewSelected(this, selected);
        }
    }

    public abstract boolean isReady();

    /**
     * Pre-order search, case-insensitive, that checks this view before its children; visibility
     * and enabled state are not checked.
     */
    public synchronized GLView findByTag(String tag) {
        if (this.tag != null && this.tag.equalsIgnoreCase(tag)) {
            return this;
        }
        int size = children.size();
        for (int i = 0; i < size; i++) {
            GLView child = children.get(i).findByTag(tag);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public synchronized void setIndex(int index) {
        this.index = index;
    }

    public void dispatchTouchMove(InputEvent ev) {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).dispatchTouchMove(ev);
        }
    }


    public synchronized void setParent(GLView parent) {
        this.parent = parent;
    }

    public abstract boolean isClickable();

    public synchronized void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The point must fall inside this view, and the view must be both visible and enabled, or the
     * result is null.
     */
    public synchronized GLView findViewAt(int x, int y) {
        if (!(visible && enabled)) {
            return null;
        }
        if (contains(x, y)) {
            if (!children.isEmpty()) {
                int count = children.size();
                // Children are scanned from the last added to the first, and only the first child
                // containing the point is considered.
                while (--count >= 0) {
                    GLView child = children.get(count);
                    if (child.contains(x, y)) {
                        // A hit on a child that is disabled but focused stops the search with
                        // null.
                        if (!child.enabled && child.focused) {
                            // Trafione, ale nieklikalne
                            return null;
                        }
                        // A hit on an invisible child gives this view instead of searching
                        // further.
                        if (!child.visible) {
                            // Trafione, ale niewidoczne
                            return this;
                        }
                        // The child's result is returned even when it is null; siblings below it
                        // are not tried.
                        GLView child2 = child.findViewAt(x, y);
                        return child2;
                    }
                }
            }
            // When no child contains the point, this view is the result only if its focused flag
            // is set.
            if (focused) {
                // Brak bardziej specjalistycznych dzieci, więc to ten
                return this;
            }
        }
        return null;
    }

    public abstract void destroy();

    public synchronized void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public synchronized void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public synchronized void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * Zwalnia zasoby
     */
    public void release() {
        // Releases and drops both the renderer and the texture, so a later setText or setNumber no
        // longer builds a texture until a new renderer is set.
        if (textRenderer != null) {
            textRenderer.release();
            textRenderer = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }

        text = null;
    }

    public synchronized void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Funkcja zwraca szerokość aktualnie wyświetlanego tekstu zgodnie z domyślnymi nastawami
     *
     * @return szesokość
     */
    public float getTextWidth() {
        // Texture width wins over text width; without a renderer the result is 0.
        if (textRenderer != null) {
            if (this.texture != null) {
                float width = textRenderer.getTextWidth(texture);
                return width;
            } else if (text != null) {
                return textRenderer.getTextWidth(text);
            }
        }
        return 0;
    }

    /**
     * Follows nextFocusIndex links from currentIndex until it reaches a visible, enabled, focused
     * view and returns that view's id. The visited set catches cycles: with ids 3 and 5 linking to
     * each other and neither qualifying, the walk visits 3, then 5, then 3 again and returns -1.
     * If an id matches no visible view, that id is returned unchanged. A negative start is
     * returned as is.
     */
    public synchronized int findNextFocusable(int currentIndex) {
        if (currentIndex >= 0) {
            GLView v;
            Set<Integer> visited = new HashSet<>();
            while (true) {
                if (!visited.add(currentIndex)) {
                    return -1;
                }
                v = findViewById(currentIndex);
                if (v == null || v.enabled && v.visible && v.focused) {
                    break;
                }
                currentIndex = v.nextFocusIndex;
                if (currentIndex < 0) {
                    return -1;
                }
            }
            if (v != null) {
                return v.getViewId();
            } else {
                return currentIndex;
            }
        }
        return currentIndex;
    }

    /**
     * Mirror of findNextFocusable that walks prevFocusIndex links instead; the same cycle and
     * missing-view rules apply.
     */
    public synchronized int findPrevFocusable(int currentIndex) {
        if (currentIndex >= 0) {
            GLView view;
            Set<Integer> visited = new HashSet<>();
            while (true) {
                if (!visited.add(currentIndex)) {
                    return -1;
                }
                view = findViewById(currentIndex);
                if (view == null || view.enabled && view.visible && view.focused) {
                    break;
                }
                currentIndex = view.prevFocusIndex;
                if (currentIndex < 0) {
                    return -1;
                }
            }
            if (view != null) {
                return view.getViewId();
            } else {
                return currentIndex;
            }
        }
        return currentIndex;
    }

    public synchronized ENUM_ALIGN_TEXT getTextAlign() {
        return textAlign;
    }

    /**
     * Pre-order search; a matching view that is invisible is skipped, and its children are still
     * searched.
     */
    public synchronized GLView findViewById(int viewId) {
        if (this.viewId == viewId && isVisible()) {
            return this;
        }
        int size = children.size();
        for (int i = 0; i < size; i++) {
            GLView child = children.get(i).findViewById(viewId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public synchronized boolean isSelected() {
        return selected;
    }

    public synchronized boolean isFocused() {
        return focused;
    }

    public synchronized boolean isDirty() {
        return dirty;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void clearChildren() {
        children.clear();
    }

    public synchronized GLTextRenderer getTextRenderer() {
        return textRenderer;
    }

    public synchronized int getIndex() {
        return index;
    }

    public synchronized int getPaddingTop() {
        return paddingTop;
    }

    public synchronized int getPaddingLeft() {
        return paddingLeft;
    }

    public synchronized int getPaddingRight() {
        return paddingRight;
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized int getViewId() {
        return viewId;
    }


    /**
     * Clears the selection on every view in the subtree, which fires onSelectionChanged and the
     * listener once per view.
     */
    public synchronized void unfocusAll() {
        setSelected(false);

        int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).unfocusAll();
        }
    }

    /**
     * Focus is delegated to the menu manager's controller; if either the manager or the controller
     * is missing, the call does nothing.
     */
    public synchronized void requestFocus() {
        MenuManager menuManager = AppFrame.getInstance().getMenuManager();
        if (menuManager == null) {
            return;
        }
        FocusController focusController = menuManager.getFocusController();
        if (focusController == null) {
            return;
        }
        focusController.focus(this);
    }

    public synchronized void select() {
        // Only a focused view that is not already selected becomes selected, so repeated calls do
        // not notify twice.
        if (!focused || selected) {
            return;
        }
        setSelected(true);
    }

    /**
     * This view may match whatever its own state, but children that are invisible or disabled are
     * skipped with their whole subtree.
     */
    public synchronized GLView findSelected() {
        if (focused && selected) {
            return this;
        }

        int size = children.size();
        for (int i = 0; i < size; i++) {
            GLView child = children.get(i);

            if (child.visible && child.enabled) {
                GLView glView = child.findSelected();
                if (glView != null) {
                    return glView;
                }
            }
        }

        return null;
    }

    public synchronized void focusNext() {
        GLView view;
        if (parent != null) {
            // Climbs the parent links to the root so the focus chain is resolved across the whole
            // tree.
            for (view = parent; view.parent != null; view = view.parent) ;
        } else {
            view = this;
        }

        // The search starts at this view's next link, not at this view, so a link pointing to a
        // view that qualifies is taken directly.
        int viewId = nextFocusIndex;
        int nextViewId = view.findNextFocusable(viewId);

        if (nextViewId >= 0) {
            GLView nextView = view.findViewById(nextViewId);
            // The view found is checked again because findNextFocusable can return an id that has
            // no matching view.
            if (nextView != null && nextView.enabled && nextView.visible
                    && nextView.focused) {
                // set all views as unselected
                view.unfocusAll();
                nextView.select();
            }
        }
    }

    /**
     * Same steps as focusNext, using the previous links.
     */
    public synchronized void focusPrevious() {
        GLView view;
        if (parent != null) {
            for (view = parent; view.parent != null; view = view.parent) ;
        } else {
            view = this;
        }

        int viewId = prevFocusIndex;
        int nextViewId = view.findPrevFocusable(viewId);

        if (nextViewId >= 0) {
            GLView nextView = view.findViewById(nextViewId);
            if (nextView != null && nextView.enabled && nextView.visible
                    && nextView.focused) {
                // set all views as unselected
                view.unfocusAll();
                nextView.select();
            }
        }
    }
}
