package com.selvedor.kanqiula;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.server.BackendServer;

/**
 * The app's host here (test scope): starts the backend replacement, points the app at it with the
 * kanqiula.server property, lets Robolectric create AppContext and launch the manifest's launcher
 * activity, then runs commands one a line: click, type, swipe, photo, back, start, wait, screen. The
 * started activities are kept on a stack as the system would; results go back to the caller. As on
 * a phone, pop-up windows show with the screen, the first focusable view takes focus, alarms fire
 * as time passes, started services run, the manifest's receivers get copies of the broadcasts, the
 * task list names the top activity, the raw sounds play, and a media store answers for the photos picked and taken.
 */
public class AppHost {

	public static PrintStream out = System.out;
	private static BackendServer server;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private int shots;
	/** The toasts that the screen print has named. */
	private int toasts;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** A request for a photo (gallery, camera or crop) that went outside the app, and its caller. */
	private ShadowActivity.IntentForResult photoRequest;
	private Activity photoCaller;
	/** The last intent that the app sent outside itself (a browser, a share, the gallery). */
	private Intent outside;
	/** The host of the previous test, whose activities are closed so that their timers stop. */
	private static AppHost last;

	public AppHost() {
		if (last != null) {
			last.closeAll();
		}
		last = this;
		// each test starts the app anew: the session that the last one held in memory is gone
		UserSession.setUserInfo(null);
		com.http.client.HttpClientManager.getInstance().getCookieStore().clear();
		ShadowAlarmManager.setAutoSchedule(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, "media");
		Context app = RuntimeEnvironment.getApplication();
		try {
			// the receivers that the manifest declares get the broadcasts that match their filters
			for (ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
				for (IntentFilter f : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(new ComponentName(app, r.name))) {
					app.registerReceiver((BroadcastReceiver) Class.forName(r.name).getConstructor().newInstance(), f);
				}
			}
			// the app's raw sounds play
			for (java.lang.reflect.Field f : R.raw.class.getFields()) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + f.getInt(null)),
						new ShadowMediaPlayer.MediaInfo(1000, 0));
			}
		} catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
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
		// and the services that it started stop
		for (ServiceController<? extends Service> c : services.values()) {
			try {
				c.destroy();
			} catch (RuntimeException e) {
				// already stopped
			}
		}
		services.clear();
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

	/** The last intent that left the app, as the screen print names it. */
	public Intent outside() {
		return outside;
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
			// the system gives the focus to the first focusable view
			if (c.get().getWindow().getDecorView().findFocus() == null) {
				c.get().getWindow().getDecorView().restoreDefaultFocus();
			}
			settle();
			return current();
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void finishTop() {
		finishTop(true);
	}

	private void finishTop(boolean resumed) {
		ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		ShadowActivity shadow = shadowOf(top.get());
		(resumed ? top.pause().stop() : top).destroy();
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			if (requestCode >= 0) {
				shadowOf(below.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			if (below.get().isFinishing()) {
				// it finished itself on the result: it is not shown again
				finishTop(false);
			} else {
				below.restart().resume();
			}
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
			quiet = busy || runServices() ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		Activity a = current();
		// Robolectric keeps the activity's focused view apart from the window's
		if (a != null && a.getWindow().getDecorView().findFocus() != null) {
			shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		}
		follow();
		// the phone's task list names the activity on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = current() == null ? null : current().getComponentName();
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(current() == null ? List.of() : List.of(task));
	}

	/** Lets two seconds pass on the main looper's clock (delayed messages, alarms) and for the background work. */
	public void pass() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			runServices();
			Thread.sleep(50);
		}
		settle();
	}

	/** Runs the services that the app started (e.g. by an alarm): created once, then told of each start. */
	@SuppressWarnings("unchecked")
	private boolean runServices() {
		boolean ran = false;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ran = true) {
			try {
				String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
				}
				services.get(name).withIntent(i).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				out.println("service: " + i);
			}
		}
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null) {
				c.destroy();
			}
		}
		return ran;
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
			outside = next;
			if (forResult != null && forResult.intent.filterEquals(next)) {
				photoRequest = forResult;
				photoCaller = top;
			}
		}
		if (top.isFinishing() && stack.size() > 0) {
			finishTop();
			settle();
		}
	}

	/** The pop-up window that the current activity shows, if any. */
	public PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		boolean other = p != null && p.getContentView().getContext() instanceof Activity && p.getContentView().getContext() != current();
		return p != null && p.isShowing() && !other ? p : null;
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The view shown with this id name or text: in the pop-up, then the dialog, then the activity. */
	public View find(String what) {
		Activity a = current();
		if (a == null) {
			return null;
		}
		int id = a.getResources().getIdentifier(what, "id", a.getPackageName());
		List<View> roots = new ArrayList<>();
		if (popup() != null) {
			roots.add(popup().getContentView().getRootView());
		}
		if (dialog() != null) {
			roots.add(dialog().getWindow().getDecorView());
		}
		roots.add(a.getWindow().getDecorView());
		for (View root : roots) {
			View v = id != 0 ? findShown(root, id, null) : null;
			if (v == null) {
				v = findShown(root, 0, what);
			}
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private View shown(String what) {
		View v = find(what);
		if (v == null) {
			throw new IllegalArgumentException("no view shown: " + what);
		}
		return v;
	}

	private static View findShown(View v, int id, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (id != 0 ? v.getId() == id : v instanceof TextView && text.trim().equals(String.valueOf(((TextView) v).getText()).trim())) {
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
		View v = shown(what);
		if (shadowOf(v).getOnTouchListener() != null) {
			// a view that acts on touches gets a tap: down and up through the window, in its middle
			int[] at = new int[2];
			v.getLocationInWindow(at);
			long t = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				MotionEvent e = MotionEvent.obtain(t, t + 50 * action, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
				v.getRootView().dispatchTouchEvent(e);
				e.recycle();
			}
			settle();
			return;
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
		EditText edit = (EditText) shown(what);
		edit.requestFocus();
		// Robolectric keeps the activity's focused view apart: a tap on the field focuses it
		shadowOf(current()).setCurrentFocus(edit);
		edit.setText(text);
		settle();
	}

	public void back() {
		Activity a = current();
		if (a == null) {
			throw new IllegalStateException("the app has ended");
		} else if (popup() != null) {
			popup().dismiss();
		} else if (dialog() != null) {
			dialog().dismiss();
		} else {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** Swipes across the view (three quarters of its size). */
	public void swipe(String what, String direction) {
		swipe(what, direction, 3);
	}

	/**
	 * Drags a finger up, down, left or right over the view, from an eighth of its size in from the
	 * side it leaves, by quarters of its size (at most 3), within a sixth of a second, through the
	 * window's own touch handling.
	 */
	public void swipe(String what, String direction, int quarters) {
		View v = shown(what);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float w = v.getWidth(), h = v.getHeight(), x = at[0] + w / 2, y = at[1] + h / 2, dx = 0, dy = 0;
		switch (direction) {
		case "up":
			y = at[1] + h * 7 / 8;
			dy = -h * quarters / 4;
			break;
		case "down":
			y = at[1] + h / 8;
			dy = h * quarters / 4;
			break;
		case "left":
			x = at[0] + w * 7 / 8;
			dx = -w * quarters / 4;
			break;
		case "right":
			x = at[0] + w / 8;
			dx = w * quarters / 4;
			break;
		default:
			throw new IllegalArgumentException("swipe <view> up|down|left|right");
		}
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float f = Math.min(i, 10) / 10f;
			MotionEvent e = MotionEvent.obtain(t, t + 16 * i, action, x + dx * f, y + dy * f, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
		}
		settle();
	}

	/**
	 * Answers the app's request for a photo as the phone's gallery, camera and crop apps would: the
	 * gallery's answer is the image's media store address, the camera and the crop write the image
	 * to the address the app names (a file:// one reaches the camera as the media store's address of
	 * that file). The image is the file given, else a photo from the server.
	 */
	public void photo(String file) throws Exception {
		if (photoRequest == null || photoCaller != current()) {
			throw new IllegalStateException("no photo asked for");
		}
		byte[] image = file != null ? Files.readAllBytes(Paths.get(file))
				: new URL(server().getUrl() + "/img/photo.png").openStream().readAllBytes();
		boolean crop = true;
		while (photoRequest != null && crop) {
			ShadowActivity.IntentForResult request = photoRequest;
			photoRequest = null;
			Intent asked = Intent.ACTION_CHOOSER.equals(request.intent.getAction())
					? request.intent.getParcelableExtra(Intent.EXTRA_INTENT) : request.intent;
			Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Intent result = new Intent();
			if (output != null) {
				// the file that the app named, or the one behind the media store's address that the system made of it
				try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(output, null, null, null, null)) {
					Files.write(Paths.get(c != null && c.moveToFirst() ? c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)) : output.getPath()), image);
				}
			} else {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				dir.mkdirs();
				File f = new File(dir, (dir.list().length + 1) + ".jpg");
				Files.write(f.toPath(), image);
				result.setData(MediaStore.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), f));
			}
			if (asked.getBooleanExtra("return-data", false)) {
				// the crop hands the cropped picture back itself, at the size asked for
				Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
				result.putExtra("data", Bitmap.createScaledBitmap(b, asked.getIntExtra("outputX", b.getWidth()), asked.getIntExtra("outputY", b.getHeight()), true));
			}
			shadowOf(photoCaller).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);
			settle();
			// the crop app opens on the picked photo: the user keeps it whole
			crop = photoRequest != null && "com.android.camera.action.CROP".equals(photoRequest.intent.getAction());
		}
	}

	/** Broadcasts reach the receivers as copies, as the system parcels each one (listed in robolectric.properties). */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class Broadcasts extends ShadowContextImpl {
		@Override
		@Implementation
		protected void sendBroadcast(Intent intent) {
			super.sendBroadcast(new Intent(intent));
		}
	}

	/** The phone's media store: the files scanned into it (MediaStore.scanFile) by id, with their path (DATA). */
	public static class Media extends ContentProvider {
		private final List<String> files = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			if (!"scan_file".equals(method)) {
				return null;
			}
			if (!files.contains(arg)) {
				files.add(arg);
			}
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.indexOf(arg) + 1));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			int i = (int) ContentUris.parseId(uri) - 1;
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			if (i >= 0 && i < files.size()) {
				c.addRow(new Object[] { i + 1, files.get(i) });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The activity's name and each visible view's id name, class and text, one a line; then the toasts shown since the last print. */
	public String screen() {
		Activity a = current();
		StringBuilder sb = new StringBuilder("activity: " + (a == null ? "none (the app has ended)" : a.getClass().getName()) + "\n");
		if (a != null) {
			dump(a.getWindow().getDecorView(), sb, a);
			if (dialog() != null) {
				sb.append("dialog:\n");
				dump(dialog().getWindow().getDecorView(), sb, a);
			}
			if (popup() != null) {
				sb.append("popup:\n");
				dump(popup().getContentView().getRootView(), sb, a);
			}
		}
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			try {
				// Robolectric keeps each toast's text in its shadow
				java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
				text.setAccessible(true);
				sb.append("toast: \"").append(text.get(Shadow.extract(shown.get(toasts)))).append("\"\n");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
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
		if (v instanceof WebView) {
			// no web page is drawn here: the address it loaded
			ShadowWebView web = shadowOf((WebView) v);
			text = web.getLastLoadedUrl() != null ? web.getLastLoadedUrl()
					: web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().baseUrl : null;
		}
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
		if (a == null) {
			return null;
		}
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
				if (kv[1].matches("\".*\"")) {
					intent.putExtra(kv[0], kv[1].substring(1, kv[1].length() - 1));
				} else if (kv[1].matches("-?\\d{1,9}")) {
					intent.putExtra(kv[0], Integer.parseInt(kv[1]));
				} else {
					intent.putExtra(kv[0], kv[1]);
				}
			}
			start(intent, -1);
			break;
		}
		case "swipe": {
			String[] parts = line.trim().split("\\s+");
			swipe(parts[1], parts.length > 2 ? parts[2] : "", parts.length > 3 ? Integer.parseInt(parts[3]) : 3);
			break;
		}
		case "photo":
			photo(w.length > 1 ? line.trim().substring(6).trim() : null);
			break;
		case "wait":
			pass();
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
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
				if (host.current() != null) {
					out.println("picture: " + host.picture());
				}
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
