package app.chip;

import app.text.TextDelegate;
import app.text.TextLayoutState;

import app.util.AppUtils;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

/**
 * Font callback whose target depends on kind: a Chip for kind 0, a TextLayoutState otherwise.
 */
public final class ChipDispatcher extends AppUtils {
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
                ChipBackgroundDrawable delegate = chip.h;
                // Re-setting the text makes the chip re-measure with the new typeface; uses the
                // drawable's text when drawsText is set.
                chip.setText(delegate.drawsText ? delegate.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                break;
            }
            default: {
                // Fallback fonts are ignored here; only a real retrieval marks the layout dirty.
                if (!fallback) {
                    TextLayoutState state = (TextLayoutState) target;
                    state.dirty = true;
                    // The reference may yield null; then only the dirty flag is set.
                    TextDelegate callback = (TextDelegate) state.delegateRef.get();
                    if (callback != null) {
                        ChipBackgroundDrawable delegate = (ChipBackgroundDrawable) callback;
                        delegate.onSizeChange();
                        delegate.invalidateSelf();
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onFontRetrievalFailed(int p0) {
        switch (kind) {
            case 0:
                break;
            default: {
                // For non-zero kinds a failed retrieval still marks layout dirty and refreshes,
                // like a successful one.
                TextLayoutState state = (TextLayoutState) target;
                state.dirty = true;
                TextDelegate callback = (TextDelegate) state.delegateRef.get();
                if (callback != null) {
                    ChipBackgroundDrawable delegate = (ChipBackgroundDrawable) callback;
                    delegate.onSizeChange();
                    delegate.invalidateSelf();
                }
                break;
            }
        }
    }
}
