/*
 * Holds a remeasure flag and a weak reference, initially empty, that never keeps the referenced
 * object alive.
 */
package app.text;

import java.lang.ref.WeakReference;

/**
 * The text-measure state a font callback updates (Material's TextDrawableHelper keeps these
 * fields private): whether the text size must be measured again, and the drawable to tell.
 */
public class TextLayoutState {
    public boolean dirty;
    public WeakReference<Object> delegateRef = new WeakReference<>(null);
}
