// Hand-written form of the view binding that Android's build generates for res/layout/otp_dialog_layout.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import cc.quarovo.vpager.R;

/**
 * Binds otp_dialog_layout's LinearLayout root with a login button, a progress bar and the
 * otpPassword input.
 */
public final class OtpDialogLayoutBinding {
    private final LinearLayout rootView;
    public final MaterialButton buttonLogin;
    public final ProgressBar loadingLogin;
    public final TextInputEditText otpPassword;

    private OtpDialogLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // buttonLogin and loadingLogin share their ids with fragment_login; the lookups here
        // search only this tree, so views from the two layouts never mix.
        this.buttonLogin = find(rootView, R.id.buttonLogin);
        this.loadingLogin = find(rootView, R.id.loadingLogin);
        this.otpPassword = find(rootView, R.id.otpPassword);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static OtpDialogLayoutBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes are not turned into layout params; a
        // container it is later added to generates default ones.
        return inflate(inflater, null, false);
    }

    public static OtpDialogLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.otp_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OtpDialogLayoutBinding bind(View rootView) {
        // The root must be a LinearLayout, or the cast throws before otpPassword or the others are
        // looked up.
        return new OtpDialogLayoutBinding((LinearLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
