/*
 * Runs the market home screen: a search box, an auto-advancing carousel of recommended items with
 * a row of position dots, and a grid of hot categories, all filled by two background tasks. The
 * first instance created in the process may first show an update dialog, then gets one location
 * fix through the Baidu map manager, reverse-geocodes it to a city, matches the city against the
 * local area table and may offer to switch city before starting the tasks. Later instances start
 * the tasks at once. The carousel state is shared by the handler, the fling gesture and the
 * loader: mRecommendList, mDotResList and the flipper's children must stay in the same order and
 * length, and mRunning gates the handler's self-renewing message chain.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.CommonUtil;
import com.elrimex.fleamarket.common.DensityUtil;
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.GetHotCategoryRequestData;
import com.elrimex.fleamarket.communication.data.GetHotCategoryResponseData;
import com.elrimex.fleamarket.communication.data.GetRecommendRequestData;
import com.elrimex.fleamarket.communication.data.GetRecommendResponseData;
import com.elrimex.fleamarket.communication.data.UpdateVersionRequestData;
import com.elrimex.fleamarket.communication.data.UpdateVersionResponseData;
import com.elrimex.fleamarket.database.MyDatabaseHelper;
import com.elrimex.fleamarket.database.entity.AreaEntity;
import com.elrimex.fleamarket.view.ImageLoader;
import com.elrimex.fleamarket.view.ImageLoaderHolder;
import com.elrimex.fleamarket.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MarketActivity extends BaseActivity
{
    /**
     * Message code for one carousel advance; the handler acts on no other code.
     */
    private final int FLIP_MSG = 1;
    /**
     * Delay in milliseconds between automatic advances, here 5 seconds.
     */
    private final int FLIP_INTERVAL = 5 * 1000;
    /**
     * Static, so it outlives this instance and stays false for the rest of the process once the
     * first instance has started its location lookup.
     */
    private static boolean mFirstLoad = true;
    
    private AutoCompleteTextView mSearchText;
    private Button mSearchButton;
    private ImageView mSearchIcon;
    private ImageButton mSearchClear;
    
    private GridView mDotGrid;
    private GridView mGridView;
    private ViewFlipper mImageFlipper;
    /**
     * Recommend entries in server order. Flipper child i shows entry i, and the tap handler looks
     * entries up by displayed child index.
     */
    private List<GetRecommendResponseData.RecommendDetailResponseData> mRecommendList;
    
    /**
     * Gates the carousel chain. It is set true after recommends load and in onResume when slides
     * exist, and false in onPause.
     */
    private boolean mRunning;
    /**
     * One drawable id per slide: white at the displayed index, gray elsewhere. DotGridAdapter
     * reads this field live, so replacing it and calling notifyDataSetChanged redraws the dots. It
     * is null until recommends have loaded.
     */
    private List<Integer> mDotResList;
    private ImageLoader mImageLoader = new ImageLoader(this);
    /**
     * Created by getGPSLocation and dismissed in the reverse-geocode callback on both the error
     * and the success path.
     */
    private ProgressDialog progressDialog = null;
    private MKSearch mSearch;
    /**
     * Non-null from the moment updates are requested until the first fix arrives. onResume
     * re-registers it while it is still non-null, so a pause before the fix resumes the wait.
     */
    private LocationListener mLocationListener;
    private MyDatabaseHelper mDatabaseHelper = new MyDatabaseHelper(this);

    /**
     * Each FLIP_MSG advances one slide, rebuilds the dots and posts the next FLIP_MSG 5 s later,
     * forming a chain. The chain ends once mRunning is false or there are fewer than two slides,
     * and onPause removes any pending message.
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == FLIP_MSG && mRunning && mDotResList.size() > 1)
            {
                mImageFlipper.setInAnimation(MarketActivity.this, R.anim.right_in);
                mImageFlipper.setOutAnimation(MarketActivity.this, R.anim.left_out);
                mImageFlipper.showNext();
                // ViewFlipper wraps past the last child. For example, with 4 slides and child 3
                // showing, showNext displays child 0, and the dots become white, gray, gray, gray.
                mDotResList = getDotResList(mImageFlipper.getDisplayedChild(), mDotResList.size());
                ((BaseAdapter)(mDotGrid.getAdapter())).notifyDataSetChanged();
                sendMessageDelayed(obtainMessage(FLIP_MSG), FLIP_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCitySwitch(true);
        setContentView(R.layout.market_layout);
        
        mTitleText.setText(R.string.app_name);
        // Resizes the left title button to 36 by 30 dp and makes it an icon-only button. It opens
        // NearbyActivity through the activity group instead of through startActivity.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTitleLeftButton.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(this, 36);
        layoutParams.height = DensityUtil.dp2px(this, 30);
        mTitleLeftButton.setLayoutParams(layoutParams);
        mTitleLeftButton.setText("");
        mTitleLeftButton.setBackgroundResource(R.drawable.btn_near_selector);
        mTitleLeftButton.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void doOnClick(View v)
            {
                Intent intent = new Intent(MarketActivity.this, NearbyActivity.class);
                mActivityGroup.switchActivity(intent);
            }
        });

        findView();
        initView();
        setListener();
        // Only the first instance in the process runs the update check and the location lookup,
        // and both of these end by loading the lists.
        if(mFirstLoad)
        {
            if(getIntent().hasExtra("INTENT_UPDATE"))
            {
                UpdateVersionRequestData requestData = new UpdateVersionRequestData();
                ApiAccessor jsonAccessor = new ApiAccessor(this);
                // Blocking call that returns the parsed response before the dialog is built. A
                // null response gives the dialog an empty message.
                UpdateVersionResponseData responseData = (UpdateVersionResponseData)jsonAccessor.execute(requestData);
                new AlertDialog.Builder(this)
                    .setTitle(R.string.more_newmsg)
                    .setMessage(responseData == null ? "" : responseData.getUpdateMsg())
                    .setPositiveButton(R.string.more_update, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Hands the INTENT_UPDATE extra string to the activity group, then
                            // continues with the location lookup just as the cancel button does.
                            mActivityGroup.updateApk(getIntent().getStringExtra("INTENT_UPDATE"));
                            getGPSLocation();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            getGPSLocation();
                            dialog.dismiss();
                        }
                    }).show();
            }
            else
            {
                getGPSLocation();
            }
            // Cleared as soon as the lookup is scheduled, so an instance created while it is still
            // running goes straight to the else branch.
            mFirstLoad = false;
        }
        else
        {
            // Later instances skip location and load both lists directly for the current selected
            // city.
            new GetRecommendTask().execute();
            new GetHotCategoryTask().execute();
        }
    }

    private void findView()
    {
        mDotGrid = (GridView)findViewById(R.id.dot_grid);
        mGridView = (GridView)findViewById(R.id.hotcategory);
        mImageFlipper = (ViewFlipper)findViewById(R.id.recommend);
        mSearchText = (AutoCompleteTextView)findViewById(R.id.search_text);
        mSearchButton = (Button)findViewById(R.id.search_button);
        mSearchIcon = (ImageView)findViewById(R.id.search_icon);
        mSearchClear = (ImageButton)findViewById(R.id.search_clear);
    }

    private void initView()
    {
        mSearchText.setHint(R.string.search_default_text);
        // Drives the carousel by touch: a tap opens the displayed recommend's target, and a fling
        // steps one slide forward or back.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener()
        {

            @Override
            public boolean onDown(MotionEvent e)
            {
                // Returning true for the down event makes the touch listener consume it, so the
                // flipper keeps receiving the move and up events that the detector needs.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // The displayed child index is used as an index into mRecommendList. This relies
                // on the flipper children having been added in list order. Types other than 1, 2
                // and 3 do nothing on tap, nor does a tap before the recommends have loaded.
                if(mRecommendList == null){
                    return false;
                }
                // Type 1 opens the goods list searched by the keyword. Types 2 and 3 open the
                // special subject and self declaration screens with both the keyword and the
                // recommend id.
                if(mRecommendList.get(mImageFlipper.getDisplayedChild()).getRecommendType()==1){
                    Intent intent = new Intent(MarketActivity.this, GoodsListActivity.class);
                    intent.putExtra("condition", mRecommendList.get(mImageFlipper.getDisplayedChild()).getRecommendKeyword());
                    startActivity(intent);
                }else if(mRecommendList.get(mImageFlipper.getDisplayedChild()).getRecommendType()==2){
                    Intent intent = new Intent(MarketActivity.this, SpecialSubjectActivity.class);
                    intent.putExtra("condition", mRecommendList.get(mImageFlipper.getDisplayedChild()).getRecommendKeyword());
                    intent.putExtra("recommendId", mRecommendList.get(mImageFlipper.getDisplayedChild()).getRecommendId());
                    startActivity(intent);
                }else if(mRecommendList.get(mImageFlipper.getDisplayedChild()).getRecommendType()==3){
                    Intent intent = new Intent(MarketActivity.this, SelfDeclarationActivity.class);
                    intent.putExtra("condition", mRecommendList.get(mImageFlipper.getDisplayedChild()).getRecommendKeyword());
                    intent.putExtra("recommendId", mRecommendList.get(mImageFlipper.getDisplayedChild()).getRecommendId());
                    startActivity(intent);
                }
                
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e)
            {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // A positive diff means the finger moved left. For example, a fling from x 400 to
                // x 250 gives a diff of 150, which shows the next slide with the right-in
                // animation.
                float diff = e1.getX() - e2.getX();
                // isFlipping reflects only ViewFlipper's own timer, not the handler-driven
                // advance. Once the recommends have loaded, a fling must exceed 1000 px/s
                // horizontally and travel more than 100 px. Both are raw pixels, not dp.
                if(mDotResList != null && !mImageFlipper.isFlipping() && Math.abs(velocityX)>1000 && Math.abs(diff) > 100)
                {
                    if(diff > 0)
                    {
                        mImageFlipper.setInAnimation(MarketActivity.this, R.anim.right_in);
                        mImageFlipper.setOutAnimation(MarketActivity.this, R.anim.left_out);
                        mImageFlipper.showNext();
                        // A manual step does not reset the handler chain, so the next automatic
                        // advance still fires on the old schedule and may come soon after the
                        // fling.
                        mDotResList = getDotResList(mImageFlipper.getDisplayedChild(), mDotResList.size());
                        ((BaseAdapter)(mDotGrid.getAdapter())).notifyDataSetChanged();
                    }
                    else
                    {
                        mImageFlipper.setInAnimation(MarketActivity.this, R.anim.left_in);
                        mImageFlipper.setOutAnimation(MarketActivity.this, R.anim.right_out);
                        mImageFlipper.showPrevious();
                        mDotResList = getDotResList(mImageFlipper.getDisplayedChild(), mDotResList.size());
                        ((BaseAdapter)(mDotGrid.getAdapter())).notifyDataSetChanged();
                    }
                }
                return false;
            }
            
        });
        
        mImageFlipper.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The detector's result is returned, so taps and flings are consumed here whenever
                // onDown claimed the gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });
        
        // Splits the screen height left after the status bar and 454 dp into 17 gaps, using
        // integer division. For example, on a 1280 px display with a 50 px status bar at density 2
        // (908 px), the spacing is (1280-50-908)/17 = 18 px. If 454 dp exceeds the free height,
        // the result is negative.
        mGridView.setVerticalSpacing((Setting.DISPLAY_HEIGHT-Setting.STATUS_BAR_HEIGHT-DensityUtil.dp2px(this, 454))/17);
    }

    private void setListener()
    {
        // One listener serves both the clear and the search button and branches on the view id.
        OnSingleClickListener onClickListener = new OnSingleClickListener()
        {
            @Override
            public void doOnClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.search_clear:
                        mSearchText.setText("");
                        // While the box is focused, the focus listener keeps the icon hidden, so
                        // the icon reappears here only for an unfocused box.
                        if(!mSearchText.isFocused())
                        {
                            mSearchIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.search_button:
                        // Trims the text inside the box itself, so whitespace-only input becomes
                        // empty and gets the toast instead of a search.
                        mSearchText.setText(mSearchText.getText().toString().trim());
                        if (mSearchText.getText().length() > 0)
                        {
                            Intent intent = new Intent(MarketActivity.this, GoodsListActivity.class);
                            Bundle bundle = new Bundle();
                            // Uses the same condition key as a type 1 carousel tap, so
                            // GoodsListActivity treats both as a keyword search.
                            bundle.putString("condition", mSearchText.getText().toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(MarketActivity.this, R.string.err_search_miss, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };
        
        mSearchButton.setOnClickListener(onClickListener);
        mSearchClear.setOnClickListener(onClickListener);
        
        mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // On blur, an empty box shows the search icon and a non-empty box keeps the clear
                // button. The hint is blanked while the box is focused and restored on blur.
                if(!hasFocus)
                {
                    if(mSearchText.getText().length() == 0)
                    {
                        mSearchIcon.setVisibility(View.VISIBLE);
                        mSearchClear.setVisibility(View.GONE);
                    }
                    else
                    {
                        mSearchIcon.setVisibility(View.GONE);
                        mSearchClear.setVisibility(View.VISIBLE);
                    }
                    mSearchText.setHint(R.string.search_default_text);
                }
                else
                {
                    mSearchIcon.setVisibility(View.GONE);
                    mSearchClear.setVisibility(View.VISIBLE);
                    mSearchText.setHint("");
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Opens the goods list filtered by category id and name instead of by keyword.
                GetHotCategoryResponseData.CategoryResponseData category = (GetHotCategoryResponseData.CategoryResponseData)parent.getItemAtPosition(position);
                Intent intent = new Intent(MarketActivity.this, GoodsListActivity.class);
                intent.putExtra("categoryId", category.getCategoryId());
                intent.putExtra("categoryName", category.getCategoryName());
                startActivity(intent);
            }
            
        });
    }
    
    /**
     * Shows a loading dialog, prepares a reverse-geocode search and requests location updates,
     * then starts the map manager. The first fix triggers the geocode, and onGetAddrResult
     * finishes the flow by dismissing the dialog, starting the list tasks and stopping the
     * manager.
     */
    private void getGPSLocation()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(getText(R.string.dialog_loading));
        progressDialog.show();
        mSearch = new MKSearch();
        mSearch.init(mApplication.mBMapManager, new MKSearchListener()
        {
            @Override
            public void onGetAddrResult(MKAddrInfo result, int iError)
            {
                if (iError != 0)
                {
                    // The Baidu error code is formatted into the message string.
                    String str = String.format(getResources().getString(R.string.err_baidumap_error), iError);
                    Toast.makeText(MarketActivity.this, str, Toast.LENGTH_SHORT).show();
                    // Without an address the selected city's lists still load.
                    progressDialog.dismiss();
                    new GetRecommendTask().execute();
                    new GetHotCategoryTask().execute();
                    mApplication.mBMapManager.stop();
                }
                else
                {
                    // Keeps the whole address result in the shared field before the city name is
                    // extracted from it.
                    mAddrInfo = result;
                    progressDialog.dismiss();
                    // The normalized city name is used both for the database match and for
                    // comparing with the selected city.
                    final String locCity = CommonUtil.formatCity(mAddrInfo.addressComponents.city);
                    Log.e("locCity", locCity);
                    mDatabaseHelper.open(false);
                    // Wraps the city in % wildcards on both sides for a pattern query. The first
                    // matching row is used, and with no match the local area is left unchanged.
                    List<AreaEntity> list = (List<AreaEntity>) mDatabaseHelper.select(R.string.search_city, new String[]{"%" + locCity + "%"});
                    mDatabaseHelper.close();
                    if(list.size() > 0)
                    {
                        Log.e("aaa", "aaaa");
                        AreaEntity area = list.get(0);
                        // Records the located area as the local area whether or not the user later
                        // switches the selected city.
                        mApplication.mAppContent.setLocalArea(area.getPar_id(), area.getArea_id());
                    }
                    // A prompt appears when the selected city name does not contain the located
                    // one. Every branch of the prompt still loads the lists, either for the new
                    // city or for the old one.
                    if(!mApplication.mAppContent.getCityName().contains(locCity))
                    {
                        new AlertDialog.Builder(MarketActivity.this)
                            .setTitle(R.string.app_name)
                            .setMessage(getString(R.string.dialog_city_change, locCity))
                            .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Runs the same query again when the user confirms, then
                                    // replaces the selected area with the first match.
                                    mDatabaseHelper.open(false);
                                    List<AreaEntity> list = (List<AreaEntity>) mDatabaseHelper.select(R.string.search_city, new String[]{"%" + locCity + "%"});
                                    mDatabaseHelper.close();
                                    if(list.size() > 0)
                                    {
                                        AreaEntity area = list.get(0);
                                        mApplication.mAppContent.setAreaInfo(area.getPar_id(), area.getArea_id(), area.getArea_name());
                                    }
                                    // Refreshes the city shown on the right title button before
                                    // the lists reload for that city.
                                    mTitleRightButton.setText(mApplication.mAppContent.getCityName());
                                    new GetRecommendTask().execute();
                                    new GetHotCategoryTask().execute();
                                    
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    new GetRecommendTask().execute();
                                    new GetHotCategoryTask().execute();
                                }
                            })
                            .show();
                    }
                    else
                    {
                        // The located city already matches the selected one, so the lists load
                        // without asking.
                        new GetRecommendTask().execute();
                        new GetHotCategoryTask().execute();
                    }
                    // The manager is stopped after the result is handled, so no further location
                    // work runs.
                    mApplication.mBMapManager.stop();
                }
            }
            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError)
            {
            }
            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult result, int iError)
            {}
            @Override
            public void onGetPoiResult(MKPoiResult result, int type, int iError)
            {
            }
            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError)
            {
            }
            @Override
            public void onGetBusDetailResult(MKBusLineResult result, int iError)
            {
            }
        });
        mLocationListener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                mLocation = location;
                // Unregisters after the first fix and clears the field, so the fix is used once
                // and onResume does not re-register.
                mApplication.mBMapManager.getLocationManager().removeUpdates(mLocationListener);
                mLocationListener = null;
                // GeoPoint takes integer microdegrees. For example, latitude 31.2304 becomes
                // 31230400, and any digits past the sixth decimal are truncated.
                mSearch.reverseGeocode(new GeoPoint((int)(location.getLatitude()*1e6), (int)(location.getLongitude()*1e6)));
            }
        };
        // The listener is registered before the manager starts, so the first fix reaches it.
        mApplication.mBMapManager.getLocationManager().requestLocationUpdates(mLocationListener);
        mApplication.mBMapManager.start();
    }
    
    /**
     * Grid adapter for hot categories. Resource id 0 is passed because getView inflates its own
     * row layout.
     */
    private class HotCategoryAdapter extends ArrayAdapter<GetHotCategoryResponseData.CategoryResponseData>
    {

        public HotCategoryAdapter(Context context, List<GetHotCategoryResponseData.CategoryResponseData> objects)
        {
            super(context, 0, objects);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder viewHolder;
            // A new row is inflated with a holder stored as its tag, and a recycled row reuses
            // that holder to skip the lookups.
            if(convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.hotcategory_item, parent, false);
                
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView)convertView.findViewById(R.id.category_item_img);
                viewHolder.text = (TextView)convertView.findViewById(R.id.category_item_text);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            GetHotCategoryResponseData.CategoryResponseData category = getItem(position);
            viewHolder.text.setText(category.getCategoryName());
            // The placeholder is set first, so a recycled row does not keep the previous
            // category's image while the new one loads.
            viewHolder.image.setBackgroundResource(R.drawable.default_img);
            if (category.getCategoryImage() != null
                    && category.getCategoryImage().length() > 0)
            {
                // Derives the image's file name from its URL and gives the loader the URL, the
                // name and the target view.
                String fileName = FileUtil.getFileFullNameByUrl(category
                        .getCategoryImage());
                ImageLoaderHolder holder = new ImageLoaderHolder();
                holder.setImageUrl(category.getCategoryImage());
                holder.setImageName(fileName);
                holder.setImageView(viewHolder.image);
                mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener()
                {
                    @Override
                    public void onLoad(ImageView imageView, Drawable drawable)
                    {
                        // Applied as the background, the same property the placeholder used, so
                        // the loaded image replaces it.
                        imageView.setBackgroundDrawable(drawable);
                    }
                });
            }
            return convertView;
        }
        
        class ViewHolder
        {
            public ImageView image;
            public TextView text;
        }
    }
    
    /**
     * Builds the dot list for a slide count. For example, position 1 and size 3 give gray, white,
     * gray. A position outside 0 to size-1 gives all gray, and size 0 gives an empty list.
     */
    private List<Integer> getDotResList(int position, int size)
    {
        List<Integer> result = new ArrayList<Integer>();
        for(int i=0; i<size; i++)
        {
            if(position == i)
            {
                result.add(R.drawable.dot_white);
            }
            else
            {
                result.add(R.drawable.dot_gray);
            }
        }
        return result;
    }
    
    /**
     * Serves mDotResList directly with no copy, so its count and items follow the field's current
     * list.
     */
    private class DotGridAdapter extends BaseAdapter
    {

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if(convertView == null)
            {
                convertView = new ImageView(MarketActivity.this);
                // Each dot is a 7 dp square view. The grid is sized at 15 dp per dot, which leaves
                // room between them.
                int size = DensityUtil.dp2px(MarketActivity.this, 7);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(size, size);
                convertView.setLayoutParams(layoutParams);
            }
            // Items are drawable ids, unboxed and applied as the background.
            convertView.setBackgroundResource((Integer)getItem(position));
            return convertView;
        }

        @Override
        public int getCount()
        {
            return mDotResList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mDotResList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
    }
    
    /**
     * Fetches hot categories off the main thread and installs a new adapter on success. A null
     * response leaves the grid as it was.
     */
    private class GetHotCategoryTask extends AsyncTask<Void, Void, GetHotCategoryResponseData>
    {

        @Override
        protected GetHotCategoryResponseData doInBackground(Void... params)
        {
            ApiAccessor accessor = new ApiAccessor(MarketActivity.this);
            GetHotCategoryRequestData hotCategoryRequest = new GetHotCategoryRequestData();
            return (GetHotCategoryResponseData)accessor.execute(hotCategoryRequest);
        }
        
        @Override
        protected void onPostExecute(GetHotCategoryResponseData result)
        {
            if(result!=null){
                mGridView.setAdapter(new HotCategoryAdapter(MarketActivity.this,
                    result.getHotCategory()));
            }
        }
    }
    
    /**
     * Fetches recommends off the main thread, then builds the slides, sizes the dot row and starts
     * the carousel chain.
     */
    private class GetRecommendTask extends AsyncTask<Void, Void, GetRecommendResponseData>
    {

        @Override
        protected GetRecommendResponseData doInBackground(Void... params)
        {
            ApiAccessor accessor = new ApiAccessor(MarketActivity.this);
            GetRecommendRequestData recommendRequest = new GetRecommendRequestData();
            return (GetRecommendResponseData)accessor.execute(recommendRequest);
        }
        
        @Override
        protected void onPostExecute(GetRecommendResponseData result)
        {
            if(result!=null){
                mRecommendList = result.getRecommends();
                
                // Adds one slide per entry in list order, which keeps child index equal to list
                // index. Each slide shows the placeholder until its image loads.
                for (GetRecommendResponseData.RecommendDetailResponseData recommend : mRecommendList)
                {
                    ImageView imageView = new ImageView(MarketActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.drawable.default_img);
                    if (recommend.getRecommendImage() != null
                            && recommend.getRecommendImage().length() > 0)
                    {
                        String fileName = FileUtil
                                .getFileFullNameByUrl(recommend
                                        .getRecommendImage());
                        ImageLoaderHolder holder = new ImageLoaderHolder();
                        holder.setImageUrl(recommend.getRecommendImage());
                        holder.setImageName(fileName);
                        holder.setImageView(imageView);
                        mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener()
                        {
                            @Override
                            public void onLoad(ImageView imageView,
                                    Drawable drawable)
                            {
                                imageView.setImageDrawable(drawable);
                            }
                        });
                    }
                    
                    mImageFlipper.addView(imageView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                
                // One column per slide, with the grid width set to 15 dp times the slide count so
                // the dots sit in a single row.
                mDotGrid.setNumColumns(mRecommendList.size());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mDotGrid.getLayoutParams();
                layoutParams.width = mRecommendList.size() * DensityUtil.dp2px(MarketActivity.this, 15);
                mDotGrid.setLayoutParams(layoutParams);
                // The dots start on slide 0, which matches the flipper's initial child.
                mDotResList = getDotResList(0, mRecommendList.size());
                mDotGrid.setAdapter(new DotGridAdapter());
                
                // Starts the auto-advance chain with its first message 5 s after loading.
                mRunning = true;
                Message msg = mHandler.obtainMessage(FLIP_MSG);
                mHandler.sendMessageDelayed(msg, FLIP_INTERVAL);
            }
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Touching away from the search box drops its focus and hides the keyboard
        if(ev.getAction() == MotionEvent.ACTION_DOWN && mSearchText.hasFocus())
        {
            Rect rect = new Rect();
            // The box's bounds in window coordinates, compared with the touch's raw x and y.
            mSearchText.getGlobalVisibleRect(rect);
            // Either test suffices, so focus is dropped for a touch outside the box on either
            // axis, straight above or below it included.
            if((ev.getY() < rect.top || ev.getY() > rect.bottom) || (ev.getX() < rect.left || ev.getX() > rect.right))
            {
                mSearchText.clearFocus();
                // Hides the soft keyboard bound to the search box's window.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Reached only for touches no view consumed. Any such down clears search focus and hides
        // the keyboard.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            mSearchText.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reads the SDK level from the string field, parses it and compares it with DONUT.
        String strSdk = String.valueOf(android.os.Build.VERSION.SDK);
        if(Integer.valueOf(strSdk) >= android.os.Build.VERSION_CODES.DONUT)
        {
            // Rebuilds and redraws every visible category cell on return to the screen.
            mGridView.invalidateViews();
        }
        if(mLocationListener != null)
        {
            mApplication.mBMapManager.getLocationManager().requestLocationUpdates(mLocationListener);
        }
        
        // Restarts auto-advance only when slides exist, as a single fresh chain.
        if(mImageFlipper.getChildCount()>0){
            mRunning = true;
            // a chain that a load started while paused gives way to this one
            mHandler.removeMessages(FLIP_MSG);
            Message msg = mHandler.obtainMessage(FLIP_MSG);
            mHandler.sendMessageDelayed(msg, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onPause()
    {
        // Stops location updates and the carousel chain while the screen is not visible.
        mApplication.mBMapManager.getLocationManager().removeUpdates(mLocationListener);
        mRunning = false;
        mHandler.removeMessages(FLIP_MSG);
        super.onPause();
    }
}
