package app.chip;

import app.accessibility.AccessibilityNodeWrapper;
import app.accessibility.NodeAction;

import app.touch.VirtualViewTouchHelper;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public final class ChipAccessibilityHelper extends VirtualViewTouchHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final void collectVirtualViews(ArrayList virtualViewIds) {
        // Virtual view 0 always exists; view 1 is added only under the conditions below.
        virtualViewIds.add(0);
        Rect emptyBound = Chip.z;
        Chip chip = this.chip;
        if (chip.c()) {
            ChipBackgroundDrawable delegate = chip.h;
            // View 1 requires chip.c(), a non-null chip.h with closeIconVisible, and a non-null
            // chip.k.
            if ((delegate != null && delegate.closeIconVisible ? 1 : 0) != 0 && chip.k != null) {
                virtualViewIds.add(1);
            }
        }
    }

    @Override
    public final void populateNodeForVirtualView(int virtualViewId, AccessibilityNodeWrapper node) {
        AccessibilityNodeInfo info = node.info;
        // Any id other than 1 gets an empty description and Chip.z as bounds.
        if (virtualViewId != 1) {
            info.setContentDescription("");
            info.setBoundsInParent(Chip.z);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeDescription = chip.getCloseIconContentDescription();
        if (closeDescription != null) {
            info.setContentDescription(closeDescription);
        } else {
            CharSequence chipText = chip.getText();
            Context context = chip.getContext();
            // Empty or null chip text is formatted as an empty string; trim removes the whitespace
            // left around it.
            boolean hasText = !TextUtils.isEmpty(chipText);
            CharSequence text = "";
            if (hasText) {
                text = chipText;
            }
            info.setContentDescription(context.getString(2131886258, text).trim());
        }
        info.setBoundsInParent(Chip.a(chip));
        // Exposing a click action lets accessibility services activate view 1; enabled mirrors the
        // chip.
        node.addAction(NodeAction.ACTION_CLICK);
        info.setEnabled(chip.isEnabled());
    }
}
