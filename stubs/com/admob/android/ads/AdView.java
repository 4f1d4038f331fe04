// Stand-in for the AdMob ad library's AdView: the ad service is not rebuilt. This is a plain
// View with just the members FlashWebView calls; it requests and shows no ad.
package com.admob.android.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context){
		super(context);
	}

	public void setPrimaryTextColor(int color){
	}

	public void setSecondaryTextColor(int color){
	}

	public void setKeywords(String keywords){
	}

	public void setRequestInterval(int seconds){
	}
}
