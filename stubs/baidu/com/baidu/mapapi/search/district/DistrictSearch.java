// Stand-in for the Baidu Map search SDK's DistrictSearch: searches through com.baidu.platform.core.a.d.
package com.baidu.mapapi.search.district;

import com.baidu.platform.core.a.d;

/**
 * 行政区检索：检索与结果转交都由com.baidu.platform.core.a.d完成，结果经其e交给监听
 */
public class DistrictSearch {

	private final d search = new d();

	private DistrictSearch() {
	}

	/**
	 * There is no destroy() here, unlike the SDK's DistrictSearch.
	 */
	public static DistrictSearch newInstance() {
		return new DistrictSearch();
	}

	public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
		search.setListener(listener);
	}

	/** @return 城市名为空时false，不检索 */
	public boolean searchDistrict(DistrictSearchOption option) {
		return search.search(option);
	}
}
