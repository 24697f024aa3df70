// Hand-written form of the view binding that Android's build generates for res/layout/fragment_login.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import cc.quarovo.vpager.R;

/**
 * Eleven views of fragment_login under a ScrollView root: three text inputs, two buttons, two
 * progress bars, three text views and the LinearLayout viewLoginPwd.
 */
public final class FragmentLoginBinding {
    private final ScrollView rootView;
    public final TextInputEditText along;
    public final MaterialButton buttonLogin;
    public final MaterialButton buttonMobile;
    public final ProgressBar loadingLogin;
    public final ProgressBar loadingMobile;
    public final TextInputEditText nameInput;
    public final TextInputEditText password;
    public final TextView smsCancel;
    public final TextView textTab1;
    public final TextView tvWelcomeSMS;
    public final LinearLayout viewLoginPwd;

    /**
     * findViewById searches the whole tree, so views nested inside viewLoginPwd or deeper are
     * found from the root as well; any one missing aborts construction.
     */
    private FragmentLoginBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.along = find(rootView, R.id.along);
        this.buttonLogin = find(rootView, R.id.buttonLogin);
        this.buttonMobile = find(rootView, R.id.buttonMobile);
        this.loadingLogin = find(rootView, R.id.loadingLogin);
        this.loadingMobile = find(rootView, R.id.loadingMobile);
        this.nameInput = find(rootView, R.id.nameInput);
        this.password = find(rootView, R.id.password);
        this.smsCancel = find(rootView, R.id.smsCancel);
        this.textTab1 = find(rootView, R.id.textTab1);
        this.tvWelcomeSMS = find(rootView, R.id.tvWelcomeSMS);
        this.viewLoginPwd = find(rootView, R.id.viewLoginPwd);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the caller must add the returned root to a container
        // itself.
        return inflate(inflater, null, false);
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        // attachToParent requires a non-null parent; the root is added before bind runs, so the
        // lookups see the same tree either way.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLoginBinding bind(View rootView) {
        // The cast to ScrollView is the binding's only check on the root itself; a different root
        // type throws before any child is looked up.
        return new FragmentLoginBinding((ScrollView) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // Because a missing view throws, code using the fields needs no null checks.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
