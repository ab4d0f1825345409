/*
 * Posts a request object to its URL and turns the JSON reply into a response object. The request's
 * non-null fields, found by reflection, become form parameters; the body switches to multipart
 * when any of them is a File. The reply is unzipped if gzipped, read fully into memory and parsed
 * into a response class named after the request class. mStopped and the shared mHttpPost let
 * stop(), called from another thread, abort the request and make access return null.
 */
package com.elrimex.fleamarket.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.util.Log;

import com.elrimex.fleamarket.common.DataParser;
import com.elrimex.fleamarket.communication.data.HttpRequestData;
import com.elrimex.fleamarket.communication.data.IRequestData;
import com.elrimex.fleamarket.communication.data.IResponseData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class JSONAccessor extends Accessor<IRequestData, IResponseData> {
	/**
	 * HttpPost
	 */
	private HttpPost mHttpPost;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public JSONAccessor(Context context) {
		super(context);
	}
	
	@Override
	protected IResponseData access(IRequestData requestData) throws Exception {
		IResponseData responseData = null;
		
		HttpRequestData httpRequestData = (HttpRequestData)requestData;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;

		try {
			ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			State gprsState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? State.UNKNOWN : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			
			// Goes on only if the mobile or Wi-Fi network is connected or connecting. Otherwise
			// the SocketException reaches onException and execute returns null.
			if(!gprsState.equals(State.CONNECTED) && !gprsState.equals(State.CONNECTING) &&
					!wifiState.equals(State.CONNECTED) && !wifiState.equals(State.CONNECTING)) {
				throw new SocketException();
			}
			
			// Kept in a field so that stop() can abort the request currently in flight.
			mHttpPost = new HttpPost(httpRequestData.getRequestUrl());
			mHttpPost.addHeader("User-Agent", "CS_Android_Client/2.0 (Android 2.1; ja)");
			// Matches the gzip decoding of the reply further down.
			mHttpPost.addHeader("Accept-Encoding", "gzip");
			
			boolean hasFile = false;
			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			
			// This first pass only decides the body type: any non-null field whose type's simple
			// name is File forces a multipart body.
			List<Field> fields = DataParser.getFields(httpRequestData.getClass(), HttpRequestData.class);
			for(Field field : fields) {
				field.setAccessible(true);
				if(field.get(httpRequestData) != null) {
					String typeName = field.getType().getSimpleName();
					
					if("File".equals(typeName)) {
						hasFile = true;
						break;
					}
				}
			}
			
			if(hasFile) {
				MultipartEntity multipartEntity = new MultipartEntity();
				for(Field field : fields) {
					field.setAccessible(true);
					if(field.get(httpRequestData) != null) {
						String typeName = field.getType().getSimpleName();
						
						if("File".equals(typeName)) {
							multipartEntity.addPart(field.getName(), new FileBody((File)field.get(httpRequestData)));
						} else {
							// In multipart mode every other non-null field is sent as a UTF-8 text
							// part named after the field. Null fields are left out in both modes.
							multipartEntity.addPart(field.getName(), new StringBody(String.valueOf(field.get(httpRequestData)), Charset.forName("UTF-8")));
						}
					}
				}
				mHttpPost.setEntity(multipartEntity);	
			} else {
				for(Field field : fields) {
					field.setAccessible(true);
					if(field.get(httpRequestData) != null) postData.add(new BasicNameValuePair(field.getName(), String.valueOf(field.get(httpRequestData))));
				}
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, "UTF-8"); 
				mHttpPost.setEntity(entity);
			}
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, httpRequestData.getConnectTimeout());
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, httpRequestData.getReadTimeout());
			
			HttpResponse httpResponse = httpClient.execute(mHttpPost);
			
			// Covers a stop that arrives after the response has already come back.
			if(this.mStopped) return null;
			
			// Any status other than 200 is treated as a network failure.
			if(httpResponse.getStatusLine().getStatusCode() != 200) throw new SocketException();
			
			InputStream inputStream = httpResponse.getEntity().getContent();
			if(httpResponse.getEntity().getContentEncoding() != null
					&& httpResponse.getEntity().getContentEncoding().getValue().contains("gzip")) inputStream = new GZIPInputStream(inputStream);
			bis = new BufferedInputStream(inputStream);
			baos = new ByteArrayOutputStream();
			
			byte tempBytes[] = new byte[1024];
			// A stop in the middle of reading ends the loop early, and the later mStopped checks
			// then discard the partial text.
			for(int size = 0; (size = bis.read(tempBytes, 0, tempBytes.length)) != -1 && !this.mStopped; ) baos.write(tempBytes, 0, size);
			
			// toString decodes the bytes with the platform default charset.
			String json = baos.toString();
			Log.i(LOG_TAG, "JSON:" + json);
			
			// An empty body yields null, not an empty response object.
			if(json == null || json.length() <= 0) return null;
			// Derives the response class from the request class name, so for example
			// LoginRequestData becomes LoginResponseData. String.replace changes every occurrence
			// in the name, and the class needs an accessible no-argument constructor.
			responseData = (IResponseData)Class.forName(requestData.getClass().getName().replace("RequestData", "ResponseData")).newInstance();
			
			if(this.mStopped) return null;
			
			DataParser.parseJSONObject(new JSONObject(json), responseData);
			
			if(this.mStopped) return null;
		} finally {
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
			
			if(baos != null) {
				try {
					baos.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}
		
		return responseData;
	}

	@Override
	protected void onException(Exception exception) {
	}
	
	@Override
	public void stop() {
		super.stop();
		
		// Aborting unblocks a worker thread that is waiting in httpClient.execute.
		if(this.mHttpPost != null) this.mHttpPost.abort();
	}

	/**
	 * Logger用
	 */
	private String LOG_TAG = "JSONAccessor";
}
