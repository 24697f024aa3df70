/*
 * Presents a chip to accessibility services as two virtual views: id 0 is the chip body and id 1
 * is its close icon. getVisibleVirtualViews decides whether id 1 exists, and getVirtualViewAt maps
 * a touch point to an id. onPopulateNodeForVirtualView describes the close icon, and
 * onPerformActionForVirtualView routes a click to the chip or to its close icon. Hit testing and
 * node bounds both come from closeIconTouchBounds, so they always agree.
 */
package app.chip;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import androidx.customview.widget.ExploreByTouchHelper;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

import cc.quarovo.vpager.R;

import java.util.ArrayList;
import java.util.List;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {
    /**
     * The chip whose drawable, text and listeners are read; the host passed to the superclass is
     * the view that carries the virtual views.
     */
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(List virtualViewIds) {
        // The chip body is listed every time, whatever state the close icon is in.
        virtualViewIds.add(0);
        Chip chip = this.chip;
        if (chip.getCloseIcon() != null) {
            ChipDrawable delegate = (ChipDrawable) chip.getChipDrawable();
            // View 1 requires a close icon, a chip drawable showing it, and a close-icon listener:
            // the chip installs its touch helper as accessibility delegate only with all three.
            if ((delegate != null && delegate.isCloseIconVisible() ? 1 : 0) != 0 && ViewCompat.hasAccessibilityDelegate(chip)) {
                virtualViewIds.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        // Description, bounds and enabled state are set on the framework node; the click action is
        // added through the compat wrapper.
        AccessibilityNodeInfo info = node.unwrap();
        // Any id other than 1 gets an empty description and empty bounds.
        if (virtualViewId != 1) {
            info.setContentDescription("");
            info.setBoundsInParent(new Rect());
            return;
        }
        Chip chip = this.chip;
        CharSequence closeDescription = chip.getCloseIconContentDescription();
        // An explicit close-icon description wins; otherwise the string resource is formatted with
        // the chip text, or with an empty string when there is no text, and then trimmed of
        // surrounding whitespace.
        if (closeDescription != null) {
            info.setContentDescription(closeDescription);
        } else {
            CharSequence chipText = chip.getText();
            Context context = chip.getContext();
            boolean hasText = !TextUtils.isEmpty(chipText);
            CharSequence text = "";
            if (hasText) {
                text = chipText;
            }
            info.setContentDescription(context.getString(R.string.mtrl_chip_close_icon_content_description, text).trim());
        }
        RectF bounds = closeIconTouchBounds();
        // Float bounds are cast to int, which drops the fraction; for example 10.7 becomes 10.
        info.setBoundsInParent(new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        node.addAction(AccessibilityActionCompat.ACTION_CLICK);
        // Reports the chip's enabled state, so a disabled chip exposes a disabled close icon.
        info.setEnabled(chip.isEnabled());
    }

    @Override
    protected final int getVirtualViewAt(float x, float y) {
        // A point inside the close icon's touch bounds maps to id 1. Every other point maps to id
        // 0, and so does every point when those bounds are empty.
        return closeIconTouchBounds().contains(x, y) ? 1 : 0;
    }

    @Override
    protected final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // A click on view 0 clicks the chip, on view 1 its close icon.
        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
            // Any id other than 0 or 1 returns false, as does any action other than a click.
            return virtualViewId == 0 ? chip.performClick() : virtualViewId == 1 && chip.performCloseIconClick();
        }
        return false;
    }

    /** The close icon's touch bounds; empty without a close icon or a close-icon listener. */
    private RectF closeIconTouchBounds() {
        // A new RectF is built on each call, so a caller may keep or change the one it gets.
        RectF bounds = new RectF();
        if (chip.getCloseIcon() != null && ViewCompat.hasAccessibilityDelegate(chip)) {
            ((ChipDrawable) chip.getChipDrawable()).getCloseIconTouchBounds(bounds);
        }
        return bounds;
    }
}
