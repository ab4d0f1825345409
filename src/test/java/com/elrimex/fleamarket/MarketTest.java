/*
 * Exercises the market tab and the lists it leads to: the launch into the menu, the recommend
 * banner and hot categories the server serves, the located-city offer, search, and the category
 * drill-down with paging and refresh. It also covers the price and picture lists with their
 * filter. Each test gets a fresh Host and server. Most tests launch through Host.launch and read
 * the current tab, the banner is driven with raw touch events through tap, and goods are created
 * first with host.signUp and host.post so the lists have known content.
 */
package com.elrimex.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elrimex.fleamarket.activity.BaseActivity;
import com.elrimex.fleamarket.activity.CategoryActivity;
import com.elrimex.fleamarket.activity.GoodsListActivity;
import com.elrimex.fleamarket.activity.GoodsPicListActivity;
import com.elrimex.fleamarket.activity.GoodsPriceListActivity;
import com.elrimex.fleamarket.activity.MarketActivity;
import com.elrimex.fleamarket.activity.MenuActivity;
import com.elrimex.fleamarket.activity.SelectActivity;
import com.elrimex.fleamarket.activity.SelfDeclarationActivity;
import com.elrimex.fleamarket.activity.SpecialSubjectActivity;
import com.elrimex.fleamarket.activity.SubCategoryActivity;
import com.elrimex.fleamarket.common.Setting;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void launcherOpensTheMarketTabInsideTheMenu() {
		MenuActivity menu = host.launch();
		// The tab id is the market's class name.
		assertEquals(MarketActivity.class.getName(), menu.getLocalActivityManager().getCurrentId());
		MarketActivity market = host.tab();
		assertEquals("跳蚤市场", ((TextView) market.findViewById(R.id.title_text)).getText().toString());
		assertTrue(market.findViewById(R.id.search_text).isShown());
		assertTrue(market.findViewById(R.id.hotcategory).isShown());
	}

	@Test
	public void marketShowsTheRecommendsAndHotCategoriesTheServerServes() throws Exception {
		// Appending to the server's catalogue before launch gives the market one more hot
		// category, which the grid's last cell is expected to name.
		JSONArray hot = host.server.catalogue.getJSONArray("hotCategory");
		hot.put(302);
		host.launch();
		MarketActivity market = host.tab();
		GridView grid = (GridView) market.findViewById(R.id.hotcategory);
		assertEquals(hot.length(), grid.getAdapter().getCount());
		assertEquals("小说", ((TextView) grid.getAdapter().getView(hot.length() - 1, null, grid).findViewById(R.id.category_item_text)).getText());
		// Three slides, and one dot per slide in dot_grid.
		assertEquals(3, ((ViewFlipper) market.findViewById(R.id.recommend)).getChildCount());
		assertEquals(3, ((GridView) market.findViewById(R.id.dot_grid)).getAdapter().getCount());
	}

	@Test
	public void locatedCityOfferSwitchesTheCityAndRecordsTheLocalArea() {
		// The offer is expected to name this locality with its last character dropped, and to map
		// it to local city id 95.
		host.placeAt("延边朝鲜族自治州", 42.89, 129.51);
		host.launch();
		MarketActivity market = host.tab();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("定位到您在延边朝鲜族自治，切换到该城市吗？", shadowOf(offer).getMessage().toString());
		// The local area is recorded before the user answers; the current city changes only after
		// the positive button.
		assertEquals(95, BaseActivity.mApplication.mAppContent.getLocalCityId());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("延边朝鲜族自治州", ((TextView) market.findViewById(R.id.title_right_btn)).getText().toString());
		assertEquals(95, BaseActivity.mApplication.mAppContent.getCityId());
		assertEquals(3, ((ViewFlipper) market.findViewById(R.id.recommend)).getChildCount());
	}

	@Test
	public void marketLoadsItsListsWhenTheAddressLookupFails() throws Exception {
		// Set after the Host constructor, so the address lookup finds nothing; the market must
		// still close its progress dialog and load its lists.
		ShadowDeviceGeocoder.sAddresses = Collections.emptyList();
		host.launch();
		MarketActivity market = host.tab();
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals(3, ((ViewFlipper) market.findViewById(R.id.recommend)).getChildCount());
		assertEquals(host.server.catalogue.getJSONArray("hotCategory").length(), ((GridView) market.findViewById(R.id.hotcategory)).getAdapter().getCount());
	}

	@Test
	public void bannerTouchedBeforeItsRecommendsLoadDoesNothing() {
		// Points requests at an unreachable port, so the recommend load fails and the banner has
		// no slides when tapped and swiped.
		Setting.REQUEST_URL = "http://127.0.0.1:1";
		host.launch();
		MarketActivity market = host.tab();
		View banner = market.findViewById(R.id.recommend);
		// A tap and then a right-to-left swipe must start nothing.
		tap(banner);
		long now = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 20, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 20, 20, 0));
		Host.idle();
		assertNull(shadowOf(market).getNextStartedActivity());
	}

	@Test
	public void slidesAndHotCategoriesOpenTheirLists() {
		host.launch();
		MarketActivity market = host.tab();
		// The first slide is expected to open a goods list searching 自行车.
		tap(market.findViewById(R.id.recommend));
		Intent slide = shadowOf(market).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals("自行车", slide.getStringExtra("condition"));

		Host.tapItem((GridView) market.findViewById(R.id.hotcategory), 1);
		Intent category = shadowOf(market).getNextStartedActivity();
		// The hot category at grid position 1 must pass its id and name as extras.
		assertEquals(102, category.getIntExtra("categoryId", 0));
		assertEquals("电脑", category.getStringExtra("categoryName"));
	}

	@Test
	public void typeTwoSlideOpensItsTopicsAndATopicListsItsGoods() {
		host.launch();
		MarketActivity market = host.tab();
		((ViewFlipper) market.findViewById(R.id.recommend)).showNext();
		tap(market.findViewById(R.id.recommend));
		SpecialSubjectActivity topics = host.next(market);
		assertEquals("毕业季", ((TextView) topics.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.VISIBLE, topics.findViewById(R.id.special_image_3).getVisibility());
		// The third topic image shows and the fourth stays INVISIBLE, after the topics the server
		// serves.
		assertEquals(View.INVISIBLE, topics.findViewById(R.id.special_image_4).getVisibility());
		Host.click(topics.findViewById(R.id.special_image_1));
		assertEquals("教材", shadowOf(topics).getNextStartedActivity().getStringExtra("condition"));
	}

	@Test
	public void typeThreeSlideShowsItsPage() {
		host.launch();
		MarketActivity market = host.tab();
		((ViewFlipper) market.findViewById(R.id.recommend)).setDisplayedChild(2);
		tap(market.findViewById(R.id.recommend));
		SelfDeclarationActivity page = host.next(market);
		// The third slide opens a page on the server's own address.
		assertEquals(host.server.url() + "/pages/3.html", shadowOf((WebView) page.findViewById(R.id.self_declaration_web)).getLastLoadedUrl());
	}

	@Test
	public void searchListsTheMatchingGoodsAndAnEmptySearchIsRefused() {
		host.signUp("seller");
		host.post("山地自行车", 401, 300, 30.27, 120.15);
		host.post("旧台灯", 202, 20, 30.27, 120.15);
		host.launch();
		MarketActivity market = host.tab();
		EditText search = (EditText) market.findViewById(R.id.search_text);
		// Blank input counts as empty: a toast and no new screen.
		search.setText("   ");
		Host.click(market.findViewById(R.id.search_button));
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(market).getNextStartedActivity());

		// Surrounding spaces are expected to be trimmed before the search.
		search.setText(" 自行车 ");
		Host.click(market.findViewById(R.id.search_button));
		GoodsListActivity list = host.next(market);
		ListView goods = (ListView) list.findViewById(R.id.goodsListView);
		assertEquals(1, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
		assertEquals("山地自行车", ((TextView) goods.getAdapter().getView(goods.getHeaderViewsCount(), null, goods)
				.findViewById(R.id.goodsTittle)).getText());

		search.setText("冰箱");
		Host.click(market.findViewById(R.id.search_button));
		// A search with no match still starts the list, which reports it with a toast.
		host.next(market);
		assertEquals("没有找到相关闲置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryLeadsThroughItsSubcategoriesToAListThatPages() {
		host.signUp("seller");
		// Twelve goods, more than the first page of ten the list shows.
		for (int i = 1; i <= 12; i++) {
			host.post("自行车" + i, 401, 100 + i, 30.27, 120.15);
		}
		MenuActivity menu = host.launch();
		// menu_bar position 1 opens the category tab.
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 1);
		CategoryActivity categories = host.tab();
		ListView tops = (ListView) categories.findViewById(R.id.sortList);
		// The fourth category after the headers, which the test expects to be 出行.
		Host.tapItem(tops, tops.getHeaderViewsCount() + 3);
		SubCategoryActivity subcategories = host.tab();
		assertEquals("出行", ((TextView) subcategories.findViewById(R.id.title_text)).getText().toString());
		ListView subs = (ListView) subcategories.findViewById(R.id.sortList);
		Host.tapItem(subs, subs.getHeaderViewsCount());
		GoodsListActivity list = host.tab();
		assertEquals("自行车", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		ListView goods = (ListView) list.findViewById(R.id.goodsListView);
		assertEquals(10, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
		// While more pages remain, the list has one footer.
		assertEquals(1, goods.getFooterViewsCount());

		Host.drawWhileLoading(goods);
		// Selecting the next-to-last row and pulling up by 150 px loads the next page: 12 rows,
		// and the footer goes as nothing remains.
		goods.setSelection(goods.getAdapter().getCount() - 2);
		Host.pull(goods, -150);
		assertEquals(12, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
		assertEquals(0, goods.getFooterViewsCount());

		// A thirteenth item is posted after loading; pulling down from the top refreshes to the
		// first ten rows again, newest first, with the footer back.
		host.post("自行车13", 401, 113, 30.27, 120.15);
		goods.setSelectionFromTop(goods.getHeaderViewsCount(), 200);
		Host.pull(goods, 150);
		assertEquals(10, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
		assertEquals("自行车13", ((TextView) goods.getAdapter().getView(goods.getHeaderViewsCount(), null, goods)
				.findViewById(R.id.goodsTittle)).getText());
		assertEquals(1, goods.getFooterViewsCount());
	}

	@Test
	public void categoryWithoutGoodsSaysSo() {
		MenuActivity menu = host.launch();
		Intent intent = new Intent(menu, GoodsListActivity.class).putExtra("categoryId", 103).putExtra("categoryName", "相机");
		// Switches the menu tab straight to a category that has no goods.
		menu.switchActivity(intent);
		Host.idle();
		assertEquals("这个分类还没有闲置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherListsRefreshAndOpenTheFilterWhoseCompleteButtonShowsWhatWasTyped() {
		// Both lists are built before anything is posted, so their first load finds nothing and
		// only the refresh after posting finds the bicycle.
		GoodsPicListActivity pictures = Robolectric.buildActivity(GoodsPicListActivity.class,
				new Intent().putExtra("condition", "车")).setup().get();
		GoodsPriceListActivity list = Robolectric.buildActivity(GoodsPriceListActivity.class,
				new Intent().putExtra("condition", "车")).setup().get();
		Host.idle();
		host.signUp("seller");
		host.post("山地自行车", 401, 300, 30.27, 120.15);
		for (Activity screen : new Activity[] { pictures, list }) {
			ListView goods = (ListView) screen.findViewById(R.id.goodsListView);
			Host.drawWhileLoading(goods);
			Host.pull(goods, 150);
			assertEquals(1, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.title_right_btn).getVisibility());
		}
		assertEquals("车", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		Host.click(list.findViewById(R.id.title_right_btn));
		SelectActivity select = host.next(list);
		((EditText) select.findViewById(R.id.select_keyword)).setText("bike");
		((EditText) select.findViewById(R.id.select_high)).setText("200");
		((EditText) select.findViewById(R.id.select_low)).setText("50");
		Host.click(select.findViewById(R.id.title_right_btn));
		// The filter's complete button is expected to toast keyword, high and low joined with
		// nothing between.
		assertEquals("bike20050", ShadowToast.getTextOfLatestToast());
	}

	/** A finger's tap: down and up at the middle of the view. */
	private static void tap(View view) {
		// Down and up at the same point 50 ms apart with no move, so the view receives a tap and
		// not a swipe.
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}
}
