/*
 * Converts Tencent and AMap location fixes into Baidu map coordinates, and turns a Tencent fix
 * into one display address string. Both converters drive a single shared Baidu
 * CoordinateConverter: they set the point, set the source type, then call convert.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;

/**
 * 腾讯、高德地图坐标转换为百度地图坐标，腾讯地图获取位置信息的处理
 */
public class LocationUtil {
    /**默认地址*/
    public static final String UNKNOWN = "Unknown";

    /**
     * Shared by both conversion methods. Each call resets coord and from before convert, so these
     * three steps must stay together and in this order.
     */
    private static CoordinateConverter coordinateConverter = new CoordinateConverter();

    /**
     * 腾讯地图--->百度地图
     */
    public static LatLng tencentLatLng2BdLatLng(TencentLocation original) {
        // original must not be null, since its latitude and longitude are read directly.
        coordinateConverter.coord(new LatLng(original.getLatitude(),
                original.getLongitude()));
        // Tencent and AMap fixes both enter as CoordType.COMMON, so they go through the same
        // conversion.
        coordinateConverter.from(CoordinateConverter.CoordType.COMMON);
        LatLng desLatlng = coordinateConverter.convert();

        return desLatlng;
    }

    /**
     * 高德地图--->百度地图
     */
    public static LatLng amapLatLng2BdLatLng(AMapLocation original) {
        coordinateConverter.coord(new LatLng(original.getLatitude(),
                original.getLongitude()));
        coordinateConverter.from(CoordinateConverter.CoordType.COMMON);
        LatLng desLatlng = coordinateConverter.convert();

        return desLatlng;
    }

    /**
     * 根据腾讯地图定位结果构建地址
     */
    public static String buildTencentAddress(TencentLocation location) {

        if (location != null) {
            StringBuilder resultBuilder = new StringBuilder();

            // A part is kept only when it is non-empty and not the literal "Unknown", the same
            // text as UNKNOWN. Parts are joined without separators in the order district, town,
            // village, street, number.
            if (!StringUtil.isEmpty(location.getDistrict()) && !location.getDistrict().equals("Unknown")) {
                resultBuilder.append(location.getDistrict());
            }

            if (!StringUtil.isEmpty(location.getTown()) && !location.getTown().equals("Unknown")) {
                resultBuilder.append(location.getTown());
            }

            if (!StringUtil.isEmpty(location.getVillage()) && !location.getVillage().equals("Unknown")) {
                resultBuilder.append(location.getVillage());
            }

            if (!StringUtil.isEmpty(location.getStreet()) && !location.getStreet().equals("Unknown")) {
                resultBuilder.append(location.getStreet());
            }

            if (!StringUtil.isEmpty(location.getStreetNo()) && !location.getStreetNo().equals("Unknown")) {
                resultBuilder.append(location.getStreetNo());
            }

            // Only the first POI is used. For district "A区", empty town and village, street "B路",
            // no number and first POI "C", the result is "A区B路靠近C".
            if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                TencentPoi poi = location.getPoiList().get(0);

                if (poi != null && !StringUtil.isEmpty(poi.getName())) {
                    resultBuilder.append("靠近" + poi.getName());
                }
            }

            return resultBuilder.toString();
        } else {
            // A null fix gives an empty address, not UNKNOWN.
            return "";
        }
    }

}
