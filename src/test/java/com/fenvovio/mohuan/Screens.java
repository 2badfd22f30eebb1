package com.fenvovio.mohuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.fenvovio.Tools.MyPost;
import com.fenvovio.util.Ipconfig;
import com.google.gson.Gson;

import stubs.server.PlatformServer;

/** Drives screens as a user would: waits for the server's replies, finds views by text, follows started activities. */
public final class Screens {
	private Screens() {
	}

	/** Runs the main looper until the stand-in's replies have come and nothing is left to run for a while. */
	public static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (quiet < 8 && System.currentTimeMillis() < end) {
			quiet = looper.isIdle() ? quiet + 1 : 0;
			looper.idle();
			sleep(30);
		}
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void await(BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			looper.idle();
			sleep(20);
		}
		settle();
	}

	/** The activity that the given one started last, created and resumed, with its replies in; null if none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The seed's account, logged in as the login screen leaves it (the login test goes through that screen). */
	public static final String PHONE = "13800000000", PWD = "123456";

	public static void loggedIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("lastlogin", Activity.MODE_PRIVATE).edit().putString("lastUser", PHONE).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences(PHONE, Activity.MODE_PRIVATE).edit().putString("userId", "1")
				.putString("loginType", "true").putString("ips_acct_no", "IPS0000000001").putString("realName", "王小明")
				.putString("phone", PHONE).putString("pwd", PWD).commit();
	}

	/** A user as the sign-up leaves it (no real name, no custody account), made through the server's requests and logged in on this device; returns its id. */
	public static String newUser(String phone) throws Exception {
		post("OPT", "4", "cellPhone", phone);
		post("OPT", "5", "cellPhone", phone, "randomCode", PlatformServer.smsCode(phone));
		post("OPT", "2", "name", phone, "email", "", "referrerName", "", "pwd", "abc123");
		String id = post("OPT", "1", "name", phone, "pwd", "abc123").getString("id");
		RuntimeEnvironment.getApplication().getSharedPreferences("lastlogin", Activity.MODE_PRIVATE).edit().putString("lastUser", phone).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences(phone, Activity.MODE_PRIVATE).edit().putString("userId", id).putString("loginType", "true")
				.putString("phone", phone).putString("pwd", "abc123").commit();
		return id;
	}

	/** Plays the browser: fetches the page the WebView was told to load and makes the bridge call the page makes. */
	public static void answer(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		String page = get(url);
		Matcher m = Pattern.compile("getMessage\\('(.*?)','(.*?)'\\)").matcher(page);
		if (!m.find()) {
			throw new AssertionError(page);
		}
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		bridge(web, m.group(1), m.group(2));
		settle();
	}

	public static void bridge(WebView web, String msg, String code) throws Exception {
		Object js = shadowOf(web).getJavascriptInterface("jsObject");
		js.getClass().getMethod("getMessage", String.class, String.class).invoke(js, msg, code);
	}

	public static String get(String url) throws Exception {
		return read(new URL(URI.create(url).toASCIIString()).openStream());
	}

	/** A request to the server as the app makes it, outside the app. */
	public static JSONObject post(String... keyValues) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Ipconfig.IP).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("value=" + URLEncoder.encode(MyPost.endecode(new Gson().toJson(map), 1), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(read(c.getInputStream()));
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The activity that the given one started before finishing. */
	public static Activity started(Activity from) {
		await(from::isFinishing);
		return next(from);
	}

	/** The class name of the activity that the given one started last, without starting it; null if none. */
	public static String startedClass(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	public static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	public static <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		settle();
		return activity;
	}

	/** The first shown view whose text is the given one. */
	public static View byText(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = byText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Activity activity, String text) {
		View view = byText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text + " on " + activity.getClass().getSimpleName());
		}
		view.performClick();
		settle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Every text the screen shows, one line a view, for the start command and for assertions. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				sb.append(text.toString().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
