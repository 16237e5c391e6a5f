package com.selvedor.kanqiula;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvedor.kanqiula.server.BackendServer;

/**
 * The app's host here (test scope): starts the backend replacement, points the app at it with the
 * kanqiula.server property, lets Robolectric create AppContext and launch the manifest's launcher
 * activity, then runs commands one a line: click, type, back, start, wait, screen. The started
 * activities are kept on a stack as the system would; results go back to the caller.
 */
public class AppHost {

	public static PrintStream out = System.out;
	private static BackendServer server;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private int shots;
	/** The host of the previous test, whose activities are closed so that their timers stop. */
	private static AppHost last;

	public AppHost() {
		if (last != null) {
			last.closeAll();
		}
		last = this;
	}

	private void closeAll() {
		for (boolean resumed = true; !stack.isEmpty(); resumed = false) {
			ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
			try {
				(resumed ? top.pause().stop() : top).destroy();
			} catch (RuntimeException e) {
				// already paused or destroyed
			}
		}
	}

	/** Starts the backend replacement once and sets the property that the net classes read. */
	public static BackendServer server() {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("kanqiula.server", server.getUrl());
		}
		return server;
	}

	/** Launches the manifest's launcher activity. */
	public Activity launch() {
		server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent, -1);
	}

	/** Launches the app and logs in through the person tab's login screen. */
	public Activity login(String email, String password) {
		launch();
		click("personLayout");
		type("login_edit_email", email);
		type("login_edit_password", password);
		click("login_btn_login");
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			int launchMode = RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(intent.getComponent(), 0).launchMode;
			boolean reuse = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
					|| (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls && reuse) {
					while (stack.size() > i + 1) {
						finishTop();
					}
					stack.get(i).newIntent(intent);
					settle();
					return current();
				}
			}
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			requestCodes.add(requestCode);
			settle();
			return current();
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void finishTop() {
		ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		ShadowActivity shadow = shadowOf(top.get());
		top.pause().stop().destroy();
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			if (requestCode >= 0) {
				shadowOf(below.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			below.restart().resume();
		}
	}

	/**
	 * Lets the main looper and the background threads settle: the looper's clock goes on with real
	 * time, so delayed messages run too; done once nothing ran and no worker thread was busy for a
	 * while (at most a few seconds, since some screens tick every second).
	 */
	public void settle() {
		// counted in steps of 50 ms, since the sandbox may give its own clock to System
		for (int step = 0, quiet = 0; step < 80 && quiet < 8; step++) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || workersBusy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		follow();
	}

	/** The app's own worker threads (new Thread()) still running. */
	private static boolean workersBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Thread-") && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	private void follow() {
		Activity top = current();
		if (top == null) {
			return;
		}
		ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (forResult != null && next == null) {
			next = forResult.intent;
		}
		if (next != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(top.getPackageName())) {
			int code = forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1;
			if (top.isFinishing()) {
				finishTop();
			}
			start(next, code);
			return;
		} else if (next != null) {
			out.println("intent: " + next);
		}
		if (top.isFinishing() && stack.size() > 0) {
			finishTop();
			settle();
		}
	}

	public View find(String what) {
		Activity a = current();
		Dialog d = ShadowDialog.getLatestDialog();
		int id = a.getResources().getIdentifier(what, "id", a.getPackageName());
		View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
		View v = id != 0 ? findShown(root, id, null) : null;
		if (v == null) {
			v = findShown(root, 0, what);
		}
		if (v == null && root != a.getWindow().getDecorView()) {
			v = id != 0 ? findShown(a.getWindow().getDecorView(), id, null) : findShown(a.getWindow().getDecorView(), 0, what);
		}
		return v;
	}

	private static View findShown(View v, int id, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findShown(g.getChildAt(i), id, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public void click(String what) {
		View v = find(what);
		if (v == null) {
			throw new IllegalArgumentException("no view shown: " + what);
		}
		View child = v;
		for (ViewParent p = v.getParent(); p instanceof View; child = (View) p, p = p.getParent()) {
			if (child.hasOnClickListeners() && child.isClickable()) {
				// a button of its own inside a list row
				child.performClick();
				settle();
				return;
			}
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(child);
				list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
				settle();
				return;
			}
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	public void type(String what, String text) {
		EditText edit = (EditText) find(what);
		edit.requestFocus();
		// Robolectric keeps the activity's focused view apart: a tap on the field focuses it
		shadowOf(current()).setCurrentFocus(edit);
		edit.setText(text);
		settle();
	}

	public void back() {
		Activity a = current();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.dismiss();
		} else {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** The activity's name and each visible view's id name, class and text, one a line. */
	public String screen() {
		Activity a = current();
		StringBuilder sb = new StringBuilder("activity: " + a.getClass().getName() + "\n");
		dump(a.getWindow().getDecorView(), sb, a);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("dialog:\n");
			dump(d.getWindow().getDecorView(), sb, a);
		}
		return sb.toString();
	}

	private static void dump(View v, StringBuilder sb, Activity a) {
		if (!v.isShown()) {
			return;
		}
		String name = "";
		if (v.getId() > 0) {
			try {
				name = a.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				name = "#" + v.getId();
			}
		}
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		if (name.length() > 0 || (text != null && text.length() > 0)) {
			sb.append(name).append(' ').append(v.getClass().getSimpleName());
			if (text != null && text.length() > 0) {
				sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb, a);
			}
		}
	}

	/** Draws the window into target/screens/NN-Activity.png. */
	public File picture() throws Exception {
		Activity a = current();
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
		FileOutputStream fos = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		return f;
	}

	public void run(String line) throws Exception {
		String[] w = line.trim().split("\\s+", 3);
		switch (w[0]) {
		case "click":
			click(line.trim().substring(6).trim());
			break;
		case "type":
			type(w[1], w.length > 2 ? w[2] : "");
			break;
		case "back":
			back();
			break;
		case "start": {
			String[] parts = line.trim().split("\\s+");
			String name = parts[1].contains(".") ? parts[1] : "com.selvedor.kanqiula.ui." + parts[1];
			Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
			for (int i = 2; i < parts.length; i++) {
				String[] kv = parts[i].split("=", 2);
				if (kv[1].matches("-?\\d{1,9}")) {
					intent.putExtra(kv[0], Integer.parseInt(kv[1]));
				} else {
					intent.putExtra(kv[0], kv[1]);
				}
			}
			start(intent, -1);
			break;
		}
		case "wait":
			Thread.sleep(2000);
			settle();
			break;
		case "screen":
			break;
		default:
			out.println("unknown command: " + w[0]);
			return;
		}
	}

	/** The start: a Robolectric session that reads the commands. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public static class Session {
		@Test
		public void run() throws Exception {
			String file = System.getProperty("kanqiula.commands");
			BufferedReader in = new BufferedReader(file == null || file.isEmpty()
					? new InputStreamReader(System.in, "UTF-8") : new FileReader(file));
			AppHost host = new AppHost();
			File[] old = new File("target/screens").listFiles();
			for (int i = 0; old != null && i < old.length; i++) {
				old[i].delete();
			}
			host.launch();
			out.print(host.screen());
			out.println("picture: " + host.picture());
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				out.println("> " + line);
				try {
					host.run(line);
				} catch (Exception | AssertionError e) {
					out.println("error: " + e);
				}
				out.print(host.screen());
				out.println("picture: " + host.picture());
			}
		}
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("kanqiula.commands", args[0]);
		}
		org.junit.runner.Result result = JUnitCore.runClasses(Session.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
