// Stand-in for the Baidu Map search SDK's com.baidu.platform.core.a.d: the district search engine behind
// DistrictSearch. Its results go through e (com/baidu/platform/core/a/e.java) to the listener; the field names
// b, c, d and the static access$10100 are the ones e uses.
package com.baidu.platform.core.a;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;

/**
 * 行政区检索。本机没有行政区数据，检索在主线程答复“未找到”并带上所查的城市名；
 * e收到未找到且b为true时，把结果存入c，经access$10100只按城市名再检索一次，再把结果交给监听d。
 */
public class d {

	/** 为true时，带城市名的“未找到”先按城市名重检索 */
	boolean b = true;
	/** 重检索期间暂存的首次结果 */
	DistrictResult c;
	/** 调用方的监听 */
	OnGetDistricSearchResultListener d;

	private final com.baidu.platform.base.d<DistrictResult> relay = new e(this);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setListener(OnGetDistricSearchResultListener listener) {
		this.d = listener;
	}

	/**
	 * mDistrictName is never read, so the answer is the same with or without a district. The SDK
	 * looks the district up within the city.
	 */
	public boolean search(DistrictSearchOption option) {
		if (option == null || option.mCityName == null || option.mCityName.length() == 0) {
			return false;
		}
		request(option.mCityName);
		return true;
	}

	/** 只按城市名重新检索 */
	static void access$10100(d owner, String cityName) {
		owner.request(cityName);
	}

	private void request(final String cityName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				DistrictResult result = new DistrictResult();
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				result.setCityName(cityName);
				relay.a(result);
			}
		});
	}
}
