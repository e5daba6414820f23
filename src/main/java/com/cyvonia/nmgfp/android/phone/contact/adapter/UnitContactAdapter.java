package com.cyvonia.nmgfp.android.phone.contact.adapter;

/**
 * 单位的联系人adapter
 */
@Deprecated
public class UnitContactAdapter {
}
