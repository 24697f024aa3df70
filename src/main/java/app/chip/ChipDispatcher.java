/*
 * Reacts to asynchronous font loading for chip text, and the kind given at construction decides
 * what target is. Kind 0 treats target as a Chip: when a font arrives, it resets the chip's text
 * and asks for a new layout and redraw. Any other kind treats target as a TextLayoutState and
 * marks it dirty. If the state's delegate reference still yields a ChipDrawable, that drawable
 * recomputes its text size and redraws. For these kinds a failed load refreshes the text in the
 * same way.
 */
package app.chip;

import com.google.android.material.internal.TextDrawableHelper.TextDrawableDelegate;
import app.text.TextLayoutState;

import com.google.android.material.resources.TextAppearanceFontCallback;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipDispatcher extends TextAppearanceFontCallback {
    /**
     * A Chip when kind is 0 and a TextLayoutState otherwise; each callback casts it again.
     */
    public final Object target;
    public final int kind;

    public ChipDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void noOp(int value) {}

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fallback) {
        switch (kind) {
            case 0: {
                Chip chip = (Chip) target;
                ChipDrawable delegate = (ChipDrawable) chip.getChipDrawable();
                // Re-setting the text makes the chip re-measure with the new typeface; the
                // drawable's text is the chip's text, whether the drawable or the view draws it.
                chip.setText(delegate.getText());
                chip.requestLayout();
                chip.invalidate();
                break;
            }
            default: {
                // A fallback font changes nothing here; only a non-fallback font marks the state
                // dirty.
                if (!fallback) {
                    TextLayoutState state = (TextLayoutState) target;
                    state.dirty = true;
                    TextDrawableDelegate callback = (TextDrawableDelegate) state.delegateRef.get();
                    if (callback != null) {
                        ChipDrawable delegate = (ChipDrawable) callback;
                        // The text size is recomputed before invalidating, so the redraw uses the
                        // new metrics.
                        delegate.onTextSizeChange();
                        delegate.invalidateSelf();
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // Kind 0 ignores a failed retrieval.
        switch (kind) {
            case 0:
                break;
            default: {
                TextLayoutState state = (TextLayoutState) target;
                state.dirty = true;
                TextDrawableDelegate callback = (TextDrawableDelegate) state.delegateRef.get();
                if (callback != null) {
                    ChipDrawable delegate = (ChipDrawable) callback;
                    delegate.onTextSizeChange();
                    delegate.invalidateSelf();
                }
                break;
            }
        }
    }
}
