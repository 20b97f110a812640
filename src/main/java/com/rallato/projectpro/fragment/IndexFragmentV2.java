/*
 * Home tab web view: before the page loads it covers the web content with a loading image cropped
 * to fit the screen, then builds the home URL and starts the web view.
 */
package com.rallato.projectpro.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewTreeObserver;

import com.rallato.projectpro.R;
import com.rallato.projectpro.activity.MainActivityV2;
import com.rallato.projectpro.conf.option.HostPath;
import com.rallato.projectpro.custom.model.CommonMethod;
import com.rallato.projectpro.custom.utils.LogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_webview)
public class IndexFragmentV2 extends BaseWebviewFragment {

	@AfterViews
	void afterViews() {
		tabIndex = MainActivityV2.TAB_INDEX_HOME;
		firstLoad();
	}
	
	public void firstLoad(){
		//--设置加载背景-----
		swipeLayout.setVisibility(View.GONE);
		rltLoading.setVisibility(View.VISIBLE);
		// The height of imgLoading is known only after layout, so the image is prepared in the
		// first global layout pass; the listener removes itself so this runs once.
		imgLoading.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						imgLoading.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						
						// ----处理loading图片----
						Bitmap bmp=Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_loading_index));
						LogUtils.showI("【imgLoading】orig: "+bmp.getWidth()+"x"+bmp.getHeight());
						// The same factor on both axes keeps the image's aspect ratio.
						float f=CommonMethod.getRatioByFullWidth(bmp, getScreenWidth());//缩放比率
						bmp=CommonMethod.zoom(bmp,f,f);
						LogUtils.showI("【imgLoading】zoom: "+bmp.getWidth()+"x"+bmp.getHeight());
						// Keeps the top-left region of screen width by view height; e.g. a bitmap
						// zoomed to 1080x1920 with a 1600 px high view gives 1080x1600.
						// createBitmap throws if the zoomed bitmap is smaller than that region.
						bmp=Bitmap.createBitmap(bmp,0,0,getScreenWidth(),imgLoading.getHeight());//剪切
						imgLoading.setImageBitmap(bmp);
						LogUtils.showI("【imgLoading】crop: "+bmp.getWidth()+"x"+bmp.getHeight());
					}
				});
		
		// url must be set before initWebView, which starts the web view.
		url=HostPath.getHost()+":"+HostPath.getAppPort()+"/projectpro/phone/homePage/index";
		initWebView();
		
	}
	
}
