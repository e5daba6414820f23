package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;

/**
 * 收支资金
 */
public class InOutFund implements Serializable {
}
