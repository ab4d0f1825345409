/*
 * Prepares the phone and the server for each test and gives tests one way to act on the app:
 * launching, moving between screens, tapping and pulling, and creating server data through the
 * app's own ApiAccessor requests. The constructor starts ApiServer and points Setting.REQUEST_URL
 * at it. It gives the device Wi-Fi, mounted storage, location permissions, GPS and a place in 杭州,
 * and puts back statics a fresh start would have, so it must run before anything else in a test.
 * launch builds LoadingActivity, then MenuActivity, and keeps the menu controller that tab and
 * next rely on. Async tasks run inline until drawWhileLoading changes that.
 */
package com.elrimex.fleamarket;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrimex.fleamarket.activity.BaseActivity;
import com.elrimex.fleamarket.activity.LoadingActivity;
import com.elrimex.fleamarket.activity.MarketActivity;
import com.elrimex.fleamarket.activity.MenuActivity;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.CheckMobileCaptureRequestData;
import com.elrimex.fleamarket.communication.data.LoginUserRequestData;
import com.elrimex.fleamarket.communication.data.LoginUserResponseData;
import com.elrimex.fleamarket.communication.data.RegisterRequestData;
import com.elrimex.fleamarket.communication.data.RegisterResponseData;
import com.elrimex.fleamarket.communication.data.SearchGoodsRequestData;
import com.elrimex.fleamarket.communication.data.SearchGoodsResponseData;
import com.elrimex.fleamarket.communication.data.SendMobileCaptureRequestData;
import com.elrimex.fleamarket.communication.data.UpdateGoodsRequestData;
import com.elrimex.fleamarket.communication.data.UploadImageRequestData;
import com.elrimex.fleamarket.communication.data.UploadImageResponseData;
import com.elrimex.fleamarket.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/**
 * Does the host's part for a run: a fresh start of the app's process on a phone with network,
 * storage, a location fix and its address, against the stand-in server on 127.0.0.1.
 */
public class Host {
	/**
	 * Tests reach its url, catalogue and sms log through it; stop() ends it.
	 */
	public final ApiServer server;
	/**
	 * Null until launch, so tab() and a MenuActivity intent in next() fail with
	 * NullPointerException before it.
	 */
	public ActivityController<MenuActivity> menu;
	/**
	 * The place fix() reports; placeAt changes it, and these defaults match the 杭州 place the
	 * constructor sets.
	 */
	private double mLat = 30.27;
	private double mLon = 120.15;

	public Host() throws Exception {
		server = ApiServer.start();
		// REQUEST_URL is static and must point here before any request, including those of signUp
		// and post.
		Setting.REQUEST_URL = server.url();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi connected and mobile disconnected; wifiOnly later removes the mobile entry
		// entirely.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Enables the GPS provider that fix() simulates locations on.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		placeAt("杭州市", 30.27, 120.15);
		// The background part of each task runs on the calling thread, so its result is waiting on
		// the main looper by the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a new process: the app's static state starts over
		setStatic(MarketActivity.class, "mFirstLoad", true);
		setStatic(BaseActivity.class, "mLocation", null);
		setStatic(BaseActivity.class, "mAddrInfo", null);
	}

	/** Where the device is, and the city its address names. */
	public void placeAt(String city, double lat, double lon) {
		mLat = lat;
		mLon = lon;
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		// The number is the latitude times 100, truncated: 30.66 gives 3066.
		address.setAddressLine(0, city + "文三路" + (int) (lat * 100) + "号");
		// Replaces the whole list with this one address; a test that needs a failed lookup sets an
		// empty list after the constructor.
		ShadowDeviceGeocoder.sAddresses = Collections.singletonList(address);
	}

