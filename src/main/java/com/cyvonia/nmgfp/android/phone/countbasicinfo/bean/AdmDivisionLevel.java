/*
 * Pairs a division code with a level, which is -1 until assigned.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;

public class AdmDivisionLevel implements Serializable{
    public String code;
    public int level=-1;
}
