package com.elrimex.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elrimex.fleamarket.activity.MarketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		host.launch();
		MarketActivity market = host.tab();
		assertEquals("跳蚤市场", ((TextView) market.findViewById(R.id.title_text)).getText().toString());
		assertTrue(market.findViewById(R.id.search_text).isShown());
		GridView hot = (GridView) market.findViewById(R.id.hotcategory);
		assertEquals(8, hot.getAdapter().getCount());
		assertEquals(3, ((ViewFlipper) market.findViewById(R.id.recommend)).getChildCount());
	}
}
