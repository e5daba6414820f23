package com.cyvonia.nmgfp.android.phone.contact;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.contact.activity.ContactDetailActivity;
import com.cyvonia.nmgfp.android.phone.contact.activity.ContactSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A person's detail with the households they help, and the person search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class ContactDetailTest {

    private final Phone phone = new Phone();

    @Test
    public void aPersonsDetailShowsTheirInfoAndTheHouseholdsTheyHelp() {
        // Goes through the address-book tab and its helper list to 王芳, which opens her detail
        // screen.
        phone.signedIn().tap("通讯录").tap("帮扶人员").tap("王芳");
        assertEquals(ContactDetailActivity.class, phone.top().getClass());
        assertEquals("13900000003", phone.text("tv_phoneNum"));
        assertNotNull(phone.find("驻村第一书记"));
        assertEquals("刘福", phone.text("poor_name"));
        ListView households = (ListView) phone.find("listView");
        // ListView wraps its adapter to include header and footer rows, so these are subtracted to
        // count only household rows.
        assertEquals(2, households.getAdapter().getCount() - households.getHeaderViewsCount() - households.getFooterViewsCount());
    }

    @Test
    public void thePersonSearchScreenFindsPeopleByNameOrPhone() {
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), ContactSearchActivity.class));
        // Typing alone does not search; the IME search action fired on the next line starts it.
        phone.type("edt", "13900000014");
        ((EditText) phone.find("edt")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.settle();
        assertEquals("刘晓燕", phone.text("name"));
        phone.type("edt", "无此人");
        ((EditText) phone.find("edt")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.settle();
        // The second query replaces the earlier results, so the person found by phone is gone.
        assertNull(phone.find("刘晓燕"));
    }
}
