/*
 * Collects up to three product photos, taken from a live camera preview or picked from the
 * gallery, shows them in three thumbnail buttons, and on confirm writes them as new1.jpg to
 * new3.jpg in the temp picture folder. The photos live in mBitmapTemp, packed from the front, with
 * mTakedPicCount serving as both the count and the next free slot. Camera capture (onPictureTaken)
 * and gallery import (onActivityResult, dealPic, handleHeight) both end in previewBitmap, while
 * deletePicture shifts the later slots left. The camera opens when the surface is created and is
 * released when it is destroyed. Saved files are turned +90 degrees relative to the in-memory
 * bitmaps, and loading turns them back by -90.
 */
package com.elrimex.fleamarket.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.CommonUtil;
import com.elrimex.fleamarket.common.DensityUtil;
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.common.ImageUtil;
import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.view.OnSingleClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PhotoActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
	/**
	 * Null while no camera is open, and then takePicture and the browse button do nothing.
	 */
	private Camera mCamera;
	private SurfaceView mCameraView;
	/**
	 * Horizontal crop start in picture pixels, computed by setSurfaceViewSize and read by
	 * onPictureTaken.
	 */
	private int mOffset;
	private ImageButton mPhotoView1, mPhotoView2, mPhotoView3;
	private ImageButton mPhotoDeleteButton1, mPhotoDeleteButton2, mPhotoDeleteButton3;
	/**
	 * Ranges from 0 to 3; entries 0 to count-1 of mBitmapTemp hold the photos.
	 */
	private int mTakedPicCount = 0;
	private Bitmap[] mBitmapTemp = new Bitmap[3];
	/**
	 * Gates camera opening: surfaceCreated opens it only when this is 0, onResume only when it is
	 * 1.
	 */
	private int mFlg = 0;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * True once the preview has started, so initCamera does not open the camera a second time.
	 */
	private boolean isCameraOnOff = false;
	/**
	 * Staging file that a gallery image is copied or saved to before dealPic decodes it.
	 */
	File picFile=new File(Setting.PICTURE_TEMP,"PHOTO_PIC.jpg");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity上面的状态 
		setTitleVisible(false);
		super.setContentView(R.layout.photo_layout);
		OnSingleClickListener photoViewClickListener = new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
            	// tag_status is true when the slot holds a photo, so tapping an empty thumbnail
            	// takes a picture and tapping a filled one does nothing.
            	boolean status = Boolean.parseBoolean(v.getTag(R.id.tag_status).toString());
            	if (!status) {
	                takePicture();
            	}
            }
        };
		mPhotoView1 = (ImageButton) findViewById(R.id.photo_image_1);
		mPhotoView1.setOnClickListener(photoViewClickListener);
		mPhotoView2 = (ImageButton) findViewById(R.id.photo_image_2);
		mPhotoView2.setOnClickListener(photoViewClickListener);
		mPhotoView3 = (ImageButton) findViewById(R.id.photo_image_3);
		mPhotoView3.setOnClickListener(photoViewClickListener);
		// Restores photos saved by an earlier confirm: slot i is filled when new i.jpg exists,
		// turned -90 to undo the +90 applied on save, and the count becomes the number of files
		// found.
		for (int i = 1; i <= 3; i++) {
			File picTempFile = new File(Setting.PICTURE_TEMP, "new" + i + ".jpg");
			ImageButton photoView = getPhotoView(i);
			if (picTempFile.exists()) {
				mBitmapTemp[i - 1] = ImageUtil.rotateBitmap(
						BitmapFactory.decodeFile(picTempFile.getPath()), -90);
				photoView.setImageBitmap(mBitmapTemp[i - 1]);
				photoView.setTag(R.id.tag_status, true);
				mTakedPicCount++;
			} else {
				photoView.setTag(R.id.tag_status, false);
			}
		}
		OnSingleClickListener photoDeleteClickListener = new OnSingleClickListener() {
	   		  @Override
	   		  public void doOnClick(View v) {
	   			// The delete button's plain tag is parsed as the 1-based slot number.
	   			int index = Integer.parseInt(v.getTag().toString());
	   			deletePicture(index);
	   		  }
	   		  
	   	};
		mPhotoDeleteButton1 = (ImageButton) findViewById(R.id.photo_delete_1);
		mPhotoDeleteButton1.setOnClickListener(photoDeleteClickListener);
		mPhotoDeleteButton2 = (ImageButton) findViewById(R.id.photo_delete_2);
		mPhotoDeleteButton2.setOnClickListener(photoDeleteClickListener);
		mPhotoDeleteButton3 = (ImageButton) findViewById(R.id.photo_delete_3);
		mPhotoDeleteButton3.setOnClickListener(photoDeleteClickListener);
		mCameraView = (SurfaceView) findViewById(R.id.camera_view);
		// Sizing the surface also computes mOffset, which capture needs before the first picture.
		setSurfaceViewSize();
		mSurfaceHolder = mCameraView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		Button photoTakeButton = (Button) findViewById(R.id.photo_take);
		photoTakeButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				takePicture();
			}
		});
		Button photoBrowseButton = (Button) findViewById(R.id.photo_browse);
		photoBrowseButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mCamera != null) {
					// A gallery pick also needs an open camera and a free slot; the result comes
					// back to onActivityResult under request code R.id.photo_activity.
					if (mTakedPicCount < 3) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
					    intent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
					    startActivityForResult(intent, R.id.photo_activity);
					}
				}
			}
		});
		Button photoConfirm= (Button) findViewById(R.id.photo_confirm);
		photoConfirm.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Old temp files are cleared first, then slots 0 to count-1 are written as new1
				// onward, each turned 90 degrees, so onCreate can restore them later.
				CommonUtil.deletePostTempFile();
				for (int i = 0; i < mTakedPicCount; i++) {
					File file = new File(Setting.PICTURE_TEMP, "new" + (i + 1) + ".jpg");
					CommonUtil.saveBitmapToFile(ImageUtil.rotateBitmap(mBitmapTemp[i], 90), file);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		setPhotoDeleteButtonVisibility();
	}

	private void takePicture() {
		if (mCamera != null) {
			if (mTakedPicCount < 3) {
				// Only the JPEG callback is given, so onPictureTaken receives compressed bytes.
				mCamera.takePicture(null, null, this);
			}
		}
	}

	private void setPhotoDeleteButtonVisibility() {
		mPhotoDeleteButton1.setVisibility(View.INVISIBLE);
		mPhotoDeleteButton2.setVisibility(View.INVISIBLE);
		mPhotoDeleteButton3.setVisibility(View.INVISIBLE);
		// Cases fall through: 3 shows all three delete buttons, 2 the first two, 1 the first, and
		// 0 leaves all hidden.
		switch (mTakedPicCount) {
		case 3:
			mPhotoDeleteButton3.setVisibility(View.VISIBLE);
		case 2:
			mPhotoDeleteButton2.setVisibility(View.VISIBLE);
		case 1:
			mPhotoDeleteButton1.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void deletePicture(int index) {
		// Shifts later photos left over the deleted one. With three photos, deleting slot 1
		// recycles bitmap 0 and moves 1 to 0, then moves 2 to 1, and the last view gets null with
		// status false; the count becomes 2.
		for (int i = index; i <= mTakedPicCount; i++) {
			ImageButton photoView = getPhotoView(i);
			if (mBitmapTemp[i - 1] != null) {
				mBitmapTemp[i - 1].recycle();
				mBitmapTemp[i - 1] = null;
			}
			if (i < mTakedPicCount) {
				mBitmapTemp[i - 1] = mBitmapTemp[i];
				mBitmapTemp[i] = null;
			}
			photoView.setImageBitmap(mBitmapTemp[i - 1]);
			photoView.setTag(R.id.tag_status, mBitmapTemp[i - 1] != null);
			photoView.invalidate();
		}
		mTakedPicCount--;
		setPhotoDeleteButtonVisibility(); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
		// A cancelled pick can return null data, which would fail on getData.
		if (data == null) {
			return;
		}
         if (requestCode == R.id.photo_activity && resultCode == RESULT_OK){ 
             Uri uri = data.getData(); 
             if (uri != null){ 
            	 // The picked image reaches picFile in one of three ways: as a plain file path,
            	 // through the MediaStore DATA column where it holds a path, or by decoding it
            	 // through the content resolver.
            	 File file = new File(uri.getPath());
            	 if (file.exists()) {
            		 FileUtil.copyFile(file, picFile);
            	 } else {
            		String[] proj = { MediaStore.Images.Media.DATA };
            		Cursor cursor = managedQuery(uri, proj, null, null, null);
            		if (cursor != null && cursor.moveToFirst() && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) != null) {
 	        		  int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
 	        		  cursor.moveToFirst();
 	        		  String path = cursor.getString(column_index);
 	        		  File org=new File(path);
 	        		  FileUtil.copyFile(org, picFile);
            		} else {
 	        		  try{
 	        			  Bitmap bm=MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
 	        			  CommonUtil.saveBitmapToFile(bm, picFile);
 	        		  }
 	        		  catch(FileNotFoundException e){
 	        			  e.printStackTrace();
 	        			  return;
 	        		  } catch (IOException e) {
 	        			  e.printStackTrace();
 	        			  return;
 	        		  }
             		}
            	 }
             	// Every route above has written picFile by this point, and dealPic reads it from
             	// there.
             	dealPic();
             }
         }
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	private void initCamera() {
		if (!isCameraOnOff) { 
			// Camera.open() returns null when there is no back-facing camera, which the next check
			// covers.
			mCamera = Camera.open();
		}
		if (!isCameraOnOff && mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			// Preview and picture are fixed at 640x480, and the crop in onPictureTaken and the
			// offset in setSurfaceViewSize are based on these sizes.
			parameters.setPreviewSize(640, 480);
			parameters.setPictureSize(640, 480);
			mCamera.setParameters(parameters);
			mCamera.startPreview();
			try {
				mCamera.setPreviewDisplay(mSurfaceHolder);
			} catch (IOException e) {
				// If attaching the display fails, the camera is released and left null, so capture
				// and browse become no-ops.
				mCamera.release();
				mCamera = null;
				return;
			}
			mCamera.startPreview();
			isCameraOnOff = true;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mFlg == 0) {
			initCamera();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera for others and resets isCameraOnOff, so the next
		// surfaceCreated reopens it.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			isCameraOnOff = false;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The result is a 480x480 window starting at mOffset (0 if negative), narrowed at the
		// right edge and scaled by 480/720; for example, a 640-wide picture with offset 200 gives
		// 200+480 = 680 > 640, so the width becomes 440.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		float scale = 480f / 720;
		int offset = 0;
		if (mOffset > 0) {
			offset = mOffset;
		}
		mBitmapTemp[mTakedPicCount] = ImageUtil.redrawBitmap(bitmap, offset, 0, offset + 480 > bitmap.getWidth() ? bitmap.getWidth() - offset : 480, 480, 0, scale);
		previewBitmap(mTakedPicCount);
		// The camera stops its preview after a capture, so it is restarted for the next shot.
		camera.startPreview();
	}

	private void previewBitmap(int index) {
		// index is 0-based while the views are 1-based; the slot must already be filled, because
		// the count is incremented here.
		ImageButton photoView = getPhotoView(index + 1);
		photoView.setImageBitmap(mBitmapTemp[index]);
		photoView.setTag(R.id.tag_status, true);
		mTakedPicCount++;
		setPhotoDeleteButtonVisibility();
	}

	/**
	 * Returns null for any index outside 1 to 3.
	 */
	private ImageButton getPhotoView(int index) {
		ImageButton mPhotoView = null;
		switch (index) {
		case 1:
			mPhotoView = mPhotoView1;
			break;
		case 2:
			mPhotoView = mPhotoView2;
			break;
		case 3:
			mPhotoView = mPhotoView3;
			break;
		default:
			break;
		}
		return mPhotoView;
	}
	
	
	private void setSurfaceViewSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The surface is given a 4:3 width from the screen height, matching the 640x480 preview.
		int layoutWidth = Math.round(displayMetrics.heightPixels * (4/3f));
		int layoutHeight = Math.round(displayMetrics.heightPixels * 1.008f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight); 
		mCameraView.setLayoutParams(layoutParams);
		mCameraView.requestLayout();
		float scale = displayMetrics.heightPixels / 480f;
		// Converts the screen space left of a 146dp side panel, beyond a 480-pixel-wide square,
		// into picture pixels; on a 1280x720 screen where 146dp is 292 px, the scale is 1.5 and
		// (1280-292-720)/1.5 rounds to 179.
		mOffset = Math.round((displayMetrics.widthPixels - DensityUtil.dp2px(this, 146f) - 480*scale)/scale);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mFlg == 1 && mCamera == null) {
			initCamera();
		}
	}

	private void dealPic() {
		int angle = 0;
		String filePath = picFile.getPath();
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(picFile.getPath());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (exif != null && exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null) {
			// EXIF orientation 6, 8 and 3 mean the image must be turned 90, 270 and 180 degrees;
			// any other value leaves the angle at 0.
			if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
				angle = 90;
			} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
				angle = 270;
			} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
				angle = 180;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels, so the sample size can be
		// chosen first.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// The long side is divided by 780 and the short-side case by 640, with sides swapped for
		// 90 and 270. A 3000x4000 image at angle 0 gives floor(4000/780) = 5, which the decoder
		// rounds down to a power of two, 4, giving 750x1000.
		if (angle == 90 || angle == 270) {
			if (options.outWidth > options.outHeight) {
				if (options.outWidth >= 780) {
					options.inSampleSize = (int)Math.floor(options.outWidth / 780.0);
				}
			} else {
				if (options.outHeight >= 640) {
					options.inSampleSize = (int)Math.floor(options.outHeight / 640.0);
				}
			}
		} else {
			if (options.outHeight > options.outWidth) {
				if (options.outHeight >= 780) {
					options.inSampleSize = (int)Math.floor(options.outHeight / 780.0);
				}
			} else {
				if (options.outWidth >= 640) {
					options.inSampleSize = (int)Math.floor(options.outWidth / 640.0);
				}
			}
		}
		int insampleSize = options.inSampleSize;
		Bitmap bim = BitmapFactory.decodeFile(filePath, options);
		bim = handleHeight(bim, angle);
		if (bim != null) {
			// Turned -90 to match how camera captures are held in mBitmapTemp; a failed decode
			// shows a toast and uses no slot.
			mBitmapTemp[mTakedPicCount] = ImageUtil.rotateBitmap(bim, -90);
			previewBitmap(mTakedPicCount);
		} else {
			Toast.makeText(this, getText(R.string.err_getimage_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Turns the decoded image by the EXIF angle and scales it so the long side is at most 780 or 640
	 * pixels, depending on orientation. With angle 0, 1000x800 gives 640 / 1000 = 0.64, so
	 * 640x512. Returns null when bim is null.
	 */
	private Bitmap handleHeight(Bitmap bim, int angle){
		if (bim == null) {
			return null;
		}
		boolean lar = false;
		float MatrixScale = 0f;
		Bitmap post_image = null;
		int heightBim = bim.getHeight();
		int widthBim = bim.getWidth();
		if (angle == 90 || angle == 270) {
			// For 90 and 270 the limits apply to the source sides, which swap after the turn:
			// 1000x600 at 90 scales by 780/1000 and becomes 468x780.
			if ((widthBim >= heightBim && widthBim > 780) || (heightBim >= widthBim && heightBim > 640)) {
				lar = true;
			} else {
				lar = false;
			}
			if (lar) {
				//创建操作图片用的Matrix对象  
				Matrix matrix = new Matrix();  
				//设置缩放比例  
				if (widthBim >= heightBim && widthBim > 780) {
					MatrixScale = 780f / widthBim;  
				}
				// For a square image both tests hold and this one wins, so 1000x1000 scales by
				// 0.64, not 0.78.
				if (heightBim >= widthBim && heightBim > 640) {
					MatrixScale = 640f / heightBim; 
				}
				//设置旋转角度  
	            matrix.setRotate(angle);
				// The rotation is applied first and the scale after it, and createBitmap builds
				// the new bitmap from this matrix.
				matrix.postScale(MatrixScale, MatrixScale);  
				//建立新的bitmap，其内容是对原bitmap的缩放后的图  
				post_image = Bitmap.createBitmap(bim, 0, 0, widthBim, heightBim, matrix, false);  
							
				int heightPost = post_image.getHeight();
				int widthPost = post_image.getWidth();

			} else {
				//创建操作图片用的Matrix对象  
				Matrix matrix = new Matrix();  
				//设置旋转角度  
	            matrix.setRotate(angle);	
				post_image = Bitmap.createBitmap(bim, 0, 0, widthBim, heightBim, matrix, false);  
				
			}	
		} else {
			// At 0 or 180 the height limit is 780 and the width limit 640.
			if ((heightBim >= widthBim && heightBim > 780) || (widthBim >= heightBim && widthBim > 640)) {
				lar = true;
			} else {
				lar = false;
			}
			if (lar) {
				//创建操作图片用的Matrix对象  
				Matrix matrix = new Matrix();  
				//设置旋转角度  
				matrix.setRotate(angle);
				//设置缩放比例  
				if (heightBim >= widthBim && heightBim > 780) {
					MatrixScale = 780f / heightBim;  
				}
				if (widthBim >= heightBim && widthBim > 640) {
					// For a square image this overrides the height scale, so 1000x1000 gives
					// 640x640.
					MatrixScale = 640f / widthBim; 
				}
				
				matrix.postScale(MatrixScale, MatrixScale);  
				//建立新的bitmap，其内容是对原bitmap的缩放后的图  
				post_image = Bitmap.createBitmap(bim, 0, 0, widthBim, heightBim, matrix, false);  
							
				int heightPost = post_image.getHeight();
				int widthPost = post_image.getWidth();
			} else {
				//创建操作图片用的Matrix对象  
				Matrix matrix = new Matrix();  
				//设置旋转角度  
				matrix.setRotate(angle);
				// An image within the limits is only turned, and an angle of 0 still produces a
				// new bitmap of the same size.
				post_image = Bitmap.createBitmap(bim, 0, 0, widthBim, heightBim, matrix, false);  
			}	
		}
		
		return post_image;
	}
}
