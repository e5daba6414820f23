package com.cyvonia.nmgfp.android.phone.poor.model;

import java.io.Serializable;

/**
 * 基础数据的一个选项（BaseData的选项列表）
 */
public class BaseDataOption implements Serializable{
}
