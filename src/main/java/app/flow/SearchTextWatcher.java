/*
 * Watches an IconEditText so that after each edit it updates the right icon and passes the new
 * text, wrapped in Search, to the callback.
 */
package app.flow;

import android.text.Editable;
import android.text.TextWatcher;

import cc.quarovo.vpager.view.IconEditText;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class SearchTextWatcher implements TextWatcher {
    public final Function1 callback;
    public final IconEditText editText;

    public SearchTextWatcher(IconEditText iconEditText, Function1 callback) {
        this.editText = iconEditText;
        this.callback = callback;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        IconEditText iconEditText = this.editText;
        // The right icon hides only when the trimmed text is empty. A null text becomes the
        // string "null" through String.valueOf.
        CharSequence trimmed = StringsKt.trim((CharSequence) String.valueOf(iconEditText.getText())).toString();
        iconEditText.setRightIconVisible(!(trimmed == null || trimmed.length() == 0));
        // Fires after every change, deletions included; a null editable becomes the string "null"
        // before reaching the callback.
        this.callback.invoke(new Search(String.valueOf(editable)));
    }

    /**
     * Only afterTextChanged reacts; this callback and onTextChanged do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
