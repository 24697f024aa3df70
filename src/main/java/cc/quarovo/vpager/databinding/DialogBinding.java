// Hand-written form of the view binding that Android's build generates for res/layout/dialog.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import com.google.android.material.button.MaterialButton;

import cc.quarovo.vpager.R;

/**
 * Holds a ScrollView root and three required buttons, each found once when the binding is built,
 * so later access needs no lookup.
 */
public final class DialogBinding {
    private final ScrollView rootView;
    public final MaterialButton buttonConfirm;
    public final MaterialButton buttonEndDate;
    public final MaterialButton buttonStartDate;

    private DialogBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.buttonConfirm = find(rootView, R.id.buttonConfirm);
        this.buttonEndDate = find(rootView, R.id.buttonEndDate);
        this.buttonStartDate = find(rootView, R.id.buttonStartDate);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static DialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching still takes layout parameters from parent. Attaching only
        // when asked lets bind run on the view either way, but attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogBinding bind(View rootView) {
        // The cast fails with ClassCastException when the given root is not a ScrollView.
        return new DialogBinding((ScrollView) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        // A missing id fails at bind time with the id's resource name, instead of surfacing later
        // as a null field.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
