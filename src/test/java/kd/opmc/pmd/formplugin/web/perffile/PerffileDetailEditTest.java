/*
 * Tests the performance-file detail form plug-in against a seeded store and a form view built by
 * Host. The data entity is one file of person 11 with billstatus A. It holds one primary
 * experience row (relation 31) and one result row scoring 10 on activity 61. The store adds a
 * second experience of the same person (32), a direct superior, a control tip and four evaluation
 * objects. afterBindData runs in setup, so every test starts from a bound form. Tests then fire
 * operations, value changes and confirm callbacks and read back the entity rows and what the view
 * recorded.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.Host.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PerffileDetailEditTest {
    /**
     * A fixed instant, so start-date comparisons are exact. One test moves the file's start date
     * back a day (86400000 ms) to fail the check.
     */
    private static final Date DAY = new Date(1700000000000L);
    private final PerffileDetailEdit plugin = new PerffileDetailEdit();
    /**
     * The experience already on the file. It shares the file's start date, which is why a plain
     * save passes.
     */
    private final DynamicObject relation = rec("id", 31L, "depemp", 21L, "startdate", DAY, "person", rec("id", 11L),
            "iscurrentversion", "1");
    /**
     * Same person but not yet on the file, so it is the only candidate the add-experience lookup
     * should offer.
     */
    private final DynamicObject other = rec("id", 32L, "person", rec("id", 11L), "iscurrentversion", "1");
    private final DynamicObject file = rec("id", 1L, "boid", 1L, "billstatus", "A", "name", "Li", "billno", "PF1",
            "person", rec("id", 11L, "name", "Li", "headsculpture", "li.png"), "depemp", rec("id", 21L), "startdate", DAY);
    private FormView view;

    @BeforeEach
    void open() {
        // The store is static, so it is cleared before seeding to drop records from earlier tests.
        HRBaseServiceHelper.clearAll();
        Host.save("hrpi_empposorgrel", relation, other);
        // The direct superior is matched by person 11; the test expects its name on the
        // superiorname label and its picture in imageap.
        Host.save("hrpi_directsuperior", rec("id", 1L, "person", 11L, "superior", rec("name", "Wang", "headsculpture", "w.png")));
        // A tip configured for the isescrow control of this form. After binding, it shows up in
        // that control's metadata.
        Host.save("pbs_configtips", rec("id", 1L, "formid", "pmd_perffile_detail", "controlkey", "isescrow", "tips", "t"));
        // After binding, the activity entry holds only 52 and 51, in that order. So 53 (status 40)
        // and 54 (no activity) are left out, and rows run newest createtime first (2 before 1).
        Host.save("epa_actevalobj", rec("id", 51L, "perffile", 1L, "assessstaus", "10", "activity", rec("id", 61L, "createtime", 1)),
                rec("id", 52L, "perffile", 1L, "assessstaus", "30", "activity", rec("id", 62L, "createtime", 2)),
                rec("id", 53L, "perffile", 1L, "assessstaus", "40", "activity", rec("id", 63L, "createtime", 3)),
                rec("id", 54L, "perffile", 1L, "assessstaus", "20"));
        // Row 0, the only experience and the primary one. After binding, the grid locks this row.
        file.getDynamicObjectCollection("empentryentity").add(rec("empposorgrel", relation, "isprimary", true));
        // After binding, this row's score is copied into scoretext and its activity id (61) into
        // resultactivity.
        file.getDynamicObjectCollection("resultentryentity").add(rec("result", rec("score", BigDecimal.TEN, "activity", rec("id", 61L))));
        FormDataModel model = new FormDataModel(file);
        // Without these mappings, setValue would write isprimary and the result fields on the
        // header instead of the entry rows.
        model.putEntryFields("resultentryentity", "scoretext", "resultactivity");
        model.putEntryFields("empentryentity", "empposorgrel", "isprimary");
        // Controls the plug-in reads or changes. empposorg is the base-data field bound to the
        // experience entity and drives adding rows.
        view = Host.form("pmd_perffile_detail", plugin, model, new EntryGrid("empentryentity"), new Image("imageap"),
                new BasedataEdit("empposorg", "hrpi_empposorgrel"), new Label("labelapname"), new Label("labelapno"),
                new Label("superiorname"), new Toolbar("tbmain"));
        plugin.afterBindData(new EventObject(view));
    }

    private BeforeDoOperationEventArgs operate(String key) {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new FormOperate(key));
        plugin.beforeDoOperation(args);
        return args;
    }

    private void after(String key, OperationResult result) {
        plugin.afterDoOperation(new AfterDoOperationEventArgs(key, result));
    }

    /**
     * Reads the file entity directly, so it shows what the plug-in changed in the data, not in the
     * grid.
     */
    private List<Object> rows(String entry, String field) {
        return file.getDynamicObjectCollection(entry).stream().map(row -> row.get(field)).collect(Collectors.toList());
    }

    private EntryGrid grid() {
        return view.getControl("empentryentity");
    }

    @Test
    void afterBindDataFillsTheForm() {
        // The title is a fixed prefix followed by the file's name.
        assertEquals("个人绩效档案-Li", view.getFormTitle());
        assertEquals("PF1", ((Label) view.getControl("labelapno")).getText());
        // The person's picture is copied onto the file's own headsculpture field.
        assertEquals("li.png", file.get("headsculpture"));
        assertEquals("Wang", ((Label) view.getControl("superiorname")).getText());
        assertTrue(((Image) view.getControl("imageap")).getUrl().endsWith("w.png"));
        assertEquals(true, view.getVisible().get("superior"));
        assertEquals(false, view.getVisible().get("emplyeetype"));
        assertEquals("preset", view.getControlMetadata().get("resultentryentity").get("columnResizeMode"));
        assertEquals(Arrays.asList(BigDecimal.TEN), rows("resultentryentity", "scoretext"));
        assertEquals(Arrays.asList(61L), rows("resultentryentity", "resultactivity"));
        // With billstatus A, submit is visible.
        assertEquals(true, view.getVisible().get("submit"));
        assertEquals(Collections.singleton(0), grid().getLockedRows());
        assertEquals(Arrays.asList(62L, 61L), rows("activityentryentity", "activity"));
        assertEquals(Arrays.asList(52L, 51L), rows("activityentryentity", "actevalobj"));
        assertEquals("t", view.getControlMetadata().get("isescrow").get("tips"));

        // With the store empty there is no direct superior, so rebinding hides the superior field.
        HRBaseServiceHelper.clearAll();
        plugin.afterBindData(new EventObject(view));
        assertEquals(false, view.getVisible().get("superior"));
    }

    @Test
    void addedExperiencesBecomeRows() {
        // The operation opens a multi-select lookup on experiences instead of adding rows itself.
        operate("adddepempperson");
        ListShowParameter lookup = (ListShowParameter) view.getShownForms().get(0);
        assertTrue(lookup.isMultiSelect());
        assertEquals("绩效档案任职经历", lookup.getCaption());
        // Three candidates: relation is already on the file, other is the same person and not on
        // the file, and the third belongs to person 12. Each also refers to itself under the
        // entity name. Through DynamicObject's dotted lookup, a field path prefixed with that name
        // then reaches the record's own values. Every lookup filter must pass for a candidate to
        // be offered.
        List<DynamicObject> offered = Arrays.stream(new DynamicObject[]{relation, other, rec("person", rec("id", 12L))})
                .map(r -> r.set("hrpi_empposorgrel", r))
                .filter(r -> lookup.getListFilterParameter().getQFilters().stream().allMatch(f -> f.test(r)))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList(other), offered);
        MulBasedataDynamicObjectCollection picked = new MulBasedataDynamicObjectCollection();
        picked.add(rec("fbasedataid", other));
        // Picking other in the multi-select field makes the plug-in append it as a second
        // experience row. It then clears empposorg and, by the asserts, leaves no row locked.
        view.getModel().setValue("empposorg", picked);
        assertEquals(Arrays.asList(relation, other), rows("empentryentity", "empposorgrel"));
        assertNull(file.get("empposorg"));
        assertTrue(grid().getLockedRows().isEmpty());
    }

    @Test
    void saveNeedsValidStartDateAndPrimaryRow() {
        assertFalse(operate("save").isCancel());
        // Makes the file start a day before its experience and unticks the only primary row. Both
        // checks now fail, but submit reports only the date error.
        file.set("startdate", new Date(DAY.getTime() - 86400000L));
        file.getDynamicObjectCollection("empentryentity").get(0).set("isprimary", false);
        assertTrue(operate("submit").isCancel());
        assertEquals(Arrays.asList("error:档案生效日期不能早于工作经历开始日期"), view.getNotifications());
        // With the date fixed, the missing primary row alone blocks modifysave. Its tip is the
        // second notification.
        file.set("startdate", DAY);
        assertTrue(operate("modifysave").isCancel());
        assertEquals("tip:需保留一条关联任职经历。", view.getNotifications().get(1));
    }

    @Test
    void deleteAsksThenDeletesOnYesOnly() {
        // Adds a non-primary row 1 and selects it, so the delete is allowed and only needs
        // confirmation.
        file.getDynamicObjectCollection("empentryentity").add(rec("empposorgrel", other, "isprimary", false));
        grid().setSelectRows(1);
        assertTrue(operate("deleteentry").isCancel());
        assertTrue(view.getConfirmMessage().startsWith("删除选中的1条记录后将无法恢复，"));
        // A No answer deletes nothing.
        plugin.confirmCallBack(new MessageBoxClosedEvent("listoperation", MessageBoxResult.No));
        assertEquals(2, rows("empentryentity", "isprimary").size());
        // A Yes answer on the callback the view registered deletes row 1 and keeps the primary
        // row.
        plugin.confirmCallBack(new MessageBoxClosedEvent(view.getConfirmListener().getCallBackId(), MessageBoxResult.Yes));
        assertEquals(Arrays.asList(true), rows("empentryentity", "isprimary"));
    }

    @Test
    void deleteKeepsOneRowAndThePrimaryRow() {
        // Row 0 is both the last row and the primary row. The first Yes is refused for leaving no
        // experience. After a second row is added, the same selection is refused for being
        // primary.
        grid().setSelectRows(0);
        plugin.confirmCallBack(new MessageBoxClosedEvent("listoperation", MessageBoxResult.Yes));
        file.getDynamicObjectCollection("empentryentity").add(rec("empposorgrel", other, "isprimary", false));
        plugin.confirmCallBack(new MessageBoxClosedEvent("listoperation", MessageBoxResult.Yes));
        assertEquals(Arrays.asList("tip:删除失败，需保留一条关联任职经历。", "tip:主考核任职不可删除!"), view.getNotifications());
        assertEquals(2, rows("empentryentity", "isprimary").size());
    }

    @Test
    void tickingPrimaryUnticksOthers() {
        file.getDynamicObjectCollection("empentryentity").add(rec("empposorgrel", other, "isprimary", false));
        // Ticks row 1 through the model, so the plug-in hears the change. It unticks row 0 and
        // stores row 1's experience id (32) on the file's empposrel.
        view.getModel().setValue("isprimary", true, 1);
        assertEquals(Arrays.asList(false, true), rows("empentryentity", "isprimary"));
        assertEquals(32L, file.get("empposrel"));
    }

    @Test
    void afterOperationsFollowStatusAndReport() {
        // With billstatus B, a successful unsubmit hides baritemap, shows audit and turns the form
        // to edit status.
        file.set("billstatus", "B");
        after("unsubmit", Host.result(true, null));
        assertEquals(false, view.getVisible().get("baritemap"));
        assertEquals(true, view.getVisible().get("audit"));
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        // With billstatus C, a refresh hides hisversionbtn and shows insertdata_his.
        file.set("billstatus", "C");
        after("refresh", Host.result(true, null));
        assertEquals(false, view.getVisible().get("hisversionbtn"));
        assertEquals(true, view.getVisible().get("insertdata_his"));

        // A failed change posts a failure heading, then the error's message without its leading
        // word "error". A successful one with the filecertwarnnear result adds a success tip and a
        // tip "near". A failed audit whose info is only a warning shows just that message as a
        // tip.
        after("confirmchangenoaudit", Host.result(false, null, new OperateErrorInfo("error bad", ErrorLevel.Error, 1L)));
        after("confirmchangenoaudit", Host.result(true, "filecertwarnnear"));
        after("audit", Host.result(false, null, new OperateErrorInfo("late", ErrorLevel.Warning, 1L)));
        assertEquals(Arrays.asList("error:变更失败", "error: bad", "success:变更成功。", "tip:near", "tip:late"),
                view.getNotifications());
        assertEquals(false, view.getVisible().get("advcontoolbarap"));
        assertEquals("refresh", ((Toolbar) view.getControl("tbmain")).getItems().get(0).get("operationKey"));
    }
}
