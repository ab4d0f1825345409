/*
 * Drives the More tab's rows under Robolectric, plus the launcher's update offer and the double
 * back press. Each test starts from setUp's fresh Host with user gina signed up. Most tests launch
 * the menu, tap its fifth grid cell to reach the More screen, click a row, and read the screen
 * that row starts through host.next. Dialog steps go through confirm, which presses the positive
 * button of whatever dialog is latest. It must therefore follow the click that raised that dialog.
 */
package com.elrimex.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.fleamarket.activity.AboutActivity;
import com.elrimex.fleamarket.activity.AdviceActivity;
import com.elrimex.fleamarket.activity.BindWeiboActivity;
import com.elrimex.fleamarket.activity.LoadingActivity;
import com.elrimex.fleamarket.activity.MarketActivity;
import com.elrimex.fleamarket.activity.MenuActivity;
import com.elrimex.fleamarket.activity.MoreActivity;
import com.elrimex.fleamarket.activity.RecomActivity;
import com.elrimex.fleamarket.common.Setting;
import com.weibo.net.Weibo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * Rebuilt in setUp for every test and stopped in tearDown.
	 */
	private Host host;
	/**
	 * Set only by openMoreTab; tests that skip it (the launcher test) leave menu and more null.
	 */
	private MenuActivity menu;
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.signUp("gina");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Index 4 is the fifth menu cell. The screen it shows is read with host.tab(), not host.next,
	 * as the other tabs are also read that way.
	 */
	private void openMoreTab() {
		menu = host.launch();
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 4);
		more = host.tab();
	}

	/**
	 * Generic so each caller gets its screen type without a cast. The started activity is looked
	 * up from more, so row must be a view on the More screen.
	 */
	private <T extends Activity> T openRow(int row) {
		Host.click(more.findViewById(row));
		return host.next(more);
	}

	/**
	 * Always the latest dialog's positive button, so it must come right after the click that
	 * raised the dialog. The idle that follows lets the button's work run before the caller
	 * asserts.
	 */
	private static void confirm() {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Publishes version 2.0, above the 1.0 the About screen shows, with an update message and a
	 * package name. The launcher test expects that name under the server's /files/ path.
	 */
	private void newVersionOnTheServer() throws Exception {
		host.server.catalogue.put("version", new JSONObject().put("version", "2.0").put("updateMsg", "修正了发布的问题").put("package", "fleamarket-2.0.apk"));
	}

	@Test
	public void aboutShowsTheVersionAndServicePhone() {
		openMoreTab();
		AboutActivity about = openRow(R.id.about_us_layout);
		assertEquals("1.0", text(about, R.id.version_id_about_text));
		assertEquals("0000-00000000", text(about, R.id.customer_service_phone_content_text));
	}

	@Test
	public void adviceSentIsListed() {
		openMoreTab();
		AdviceActivity advice = openRow(R.id.advice_layout);
		// Sending with an empty box only toasts and adds nothing, which is why the count asserted
		// below is 1, not 2.
		Host.click(advice.findViewById(R.id.input_button));
		assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
		((EditText) advice.findViewById(R.id.input_text)).setText("希望能按价格排序");
		Host.click(advice.findViewById(R.id.input_button));
		ListView list = (ListView) advice.findViewById(R.id.advice_list_view);
		assertEquals(1, list.getAdapter().getCount());
		// Row 0 shows the sent advice prefixed with the '我：' label.
		assertEquals("我：希望能按价格排序", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText());
	}

	@Test
	public void updateDownloadsTheServersPackageAndStartsItsInstall() throws Exception {
		openMoreTab();
		// Before the catalogue changes, the server's version is not newer than 1.0, so the check
		// only toasts that the app is current.
		Host.click(more.findViewById(R.id.version_layout));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		newVersionOnTheServer();
		Host.click(more.findViewById(R.id.version_layout));
		// The dialog's message is the updateMsg the server published.
		assertEquals("修正了发布的问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// The install intent is read from menu, not more.
		Intent install = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Setting.APK_SAVE, "update.apk"), apk);
		// The file saved under APK_SAVE as update.apk must hold exactly the bytes served for the
		// 2.0 package.
		assertEquals("update package 2.0\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void launcherOffersTheUpdateAtStart() throws Exception {
		newVersionOnTheServer();
		// No menu is built here. LoadingActivity checks the version itself and hands the package
		// URL to MenuActivity in the INTENT_UPDATE extra.
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		Host.idle();
		Intent start = shadowOf(loading.get()).getNextStartedActivity();
		assertEquals(host.server.url() + "/files/fleamarket-2.0.apk", start.getStringExtra("INTENT_UPDATE"));
		// The menu is built from that exact intent and stored in host.menu for the host's later
		// calls.
		host.menu = Robolectric.buildActivity(MenuActivity.class, start).setup();
		Host.idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修正了发布的问题", shadowOf(offer).getMessage().toString());
		// Declining with the negative button must let startup continue: the market tab then loads
		// its eight hot categories.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		host.fix();
		MarketActivity market = host.tab();
		assertEquals(8, ((GridView) market.findViewById(R.id.hotcategory)).getAdapter().getCount());
	}

	@Test
	public void recommendedAppsOpenTheirMarketAddress() {
		openMoreTab();
		RecomActivity apps = openRow(R.id.tuijian_layout);
		GridView grid = (GridView) apps.findViewById(R.id.app_recom);
		assertEquals(2, grid.getAdapter().getCount());
		// Item 1 is the second of the two apps; its intent carries a market details URI.
		Host.tapItem(grid, 1);
		Intent view = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.elrimex.weather", view.getDataString());
	}

	@Test
	public void clearCacheEmptiesThePictureFolder() throws Exception {
		openMoreTab();
		File cached = new File(Setting.PICTURE_PATH, "img9.jpg");
		// The picture folder may not exist yet, hence mkdirs before the write. The 3-byte file
		// gives the clear something to delete.
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		Host.click(more.findViewById(R.id.clear_layout));
		confirm();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		// The folder itself must remain with zero entries; a missing folder would make list()
		// return null and fail here.
		assertEquals(0, new File(Setting.PICTURE_PATH).list().length);
	}

	@Test
	public void weiboBindingAndUnbindingShowOnTheScreen() {
		// The binding is static state that another test may have left set, so it is reset to
		// unbound before the screen opens.
		Weibo.unbind();
		openMoreTab();
		BindWeiboActivity binding = openRow(R.id.setting_layout);
		assertEquals("绑定", text(binding, R.id.title_right_btn));
		// One click binds and shows the account name; the next unbinds, clearing the name and
		// restoring the button label.
		Host.click(binding.findViewById(R.id.title_right_btn));
		assertEquals("weibouser", text(binding, R.id.bind_text));
		assertEquals("解除绑定", text(binding, R.id.title_right_btn));
		Host.click(binding.findViewById(R.id.title_right_btn));
		assertEquals("", text(binding, R.id.bind_text));
		assertEquals("绑定", text(binding, R.id.title_right_btn));
	}

	@Test
	public void rateOpensTheAppsMarketPage() {
		openMoreTab();
		Host.click(more.findViewById(R.id.grade_layout));
		Intent rate = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.elrimex.fleamarket", rate.getDataString());
	}

	@Test
	public void exitFinishesEveryOpenScreen() {
		openMoreTab();
		AboutActivity about = openRow(R.id.about_us_layout);
		// Exit is clicked on more while about is still open, and the confirm must finish both menu
		// and about.
		Host.click(more.findViewById(R.id.exit_layout));
		confirm();
		assertTrue(menu.isFinishing());
		assertTrue(about.isFinishing());
	}

	@Test
	public void backTwiceOnATabsFirstScreenLeaves() {
		openMoreTab();
		// The same ACTION_UP event is sent twice. The first back press only toasts and leaves the
		// menu open.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		menu.dispatchKeyEvent(back);
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		// Advancing the main looper 500 ms keeps the second press inside the window in which a
		// repeat press exits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		menu.dispatchKeyEvent(back);
		assertTrue(menu.isFinishing());
	}
}
