// Hand-written form of the view binding that Android's build generates for res/layout/fragment_settings.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.quarovo.vpager.R;

/**
 * Nine text views of fragment_settings under a ScrollView: the login name, the version and seven
 * row views.
 */
public final class FragmentSettingsBinding {
    private final ScrollView rootView;
    public final TextView loginNameText;
    /**
     * Each rowNNN field binds the id row_NNN, its name dropping the underscore; an id and its
     * field are renamed together.
     */
    public final TextView row377;
    public final TextView row380;
    public final TextView row381;
    public final TextView row383;
    public final TextView row385;
    public final TextView row386;
    public final TextView row387;
    public final TextView versionText;

    /**
     * None of the nine views is optional: a layout lacking any of them, a row included, makes
     * construction throw.
     */
    private FragmentSettingsBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.loginNameText = find(rootView, R.id.loginNameText);
        this.row377 = find(rootView, R.id.row_377);
        this.row380 = find(rootView, R.id.row_380);
        this.row381 = find(rootView, R.id.row_381);
        this.row383 = find(rootView, R.id.row_383);
        this.row385 = find(rootView, R.id.row_385);
        this.row386 = find(rootView, R.id.row_386);
        this.row387 = find(rootView, R.id.row_387);
        this.versionText = find(rootView, R.id.versionText);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added afterwards, so bind always receives the
        // settings root itself, never the parent.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSettingsBinding bind(View rootView) {
        return new FragmentSettingsBinding((ScrollView) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName gives package, type and entry, of the form package:id/row_377, which
            // names the missing id in the layout.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
