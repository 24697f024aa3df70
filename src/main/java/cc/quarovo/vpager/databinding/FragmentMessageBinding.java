// Hand-written form of the view binding that Android's build generates for res/layout/fragment_message.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.quarovo.vpager.R;

/**
 * Binds fragment_message's LinearLayout root with the time and message text views and the pin,
 * copy and share buttons that MessageFragment fills in.
 */
public final class FragmentMessageBinding {
    private final LinearLayout rootView;
    public final TextView timeText;
    public final TextView messageText;
    public final Button pinButton;
    public final Button copyButton;
    public final Button shareButton;

    /**
     * Lookups follow field order; for example, with pinButton missing, construction throws there
     * and copyButton and shareButton are never looked up.
     */
    private FragmentMessageBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.timeText = find(rootView, R.id.timeText);
        this.messageText = find(rootView, R.id.messageText);
        this.pinButton = find(rootView, R.id.pinButton);
        this.copyButton = find(rootView, R.id.copyButton);
        this.shareButton = find(rootView, R.id.shareButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form is offered; MessageFragment passes its container with false,
     * so the fragment machinery, not this method, adds the root.
     */
    public static FragmentMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMessageBinding bind(View rootView) {
        // The layout's root must be a LinearLayout.
        return new FragmentMessageBinding((LinearLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        // findViewById returns null rather than throwing when the id is not in this tree, hence
        // the check below.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
