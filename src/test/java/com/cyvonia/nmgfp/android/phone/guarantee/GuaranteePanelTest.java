/*
 * Builds the guarantee panel by hand inside a household's detail screen. panel() opens the detail
 * from the 帮扶对象 tile and makes a GuaranteeFragment with the household's id in its arguments and a
 * Poor passed through setData. It then puts the fragment over the activity's content with
 * commitNow. The tests use the panel's year chooser and editors, call save(), and check the
 * guarantees rows the server holds for that household and year. Numeric fields come back from the
 * server as Long.
 */
package com.cyvonia.nmgfp.android.phone.guarantee;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.poor.fragment.GuaranteeFragment;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.stub.server.StubData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The guarantee panel of a household's detail (Guarantee4FragmentView in poor's GuaranteeFragment, which nothing in
 * the app adds to the detail yet: added here as the detail would).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "h2000dp")
public class GuaranteePanelTest {

    private final Phone phone = new Phone();

    /** Liu Fu's detail (PoorDetailFragmentActivity, the panel's host) with the panel on it. */
    private GuaranteeFragment panel(boolean editable) {
        // Opening the household from the list makes PoorDetailFragmentActivity the top activity,
        // which then hosts the panel.
        phone.signedIn().tap("功能").tap("帮扶对象").tap("刘福");
        Poor poor = new Poor();
        poor.setPoorId("P150125100201001");
        poor.setName("刘福");
        GuaranteeFragment panel = new GuaranteeFragment();
        Bundle args = new Bundle();
        // The same id goes into the arguments under EXTRA_POOR_ID and onto the Poor given to
        // setData, and editable decides whether the fields can be changed.
        args.putString(GuaranteeFragment.EXTRA_POOR_ID, poor.getPoorId());
        panel.setArguments(args);
        panel.setData(poor, editable);
        ((FragmentActivity) phone.top()).getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, panel).commitNow();
        // commitNow attaches the fragment at once. setUserVisibleHint(true) then marks it visible,
        // and settle() lets its loading finish before the screen is read.
        panel.setUserVisibleHint(true);
        phone.settle();
        return panel;
    }

    @Test
    public void thePanelShowsTheYearsRecordAndSavesItForTheChosenYear() {
        GuaranteeFragment panel = panel(false);
        String screen = phone.screen();
        assertEquals("2026", phone.text("tv_year"));
        assertEquals("86", phone.text("tv_house_area"));
        assertTrue(screen, screen.contains("学校：武川县职业中学") && screen.contains("病种：高血压"));

        // Choosing 2025 and confirming loads that year's record. Choosing 2026 and cancelling
        // keeps 2025, so save() writes the confirmed year.
        phone.tap("yearLayout").tap("2025").tap("确定");
        assertEquals("2025", phone.text("tv_year"));
        assertEquals("否", phone.text("tv_eat"));
        phone.tap("yearLayout").tap("2026").tap("取消");
        panel.save();
        phone.settle();
        // After the save exactly one row exists for the household and the confirmed year, with
        // worriedeat 0 as shown. The other year's row keeps 1.
        int records = 0;
        for (Map<String, Object> g : StandInApp.server().data().list("guarantees")) {
            if ("P150125100201001".equals(g.get("poorcode")) && "2025".equals(g.get("year"))) {
                records++;
                assertEquals(0L, g.get("worriedeat"));
            }
            if ("P150125100201001".equals(g.get("poorcode")) && "2026".equals(g.get("year"))) {
                assertEquals(1L, g.get("worriedeat"));
            }
        }
        assertEquals(1, records);
    }

    @Test
    public void theEditorsResultsComeBackThroughTheDetailToThePanel() {
        GuaranteeFragment panel = panel(true);
        // Picking 否 in the wearLayout choice updates tv_wear at once.
        phone.tap("wearLayout").tap("否");
        assertEquals("否", phone.text("tv_wear"));
        // btn_addEdu opens the education editor. Its result comes back through the detail activity
        // to the panel, which then shows the new school.
        phone.tap("btn_addEdu").tap("nameLayout").tap("张秀兰").type("edt_school", "武川县第二中学").tap("btn_save");
        assertTrue(phone.screen(), phone.screen().contains("武川县第二中学"));
        panel.save();
        phone.settle();
        Map<String, Object> saved = null;
        // Keeps the last matching row for the household and year. Its education list has the new
        // school at index 1, after the entry already there.
        for (Map<String, Object> g : StandInApp.server().data().list("guarantees")) {
            if ("P150125100201001".equals(g.get("poorcode")) && "2026".equals(g.get("year"))) {
                saved = g;
            }
        }
        assertEquals(0L, saved.get("worriedwear"));
        assertEquals("武川县第二中学", ((Map<?, ?>) StubData.array(saved, "education").get(1)).get("school"));
    }
}
