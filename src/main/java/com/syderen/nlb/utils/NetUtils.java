/*
 * Builds and sends one HTTP request through RetrofitUtils with a fluent API. Load creates a fresh
 * instance and stores it in a static field, the setters fill the parameter map, endpoint path,
 * callbacks and flags, and UpLoadData, LoadNetData or GetNetData sends it. Every outcome funnels
 * into pretreatSuccess or pretreatError, which log the request, hide LoadDialog, update an
 * attached SuperRefreshRecyclerView and call the registered callbacks. Setters must run before the
 * send method, whose callbacks read the fields; the constructor also resets RetrofitUtils' static
 * certificate name on every Load.
 */
package com.syderen.nlb.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.wang.swipelayout.SuperRefreshRecyclerView;
import com.yang.library.netutils.BaseResponse;
import com.yang.library.netutils.GsonUtils;
import com.yang.library.netutils.NetDataBack;
import com.yang.library.netutils.RetrofitUtils;
import com.yang.library.netutils.settings.BaseSubscriber;
import com.yang.library.netutils.settings.ExceptionHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetUtils {


	/**
	 * Points at the most recently loaded instance, which Load(String) returns after setting its
	 * base URL.
	 */
	private static NetUtils sNetUtils;

	/**
	 * Request parameters, sent with the call and printed as a query string in the log line of both
	 * outcomes.
	 */
	private HashMap<String,Object> mMap = new HashMap<>();
	private String mUrl;
	private String mBaseUrl;
	/**
	 * Set only by GetNetData; pretreatError uses it to choose which send method a retry calls.
	 */
	private boolean isGet;
	private SuperRefreshRecyclerView mRecyclerView;
	private boolean isShowProgress = true;
	private boolean isShowToast = true;

	public interface NetCallBack{
		void success(BaseResponse baseResponse);
	}
	private NetCallBack mNetCallBack;
	private NetDataBack mNetDataBack;

	public interface ErrorBack{
		void error();
	}
	private ErrorBack mErrorBack;


	private NetUtils(){
		RetrofitUtils.sHttpsCertificateName="2100519__portal.example.pfx";
	}
	public static NetUtils Load(){
		sNetUtils = new NetUtils();
		return sNetUtils;
	}

	public static NetUtils Load(String baseUrl){
		Load().mBaseUrl = baseUrl;
		return sNetUtils;
	}

	public interface Net2016Back{
		void success(BaseResponse baseResponse);
	};
	private Net2016Back mNet2016Back;

	public NetUtils setRecycle(SuperRefreshRecyclerView recyclerView){

		mRecyclerView = recyclerView;

		return this;
	}

	/**
	 * A null value is stored as an empty string, so the key is still sent.
	 */
	public NetUtils setNetData(String key,Object value){

		if(value==null) value = "";
		mMap.put(key,value);
		return this;

	}

	/**
	 * When isput is false nothing changes, which lets callers add optional parameters inline.
	 */
	public NetUtils setNetData(String key,Object value,boolean isput){

		if(!isput)
			return this;
		if(value==null) value = "";
		mMap.put(key,value);
		return this;

	}

	public NetUtils setUrl(String url){

		mUrl = url;
		return this;


	}


	public NetUtils setCallBack(NetCallBack netCallBack){

		mNetCallBack = netCallBack;
		return this;


	}

	public NetUtils setNet2016Back(Net2016Back net2016Back){

		mNet2016Back = net2016Back;
		return this;


	}

	/**
	 * In pretreatSuccess a NetDataBack set through this overload takes precedence over a
	 * NetCallBack.
	 */
	public NetUtils setCallBack(NetDataBack netDataBack){
		mNetDataBack = netDataBack;
		return this;
	}


	public NetUtils setCallBack(ErrorBack errorBack){

		mErrorBack = errorBack;
		return this;


	}

	public NetUtils isShow(boolean show){
		isShowProgress = show;
		return this;
	}

	public NetUtils isShowToast(boolean show){
		isShowToast = show;
		return this;
	}


	/**
	 * Sends the file as the multipart part files, under its own file name, with the parameter map
	 * to mUrl. The base address is taken from mBaseUrl, which only Load(String) sets for this
	 * method.
	 */
	public void UpLoadData(final Context context,File file) {
		RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part photo = MultipartBody.Part.createFormData("files", file.getName(), photoRequestBody);
		RetrofitUtils.getInstance(context, mBaseUrl)
				.createNetAPI()
				.uploadIcon(mUrl, mMap, photo, new BaseSubscriber<BaseResponse>(context) {
					@Override
					public void onError(ExceptionHandle.ResponeThrowable e) {
						NetUtils.this.pretreatError(context,e.message);
					}

					@Override
					public void onSuccess(BaseResponse baseResponse) {
						NetUtils.this.pretreatSuccess(baseResponse,context);
					}

				});
	}
	public void postPayJson(Context context,String url) {

	}

	public void LoadPayData(Context context) {
	}


	/**
	 * Keeping the base URL lets a retry from pretreatError go to the same address.
	 */
	public void LoadNetData(Context context,String url) {
		mBaseUrl = url;

		RetrofitUtils.getInstance(context, url)
				.createNetAPI()
				.postData(mUrl, mMap, new BaseSubscriber<BaseResponse>(context) {
					@Override
					public void onError(ExceptionHandle.ResponeThrowable e) {
						NetUtils.this.pretreatError(context,e.message);
					}

					@Override
					public void onSuccess(BaseResponse baseResponse) {
                    NetUtils.this.pretreatSuccess(baseResponse,context);
					}

				});
	}


	public void GetNetData(Context context,String url) {
		mBaseUrl = url;
		// Marks the instance so a retry repeats GetNetData rather than LoadNetData.
		isGet = true;

		RetrofitUtils.getInstance(context, url)
				.createNetAPI()
				.getData(mUrl, mMap, new BaseSubscriber<BaseResponse>(context) {
					@Override
					public void onError(ExceptionHandle.ResponeThrowable e) {

						NetUtils.this.pretreatError(context,e.message);
					}

					@Override
					public void onSuccess(BaseResponse baseResponse) {
						NetUtils.this.pretreatSuccess(baseResponse,context);
					}

				});
	}

	//切换URl地址
	public void changeUrl(String url){

		this.Load();
		RetrofitUtils.changeApiBaseUrl(url);


	}

	/**
	 * 预处理 成功时
	 * @param baseResponse
	 * @param context
     */
	public void pretreatSuccess(BaseResponse baseResponse, Context context) {


		StringBuilder mStringBuilder = new StringBuilder();
		for(Map.Entry<String,Object> entry:mMap.entrySet()) {

			mStringBuilder.append(entry.getKey()+"="+entry.getValue()+"&");

		}

		// The space keeps the buffer at least one character long, so the substring below cuts it
		// instead of failing on an empty map; with the single parameter a=1 the logged query is
		// a=1&.
		mStringBuilder.append(" ");

		// The context is cast to Activity for its class name, so callers must pass an Activity.
		Logger.e(((Activity)context).getComponentName().getClassName() +"\n"+RetrofitUtils.sBaseUrl
				+mUrl+"?"+mStringBuilder.toString().substring(0,mStringBuilder.length()-1));


		Logger.e(baseResponse.getJson());
		LoadDialog.hide();


		if(mRecyclerView!=null){
			mRecyclerView.showData();

			// The marker "totalRow": is 11 characters long, so the substring takes the one
			// character right after the colon; for "totalRow":0, that is 0 and the empty view is
			// shown.
			int startIndex = baseResponse.getJson().indexOf("\"totalRow\":");

			if(startIndex >= 0 && "0".equals(baseResponse.getJson().substring(startIndex+11,startIndex + 12))) {
				mRecyclerView.showEmpty(null);
			}

		}
		// With a NetDataBack, the JSON is parsed again into the type GsonUtils derives from that
		// callback, and only its data part is passed on.
		if(mNetDataBack == null) {
			mNetCallBack.success(baseResponse);
		}
		else  {
			BaseResponse response = GsonUtils.fromJson(baseResponse.getJson(),GsonUtils.getTypeClass(mNetDataBack));
			mNetDataBack.success(response.getData());
		}
	}


	/**
	 * 预处理 失败时
	 * @param context
	 * @param message
     */
	public void pretreatError(final Context context, String message) {

		StringBuilder mStringBuilder = new StringBuilder();
		for(Map.Entry<String,Object> entry:mMap.entrySet()) {

			mStringBuilder.append(entry.getKey()+"="+entry.getValue()+"&");

		}


		// No space is appended here, so Math.max keeps the end index at zero when the map is
		// empty.
		Logger.e( RetrofitUtils.sBaseUrl
				+mUrl+"?"+mStringBuilder.toString().substring(0,Math.max(0,mStringBuilder.length()-1)));


		LoadDialog.hide();

		// The error callback runs for every failure, before the recycler or toast handling.
		if(mErrorBack!=null) mErrorBack.error();

		if(mRecyclerView!=null){
			mRecyclerView.showData();
			mRecyclerView.setLoadingMore(false);
			mRecyclerView.setRefreshing(false);
			// The retry view appears only when the list is empty, so items already loaded stay
			// visible.
			if(mRecyclerView.getItemCount()==0) {
				mRecyclerView.showError(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry sends the failed request again, to the same base address.
						NetUtils.this.isShow(false);
						mRecyclerView.showProgress();
						if(isGet){
							NetUtils.this.GetNetData(context,mBaseUrl);
						}else{
							NetUtils.this.LoadNetData(context,mBaseUrl);
						}
					}
				});
			}


		}else{

			if(isShowToast) {

				if(TextUtils.isEmpty(message))
					Toast.makeText(context,"请求超时,请重试",Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
			}

			// Later failures on this same instance show no toast; the next Load starts with the
			// flag on again.
			isShowToast=false;

		}





	}

}
