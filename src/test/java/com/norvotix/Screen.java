package com.norvotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotix.tools.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

import standin.SoapService;

/**
 * Helper of the app's tests and start: the SOAP service stand-in, the preferences, waiting for the
 * app's background tasks and reading the texts a screen shows.
 */
final class Screen {
	private Screen() {
	}

	/** A fresh service stand-in (fresh data) that the app's tasks call from now on. */
	static void startService() throws Exception {
		Tools.WEBSERVICE = SoapService.start(0);
	}

	/** The settings the app reads: company, user, password and the switches given turned on. */
	static void prefs(String company, String user, String password, String... switches) {
		SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("company", company).putString("user_name", user).putString("user_password", password);
		for (String s : switches)
			e.putBoolean(s, true);
		// commit() writes synchronously, so the values are in place before the activity or task
		// under test reads them.
		e.commit();
	}

	/** Runs the main looper until done holds (the tasks work on real background threads), 20 s at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The 20 s limit makes a task that never ends fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs what the background threads posted to the main looper, such as onPostExecute,
			// so results reach the views before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the screen");
			Thread.sleep(20);
		}
	}

	/** Waits until the task that took this progress dialog has filled the screen and closed it. */
	static void loaded(Supplier<ProgressDialog> dialog) throws InterruptedException {
		// The dialog is read anew on every check, so the dialog of the latest load is the one
		// waited on.
		await(() -> !dialog.get().isShowing());
	}

	/** Pulls to refresh: runs the listener the screen set on its SwipeRefreshLayout. */
	static void pull(SwipeRefreshLayout layout) throws Exception {
		// mListener is a private field of SwipeRefreshLayout. Reading it calls the screen's
		// listener without a touch gesture, and it throws NoSuchFieldException if the library
		// renames the field.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	/** The visible texts under v in order; lists give the texts of every row their adapter makes. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden and gone views are skipped together with everything under them.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// This must come before the AdapterView branch, because an ExpandableListView is also an
		// AdapterView.
		if (v instanceof ExpandableListView) {
			ExpandableListView el = (ExpandableListView) v;
			ExpandableListAdapter a = el.getExpandableListAdapter();
			for (int g = 0; a != null && g < a.getGroupCount(); g++) {
				// Groups are built as expanded and every child is asked for, so the children of
				// collapsed groups are collected too.
				collect(a.getGroupView(g, true, null, el), out);
				for (int c = 0; c < a.getChildrenCount(g); c++)
					collect(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, el), out);
			}
		} else if (v instanceof AdapterView) {
			AdapterView<?> lv = (AdapterView<?>) v;
			Adapter a = lv.getAdapter();
			// Rows are made fresh from the adapter, so rows scrolled off screen count as well.
			for (int i = 0; a != null && i < a.getCount(); i++)
				collect(a.getView(i, null, lv), out);
		} else if (v instanceof ViewGroup) {
			// The ViewGroup branch comes after the adapter branches, because an AdapterView's own
			// children are only the rows laid out.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
	}
}
