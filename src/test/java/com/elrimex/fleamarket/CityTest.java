/*
 * Drives the city features through the app's own screens: the nearby list, switching city from the
 * hot list or a search, picking a city from its province, and the located-city row. setUp signs up
 * a seller and posts three goods: the far bicycle and the near lamp before any area change, which
 * the tests expect to belong to 杭州, and one bicycle after switching to the area set by
 * setAreaInfo(1, 35, ...). It then switches back and logs out, so every test starts as a visitor
 * in 杭州. Each test launches through Host, moves between screens with host.next and host.tab, and
 * checks the market tab through assertMarketCity.
 */
package com.elrimex.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.fleamarket.activity.BaseActivity;
import com.elrimex.fleamarket.activity.CityListActivity;
import com.elrimex.fleamarket.activity.CitySwitchActivity;
import com.elrimex.fleamarket.activity.GoodsListActivity;
import com.elrimex.fleamarket.activity.MarketActivity;
import com.elrimex.fleamarket.activity.NearbyActivity;
import com.elrimex.fleamarket.database.entity.AreaEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityTest {
	/**
	 * A fresh Host per test; its constructor starts the server that tearDown stops.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.signUp("seller");
		// The bicycle lies far from Host's default fix at 30.27, 120.15 and the lamp close to it,
		// so the nearby test expects the lamp first.
		host.post("远的自行车", 401, 300, 30.40, 120.30);
		host.post("近的台灯", 202, 20, 30.271, 120.151);
		// Changes the current area so the next post is filed under it; the hot-city and province
		// tests expect to find this bicycle after switching.
		BaseActivity.mApplication.mAppContent.setAreaInfo(1, 35, "北京");
		host.post("北京的自行车", 401, 500, 39.90, 116.40);
		// Switches back, so tests start in 杭州, which both located-row tests and the hot-city test
		// check as the starting city.
		BaseActivity.mApplication.mAppContent.setAreaInfo(31, 383, "杭州");
		// From here the app is used by a visitor.
		Host.logOut();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Casts without checking, so an id of a view that is not a TextView fails with
	 * ClassCastException.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The market tab's title shows the city, and a search there lists that city's goods. */
	private void assertMarketCity(String city, String goods) {
		// The market sits in the menu's current tab, so this only works after host.launch and
		// after returning to the menu.
		MarketActivity market = host.tab();
		assertEquals(city, text(market.findViewById(R.id.title_right_btn)));
		((EditText) market.findViewById(R.id.search_text)).setText("自行车");
		Host.click(market.findViewById(R.id.search_button));
		// The search asks for GoodsListActivity, and host.next builds it from that intent.
		GoodsListActivity list = host.next(market);
		ListView rows = (ListView) list.findViewById(R.id.goodsListView);
		// Counts only data rows by taking off headers and footers, so exactly one bicycle must
		// match in this city even though two exist in different cities.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// The first data row follows the headers, so its position is getHeaderViewsCount().
		assertEquals(goods, text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.goodsTittle)));
	}

	@Test
	public void nearbyListsTheGoodsAroundTheFixNearestFirst() {
		host.launch();
		MarketActivity market = host.tab();
		Host.click(market.findViewById(R.id.title_left_btn));
		NearbyActivity nearby = host.tab();
		ListView rows = (ListView) nearby.findViewById(R.id.nearby_list);
		// From here an async task runs on a worker and the list lays out again before the result
		// arrives, the case the nearby list must survive.
		Host.drawWhileLoading(rows);
		// launch already delivered one fix; this one arrives after NearbyActivity is showing, so
		// its load runs under drawWhileLoading.
		host.fix();
		// One adapter row holds several goods as child views: the 20-yuan lamp first, the 300-yuan
		// bicycle second, and the third slot GONE, as only two goods are in the current city.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("20.0元", text(((ViewGroup) row).getChildAt(0).findViewById(R.id.item_goods_price)));
		assertEquals("300.0元", text(((ViewGroup) row).getChildAt(1).findViewById(R.id.item_goods_price)));
		assertEquals(View.GONE, ((ViewGroup) row).getChildAt(2).getVisibility());

		Host.click(((ViewGroup) row).getChildAt(0).findViewById(R.id.item_goods_img));
		Intent detail = shadowOf(nearby).getNextStartedActivity();
		// The detail opened from this list must carry the extra near set to true.
		assertTrue(detail.getBooleanExtra("near", false));
	}

	@Test
	public void hotCityAndSearchedCitySwitchTheMarket() {
		host.launch();
		Host.click(((MarketActivity) host.tab()).findViewById(R.id.title_right_btn));
		// host.next reads the started intent from the tab, not from the menu.
		CitySwitchActivity cities = host.next(host.tab());
		// The located row shows the city of the default place's address.
		assertEquals("杭州", text(cities.findViewById(R.id.location_city_text)));
		// Position 0 of the hot list is expected to be 北京; choosing it returns to MenuActivity,
		// which host.next delivers to the running menu through newIntent.
		Host.tapItem((ListView) cities.findViewById(R.id.hot_city_list), 0);
		host.next(cities);
		assertMarketCity("北京", "北京的自行车");

		Host.click(((MarketActivity) host.tab()).findViewById(R.id.title_right_btn));
		cities = host.next(host.tab());
		((EditText) cities.findViewById(R.id.search_text)).setText("杭");
		Host.click(cities.findViewById(R.id.search_button));
		ListView found = (ListView) cities.findViewById(R.id.hot_city_list);
		assertEquals(1, found.getAdapter().getCount());
		Host.tapItem(found, 0);
		host.next(cities);
		assertMarketCity("杭州", "远的自行车");
	}

	@Test
	public void cityPickedFromItsProvinceSwitchesTheMarket() {
		host.launch();
		Host.click(((MarketActivity) host.tab()).findViewById(R.id.title_right_btn));
		CitySwitchActivity cities = host.next(host.tab());
		// The more-cities row opens CityListActivity with the provinces as groups.
		Host.click(cities.findViewById(R.id.more_city_layout));
		CityListActivity provinces = host.next(cities);
		ExpandableListView list = (ExpandableListView) provinces.findViewById(R.id.city_list);
		// The number of provinces the test expects the list to hold.
		assertEquals(34, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		// With group 0 expanded, flat position 1 is its first child, right after the group row;
		// the test expects that child to be 北京.
		Host.tapItem(list, 1);
		host.next(provinces);
		assertMarketCity("北京", "北京的自行车");
	}

	@Test
	public void locatedRowWithoutACityOfTheTableLeavesTheCityAsItWas() {
		// Built directly, with no launch and no fix, so BaseActivity has no location or address:
		// the row is empty, and tapping it keeps the city at 杭州.
		CitySwitchActivity cities = Robolectric.buildActivity(CitySwitchActivity.class).setup().get();
		assertEquals("", text(cities.findViewById(R.id.location_city_text)));
		Host.click(cities.findViewById(R.id.location_city_layout));
		assertEquals("杭州", BaseActivity.mApplication.mAppContent.getCityName());

		// The row is expected to show this city with its last character dropped, yet choosing it
		// must leave the market on 杭州.
		host.placeAt("仙桃市", 30.36, 113.45);
		host.launch();
		Host.click(((MarketActivity) host.tab()).findViewById(R.id.title_right_btn));
		cities = host.next(host.tab());
		assertEquals("仙桃", text(cities.findViewById(R.id.location_city_text)));
		Host.click(cities.findViewById(R.id.location_city_layout));
		host.next(cities);
		assertEquals("杭州", text(((MarketActivity) host.tab()).findViewById(R.id.title_right_btn)));
	}

	@Test
	public void locatedRowAndProvinceListReachTheLocatedCity() {
		host.placeAt("成都市", 30.66, 104.07);
		host.launch();
		Host.click(((MarketActivity) host.tab()).findViewById(R.id.title_right_btn));
		CitySwitchActivity cities = host.next(host.tab());
		Host.click(cities.findViewById(R.id.more_city_layout));
		// The CitySwitchActivity stays usable after CityListActivity is built from its intent, so
		// its located row is checked below.
		ExpandableListView list = (ExpandableListView) ((CityListActivity) host.next(cities)).findViewById(R.id.city_list);
		// Group 21 and its first child are where the test expects the fix's province and city.
		assertEquals("四川", ((AreaEntity) list.getExpandableListAdapter().getGroup(21)).getArea_name());
		assertEquals("成都", ((AreaEntity) list.getExpandableListAdapter().getChild(21, 0)).getArea_name());

		assertEquals("成都", text(cities.findViewById(R.id.location_city_text)));
		Host.click(cities.findViewById(R.id.location_city_layout));
		host.next(cities);
		assertEquals("成都", text(((MarketActivity) host.tab()).findViewById(R.id.title_right_btn)));
	}
}
