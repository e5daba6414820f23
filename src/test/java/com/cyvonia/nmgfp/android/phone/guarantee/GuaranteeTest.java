/*
 * Drives the guarantee list and detail screens through Phone and checks both what they show and
 * what StandInApp's server stores. Every test starts on the list screen, which the @Before method
 * opens for the signed-in user. Tapping a household's name opens its detail for the list's year.
 * Each Phone call returns the same Phone, so taps chain. Assertions either read a view by id or
 * search a whole-screen dump. record() reads the stored record back by poorcode and year, so a
 * save can be checked on the server rather than only on screen.
 */
package com.cyvonia.nmgfp.android.phone.guarantee;

import android.content.Intent;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.GuaranteeDetailActivity;
import com.cyvonia.nmgfp.android.phone.guarantee.activity.GuaranteeListActivity;
import com.cyvonia.stub.server.StubData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 两不愁三保障: the list by year, a household's record, changing year or household, editing and saving it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "h2000dp")
public class GuaranteeTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own Phone and no
     * screen state carries over.
     */
    private final Phone phone = new Phone();

    /**
     * Runs before every test. signedIn() returns the Phone, so the list can be opened in the same
     * chain, and every test begins on the list.
     */
    @Before
    public void openTheList() {
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), GuaranteeListActivity.class));
    }

    /**
     * Scans the server's "guarantees" list in order and returns the first record whose poorcode
     * and year both equal the given strings. The comparison uses the arguments' equals, so a
     * stored value that is not a String never matches. It returns null when no record exists for
     * that pair, which the last test uses to show that a refused save stored nothing.
     */
    private static Map<String, Object> record(String poorcode, String year) {
        for (Map<String, Object> g : StandInApp.server().data().list("guarantees")) {
            if (poorcode.equals(g.get("poorcode")) && year.equals(g.get("year"))) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void theListShowsEachHouseholdOfTheYearAndAnotherYearOnRequest() {
        // As the strings below show, the dump writes each view as "[id] text" and indents nested
        // rows. Each contains check therefore matches one whole row: the name, then the eat line,
        // then the wear line.
        String screen = phone.screen();
                assertEquals("2026", phone.text("selectyear"));
        assertTrue(screen, screen.contains("[tv_name] 刘福\n   [tv_eat] 不愁吃：是\n   [tv_wear] 不愁穿：是"));
        assertTrue(screen, screen.contains("[tv_name] 韩桂花\n   [tv_eat] 不愁吃：是\n   [tv_wear] 不愁穿：否"));
        // Picking a year and confirming reloads the list for that year. The same household then
        // shows 2025's eat answer (否) where 2026 had 是.
        phone.tap("year_layout").tap("2025").tap("确定");
        screen = phone.screen();
        assertTrue(screen, screen.contains("[tv_name] 刘福\n   [tv_eat] 不愁吃：否\n   [tv_wear] 不愁穿：是"));
        // 取消 leaves the year of the list shown.
        phone.tap("year_layout").tap("2026").tap("取消");
        assertEquals("2025", phone.text("selectyear"));
        // So does the back key.
        phone.tap("year_layout").tap("2026");
        // The back press is sent straight to the latest dialog. settle() then lets the dismissal
        // finish before the year is read.
        ShadowDialog.getLatestDialog().onBackPressed();
        phone.settle();
        assertEquals("2025", phone.text("selectyear"));
    }

    @Test
    public void theYearDialogShowsEachYearOnceEachTimeItOpens() {
        // The dialog is opened, cancelled and opened again. The first and last index of the 2025
        // row are then compared: equal indexes mean that row appears once, so reopening did not
        // add the years a second time.
        phone.tap("year_layout").tap("取消").tap("year_layout");
        String screen = phone.screen();
        assertEquals(screen, screen.indexOf("[] 2025\n"), screen.lastIndexOf("[] 2025\n"));
    }

    @Test
    public void aHouseholdShowsItsRecordAndAnotherYearOrHousehold() {
        phone.tap("刘福");
        String screen = phone.screen();
                // Tapping a name opens the detail activity for that household in the list's year,
                // 2026.
                assertEquals(GuaranteeDetailActivity.class, phone.top().getClass());
        assertEquals("86", phone.text("tv_house_area"));
        assertEquals("砖混", phone.text("tv_house_stc"));
        assertTrue(screen, screen.contains("刘小军") && screen.contains("武川县职业中学") && screen.contains("高血压"));
        assertEquals("否", phone.text("tv_is_danger"));
        // Another of the user's households, same year.
        StubData.array(StandInApp.server().data().find("households", "poorcode", "P150125100201002"), "helpers").add("u1001");
        phone.tap("poorLayout").tap("韩桂花").tap("确定");
        assertEquals("韩桂花", phone.text("tv_name"));
        assertEquals("C级", phone.text("tv_danger_level"));
        assertEquals("否", phone.text("tv_wear"));
        // Another year: no record then.
        phone.tap("yearLayout").tap("2025").tap("确定");
        // Switching to 2025, for which this household has no record, leaves the fields blank and
        // drops the 2026 danger level instead of keeping the old values.
        assertEquals("2025", phone.text("tv_year"));
        assertEquals("", phone.text("tv_eat"));
        assertFalse(phone.screen(), phone.screen().contains("C级"));
    }

    @Test
    public void theRecordIsEditedAndSaved() {
        // The new wear choice shows on the detail straight away, before anything is saved.
        phone.tap("刘福").tap("wearLayout").tap("否");
        assertEquals("否", phone.text("tv_wear"));
        // Tapping a member's name opens that education row's editor. An empty school is refused
        // with a toast and the editor stays open, so the next type and save act on the same
        // screen.
        phone.tap("刘小军");
        phone.type("edt_school", "").tap("btn_save");
        assertEquals("请填写学校", phone.toast());
        phone.type("edt_school", "武川县第一中学").tap("btn_save");
        phone.tap("病种：高血压");
        phone.tap("btn_delete").tap("确定");
        // tv_save sends the whole record and returns to the list. The checks then read the stored
        // record: worriedwear becomes 0L for 否, one education row remains with the new school, and
        // no medical rows remain.
        phone.tap("tv_save");
        Map<String, Object> g = record("P150125100201001", "2026");
        assertEquals(0L, g.get("worriedwear"));
        List<Object> edu = StubData.array(g, "education");
        assertEquals(1, edu.size());
        assertEquals("武川县第一中学", ((Map<?, ?>) edu.get(0)).get("school"));
        assertTrue(StubData.array(g, "medicalcare").isEmpty());
        assertEquals(GuaranteeListActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("[tv_name] 刘福\n   [tv_eat] 不愁吃：是\n   [tv_wear] 不愁穿：否"));
    }

    @Test
    public void aRowDeletedAndAddedAgainForItsMemberIsSavedOnce() {
        // Builds a second education row, E2 for member M2, and adds it straight to the stored 2026
        // record.
        Map<String, Object> other = new HashMap<String, Object>();
        other.put("id", "E2");
        other.put("membercode", "M2");
        other.put("membername", "张秀兰");
        other.put("school", "武川县第二中学");
        StubData.array(record("P150125100201001", "2026"), "education").add(other);
        // The list is opened again because the one opened in @Before loaded its data before E2 was
        // added.
        phone.open(new Intent(RuntimeEnvironment.getApplication(), GuaranteeListActivity.class));
        // The first member's row is deleted and then added again for the same member. The save
        // must then hold two rows, E2 and one row for that member, with the re-added row first.
        phone.tap("刘福").tap("刘小军").tap("btn_delete").tap("确定");
        phone.tap("btn_addEdu").tap("nameLayout").tap("刘小军").type("edt_school", "武川县第一中学").tap("btn_save");
        phone.tap("tv_save");
        List<Object> rows = StubData.array(record("P150125100201001", "2026"), "education");
        assertEquals(rows.toString(), 2, rows.size());
        assertEquals("武川县第一中学", ((Map<?, ?>) rows.get(0)).get("school"));
    }

    @Test
    public void aRecordNeedsBothChoicesAndARowItsFields() {
        // This household has no 2026 record. Saving it without both eat and wear choices is
        // refused, and record() stays null.
        phone.tap("王长山").tap("tv_save");
        assertEquals("请选择两不愁情况", phone.toast());
        assertTrue(record("P150125101201001", "2026") == null);
        // A new medical row saved with no member chosen is refused before anything is sent.
        phone.tap("btn_addMedical").tap("btn_save");
        assertEquals("请选择姓名", phone.toast());
        // The two back presses leave the medical editor and then the detail. The existing medical
        // row is then reopened: an empty amount is refused, then 0, and 980.25 is accepted.
        phone.back().back().tap("刘福").tap("病种：高血压").type("edt_reimbursement", "").tap("btn_save");
        assertEquals("请填写报销金额", phone.toast());
        phone.type("edt_reimbursement", "0").tap("btn_save");
        assertEquals("请填写正确的报销金额", phone.toast());
        phone.type("edt_reimbursement", "980.25").tap("btn_save");
        // A new row's member is picked from the household's members (base data 21 by poorcode).
        phone.tap("btn_addEdu").tap("nameLayout").tap("张秀兰").type("edt_school", "武川县第二中学").tap("btn_save");
        phone.tap("tv_save");
        Map<?, ?> row = (Map<?, ?>) StubData.array(record("P150125100201001", "2026"), "medicalcare").get(0);
        // The stored amount is read as any Number and compared within 0.001, so both an integer
        // and a floating type pass.
        assertEquals(980.25, ((Number) row.get("reimbursement")).doubleValue(), 0.001);
        Map<?, ?> added = (Map<?, ?>) StubData.array(record("P150125100201001", "2026"), "education").get(1);
        assertEquals("武川县第二中学", added.get("school"));
        // The membercode M2 comes from the household member picked by name, which shows the row is
        // tied to a member code and not only a name.
        assertEquals("M2", added.get("membercode"));
    }
}
