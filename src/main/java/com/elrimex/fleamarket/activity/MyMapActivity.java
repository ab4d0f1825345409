/*
 * Hides the title bar, centers the map on the lat and lon extras labelled with the address extra,
 * and closes on the close button.
 */
package com.elrimex.fleamarket.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.view.OnSingleClickListener;

/**
 * Shows the goods' place ("lat", "lon", "address" extras) on the map.
 */
public class MyMapActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisible(false);
		setContentView(R.layout.map_layout);
		((MapView) findViewById(R.id.mapView)).setCenter(
				new GeoPoint((int) (getIntent().getDoubleExtra("lat", 0) * 1e6), (int) (getIntent().getDoubleExtra("lon", 0) * 1e6)),
				getIntent().getStringExtra("address"));
		findViewById(R.id.closeMap).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}
}
