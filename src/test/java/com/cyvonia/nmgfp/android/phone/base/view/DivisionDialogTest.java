/*
 * Chooses divisions through DivisionDialog in two ways: by tapping down the tree from the home
 * tab's division field, and by building the dialog directly with the user's divisions from
 * QueryFunctionPermissionTask.asignCodes and a listener that records what it reports. The second
 * test walks from the region down to a town, turns on the this-level-only switch, and checks the
 * code, the navigation text and the flag passed to onClick.
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.home.task.QueryFunctionPermissionTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: a division chosen in DivisionDialog, down the tree, with "本级" (this level only). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class DivisionDialogTest {

    private final Phone phone = new Phone();
    /**
     * Filled by the listener, together with the two fields below; all three stay null if onClick
     * never runs.
     */
    private AdmDivision chosen;
    private String nav;
    private Boolean justSelf;

    @Test
    public void aCountyChosenOnTheHomeTabBecomesItsDivision() {
        // Each tap goes one level down, and "确定" confirms the choice.
        phone.signedIn().tap("tv_division").tap("呼和浩特市").tap("武川县").tap("确定");
        String shown = phone.text("tv_division");
        // The shown text must contain the city and end with the county.
        assertTrue(shown, shown.contains("呼和浩特市") && shown.endsWith("武川县"));
    }

    @Test
    public void theDialogReportsTheChoiceAndThisLevelOnly() {
        phone.signedIn();
        DivisionDialog dialog = new DivisionDialog(phone.top(), false);
        // The user's divisions, as the screens that open it give them.
        ArrayList<AdmDivision> mine = QueryFunctionPermissionTask.asignCodes(new ArrayList<String>(Arrays.asList("150000000000")));
        dialog.setDivisions(mine);
        // The starting division is looked up in FPApp's division map by the same code given to
        // asignCodes.
        dialog.setDivision(FPApp.getInstance().getDivisionMap().get("150000000000"));
        dialog.setListener(new DivisionDialog.OnDivisionClickListener() {
            @Override
            public void onClick(AdmDivision bean, String navStr, boolean isJustSelf) {
                chosen = bean;
                nav = navStr;
                justSelf = isJustSelf;
            }
        });
        // Called before showDialog so that "justlevelLay" is there to tap.
        dialog.showJustlevelSbtn();
        dialog.showDialog();
        phone.settle().tap("乌兰察布市").tap("化德县").tap("长顺镇").tap("justlevelLay").tap("确定");
        assertEquals("150922100000", chosen.getCode());
        // The chosen code 150922100000 belongs to the town, but nav ends at the county; trim
        // removes spaces at the ends.
        assertEquals("内蒙古自治区  乌兰察布市  化德县", nav.trim());
        assertEquals(Boolean.TRUE, justSelf);
    }
}
