// Hand-written form of the view binding that Android's build generates for res/layout/message_list.xml.
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.quarovo.vpager.R;
import cc.quarovo.vpager.view.IconEditText;

/**
 * Holds the message list's root LinearLayout and five child views, all looked up once when the
 * binding is built through inflate or bind.
 */
public final class MessageListBinding {
    private final LinearLayout rootView;
    public final IconEditText search;
    public final CheckBox pinnedOnly;
    public final Button deleteSelected;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;

    /**
     * Any of the five ids missing from the layout throws before the binding exists, so every
     * public field is non-null.
     */
    private MessageListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.search = find(rootView, R.id.search);
        this.pinnedOnly = find(rootView, R.id.pinnedOnly);
        this.deleteSelected = find(rootView, R.id.deleteSelected);
        this.swipeRefresh = find(rootView, R.id.swipeRefresh);
        this.recyclerView = find(rootView, R.id.recyclerView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MessageListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view afterwards keeps the inflated root, not
        // the parent, as the view bound below. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.message_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageListBinding bind(View rootView) {
        // A root that is not a LinearLayout fails here with ClassCastException.
        return new MessageListBinding((LinearLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        // The generic return is unchecked. A view of the wrong class surfaces as
        // ClassCastException at the field assignment.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
