// Hand-written form of the view binding that Android's build generates for res/layout/fragment_font.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.quarovo.vpager.R;

/**
 * Exposes the seek bar and the two text views of fragment_font, whose root is a LinearLayout.
 */
public final class FragmentFontBinding {
    private final LinearLayout rootView;
    public final SeekBar seekBarFont;
    public final TextView text;
    public final TextView title;

    /**
     * The fields are filled only here, so views added to or removed from the tree later are not
     * reflected in them.
     */
    private FragmentFontBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.seekBarFont = find(rootView, R.id.seekBarFont);
        this.text = find(rootView, R.id.text);
        this.title = find(rootView, R.id.title);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentFontBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentFontBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_font, parent, false);
        // The root is added only after inflation, with the parent's layout params already applied;
        // parent must not be null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentFontBinding bind(View rootView) {
        // bind also accepts a view inflated elsewhere, as long as it is a LinearLayout holding all
        // three ids.
        return new FragmentFontBinding((LinearLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
