// Hand-written form of the view binding that Android's build generates for res/layout/query_dialog_layout.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;

import cc.quarovo.vpager.R;

/**
 * Binds query_dialog_layout: a confirm button, a progress bar and a RecyclerView, under a
 * LinearLayout root.
 */
public final class QueryDialogLayoutBinding {
    private final LinearLayout rootView;
    public final MaterialButton buttonConfirm;
    public final ProgressBar loading;
    public final RecyclerView queryRecyclerView;

    /**
     * The RecyclerView is only located here; its adapter and layout manager are left for the
     * caller to set.
     */
    private QueryDialogLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.buttonConfirm = find(rootView, R.id.buttonConfirm);
        this.loading = find(rootView, R.id.loading);
        this.queryRecyclerView = find(rootView, R.id.queryRecyclerView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static QueryDialogLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static QueryDialogLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation and attaching are kept apart, so bind always receives the layout's own root,
        // with the parent's layout params applied when a parent is given.
        View root = inflater.inflate(R.layout.query_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QueryDialogLayoutBinding bind(View rootView) {
        return new QueryDialogLayoutBinding((LinearLayout) rootView);
    }

    /**
     * The cast to T is unchecked, so a wrong view type for an id shows up as ClassCastException
     * where the result is assigned.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
