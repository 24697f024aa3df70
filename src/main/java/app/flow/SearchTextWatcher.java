package app.flow;

import android.text.Editable;
import android.text.TextWatcher;

import cc.quarovo.vpager.view.IconEditText;

public final class SearchTextWatcher implements TextWatcher {
    public final G3.l_2 callback;
    public final IconEditText editText;

    public SearchTextWatcher(IconEditText iconEditText, Q3.c_2 callback) {
        this.editText = iconEditText;
        this.callback = callback;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        IconEditText iconEditText = this.editText;
        // The right icon hides only when the text left after m1 is empty. A null text becomes the
        // string "null" through String.valueOf.
        CharSequence trimmed = N3.m_2.m1(String.valueOf(iconEditText.getText())).toString();
        iconEditText.setRightIconVisible(!(trimmed == null || trimmed.length() == 0));
        // The keyword is built from the raw editable text, not the value used for the icon check.
        this.callback.invoke(new SearchKeyword(String.valueOf(editable)));
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
