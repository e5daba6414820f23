/*
 * Receives a district search result. If it is missing or not found while flag b is set, b is
 * cleared, the city name goes to access$10100, the result is kept in c and nothing is forwarded.
 * Otherwise the result reaches d's onGetDistrictResult listener, and b and c are reset.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;

class e implements com.baidu.platform.base.d<DistrictResult> {
   final d a;

   e(d owner) {
      this.a = owner;
   }

   @Override
   public void a(DistrictResult result) {
      if ((result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) && this.a.b) {
         this.a.b = false;
         String cityName = result.getCityName();
         if (cityName != null && !cityName.equals("")) {
            d.access$10100(this.a, cityName);
            this.a.c = result;
            return;
         }
      }

      // b false with c set means this result follows a retried lookup, so a successful answer
      // takes the city code and center point kept from the first, not-found result.
      if (!this.a.b && this.a.c != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
         result.setCityCode(this.a.c.getCityCode());
         result.setCenterPt(this.a.c.getCenterPt());
      }

      this.a.b = true;
      this.a.c = null;
      if (this.a.d != null) {
         this.a.d.onGetDistrictResult(result);
      }

   }
}
