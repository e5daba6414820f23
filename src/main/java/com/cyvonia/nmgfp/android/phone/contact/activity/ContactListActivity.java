package com.cyvonia.nmgfp.android.phone.contact.activity;

import android.app.Activity;

/**
 * 联系人列表界面
 */
@Deprecated
public class ContactListActivity extends Activity {
}
