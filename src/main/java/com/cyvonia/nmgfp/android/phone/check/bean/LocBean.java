/*
 * Serializable location fix: accuracy, latitude, longitude and a method code, all set together in
 * the constructor and kept in public mutable fields.
 */
package com.cyvonia.nmgfp.android.phone.check.bean;

import java.io.Serializable;

public class LocBean implements Serializable {

    public float accuracy;
    public double lat;
    public double lng;
    public int method;

    public LocBean(float accuracy, double lat, double lng, int method) {
        this.accuracy = accuracy;
        this.lat = lat;
        this.lng = lng;
        this.method = method;
    }
}
