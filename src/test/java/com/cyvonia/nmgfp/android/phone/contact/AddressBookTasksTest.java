/*
 * Runs three address-book tasks directly, each replying through one shared main-looper handler
 * that stores a copy of every message in arrival order. The tasks return the people of a unit, the
 * people counted per division below a county, and the unit list. The unit-list test shows that a
 * second request for an unchanged version stores nothing and sends no message.
 */
package com.cyvonia.nmgfp.android.phone.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.contact.bean.ContactNumBean;
import com.cyvonia.nmgfp.android.phone.contact.task.AddressBookTask;
import com.cyvonia.nmgfp.android.phone.contact.task.AddressbookNumTask;
import com.cyvonia.nmgfp.android.phone.contact.task.QueryUnitTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The address-book tasks contact/ offers to callers: people by type, counts by division, the unit list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class AddressBookTasksTest {

    private final Phone phone = new Phone();
    /**
     * Filled in delivery order; each test signs in fresh and reads replies.get(0) for its first
     * reply.
     */
    private final ArrayList<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied with Message.obtain because the delivered message is recycled after
            // handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    };

    @SuppressWarnings("unchecked")
    @Test
    public void peopleOfAUnitComeWithTheHouseholdsTheyHelp() {
        phone.signedIn();
        // Asks for page 0 with up to 20 people in unit U03 of the county code. The list comes back
        // in the reply's obj.
        new AddressBookTask(phone.top(), handler, null).exe(1, "150125000000", "U03", null, 0, 20);
        phone.settle();
        ArrayList<Contact> people = (ArrayList<Contact>) replies.get(0).obj;
        assertEquals(1, people.size());
        assertEquals("王芳", people.get(0).getName());
        // helppeoplenum is the number of households this person helps.
        assertEquals(2, people.get(0).helppeoplenum);
        assertEquals("[150125100201]", people.get(0).getCodes().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void peopleAreCountedByTheDivisionsBelow() {
        phone.signedIn();
        new AddressbookNumTask(phone.top(), handler, null).exe("150125000000", null, 0, 20);
        phone.settle();
        ArrayList<ContactNumBean> towns = (ArrayList<ContactNumBean>) replies.get(0).obj;
        assertEquals(2, towns.size());
        assertEquals("可可以力更镇", towns.get(0).name);
        assertEquals(3, towns.get(0).count);
        // hasnext is set per town, while hasmore in the reply data is set for the whole page, so
        // they can differ: here the town has more below it but the page is the last one.
        assertTrue(towns.get(0).hasnext);
        assertFalse(replies.get(0).getData().getBoolean("hasmore"));
    }

    @Test
    public void theUnitListIsStoredOnceForItsVersion() {
        phone.signedIn();
        // The first request stores every unit from the server into the local units database, so
        // the stored count matches the server list.
        new QueryUnitTask(phone.top(), handler, null).post(0);
        phone.settle();
        assertEquals(0, replies.get(0).what);
        assertEquals(StandInApp.server().data().list("contactunits").size(),
                FPApp.getInstance().getUnitsDbHelper().getAllUnits().size());
        replies.clear();
        new QueryUnitTask(phone.top(), handler, null).post(0);
        phone.settle();
        // For an unchanged version the repeated request sends no message at all, so an empty list
        // is the test's only sign that nothing was stored again.
        assertTrue(replies.isEmpty());
    }
}
