/*
 * Tests the change-detail form plug-in: which toolbar tabs it hides when binding, which operations
 * it turns into a confirmation form, and how cancel and refresh bring the form back to view
 * status. Each test opens a pmd_perffilechangedetail form over a change record, registers
 * listeners and binds data in the platform's order, then raises operations on the plug-in.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.Host.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PerffileChangeDetailEditTest {
    private final PerffileChangeDetailEdit plugin = new PerffileChangeDetailEdit();

    @BeforeEach
    void emptyStore() {
        HRBaseServiceHelper.clearAll();
    }

    private FormView open(DynamicObject change) {
        FormView view = Host.form("pmd_perffilechangedetail", plugin, new FormDataModel(change),
                new FieldEdit("perforga"), new FieldEdit("bsed"), new FieldEdit("affiliateorga"),
                new BasedataEdit("empgroup", "pmd_empgroup"));
        // registerListener runs before beforeBindData, as the platform would order them.
        plugin.registerListener(new EventObject(view));
        plugin.beforeBindData(new EventObject(view));
        return view;
    }

    @Test
    void tabsHiddenByProcessStatusAndMode() {
        FormView done = open(rec("id", 1L, "processstatus", "3", "chgmode", "1"));
        // processstatus "3" hides all three tabs. They are recorded in the order tbladd, tblleave,
        // tblcancel, and none is set visible.
        assertEquals(Arrays.asList("tbladd", "tblleave", "tblcancel"), Arrays.asList(done.getVisible().keySet().toArray()));
        assertFalse(done.getVisible().containsValue(true));
        // Mode "0" with depempa set hides only tblleave. The other two tabs stay untouched, so
        // they are null rather than true.
        FormView add = open(rec("id", 1L, "processstatus", "1", "chgmode", "0", "depempa", rec("id", 21L)));
        assertEquals(false, add.getVisible().get("tblleave"));
        assertNull(add.getVisible().get("tbladd"));
        assertNull(add.getVisible().get("tblcancel"));
        // processstatus "1" with mode "1" touches no tab at all.
        assertTrue(open(rec("id", 1L, "processstatus", "1", "chgmode", "1")).getVisible().isEmpty());
    }

    @Test
    void addAndDeleteOpenConfirmationForm() {
        FormView view = open(rec("id", 5L, "processstatus", "1", "chgmode", "1"));
        // Both operations are cancelled and each opens one form. save passes through and opens
        // nothing, so exactly two forms are shown.
        for (String key : Arrays.asList("addperffile", "delperffile")) {
            BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new FormOperate(key));
            plugin.beforeDoOperation(args);
            assertTrue(args.isCancel());
        }
        BeforeDoOperationEventArgs save = new BeforeDoOperationEventArgs(new FormOperate("save"));
        plugin.beforeDoOperation(save);
        assertFalse(save.isCancel());
        assertEquals(2, view.getShownForms().size());
        // The add confirmation opens pmd_perffilechange as a modal form in ADDNEW status, with pk
        // 5 taken from the record id.
        BaseShowParameter add = (BaseShowParameter) view.getShownForms().get(0);
        assertEquals("pmd_perffilechange", add.getFormId());
        assertEquals(ShowType.Modal, add.getOpenStyle().getShowType());
        assertEquals(OperationStatus.ADDNEW, add.getStatus());
        assertEquals(5L, add.getPkId());
        assertEquals("确认创建绩效档案", add.getCaption());
        assertEquals("确认失效档案", view.getShownForms().get(1).getCaption());
    }

    @Test
    void cancelAndRefreshReturnToView() {
        FormView view = open(rec("id", 5L, "processstatus", "1", "chgmode", "1"));
        // A successful save leaves the status unset.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("save", Host.result(true, null)));
        assertNull(view.getStatus());
        // Cancel sets VIEW status even when it fails, and it invokes no operation.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("cancel", Host.result(false, null)));
        assertEquals(OperationStatus.VIEW, view.getStatus());
        assertEquals(Collections.emptyList(), view.getInvokedOperations());
        view.setStatus(OperationStatus.EDIT);
        plugin.afterDoOperation(new AfterDoOperationEventArgs("refresh", Host.result(true, null)));
        assertEquals(OperationStatus.VIEW, view.getStatus());
        // A successful cancel invokes refresh once. Three view updates pile up across the four
        // operations raised in this test.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("cancel", Host.result(true, null)));
        assertEquals(Arrays.asList("refresh"), view.getInvokedOperations());
        assertEquals(3, view.getUpdatedViews().size());
    }
}
