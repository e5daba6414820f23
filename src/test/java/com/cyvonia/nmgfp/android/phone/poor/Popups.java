/*
 * Static helpers for Robolectric UI tests that drive the app through a Phone. They find views by
 * text, hint or id name, either in the top activity or in the popup windows above it. They tap
 * those views the way a user would and read whole lists through their adapters. Taps go through
 * click, which ends in settle, so the test reads the screen only after the main looper and the
 * AsyncTask pool have gone quiet or 10 s have passed. The finders walk the view tree depth-first
 * and skip any subtree that is not shown, so hidden views never match.
 */
package com.cyvonia.nmgfp.android.phone.poor;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Phone;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** What the household tests need beside Phone: popup windows (filters) and list contents. */
public final class Popups {

    private Popups() {
    }

    /** Taps the shown view with this text in the popup windows over the screen, newest first. */
    static void tap(Phone phone, String text) {
        Activity a = phone.top();
        // The window manager shadow lists every root view in the order it was added, so walking
        // from the end tries the newest popup first.
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            // The activity's own decor view is skipped, so text that appears only on the page
            // underneath never counts as a popup hit.
            View v = roots.get(i) == a.getWindow().getDecorView() ? null : Phone.byText(roots.get(i), text);
            if (v != null) {
                click(phone, v);
                return;
            }
        }
        // The activity window itself is never searched, so this also fails when the text is on the
        // page but in no popup.
        throw new AssertionError("no popup shows " + text);
    }

    /** A tap on a view: on it or its nearest parent that listens, or on the list row it is. */
    public static Phone click(Phone phone, View v) {
        // Climbs to the nearest ancestor with a click listener but stops at a direct child of a
        // list. For example, a TextView inside a ListView row climbs only to the row and then gets
        // an item click. With no listener and no list anywhere above it, the climb ends at the
        // root view, which gets performClick.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The position comes from the list itself, so the row's OnItemClickListener sees the
            // same position and id that a real tap would give.
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        return settle(phone);
    }

    /** The adapter of a list (all its rows, not only the ones on screen), without header and footer. */
    static ListAdapter rows(Phone phone, String listId) {
        ListAdapter a = ((ListView) phone.find(listId)).getAdapter();
        // Once a header or footer is added, the ListView wraps the app's adapter in a
        // HeaderViewListAdapter. Unwrapping it gives data positions without the header offset.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Taps the "load more" footer of a pull-to-refresh list. */
    static void loadMore(Phone phone, String listId) {
        ListView list = (ListView) phone.find(listId);
        // This uses the list's own adapter, not rows(), so footers are counted. It expects the
        // "load more" footer to be the last item and to have its own click listener.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        settle(phone);
    }

    /**
     * Phone.settle, and then until the app's background tasks are done: a task just handed to the pool
     * is not yet active while its thread starts, which a busy machine can make longer than settle's quiet spell.
     */
    public static Phone settle(Phone phone) {
        // The cast relies on Android's AsyncTask pool being a ThreadPoolExecutor. When the
        // scheduled and completed counts are equal, nothing is queued or running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        // Settling first lets work posted by the tap hand its tasks to the pool before the counts
        // are compared.
        phone.settle();
        // After 10 s the loop gives up without failing, and the caller's assertions then see
        // whatever state was reached.
        while (pool.getTaskCount() != pool.getCompletedTaskCount() && System.currentTimeMillis() < end) {
            phone.waitFor(20);
        }
        // The second settle delivers the results that finished tasks posted back to the main
        // looper.
        return phone.settle();
    }

    /** The text of view `fieldId` in every row of the list (all rows, drawn one by one as the list would). */
    static List<String> column(Phone phone, String listId, String fieldId) {
        ListView list = (ListView) phone.find(listId);
        ListAdapter a = rows(phone, listId);
        // The id name is resolved at run time against the app's package, because the test cannot
        // see the app's R ids by name.
        int id = list.getResources().getIdentifier(fieldId, "id", list.getContext().getPackageName());
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is drawn fresh with no convertView, so rows scrolled off screen are read as
            // well. Every row must contain a TextView with this id.
            out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Lets the app run until the condition holds (work on the app's own threads that settle does not see), at most 10 s. */
    public static Phone until(Phone phone, java.util.function.BooleanSupplier condition) {
        // Polls every 50 ms and returns the phone whether or not the condition became true, so the
        // caller must assert the condition itself.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            phone.waitFor(50);
        }
        return phone;
    }

    /** The shown text field with this hint (fields the app draws without ids). */
    public static EditText field(Phone phone, String hint) {
        EditText f = byHint(phone.top().getWindow().getDecorView(), hint);
        if (f == null) {
            throw new AssertionError("no field " + hint + "\n" + phone.screen());
        }
        return f;
    }

    /**
     * Only empty fields match, because a field's hint no longer counts once text is typed. The
     * first match in depth-first child order wins.
     */
    private static EditText byHint(View v, String hint) {
        // isShown is false when this view or any ancestor is not visible, so the whole subtree is
        // skipped.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof EditText && ((EditText) v).getText().length() == 0 && ((EditText) v).getHint() != null
                && hint.equals(((EditText) v).getHint().toString())) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText f = byHint(((ViewGroup) v).getChildAt(i), hint);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The shown views with this id name, in screen order. */
    public static List<View> views(Phone phone, String id) {
        List<View> out = new ArrayList<View>();
        collect(phone.top().getWindow().getDecorView(), phone.top().getResources().getIdentifier(id, "id", phone.top().getPackageName()), out);
        return out;
    }

    /**
     * Preorder walk: a parent is added before its children, and siblings in child order.
     */
    private static void collect(View v, int id, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
