/*
 * Lists provinces as expandable groups with their cities as children, both read from the local
 * database through MyDatabaseHelper. The adapter loads every row into memory in its constructor,
 * so the database only needs to be open while initView builds it. Tapping a city stores its parent
 * id, area id and name in mApplication.mAppContent. It then returns to MenuActivity, asking it to
 * show MarketActivity with menu index 0.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.DensityUtil;
import com.elrimex.fleamarket.database.MyDatabaseHelper;
import com.elrimex.fleamarket.database.entity.AreaEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListActivity extends BaseActivity {
	private ExpandableListView mListView;
	// 数据库操作对象
	private MyDatabaseHelper mDatabaseHelper;

	public CityListActivity() {
		mDatabaseHelper = new MyDatabaseHelper(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRightButtonVisible(false);
		setContentView(R.layout.city_list_layout);
		mTitleText.setText(R.string.switch_city);
		findView();
		initView();
		setListener();
	}

	public void findView() {
		mListView = (ExpandableListView) findViewById(R.id.city_list);
	}

	public void initView() {
		// The adapter constructor runs both selects, so the connection must be open around
		// setAdapter. No later adapter callback touches the database, which is why it can be
		// closed straight after.
		mDatabaseHelper.open(false);
		mListView.setAdapter(new AreaListAdapter());
		mDatabaseHelper.close();
	}

	public void setListener() {
		mListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(
							ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// Children are the AreaEntity rows grouped in cityListMap, so the cast
						// holds.
						AreaEntity entity = (AreaEntity) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
						mApplication.mAppContent.setAreaInfo(entity.getPar_id(), entity.getArea_id(), entity
								.getArea_name());
						Intent menuIntent = new Intent(CityListActivity.this,
								MenuActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
						// MenuActivity in the task and delivers the intent to it.
						menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						menuIntent.putExtra("INTENT_DEST_ACTIVITY",
								MarketActivity.class.getName());
						menuIntent.putExtra("INTENT_SELECT_MENU", 0);
						startActivity(menuIntent);
						finish();
						// Returning true marks the child click as handled.
						return true;
					}
				});
	}

	/**
	 * Groups follow provinceList order. Children are found by using a province's area_id as the
	 * key into cityListMap, which the constructor keys by each city's par_id.
	 */
	private class AreaListAdapter extends BaseExpandableListAdapter {
		private Map<Integer, List<AreaEntity>> cityListMap = new HashMap<Integer, List<AreaEntity>>();
		private List<AreaEntity> provinceList;

		public AreaListAdapter() {
			provinceList = (List<AreaEntity>) mDatabaseHelper.select(R.string.select_province, null);
			List<AreaEntity> cityList = (List<AreaEntity>) mDatabaseHelper.select(R.string.select_city_by_group, null);
			// provinceId 0 means no province has been started yet. For example, city rows with
			// par_id 11, 11, 12 store a two-city list under 11 when the third row arrives and
			// start a new list for 12.
			int provinceId = 0;
			List<AreaEntity> subCityList = null;
			for(AreaEntity areaEntity : cityList){
				if (provinceId != areaEntity.getPar_id()) {
					if (provinceId != 0) {
						cityListMap.put(provinceId, subCityList);
					}
					provinceId = areaEntity.getPar_id();
					
					// If a province's cities come back in separate runs, the existing list is
					// reused so a later run appends instead of replacing the earlier cities.
					if (!cityListMap.containsKey(provinceId)) {
						subCityList = new ArrayList<AreaEntity>();
					}
					else {
						subCityList = cityListMap.get(provinceId);
					}
				}
				subCityList.add(areaEntity);
			}
			// 保存最后一个省份的城市列表
			if (provinceId != 0) {
				cityListMap.put(provinceId, subCityList);
			}
		}

		@Override
		public int getGroupCount() {
			return provinceList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A province with no cities has no map entry and reports zero children.
			List<AreaEntity> childList = cityListMap.get(provinceList.get(groupPosition).getArea_id());
			return childList == null ? 0 : childList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provinceList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// There is no null check here, so this relies on being asked only for positions below
			// getChildrenCount, where the list exists.
			return cityListMap.get(provinceList.get(groupPosition).getArea_id()).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return provinceList.get(groupPosition).getArea_id();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return cityListMap.get(provinceList.get(groupPosition).getArea_id()).get(childPosition).getArea_id();
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, which avoids repeated
			// findViewById calls.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.more_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.more_item_text);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.more_item_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AreaEntity areaEntity = (AreaEntity) getGroup(groupPosition);
			viewHolder.text.setText(areaEntity.getArea_name());
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
			// Expanded groups show arrow_down at 14 by 9 dp and collapsed groups show arrow at 9
			// by 14 dp. The size is set on every bind because a recycled row may still carry the
			// other state's size.
			if (isExpanded) {
				layoutParams.width = DensityUtil.dp2px(CityListActivity.this, 14);
				layoutParams.height = DensityUtil.dp2px(CityListActivity.this, 9);
				viewHolder.image.setLayoutParams(layoutParams);
				viewHolder.image.setBackgroundResource(R.drawable.arrow_down);
			}
			else {
				layoutParams.width = DensityUtil.dp2px(CityListActivity.this, 9);
				layoutParams.height = DensityUtil.dp2px(CityListActivity.this, 14);
				viewHolder.image.setLayoutParams(layoutParams);
				viewHolder.image.setBackgroundResource(R.drawable.arrow);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.more_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.more_item_text);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.more_item_image);
				// The 40 dp left indent is applied only when a child row is first inflated. A
				// recycled child row keeps it from that first setup.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.text.getLayoutParams();
				layoutParams.leftMargin = DensityUtil.dp2px(CityListActivity.this, 40);
				viewHolder.text.setLayoutParams(layoutParams);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AreaEntity areaEntity = (AreaEntity) getChild(groupPosition, childPosition);
			viewHolder.text.setText(areaEntity.getArea_name());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the OnChildClickListener in setListener to fire.
			return true;
		}
		
		// 对组件的引用
		class ViewHolder {
			public TextView text;

			public ImageView image;
		}
	}
}
