/*
 * Reuses SubCategoryActivity's screen as the category tab, hides the back button, sets the title
 * and replaces the item click handler. A tap reads the row map's subCategoryId and subCategoryName
 * strings and opens SubCategoryActivity for that id through MenuActivity.switchActivity, so the
 * sublist stays inside the tab.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrimex.fleamarket.R;

import java.util.Map;

/**
 * The categories tab: SubCategoryActivity's list of the top categories (id -1), each opening its
 * subcategories.
 */
public class CategoryActivity extends SubCategoryActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftButtonVisible(false);
		mTitleText.setText(R.string.category);
	}

	@Override
	public void setListeners() {
		((ListView) findViewById(R.id.sortList)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<?, ?> category = (Map<?, ?>) parent.getItemAtPosition(position);
				Intent intent = new Intent(CategoryActivity.this, SubCategoryActivity.class);
				intent.putExtra("categoryId", Integer.parseInt((String) category.get("subCategoryId")));
				intent.putExtra("mCategoryName", (String) category.get("subCategoryName"));
				// mActivityGroup is set only when MenuActivity is the parent, so this screen must
				// be opened as a tab.
				mActivityGroup.switchActivity(intent);
			}
		});
	}
}
