// Hand-written form of the view binding that Android's build generates for res/layout/fragment_change_pwd.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import cc.quarovo.vpager.R;

/**
 * Holds the root ScrollView and four views of fragment_change_pwd; all are found once in the
 * constructor, so each public field stays non-null for the binding's life.
 */
public final class FragmentChangePwdBinding {
    private final ScrollView rootView;
    public final MaterialButton buttonChange;
    public final TextInputEditText editTextPassword;
    public final TextInputEditText editTextPasswordConfirm;
    public final TextInputEditText edtOldPwd;

    private FragmentChangePwdBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.buttonChange = find(rootView, R.id.buttonChange);
        this.editTextPassword = find(rootView, R.id.editTextPassword);
        this.editTextPasswordConfirm = find(rootView, R.id.editTextPasswordConfirm);
        this.edtOldPwd = find(rootView, R.id.edtOldPwd);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentChangePwdBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout's root gets no layout params from its XML layout_ attributes,
        // since there is no container to build them.
        return inflate(inflater, null, false);
    }

    public static FragmentChangePwdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching still applies its layout params and
        // returns the layout's own root; attaching here would return the parent, which bind could
        // not use.
        View root = inflater.inflate(R.layout.fragment_change_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentChangePwdBinding bind(View rootView) {
        // The layout's root must be a ScrollView, or the cast throws before any lookup runs.
        return new FragmentChangePwdBinding((ScrollView) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
