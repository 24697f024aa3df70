// Hand-written form of the view binding that Android's build generates for res/layout/fragment_date_delete_msg.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import cc.quarovo.vpager.R;

/**
 * Binds the confirm button and the two date labels of fragment_date_delete_msg, under a ScrollView
 * root.
 */
public final class FragmentDateDeleteMsgBinding {
    private final ScrollView rootView;
    public final MaterialButton buttonConfirm;
    public final TextView textViewEndDate;
    public final TextView textViewStartDate;

    /**
     * Lookups run in field order and stop at the first missing view, so only that one is named in
     * the exception.
     */
    private FragmentDateDeleteMsgBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.buttonConfirm = find(rootView, R.id.buttonConfirm);
        this.textViewEndDate = find(rootView, R.id.textViewEndDate);
        this.textViewStartDate = find(rootView, R.id.textViewStartDate);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentDateDeleteMsgBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentDateDeleteMsgBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // buttonConfirm is also an id in query_dialog_layout; each binding searches only its own
        // root, so the two never clash.
        View root = inflater.inflate(R.layout.fragment_date_delete_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentDateDeleteMsgBinding bind(View rootView) {
        return new FragmentDateDeleteMsgBinding((ScrollView) rootView);
    }

    /**
     * T is inferred from the field being assigned; a view of another type under the right id fails
     * with ClassCastException at that assignment, not here.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