	/** The launcher starts, hands on to MenuActivity, and the device gets its location fix. */
	public MenuActivity launch() {
		// setup() takes the activity through create, start and resume; LoadingActivity is expected
		// to ask for MenuActivity, whose intent is used to build the menu.
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		idle();
		menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(loading.get()).getNextStartedActivity()).setup();
		idle();
		// The fix arrives once the menu and its first tab exist, so the market's location handling
		// runs with the screens up.
		fix();
		return menu.get();
	}

	/** The GPS delivers a fix at the device's place. */
	public void fix() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(mLat);
		location.setLongitude(mLon);
		// Location.isComplete needs both the time and the elapsed-realtime set.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	/** The screen shown in the current tab. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T tab() {
		// Unchecked: the caller's expected type is checked only where the result is used, failing
		// there with ClassCastException.
		return (T) menu.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Starts the activity that from asked for, as the system would; an intent for MenuActivity reaches the running one. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T next(Activity from) {
		// Takes the oldest intent not yet read; with none queued, getComponent fails with
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent.getComponent().getClassName().equals(MenuActivity.class.getName())) {
			// MenuActivity is not rebuilt; the running controller receives the intent, keeping its
			// tabs.
			menu.newIntent(intent);
			idle();
			return (T) menu.get();
		}
		// Any other activity is built fresh from the intent, so it sees its extras.
		T activity = (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class name that does not load fails the test instead of raising a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** The phone has Wi-Fi and no mobile radio. */
	public static void wifiOnly() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null removes the mobile network outright instead of marking it disconnected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/**
	 * From now on a task's background part runs on a worker thread, and the list lays out its rows
	 * again, as a layout pass meanwhile would, before the task's result reaches the UI thread.
	 */
	public static void drawWhileLoading(ListView list) {
		// Replaces the inline executor: the task runs on a new thread that is joined at once, so
		// the order stays fixed, and layoutChildren then runs on the calling thread before the
		// task's result is handled at the next idle.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// layoutChildren is protected, so it is called by reflection.
			ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
		});
	}

	/** A tap on a view, after the time a finger takes. */
	public static void click(View view) {
		// Advances the main looper's clock one second, running what falls due, before clicking,
		// then runs what the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
		idle();
	}

	public static void idle() {
		// Runs everything already due on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a user through the app's own request and keeps it logged in; answers its id. */
	public long signUp(String username) {
		RegisterRequestData register = new RegisterRequestData();
		register.setUsername(username);
		register.setPassword("secret");
		register.setEmail(username + "@mail.example");
		// The response is cast to RegisterResponseData; its user id and session id are stored with
		// the fixed password as the logged-in user.
		RegisterResponseData user = (RegisterResponseData) new ApiAccessor(RuntimeEnvironment.getApplication()).execute(register);
		BaseActivity.mApplication.mAppContent.setUserInfo(username, "secret", user.getUserid(), user.getSid());
		return user.getUserid();
	}

	/** Logs a registered user in through the app's own request, as the current user. */
	public void loginAs(String username) {
		LoginUserRequestData login = new LoginUserRequestData();
		login.setUsername(username);
		login.setPassword("secret");
		LoginUserResponseData user = (LoginUserResponseData) new ApiAccessor(RuntimeEnvironment.getApplication()).execute(login);
		BaseActivity.mApplication.mAppContent.setUserInfo(username, "secret", user.getUserid(), user.getSid());
		// Unlike signUp, the verify flag from the response is also stored.
		BaseActivity.mApplication.mAppContent.setVerify(user.getVerify());
	}

	/** The id of the goods item found first for a search, through the app's own request. */
	public long gidOf(String subject) {
		SearchGoodsRequestData search = new SearchGoodsRequestData();
		search.setCondition(subject);
		// Throws IndexOutOfBoundsException when nothing matches.
		return ((SearchGoodsResponseData) new ApiAccessor(RuntimeEnvironment.getApplication()).execute(search)).getGoods().get(0).getGid();
	}

	/** The logged-in user posts a goods item in the current city through the app's own request. */
	public void post(String subject, int categoryId, double price, double lat, double lon) {
		// Posts with no pictures.
		post(subject, categoryId, price, lat, lon, 0);
	}

	/** The same, with pictures uploaded first through the app's own request. */
	public void post(String subject, int categoryId, double price, double lat, double lon, int pictures) {
		UpdateGoodsRequestData goods = new UpdateGoodsRequestData();
		// Picture i is stored in the field named imageUrl plus i, so 2 pictures fill imageUrl1 and
		// imageUrl2; a count beyond the fields the class has fails in setField.
		for (int i = 1; i <= pictures; i++) {
			UploadImageRequestData upload = new UploadImageRequestData();
			// Each picture gets a different colour and so a different file name in picture().
			upload.setImagedata(picture(0xFF2E7D32 + i * 0x1000));
			String url = ((UploadImageResponseData) new ApiAccessor(RuntimeEnvironment.getApplication()).execute(upload)).getImageUrl();
			ReflectionHelpers.setField(goods, "imageUrl" + i, url);
		}
		goods.setGid(-1);
		goods.setCategoryId(categoryId);
		goods.setSubject(subject);
		goods.setDescription(subject + "，九成新");
		goods.setPrice(price);
		// The original price is double the price: 300 gives 600.
		goods.setOrigPrice(price * 2);
		goods.setPhoneNumber("13800000000");
		goods.setAddress("文三路1号");
		goods.setLat(lat);
		goods.setLon(lon);
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(goods);
	}

	/** The logged-in user checks a phone number with the code the SMS brings, through the app's own requests. */
	public void verify(String mobile) {
		SendMobileCaptureRequestData send = new SendMobileCaptureRequestData();
		send.setMobile(mobile);
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(send);
		// The code is taken as the last six characters of the message the server recorded for that
		// number; a message shorter than six throws StringIndexOutOfBoundsException.
		String sms = server.sms.lastTo(mobile);
		CheckMobileCaptureRequestData check = new CheckMobileCaptureRequestData();
		check.setMobile(mobile);
		check.setCapture(sms.substring(sms.length() - 6));
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(check);
		// The verified flag is set locally without reading it back from the server.
		BaseActivity.mApplication.mAppContent.setVerify(1);
	}

	/** A JPEG file of one colour, as a camera would leave it. */
	public static File picture(int color) {
		// The file name carries the colour in hex, so two calls with the same colour write the
		// same file in the cache directory.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + Integer.toHexString(color) + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}

	/** Logs the user out, so the app is used by a visitor. */
	public static void logOut() {
		BaseActivity.mApplication.mAppContent.clearUserInfo();
	}

	/** Pulls a refresh list down (distance > 0) or up (< 0) and lets go. */
	public static void pull(ListView list, int distance) {
		// Advances 100 ms, then sends down, move and up at the list's centre, 50 ms apart, with
		// the move and the up shifted by distance pixels; a list not yet measured has its centre
		// at 0,0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long now = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		int y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + distance, 0));
		idle();
	}

	/** A tap on the row at a position of a list or grid, headers counted. */
	public static void tapItem(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Builds a fresh row view for the position and reports it as clicked with the adapter's
		// item id; for a ListView the position counts headers, so data starts at
		// getHeaderViewsCount().
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	public void stop() {
		// Only the server is stopped; the statics and settings changed here are set again by the
		// next constructor.
		server.stop();
	}

	private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on that class itself, and a null target sets
		// the static field.
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
