/*
 * Shows one listed goods item and its comments. In onCreate, findView looks up the views first,
 * because every later step uses them. getGoodsDetail then loads the item synchronously through
 * ApiAccessor, using the goods id from the launching intent. initView fills a header above a paged
 * comment list, and userCheck chooses a seller or buyer panel by comparing the current user id
 * with the item's cid. Comment pages come from GetCommentListTask, which advances the shared
 * pageoffset; SendTask resets it to 1 and reloads after a successful send. mLoadComplete counts
 * loaded gallery images and gates sharing, editing and the full-screen viewer.
 */
package com.elrimex.fleamarket.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.CommonUtil;
import com.elrimex.fleamarket.common.Constant;
import com.elrimex.fleamarket.common.DensityUtil;
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.common.GoodsParameter;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.AddFavoriteRequestData;
import com.elrimex.fleamarket.communication.data.CloseTradeRequestData;
import com.elrimex.fleamarket.communication.data.CloseTradeResponseData;
import com.elrimex.fleamarket.communication.data.DeleteFavoriteRequestData;
import com.elrimex.fleamarket.communication.data.GetCommentListRequestData;
import com.elrimex.fleamarket.communication.data.GetCommentListResponseData;
import com.elrimex.fleamarket.communication.data.GetGoodsDetailRequestData;
import com.elrimex.fleamarket.communication.data.GetGoodsDetailResponseData;
import com.elrimex.fleamarket.communication.data.SendCommentRequestData;
import com.elrimex.fleamarket.communication.data.SendCommentResponseData;
import com.elrimex.fleamarket.view.ImageLoader;
import com.elrimex.fleamarket.view.ImageLoaderHolder;
import com.elrimex.fleamarket.view.OnRefreshListener;
import com.elrimex.fleamarket.view.OnSingleClickListener;
import com.elrimex.fleamarket.view.RefreshFooterViewInfo;
import com.elrimex.fleamarket.view.RefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity {
	
	/**
	 * Response of getGoodsDetail. If it is null, initView skips all filling, and the click
	 * handlers and userCheck fall back to their null branches.
	 */
	private GetGoodsDetailResponseData mGoodsDetail;
	
	private CommentAdapter mAdapter;
	
	private RefreshListView mCommentList;
	
	private Gallery mGallery;
	
	private GridView mDotGrid;
	
	/**
	 * One drawable id per image: dot_white at the selected gallery position and dot_gray
	 * elsewhere. DotGridAdapter reads it, and it is rebuilt on every gallery selection.
	 */
	private List<Integer> mDotResList;
	
	private TextView mPv;
	
	private TextView mComment;
	
	private TextView mPrice;
	
	private TextView mOrigPrice;
	
	private TextView mAddTime;
	
	private TextView mDescription;
	
	private TableRow mContactRow;
	
	private TextView mContact;
	
	private TextView mPhone;
	
	private FrameLayout mLocationLayout;
	
	private TextView mAddress;
	
	private ImageButton mLocation;
	
	private TextView mNoComment;
	
	private RelativeLayout mBuyerPanel;
	
	private RelativeLayout mSellerPanel;
	
	private LinearLayout mGoodsBuyerComment;
	
	private LinearLayout mGoodsSellerComment;
	
	private LinearLayout mGoodsMessage;
	
	private LinearLayout mGoodsPhoneContact;
	
	private LinearLayout mGoodsClose;
	
	/**
	 * Both share fields are looked up by the same goods_share id, each inside its own panel, so
	 * one case in the shared click listener serves buyer and seller.
	 */
	private LinearLayout goods_myshare;//卖家分享
	private LinearLayout goods_share;//买家分享
	
	private RelativeLayout mInputBar;
	
	/**
	 * Next comment page to request, starting at 1. GetCommentListTask advances it only after a
	 * successful page; SendTask sets it back to 1 before reloading.
	 */
	private int pageoffset = 1;
	
	private Button mInputButton;
	
	private EditText mInputText;
	
	/**
	 * Backing list of CommentAdapter. It is modified only in GetCommentListTask.onPostExecute, on
	 * the UI thread.
	 */
	private List<GetCommentListResponseData.CommentResponseData> mCommentDataList = new ArrayList<GetCommentListResponseData.CommentResponseData>();

	private ImageLoader mImageLoader = new ImageLoader(this);
	
	/**
	 * Incremented once per ImageLoader callback. Code compares it with the image count using >= to
	 * decide that all gallery images have arrived.
	 */
	private int mLoadComplete;
	
	/**
	 * Taken from the "sellFlg" extra and left at 0 when absent. In seller mode, 0 shows the
	 * close-trade and share buttons, and any other value hides close-trade and respaces the rest.
	 */
	private int mSellFlag;
	
	/**
	 * File path handed to ShareActivity as the "path" extra. It is set by the share branches and
	 * keeps its last value if writing the default image fails.
	 */
	private String path;

	//是否使用移动网络
	private Boolean flag2g = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
   	 super.onCreate(savedInstanceState);
        super.setContentView(R.layout.goodsdetail_layout);
        mTitleText.setText(R.string.detail);
        // The order matters: views must exist before initView and userCheck touch them, and
        // mGoodsDetail must be loaded before initView reads it. userCheck also runs again in
        // onResume.
        findView();
        getGoodsDetail();
        initView();
        setListener();
        userCheck();
    }
    
    private void findView(){
    	mCommentList = (RefreshListView)findViewById(R.id.comment_list);
    	// The header is added as a list header so it scrolls with the comments. Its widgets must
    	// be found on headerView rather than on the activity.
    	View headerView = getLayoutInflater().inflate(R.layout.goodsdetail_header, null);
        mCommentList.addHeaderView(headerView);
    	mGallery = (Gallery)headerView.findViewById(R.id.photo_gallery);
    	mDotGrid = (GridView)headerView.findViewById(R.id.dot_grid);
    	mPv = (TextView)headerView.findViewById(R.id.pv);
    	mComment = (TextView)headerView.findViewById(R.id.comment);
    	mPrice = (TextView)headerView.findViewById(R.id.price);
    	mOrigPrice = (TextView)headerView.findViewById(R.id.orig_price);
    	mAddTime = (TextView)headerView.findViewById(R.id.addTime);
    	mDescription = (TextView)headerView.findViewById(R.id.description);
    	mContactRow = (TableRow)headerView.findViewById(R.id.contact_row);
    	mContact = (TextView)headerView.findViewById(R.id.contact);
    	mPhone = (TextView)headerView.findViewById(R.id.phone);
    	mAddress = (TextView)headerView.findViewById(R.id.address);
    	mLocationLayout = (FrameLayout)headerView.findViewById(R.id.location_layout);
    	mLocation = (ImageButton)headerView.findViewById(R.id.location);
    	mNoComment = (TextView)headerView.findViewById(R.id.no_comment);
    	
    	mBuyerPanel = (RelativeLayout)findViewById(R.id.buyer_panel);
    	mSellerPanel = (RelativeLayout)findViewById(R.id.seller_panel);
    	// Both panels contain a goods_comment id. Looking each one up inside its own panel gives
    	// two distinct buttons, and the listener handles them with one case.
    	mGoodsBuyerComment = (LinearLayout)mBuyerPanel.findViewById(R.id.goods_comment);
    	mGoodsSellerComment = (LinearLayout)mSellerPanel.findViewById(R.id.goods_comment);
    	mGoodsMessage = (LinearLayout)findViewById(R.id.goods_message);
    	mGoodsPhoneContact = (LinearLayout)findViewById(R.id.goods_phone_contact);
    	mGoodsClose = (LinearLayout)findViewById(R.id.goods_close);
    	mInputBar = (RelativeLayout)findViewById(R.id.input_bar);
    	mInputButton = (Button)findViewById(R.id.input_button);
    	mInputText = (EditText)findViewById(R.id.input_text);
    	
    	 goods_share=(LinearLayout)mBuyerPanel.findViewById(R.id.goods_share);
    	goods_myshare=(LinearLayout)mSellerPanel.findViewById(R.id.goods_share);
    }
    
    private void getGoodsDetail() {
		// Falls back to -1 when the extra is missing. GetCommentListTask and SendTask read the
		// same extra again instead of using mGoodsDetail.
		long gid = getIntent().getLongExtra(
				"INTENT_GOODS_ID", -1);
		if (getIntent().hasExtra("sellFlg")) {
			mSellFlag = getIntent().getIntExtra("sellFlg", 0);
		}
    	ApiAccessor jsonAccessor = new ApiAccessor(this);
    	GetGoodsDetailRequestData requestData = new GetGoodsDetailRequestData();
    	requestData.setGid(gid);
		// With the "near" flag, the local province and city go into the request. The message
		// intent, comment list and comment send do the same.
		if (getIntent().getBooleanExtra("near", false)) {
			requestData.setProvince(mApplication.mAppContent.getLocalProvinceId());
			requestData.setCity(mApplication.mAppContent.getLocalCityId());
		}
    	// Runs on the calling thread and blocks onCreate until the response arrives. Null is
    	// treated everywhere in this class as a failed load.
    	mGoodsDetail = (GetGoodsDetailResponseData)jsonAccessor.execute(requestData);	
    }
    
    private void initView() {
    	if (mGoodsDetail != null) {
    		Log.e("mGoodsDetail.getDomain()", mGoodsDetail.getDomain());
    		mPv.setText(String.valueOf(mGoodsDetail.getPv()));
    		mComment.setText("0");
    		mPrice.setText("￥ " + CommonUtil.formatPrice(mGoodsDetail.getPrice()));
    		mOrigPrice.setText("原价: " + CommonUtil.formatPrice(mGoodsDetail.getOrigPrice()));
    		mAddTime.setText(mGoodsDetail.getAddTime());
    		mDescription.setText(mGoodsDetail.getDescription());
    		// A non-empty contact shows the contact row; an empty one hides it. getContact must
    		// not return null here.
    		if (mGoodsDetail.getContact().length() > 0) {
    			mContactRow.setVisibility(View.VISIBLE);
    			mContact.setText(mGoodsDetail.getContact());
    		}
    		else {
    			mContactRow.setVisibility(View.GONE);
    		}
    		mPhone.setText(mGoodsDetail.getPhoneNumber());
    		mAddress.setText(mGoodsDetail.getAddress());
            // One grid column per image keeps all dots on a single row. The width is 10dp per dot,
            // so 3 images give 3 × dp2px(10).
            mDotGrid.setNumColumns(mGoodsDetail.getImage().size());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mDotGrid.getLayoutParams();
            layoutParams.width = mGoodsDetail.getImage().size() * DensityUtil.dp2px(this, 10);
            mDotGrid.setLayoutParams(layoutParams);
            // Dot 0 starts white, matching setSelection(0) on the gallery below.
            mDotResList = getDotResList(0);
            mDotGrid.setAdapter(new DotGridAdapter());
            mGallery.setAdapter(new GalleryAdapter(this, mGoodsDetail.getImage()));
    		mGallery.setSelection(0);
    		
        	mCommentList.setRefreshFooterViewInfo(new RefreshFooterViewInfo(this));
            // The footer listener requests whatever page pageoffset currently holds. After each
            // successful page, pageoffset points at the next one.
            mCommentList.setOnRefreshFooterListener(new OnRefreshListener() {
    			@Override
    			public void onRefresh() {
    				new GetCommentListTask().execute(pageoffset);				
    			}
            });
            
            mAdapter = new CommentAdapter(this, mCommentDataList);
            mCommentList.setAdapter(mAdapter);
            mCommentList.instantLoad();
    	}
    	
    	// The comment input bar always starts hidden. Only the comment and reply buttons show it,
    	// and dispatchTouchEvent or a successful send hides it again.
    	mInputBar.setVisibility(View.GONE);
    }
    
    private void setListener() {
    	// One listener serves every button and dispatches on the view id. Nothing happens at all
    	// when the detail failed to load.
    	OnSingleClickListener onClickListener = new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				if (mGoodsDetail != null) {
					switch (v.getId()) {
					case R.id.location:
						Intent mapIntent = new Intent(GoodsDetailActivity.this, MyMapActivity.class);
						mapIntent.putExtra("lon", mGoodsDetail.getLon());
						mapIntent.putExtra("lat", mGoodsDetail.getLat());
						mapIntent.putExtra("address", mGoodsDetail.getAddress());
						startActivity(mapIntent);
						break;
					case R.id.goods_comment:
						// A user id of -1 means nobody is logged in, so the button opens the login
						// screen instead of the input bar.
						if (mApplication.mAppContent.getUserId() == -1) {
							Intent loginIntent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
							startActivity(loginIntent);
						} else {
							// The bar is opened only while hidden, so tapping the button again
							// does not wipe text the user has already typed.
							if(mInputBar.getVisibility() != View.VISIBLE) {
								mInputText.setText("");
								mInputBar.setVisibility(View.VISIBLE);
								mInputText.requestFocus(View.FOCUS_UP);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
								imm.showSoftInput(mInputText, 0);
							}
						}
						break;
					case R.id.goods_message:
						Intent intent = new Intent();
						intent.putExtra("cid", mGoodsDetail.getCid());
						intent.setClass(GoodsDetailActivity.this, MessageActivity.class);
						if (getIntent().getBooleanExtra("near", false)) {
							intent.putExtra("near", true);
							intent.putExtra("city", mApplication.mAppContent.getLocalCityId());
							intent.putExtra("province", mApplication.mAppContent.getLocalProvinceId());
						}
						startActivityIfLogin(intent);
						break;
					case R.id.goods_phone_contact:
						LayoutInflater factory = getLayoutInflater();
						final View view = factory.inflate(R.layout.contact_dialog, null);
						// The dialog is kept in a final local so the inner listener's cancel
						// button can dismiss it.
						final AlertDialog dialog = new AlertDialog.Builder(GoodsDetailActivity.this)
								.setTitle(mGoodsDetail.getPhoneNumber())
								.setView(view)
								.show();
						OnSingleClickListener onClickListener = new OnSingleClickListener(){
							@Override
							public void doOnClick(View v) {
								switch (v.getId()) {
								case R.id.dialog_call:
									Uri uri = Uri.parse("tel:" + mGoodsDetail.getPhoneNumber());
									// ACTION_CALL places the call directly rather than opening the
									// dialer with the number filled in.
									Intent it = new Intent(Intent.ACTION_CALL, uri);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(it);
									break;
								case R.id.dialog_sms:
									// Opens an SMS composer for the seller's number with a fixed
									// body text already filled in.
									Intent smsIt =new Intent(Intent.ACTION_SENDTO, Uri.parse("sms://" + mGoodsDetail.getPhoneNumber()));
									smsIt.putExtra("sms_body", "我在19楼跳蚤市场上看到你出售的闲置商品，现在还出售吗？");
									startActivity(smsIt);
									break;
								case R.id.dialog_cancel:
									dialog.dismiss();
									break;
								}
							}};
						Button txtCall = (Button)view.findViewById(R.id.dialog_call);
						txtCall.setOnClickListener(onClickListener);
						Button txtSms = (Button)view.findViewById(R.id.dialog_sms);
						txtSms.setOnClickListener(onClickListener);
						Button txtCancel = (Button)view.findViewById(R.id.dialog_cancel);
						txtCancel.setOnClickListener(onClickListener);			
						break;
						
						
                case R.id.goods_share://分享
                	
                	
                	// Mobile info is null-checked and treated as UNKNOWN when absent. Because the
                	// mobile state is tested first, it wins over Wi-Fi when both are up.
                	ConnectivityManager connectivityMgr =
						(ConnectivityManager) GoodsDetailActivity.this
								.getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取GPRS状态

				NetworkInfo.State GPRS = connectivityMgr.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.UNKNOWN : connectivityMgr.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
				// 获取WIFI状态
				NetworkInfo.State wifi = connectivityMgr.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				//判断GPRS连接状态
				if (GPRS == NetworkInfo.State.CONNECTED
						|| GPRS == NetworkInfo.State.CONNECTING) {
					flag2g = true;
				}
				//判断WiFi连接状态
				else if (wifi == NetworkInfo.State.CONNECTED
						|| wifi == NetworkInfo.State.CONNECTING) {
					flag2g = false;
				}
				
                	Intent shareintent = new Intent();
					
					// The real first photo is shared only when the first image has a non-empty
					// URL. Every other case shares the default image file.
					if (mGoodsDetail != null
							&& mGoodsDetail.getImage() != null
							&& mGoodsDetail.getImage().size() > 0
							&& mGoodsDetail.getImage().get(0)
									.getImageUrl() != null
							&& mGoodsDetail.getImage().get(0)
									.getImageUrl().length() > 0) {// 有图片分享

						// Three outcomes. Off mobile data with all images loaded, the first photo
						// is shared. On mobile data, the default image is shared. Off mobile data
						// with images still loading, only a toast is shown.
						if (!flag2g
								&& mLoadComplete >= mGoodsDetail.getImage()
										.size()) {

							// The file name comes from the same FileUtil call that GalleryAdapter
							// passes to ImageLoader, placed under Setting.PICTURE_PATH.
							String fileName = FileUtil
									.getFileFullNameByUrl(mGoodsDetail
											.getImage().get(0).getImageUrl());
							File file = new File(
									Setting.PICTURE_PATH, fileName);
							path = file.getPath();
							shareintent
									.putExtra(
											"fileName",
											FileUtil.getFileFullNameByUrl(mGoodsDetail
													.getImage().get(0)
													.getImageUrl()));
							shareintent.putExtra("stringUrl", mGoodsDetail
									.getImage().get(0).getImageUrl());
							shareintent.putExtra("path", path);
							shareintent.putExtra("fid", mGoodsDetail.getFid());
							// The "tid" extra carries the goods id.
							shareintent.putExtra("tid", mGoodsDetail.getGid());
							shareintent.putExtra("price", mGoodsDetail.getPrice());
							shareintent.putExtra("domain", mGoodsDetail
									.getDomain());

							shareintent.setClass(
									GoodsDetailActivity.this,
									ShareActivity.class);
							startActivity(shareintent);
						} else if (flag2g) {// 有图片但使用移动网络，分享默认图片

							// An existing default image file is reused. Otherwise a drawable is
							// found by name, decoded and written as PNG data into the .jpg-named
							// file. Any exception is swallowed, leaving path unchanged.
							File file = new File(
									Setting.PICTURE_PATH,
									"19lou_fleamarket_default_2weima.jpg");
							if (file.exists()) {
								path = file.getPath(); // 分享默认图片
							} else {
								ApplicationInfo appInfo = GoodsDetailActivity.this
										.getApplicationInfo();
								int resID = getResources().getIdentifier(
										"erwei", "drawable",
										appInfo.packageName);
								Bitmap bmp = BitmapFactory.decodeResource(
										getResources(), resID);
								try {
									FileOutputStream out = new FileOutputStream(
											file);
									bmp.compress(Bitmap.CompressFormat.PNG,
											100, out);
									out.close();
									path = file.getPath(); // 分享默认图片
								} catch (Exception e) {
								}

							}
							shareintent.putExtra("fileName", "19lou_fleamarket_default_2weima.jpg");
							// An empty "stringUrl" goes with the default image in both default
							// branches, while the photo branch passes the real URL.
							shareintent.putExtra("stringUrl", "");
							shareintent.putExtra("path", path);
							shareintent.putExtra("fid", mGoodsDetail.getFid());
							shareintent.putExtra("tid", mGoodsDetail.getGid());
							shareintent.putExtra("price", mGoodsDetail.getPrice());
							shareintent.putExtra("domain", mGoodsDetail
									.getDomain());

							shareintent.setClass(
									GoodsDetailActivity.this,
									ShareActivity.class);
							
							startActivity(shareintent);
						} else {
							Toast.makeText(GoodsDetailActivity.this,
									R.string.info_image_loading,
									Toast.LENGTH_SHORT).show();
						}
					} else {// 没有图片，分享默认图片
						
						// Same default-image preparation as the mobile-network branch, used when
						// the item has no usable first image URL.
						File file = new File(Setting.PICTURE_PATH,
								"19lou_fleamarket_default_2weima.jpg");
						if (file.exists()) {
							path = file.getPath(); // 分享默认图片
						} else {
							ApplicationInfo appInfo = GoodsDetailActivity.this
									.getApplicationInfo();
							int resID = getResources().getIdentifier(
									"erwei", "drawable",
									appInfo.packageName);
							Bitmap bmp = BitmapFactory.decodeResource(
									getResources(), resID);
							try {
								FileOutputStream out = new FileOutputStream(
										file);
								bmp.compress(Bitmap.CompressFormat.PNG, 100,
										out);
								out.close();

								path = file.getPath(); // 分享默认图片
							} catch (Exception e) {
							}

						}

						shareintent.putExtra("fileName",
								"19lou_fleamarket_default_2weima.jpg");
						shareintent.putExtra("stringUrl", "");
						shareintent.putExtra("path", path);
						shareintent.putExtra("fid", mGoodsDetail.getFid());
						shareintent.putExtra("tid", mGoodsDetail.getGid());
						shareintent.putExtra("price", mGoodsDetail.getPrice());
						shareintent.putExtra("domain", mGoodsDetail.getDomain());

						shareintent.setClass(GoodsDetailActivity.this,
								ShareActivity.class);
						startActivity(shareintent);

					}

					break;
                case R.id.goods_close://关闭交易
               	    // The request is built once. Each dialog button sets its own sell flag on it
               	    // just before sending.
               	    final CloseTradeRequestData closeTradeRequestData=new CloseTradeRequestData();
               	    closeTradeRequestData.setGid(mGoodsDetail.getGid());
               	    
               	    final ApiAccessor jsonAccessor=new ApiAccessor(GoodsDetailActivity.this);
               	    
               	    //弹出对话框让用户选择
               		new AlertDialog.Builder(GoodsDetailActivity.this).setMessage(R.string.choose).setTitle(R.string.app_name)
               	     .setPositiveButton(R.string.sold_out, new DialogInterface.OnClickListener() {
               	       
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	// Marks the item sold. On a non-null response, the activity returns
				    	// RESULT_OK and finishes, so the screen that launched it can react.
				    	closeTradeRequestData.setSellFlg(Constant.SOLD_OUT);
				    	
				    	CloseTradeResponseData closeTradeData=(CloseTradeResponseData)jsonAccessor.execute(closeTradeRequestData);
				    	if(closeTradeData!=null)
				    	{
				    		setResult(RESULT_OK);
				    		finish();
				    	}
				    	
				    }
               	   }).setNeutralButton(R.string.sold_cancel,  new DialogInterface.OnClickListener() {
				    	
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	// Same as the sold-out button but with SOLD_CANCEL; a null response leaves
				    	// the screen open.
				    	closeTradeRequestData.setSellFlg(Constant.SOLD_CANCEL);
				    	
				    	CloseTradeResponseData closeTradeData=(CloseTradeResponseData)jsonAccessor.execute(closeTradeRequestData);
				    	if(closeTradeData!=null)
				    	{
				    		setResult(RESULT_OK);
				    		finish();
				    	}
				    	
				    }
               	   }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				}).show();
               	    
                    break;
					case R.id.input_button:
						// The length is counted in bytes of the default charset, UTF-8 on Android,
						// and must be 4 to 10000 inclusive. For example, "好" is 3 bytes and is
						// rejected, while "好的" is 6 bytes and is accepted.
						String msg = mInputText.getText().toString().trim();
						int len = msg.getBytes().length;
						if (len < 4 || len > 10000) {
							new AlertDialog.Builder(GoodsDetailActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(GoodsDetailActivity.this.getResources().getText(R.string.err_comment_size_error))
							.setNegativeButton(GoodsDetailActivity.this.getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();
						} else {
							// A comment within the allowed length is sent off the UI thread by
							// SendTask, which shows its own progress dialog.
							new SendTask().execute(new String[]{msg});
						}
						break;
					}
				}
			}};

    	mGoodsBuyerComment.setOnClickListener(onClickListener);
    	mGoodsSellerComment.setOnClickListener(onClickListener);
    	mGoodsMessage.setOnClickListener(onClickListener);
    	mGoodsPhoneContact.setOnClickListener(onClickListener);
    	mLocation.setOnClickListener(onClickListener);
    	mInputButton.setOnClickListener(onClickListener);
    	mGoodsClose.setOnClickListener(onClickListener);
    	goods_share.setOnClickListener(onClickListener);//分享数据
    	goods_myshare.setOnClickListener(onClickListener);//分享数据
    	
    	mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds the dot list for the new position and notifies the grid so the white
				// dot moves.
				mDotResList = getDotResList(position);
				((BaseAdapter)mDotGrid.getAdapter()).notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
        
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The full-screen viewer opens only after every image has loaded. It receives all
            	// image URLs in order plus the tapped position.
            	if (mLoadComplete >= mGoodsDetail.getImage().size()) {
	            	ArrayList<String> imgUrlList = new ArrayList<String>();
	            	for (GetGoodsDetailResponseData.ImageResponseData image : mGoodsDetail.getImage()) {
	            		imgUrlList.add(image.getImageUrl());
	            	}
		    		Intent picIntent = new Intent(GoodsDetailActivity.this, ScanImageActivity.class);
		            Bundle bundle = new Bundle();
		            bundle.putInt("position", position);
		            bundle.putStringArrayList("imgUrlList", imgUrlList);
		            picIntent.putExtras(bundle);
		    		startActivity(picIntent);
            	}
            	else {
        			Toast.makeText(GoodsDetailActivity.this, R.string.info_image_loading, Toast.LENGTH_SHORT).show();
            	}
            }
        });
    }
	
	public void userCheck() {
		// The current user is treated as the seller when their user id equals the item's cid. With
		// no detail, the buyer branch runs.
		if (mGoodsDetail != null && 
				mApplication.mAppContent.getUserId() == mGoodsDetail.getCid()) {
        	mTitleRightButton.setText(R.string.edit);
        	mLocationLayout.setVisibility(View.GONE);
        	mSellerPanel.setVisibility(View.VISIBLE);
        	mBuyerPanel.setVisibility(View.GONE);
        	// When the sell flag is not 0, close-trade is hidden. The comment and share buttons
        	// lose their centering and move to the left and right edges with 80dp margins.
        	if(mSellFlag==0){
        		mGoodsClose.setVisibility(View.VISIBLE);
        		mGoodsSellerComment.setVisibility(View.VISIBLE);
        		//分享可见
        		goods_myshare.setVisibility(View.VISIBLE);
        	}else{
        		 mGoodsClose.setVisibility(View.GONE);
        		 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mGoodsSellerComment.getLayoutParams();
        		 layoutParams.leftMargin = DensityUtil.dp2px(this, 80);
        		 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        		 // Passing 0 as the rule's subject removes CENTER_HORIZONTAL from these params.
        		 layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        		 mGoodsSellerComment.setLayoutParams(layoutParams);
        		 
        		 
        		 RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)goods_myshare.getLayoutParams();
        		 layoutParams1.rightMargin = DensityUtil.dp2px(this, 80);
        		 layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        		 layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        		 goods_myshare.setLayoutParams(layoutParams1);
        	}
        	
        	// A non-zero verify value sends the title button to PostActivity with the item's
        	// current data. Otherwise it goes to ChooseAuthActivity.
        	if (BaseActivity.mApplication.mAppContent.getVerify() != 0) {
	        	mTitleRightButton.setOnClickListener(new OnSingleClickListener(){
	    			@Override
	    			public void doOnClick(View v) {
	    				// Editing waits for all images to load, like the gallery click, and passes
	    				// the image URLs in gallery order.
	    				if (mLoadComplete >= mGoodsDetail.getImage().size()) {
		    				ArrayList<String> imgUrlList = new ArrayList<String>();
		    				for (GetGoodsDetailResponseData.ImageResponseData image : mGoodsDetail.getImage()) {
		    					imgUrlList.add(image.getImageUrl());
		    				}
		    				Intent postIntent = new Intent();
		    				GoodsParameter data = new GoodsParameter();
		    				data.setGid(mGoodsDetail.getGid());
		    				data.setImageUrl(imgUrlList);
		    				data.setPrice(mGoodsDetail.getPrice());
		    				data.setOrigPrice(mGoodsDetail.getOrigPrice());
		    				data.setPhoneNumber(mGoodsDetail.getPhoneNumber());
		    				data.setAddress(mGoodsDetail.getAddress());
		    				data.setDescription(mGoodsDetail.getDescription());
		    				data.setLon(mGoodsDetail.getLon());
		    				data.setLat(mGoodsDetail.getLat());
		    				data.setCategoryId(mGoodsDetail.getCategoryId());
		    				data.setSubcategoryId(mGoodsDetail.getSubcategoryId());
		    				data.setCategoryNm(mGoodsDetail.getCategoryNm());
		    				data.setSubcategoryNm(mGoodsDetail.getSubcategoryNm());
		    				postIntent.putExtra("INTENT_GOODS_DATA", data);
		    				postIntent.putExtra("INTENT_FROM_ACTIVITY", getIntent().getStringExtra("INTENT_FROM_ACTIVITY"));
		    				postIntent.setClass(GoodsDetailActivity.this, PostActivity.class);
		    				startActivity(postIntent);
	    				}
	    				else {
	            			Toast.makeText(GoodsDetailActivity.this, R.string.info_image_loading, Toast.LENGTH_SHORT).show();
	    				}
	    			}
	            });
        	}
        	else {
	        	mTitleRightButton.setOnClickListener(new OnSingleClickListener(){
					@Override
					public void doOnClick(View v) {
			         	// Reuses this activity's own intent, so its extras, such as the goods id,
			         	// travel along; only the target class and "flagedit" change.
			         	Intent intent = getIntent();
			         	intent.setClass(GoodsDetailActivity.this, ChooseAuthActivity.class);
						intent.putExtra("flagedit", 4);
						startActivity(intent);
					}
	        	});
        	}
        }
        else {
        	// Buyer mode: the title button shows cancel-favorite when the item is already a
        	// favorite, and favorite otherwise.
        	if(mGoodsDetail != null && mGoodsDetail.getFav() != 0 ) {
        		mTitleRightButton.setText(R.string.cancel_favorite);
        	} else {
        		mTitleRightButton.setText(R.string.favorite);
        	}
        	mSellerPanel.setVisibility(View.GONE);
        	mBuyerPanel.setVisibility(View.VISIBLE);
        	// The location row is hidden when longitude or latitude is exactly 0. It is shown when
        	// both are non-zero or when the detail is missing.
        	if (mGoodsDetail != null && (mGoodsDetail.getLon() == 0 || mGoodsDetail.getLat() == 0)) {
        		mLocationLayout.setVisibility(View.GONE);
        	}
        	else {
        		mLocationLayout.setVisibility(View.VISIBLE);
        	}
        	mTitleRightButton.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
					if (mGoodsDetail != null) {
						if (mApplication.mAppContent.getUserId() != -1) {
							// Toggles the favorite on the server. The local flag and label change
							// only on a non-null response, so a failure leaves them as they were.
							if(mGoodsDetail.getFav() == 0 ) {
								AddFavoriteRequestData addFavoriteRequestData = 
										new AddFavoriteRequestData();
								addFavoriteRequestData.setGid(mGoodsDetail.getGid());
								ApiAccessor jsonAccessor = new ApiAccessor(GoodsDetailActivity.this, true);
								if (jsonAccessor.execute(addFavoriteRequestData) != null) {
									mGoodsDetail.setFav(1);
				            		mTitleRightButton.setText(R.string.cancel_favorite);
								}
							}
							else {
								DeleteFavoriteRequestData deleteFavoriteRequestData = 
										new DeleteFavoriteRequestData();
								deleteFavoriteRequestData.setGid(mGoodsDetail.getGid());
								ApiAccessor jsonAccessor = new ApiAccessor(GoodsDetailActivity.this, true);
								if (jsonAccessor.execute(deleteFavoriteRequestData) != null) {
									mGoodsDetail.setFav(0);
				            		mTitleRightButton.setText(R.string.favorite);
								}
							}
						} 
						else {
							Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					}
				}
        	});
        }
	}
	
	/**
	 * Returns one entry per image, with white only at position. For example, 3 images at position
	 * 1 give gray, white, gray. An out-of-range position gives all gray.
	 */
	private List<Integer> getDotResList(int position) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < mGoodsDetail.getImage().size(); i++) {
			if (position == i) {
				result.add(R.drawable.dot_white);
			}
			else {
				result.add(R.drawable.dot_gray);
			}
		}
		return result;
	}
	
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
    	// A touch-down above or below the visible input bar clears focus, hides the keyboard and
    	// the bar. Only the vertical position is compared. The event is always passed on
    	// afterwards.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN && 
    			mInputBar.getVisibility() == View.VISIBLE) {
    		Rect rect = new Rect();
	    	mInputBar.getGlobalVisibleRect(rect);
	    	if (ev.getY() < rect.top || ev.getY() > rect.bottom) {
	        	mInputText.clearFocus();
	    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
	    		mInputBar.setVisibility(View.GONE);
	    	}
    	}
		return super.dispatchTouchEvent(ev);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-running userCheck here refreshes the panels and title button after returning from
        // login, editing or other screens.
        userCheck();
    }
    
	/**
	 * Renders comment rows from mCommentDataList, tagging the author. Each row's reply button
	 * opens the input bar prefilled with the author's name.
	 */
	public class CommentAdapter extends ArrayAdapter<GetCommentListResponseData.CommentResponseData> {
 	    public CommentAdapter(Context context, List<GetCommentListResponseData.CommentResponseData> commentList) {
 	        super(context, 0, commentList);
 	    }

 	    @Override
 	    public View getView(final int position, View convertView, ViewGroup parent) {
 	    	ViewHolder viewHolder;
 	        if (convertView == null) {
 	            convertView = getLayoutInflater().inflate(R.layout.commentlist_item, parent, false); 
 	            viewHolder = new ViewHolder();
 	            viewHolder.txtCname = (TextView)convertView.findViewById(R.id.cname);
 	            viewHolder.txtAddTime = (TextView)convertView.findViewById(R.id.addTime);
 	            viewHolder.txtContent = (TextView)convertView.findViewById(R.id.content);
 	            viewHolder.imgReply = (ImageView)convertView.findViewById(R.id.reply);
 	            viewHolder.imgDivider = (ImageView)convertView.findViewById(R.id.divider);
 	            convertView.setTag(viewHolder); 
 	        } else {
 	            viewHolder = (ViewHolder) convertView.getTag(); 
 	        } 
 	        
 	        String cname = getItem(position).getCname();
 	       
 	        // The current user's own tag is checked first, so a seller reading their own comment
 	        // sees it tagged as theirs rather than as the seller's.
 	        if (getItem(position).getCid() == mApplication.mAppContent.getUserId()) {
 	        	cname += " (我)";
 	        }
 	        else if (getItem(position).getCid() == mGoodsDetail.getCid()) {
 	        	cname += " (卖家)";
 	        }
 	        viewHolder.txtCname.setText(cname);
 	        viewHolder.txtAddTime.setText(getItem(position).getDiffTime());
 	        viewHolder.txtContent.setText(getItem(position).getContent());
 	        // The reply listener is recreated on every bind so it captures this row's position,
 	        // even when the view is recycled.
 	        viewHolder.imgReply.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
 	        		if (mApplication.mAppContent.getUserId() == -1) {
 						Intent loginIntent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
 						startActivity(loginIntent);
 					} else {
						if(mInputBar.getVisibility() != View.VISIBLE) {
							mInputText.setText("回复 #" + getItem(position).getCname() + ": ");
							mInputBar.setVisibility(View.VISIBLE);
							mInputText.requestFocus(View.FOCUS_UP);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
							imm.showSoftInput(mInputText, 0);
						}
 					}
 	        	}
 	        });
 	        // Hides the divider on the last row only.
 	        if(position == getCount() - 1) {
 	        	viewHolder.imgDivider.setVisibility(View.GONE);
 	        } else {
 	        	viewHolder.imgDivider.setVisibility(View.VISIBLE);
 	        }
 	        return convertView;
 	    }
 	    
 	    class ViewHolder {
 	        public TextView txtCname;
 	        public TextView txtAddTime;
 	        public TextView txtContent;
 	        public ImageView imgReply;
 	        public ImageView imgDivider;
 	    }
 	} 
	
	/**
	 * Fetches one comment page. doInBackground stores page and comments, and onPostExecute merges
	 * them into the list on the UI thread.
	 */
	private class GetCommentListTask extends AsyncTask<Integer, Void, Long> {
		private int page;
		private List<GetCommentListResponseData.CommentResponseData> comments;

		@Override
		protected Long doInBackground(Integer... params) {
			GetCommentListRequestData requestData = new GetCommentListRequestData();
			requestData.setGid(getIntent().getLongExtra("INTENT_GOODS_ID", -1));
			requestData.setPageoffset(params[0]);
			requestData.setHitperpage(Setting.COMMENT_PAGE_SIZE);
			if (getIntent().getBooleanExtra("near", false)) {
				requestData.setProvince(mApplication.mAppContent.getLocalProvinceId());
				requestData.setCity(mApplication.mAppContent.getLocalCityId());
			}
			ApiAccessor accessor = new ApiAccessor(GoodsDetailActivity.this);
			GetCommentListResponseData responseData = (GetCommentListResponseData)accessor.execute(requestData);
			Long result = null;
			if (responseData != null) {
				page = params[0];
				comments = responseData.getComment();
				// The total number of comments, not the size of this page. A null result marks the
				// request as failed.
				result = responseData.getTotalNum();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			if (result != null) {
				// Page 1 clears the list first, so the reload after sending a comment replaces the
				// items instead of appending duplicates. The list changes here, on the UI thread
				// that the adapter reads it from.
				if (page == 1) {
					mCommentDataList.clear();
				}
				mCommentDataList.addAll(comments);
				mComment.setText(String.valueOf(result));
				if(result == 0) {
	    			mNoComment.setVisibility(View.VISIBLE);
	    		}else {
	    			mNoComment.setVisibility(View.GONE);
	    		}
				// Advanced only after a success, so a failed request retries the same page on the
				// next footer refresh.
				pageoffset++;
			}
			// The footer is removed once the adapter holds as many items as the server total; for
			// example, a total of 12 with 12 loaded removes it. After a failure the count is
			// compared with 0.
			if ((result == null ? 0L : result) == mAdapter.getCount()) {
				mCommentList.setRefreshFooterViewInfo(null);
			}
			else {
				mCommentList.setRefreshFooterViewInfo(new RefreshFooterViewInfo(GoodsDetailActivity.this));
			}
			mAdapter.notifyDataSetChanged();
			mCommentList.onRefreshFooterComplete();
			
		}
	}
	
	/**
	 * Shows each image as a 161dp square, with a default background until ImageLoader delivers the
	 * picture.
	 */
	private class GalleryAdapter extends ArrayAdapter<GetGoodsDetailResponseData.ImageResponseData> {

        public GalleryAdapter(Context context, List<GetGoodsDetailResponseData.ImageResponseData> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new ImageView(GoodsDetailActivity.this);
                int dim = DensityUtil.dp2px(GoodsDetailActivity.this, 161);
                Gallery.LayoutParams param = new Gallery.LayoutParams(dim, dim);
                convertView.setLayoutParams(param);
            } 
            // The position tag and the reset default background apply to both new and recycled
            // views, before any load completes.
            convertView.setTag(position);
            convertView.setBackgroundResource(R.drawable.default_img);
            GetGoodsDetailResponseData.ImageResponseData imageData = getItem(position);
            // An image without a URL keeps the default background, and its view never adds to
            // mLoadComplete.
            if(imageData.getImageUrl() != null&&imageData.getImageUrl().length()>0) {
	            String fileName = 
						FileUtil.getFileFullNameByUrl(imageData.getImageUrl());
				ImageLoaderHolder holder = new ImageLoaderHolder();
				holder.setPosition(position);
				holder.setImageUrl(imageData.getImageUrl());
				holder.setImageName(fileName);
				holder.setImageView((ImageView)convertView);
				mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener() {
					@Override
					public void onLoad(ImageView imageView, Drawable drawable) {
						imageView.setBackgroundDrawable(drawable);
						// Counts every delivered image. getView can run again for the same
						// position, so checks elsewhere use >= against the image count.
						mLoadComplete++;
					}
				}); 
            }
            return convertView;
        }
    }
	
	/**
	 * Draws one 4dp dot per entry of mDotResList, which is replaced wholesale by getDotResList.
	 */
	private class DotGridAdapter extends BaseAdapter{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ImageView(GoodsDetailActivity.this);
				int dim = DensityUtil.dp2px(GoodsDetailActivity.this, 4);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(dim, dim);
				convertView.setLayoutParams(param);
			}
			convertView.setBackgroundResource((Integer)getItem(position));
			return convertView;
		}

		@Override
		public int getCount() {
			return mDotResList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDotResList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Sends a comment with a blocking progress dialog. The result is true only when the server
	 * returns a non-null response.
	 */
	private class SendTask extends AsyncTask<String, Void, Boolean>{
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(GoodsDetailActivity.this,
					GoodsDetailActivity.this.getText(R.string.app_name), 
					GoodsDetailActivity.this.getText(R.string.dialog_sending));
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			// On success, the footer is restored, paging restarts at 1, and the list reloads so
			// GetCommentListTask clears and refills it. On failure, the bar and text stay for
			// another try.
			if(result){
				mCommentList.setRefreshFooterViewInfo(new RefreshFooterViewInfo(GoodsDetailActivity.this));
				pageoffset = 1;
				mCommentList.instantLoad();
				mInputText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
				mInputBar.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			SendCommentRequestData requestData = new SendCommentRequestData();
			requestData.setGid(getIntent().getLongExtra("INTENT_GOODS_ID", -1));
			requestData.setContent(params[0]);
			if (getIntent().getBooleanExtra("near", false)) {
				requestData.setProvince(mApplication.mAppContent.getLocalProvinceId());
				requestData.setCity(mApplication.mAppContent.getLocalCityId());
			}
			ApiAccessor accessor = new ApiAccessor(GoodsDetailActivity.this, true);
			SendCommentResponseData sendCommentResponseData = 
						(SendCommentResponseData)accessor.execute(requestData);
			if (sendCommentResponseData == null) {
				return false;
			}
			else {
				return true;
			}
		}
	}
}
