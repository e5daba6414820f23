// Stand-in for the Baidu Map search SDK's SearchResult: the error state every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {

	/**
	 * The SDK's ERRORNO has many more values, such as NETWORK_ERROR; only these two exist here.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
