/*
 * Places a phone call after the user confirms it in a dialog. showMsgDialog builds the dialog, and
 * only its positive button goes on to call(), which fires the dial intent.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;

/**
 * 打电话：先弹框确认，确定后拨号
 */
public class PhoneUtil {

    /**
     * @param name  对方姓名
     * @param phone 电话号码，为空时只提示
     */
    public static void showMsgDialog(String name, final String phone, final Context context) {
        // An empty number never opens a dialog; a short toast is shown instead.
        if (StringUtil.isEmpty(phone)) {
            T.showShort(context, "没有电话号码");
            return;
        }
        final CornerDialog dialog = new CornerDialog(context);
        dialog.setTitle("拨打电话");
        // The name line is left out when the name is empty, so the body is either "name\nphone" or
        // just the phone number.
        dialog.setTextContent((StringUtil.isEmpty(name) ? "" : name + "\n") + phone);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButton("拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone even if starting the call throws.
                dialog.dismiss();
                call(context, phone);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    /**
     * ACTION_CALL needs the CALL_PHONE permission; a refusal or a missing dialer is swallowed.
     */
    private static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a Context that is not an Activity start the call screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }
}
