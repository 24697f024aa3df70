package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Forwards checked changes to listener; when listener is null the change is dropped.
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;
    // The chip keeps its own listener private, so the one to forward to is held here.
    public CompoundButton.OnCheckedChangeListener listener;

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CompoundButton.OnCheckedChangeListener listener = this.listener;
        if (listener != null) {
            listener.onCheckedChanged(compoundButton, isChecked);
        }
    }
}
