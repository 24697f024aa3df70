// Hand-written form of the view binding that Android's build generates for res/layout/dialog_calendar_view.xml.
package cc.quarovo.vpager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import cc.quarovo.vpager.R;

/**
 * Holds a LinearLayout root with a CalendarView and two buttons, all required and found once at
 * construction.
 */
public final class DialogCalendarViewBinding {
    private final LinearLayout rootView;
    public final CalendarView calendar;
    public final Button cancel;
    public final Button done;

    private DialogCalendarViewBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.calendar = find(rootView, R.id.calendar);
        this.cancel = find(rootView, R.id.cancel);
        this.done = find(rootView, R.id.done);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogCalendarViewBinding inflate(LayoutInflater inflater) {
        // The one-argument form inflates with no parent and no attaching, so the root gets no
        // layout parameters from a container.
        return inflate(inflater, null, false);
    }

    public static DialogCalendarViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here. The root is added to it only when
        // attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.dialog_calendar_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogCalendarViewBinding bind(View rootView) {
        return new DialogCalendarViewBinding((LinearLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // A view absent from the layout stops binding, with the id's resource name in the
            // message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
