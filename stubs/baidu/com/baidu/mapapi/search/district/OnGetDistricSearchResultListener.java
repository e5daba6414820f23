// Stand-in for the Baidu Map search SDK's OnGetDistricSearchResultListener: receives a DistrictSearch result.
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {
	void onGetDistrictResult(DistrictResult result);
}
