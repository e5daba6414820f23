/*
 * Exercises the older household screens by opening their activities with a built Poor in the
 * intent, and hosts three tabs outside any pager to check their content. hanGuihua builds the
 * household passed to each screen; shows asserts that each given text is a whole line of the
 * screen dump. host opens an empty FragmentActivity, commits the fragment synchronously and marks
 * it visible before settling popups, so the tab has loaded when the assertions run. The photo tab
 * is added to the household's own detail screen instead, because it depends on that activity.
 */
package com.cyvonia.nmgfp.android.phone.poor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorHelpLogActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorReceiveHelpActivity;
import com.cyvonia.nmgfp.android.phone.poor.fragment.CheckRecordFragment;
import com.cyvonia.nmgfp.android.phone.poor.fragment.CollectPhotoFragment;
import com.cyvonia.nmgfp.android.phone.poor.fragment.GuaranteeFragment;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older household screens (detail, its help logs, received help with check records) and the tabs no pager holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class LegacyDetailTest {

    private final Phone phone = new Phone();

    /**
     * Builds the second household with only the fields these screens are given: id, name and state
     * 2.
     */
    private static Poor hanGuihua() {
        Poor p = new Poor();
        p.setPoorId("P150125100201002");
        p.setName("韩桂花", true);
        p.setState(2);
        return p;
    }

    /**
     * Matching "] text\n" requires the text to be a whole line, not a substring of a longer one.
     */
    private void shows(String... texts) {
        String screen = phone.screen();
        for (String t : texts) {
            assertTrue(t + "\n" + screen, screen.contains("] " + t + "\n"));
        }
    }

    @Test
    public void theOlderDetailShowsTheHouseholdAndLeadsAHelperToItsLogs() {
        // Signs in as u1003, the user with helper permissions, so the create button leads to the
        // help logs.
        PoorListTest.signedInAs(phone, "u1003");
        Popups.settle(phone.open(new Intent(RuntimeEnvironment.getApplication(), PoorDetailActivity.class)
                .putExtra(PoorDetailActivity.EXTRA_POOR, hanGuihua())));
        shows("致贫原因：因残", "家庭人口：2人", "赵刚", "之子", "帮扶责任人：王芳、李明");
        // The right-hand navigation button opens the household's help-log list.
        Popups.settle(phone.tap("navigation_right_create"));
        assertEquals(PoorHelpLogActivity.class, phone.top().getClass());
        assertEquals("韩桂花", phone.text("title"));
        shows("讲解医疗保险报销政策");
    }

    @Test
    public void receivedHelpShowsTheLogsAndTheCheckRecords() {
        // Signs in as the default user; this screen does not depend on helper permissions.
        phone.signedIn();
        Popups.settle(phone.open(new Intent(RuntimeEnvironment.getApplication(), PoorReceiveHelpActivity.class)
                .putExtra(PoorReceiveHelpActivity.EXTRA_POOR, hanGuihua())));
        shows("讲解医疗保险报销政策");
        Popups.settle(phone.tap("check_record_switch"));
        assertEquals("王芳", phone.text("check_name"));
        // Leaving the screen releases its upload receiver.
        phone.back();
        // Receivers declared inside PoorReceiveHelpActivity have it as their enclosing class; none
        // may remain registered after leaving.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertTrue(w.broadcastReceiver.toString(), w.broadcastReceiver.getClass().getEnclosingClass() != PoorReceiveHelpActivity.class);
        }
    }

    /**
     * Opens a bare FragmentActivity as host and adds the fragment with commitNow, so it is
     * attached before the visibility hint is set.
     */
    private FragmentActivity host(Fragment f) {
        Popups.settle(phone.open(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)));
        FragmentActivity host = (FragmentActivity) phone.top();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // These tabs are normally shown by a pager, which sets this hint on its current page.
        f.setUserVisibleHint(true);
        Popups.settle(phone);
        return host;
    }

    @Test
    public void theCheckRecordGuaranteeAndPhotoTabsShowTheHousehold() {
        phone.signedIn();
        Bundle args = new Bundle();
        // The same argument bundle, carrying only the household id, is reused for all three tabs.
        args.putString(CheckRecordFragment.EXTRA_POOR_ID, "P150125100201002");
        CheckRecordFragment checks = new CheckRecordFragment();
        checks.setArguments(args);
        host(checks);
        assertEquals("王芳", phone.text("check_name"));

        GuaranteeFragment guarantee = new GuaranteeFragment();
        guarantee.setArguments(args);
        // The guarantee tab takes the household object directly in addition to its arguments.
        guarantee.setData(hanGuihua(), false);
        host(guarantee);
        shows("两不愁", "住房安全", "饮水安全");

        CollectPhotoFragment photos = new CollectPhotoFragment();
        photos.setArguments(args);
        // Builds an indicator holding exactly one photo, so the photo grid should count one item.
        Indicator indicator = new Indicator();
        indicator.setId("4");
        FileBean photo = new FileBean();
        photo.setType(5);
        photo.setId("f-photo");
        indicator.setPhotoPoors(new ArrayList<FileBean>(java.util.Arrays.asList(photo)));
        photos.setIndicator(indicator);
        // This tab belongs to the household's screen (it reaches it for the photo pickers).
        PoorDetailTest.openHousehold(phone, "韩桂花");
        ((FragmentActivity) phone.top()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, photos).commitNow();
        Popups.settle(phone);
        // The grid's adapter count reflects the single photo given through the indicator.
        assertEquals(1, ((android.widget.GridView) phone.find("photo_poor")).getAdapter().getCount());
        shows("添加住房照片");
    }
}
