/*
 * Tests the change-form plug-in across its modes: modal opening, defaults and field rules on
 * binding, the managed flag tied to the affiliated org, the filtered employee-group lookup, and
 * what a successful save does to parent views. Each test clears the store and seeds two tips
 * records, for perforga and perforgb. open then builds a pmd_perffilechange form with both a-side
 * and b-side controls and raises registerListener and beforeBindData. Assertions read the record,
 * the visibility, enabled and metadata maps, and the parent views.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.Host.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EventObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PerffileChangeEditPluginTest {
    private final PerffileChangeEditPlugin plugin = new PerffileChangeEditPlugin();

    @BeforeEach
    void fillStore() {
        HRBaseServiceHelper.clearAll();
        // Tips are matched by formid and controlkey. Add mode is expected to show only the a-side
        // tip and leave mode only the b-side one.
        Host.save("pbs_configtips", rec("id", 1L, "formid", "pmd_perffilechange", "controlkey", "perforga", "tips", "org a"),
                rec("id", 2L, "formid", "pmd_perffilechange", "controlkey", "perforgb", "tips", "org b"));
    }

    private FormView open(DynamicObject change) {
        FormView view = Host.form("pmd_perffilechange", plugin, new FormDataModel(change),
                new FieldEdit("perforga"), new FieldEdit("bsed"), new FieldEdit("affiliateorga"),
                new FieldEdit("perforgb"), new FieldEdit("bsled"), new FieldEdit("affiliateorgb"),
                new BasedataEdit("empgroup", "pmd_empgroup"));
        plugin.registerListener(new EventObject(view));
        plugin.beforeBindData(new EventObject(view));
        return view;
    }

    private boolean required(FormView view, String key) {
        // The cast fails for any control that is not a FieldEdit, so it is only used on field
        // keys.
        return ((FieldEdit) view.getControl(key)).isMustInput();
    }

    @Test
    void opensModallyUnlessDetailForm() {
        FormShowParameter change = new FormShowParameter();
        change.setFormId("pmd_perffilechange");
        // pmd_perffilechange is forced to open modally. The detail form keeps the MainNewTabPage
        // style it was given.
        plugin.preOpenForm(new PreOpenFormEventArgs(change));
        assertEquals(ShowType.Modal, change.getOpenStyle().getShowType());
        FormShowParameter detail = new FormShowParameter();
        detail.setFormId("pmd_perffilechangedetail");
        detail.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        plugin.preOpenForm(new PreOpenFormEventArgs(detail));
        assertEquals(ShowType.MainNewTabPage, detail.getOpenStyle().getShowType());
    }

    @Test
    void addModeFillsDefaultsAndRequiresTargetFields() {
        // In mode "0", position "P" and adminorg "O" are copied from depempa. empgroup and
        // assesspolicy get 1, the value of both defaults in PerffilePageConstants, and
        // archivestatus gets "1".
        DynamicObject change = rec("chgmode", "0", "depempa", rec("id", 21L, "position", "P", "adminorg", "O"));
        FormView view = open(change);
        assertEquals(1L, change.get("empgroup"));
        assertEquals(1L, change.get("assesspolicy"));
        assertEquals("P", change.get("position"));
        assertEquals("O", change.get("adminorg"));
        assertEquals("1", change.get("archivestatus"));
        // Add mode hides the b-side fields and the leave and cancel buttons.
        for (String hidden : Arrays.asList("depempb", "perforgb", "affiliateorgb", "bsled", "leavesave",
                "changeperffile", "cancelarchives")) {
            assertEquals(false, view.getVisible().get(hidden), hidden);
        }
        assertTrue(required(view, "perforga") && required(view, "bsed") && required(view, "affiliateorga"));
        assertFalse(required(view, "perforgb"));
        assertEquals("org a", view.getControlMetadata().get("perforga").get("tips"));
        assertFalse(view.getControlMetadata().containsKey("perforgb"));
        assertEquals("档案变动确认", view.getFormTitle());
        // Filling the defaults must not leave the model marked as changed.
        assertFalse(view.getModel().isDataChanged());
    }

    @Test
    void leaveModeCopiesCurrentFileAndLocksFields() {
        // This file matches the filters in queryPerffileByDepempId for depemp 22: current version,
        // and a status other than "D". Its pmdperson 5, isescrow, first policy 9 and
        // archivesstatus "3" are expected on the change record.
        DynamicObject file = rec("id", 7L, "depemp", 22L, "iscurrentversion", "1", "billstatus", "C",
                "pmdperson", 5L, "isescrow", true, "archivesstatus", "3");
        file.getDynamicObjectCollection("policyentryentity").add(rec("policy", 9L));
        Host.save("pmd_perffile", file);
        DynamicObject change = rec("chgmode", "2", "depempb", rec("id", 22L, "position", "P", "adminorg", "O"));
        FormView view = open(change);
        assertEquals(5L, change.get("empgroup"));
        assertEquals(true, change.get("ismanaged"));
        assertEquals(9L, change.get("assesspolicy"));
        assertEquals("3", change.get("archivestatus"));
        assertEquals("P", change.get("position"));
        for (String hidden : Arrays.asList("depempa", "perforga", "affiliateorga", "bsed", "btnsave",
                "newperffile", "normalarchives")) {
            assertEquals(false, view.getVisible().get(hidden), hidden);
        }
        // In leave mode, the fields copied from the file are locked.
        for (String locked : Arrays.asList("org", "empgroup", "affiliateorgb", "assesspolicy", "perforgb")) {
            assertEquals(false, view.getEnabled().get(locked), locked);
        }
        assertTrue(required(view, "perforgb") && required(view, "bsled") && required(view, "affiliateorgb"));
        assertEquals("org b", view.getControlMetadata().get("perforgb").get("tips"));
        assertFalse(view.getControlMetadata().containsKey("perforga"));
        assertFalse(view.getModel().isDataChanged());
    }

    @Test
    void affiliatedOrgSetsManagedAgainstAdminOrg() {
        // The relation's adminorg is 200. Affiliated org 100 differs from it, so ismanaged becomes
        // true; 200 matches, so it becomes false. Clearing the org after ismanaged is reset leaves
        // ismanaged null.
        DynamicObject change = rec("chgmode", "1", "empposrela", rec("adminorg", rec("id", 200L)));
        FormView view = open(change);
        view.getModel().setValue("affiliateorga", rec("id", 100L));
        assertEquals(true, change.get("ismanaged"));
        view.getModel().setValue("affiliateorga", rec("id", 200L));
        assertEquals(false, change.get("ismanaged"));
        view.getModel().setValue("ismanaged", null);
        view.getModel().setValue("affiliateorga", null);
        assertNull(change.get("ismanaged"));
    }

    @Test
    void employeeGroupLookupIsFilteredByBusinessField() {
        FormView view = open(rec("chgmode", "1"));
        ((BasedataEdit) view.getControl("empgroup")).click();
        ListShowParameter lookup = (ListShowParameter) view.getShownForms().get(0);
        assertTrue(lookup.getListFilterParameter().getQFilters().get(0).test(rec("bussinessfield", rec("id", 105010L))));
        assertFalse(lookup.getListFilterParameter().getQFilters().get(0).test(rec("bussinessfield", rec("id", 1L))));
    }

    @Test
    void successfulSaveClosesDetailOrRefreshesCaller() {
        ListView list = new ListView(new ListShowParameter());
        FormShowParameter detailParameter = new FormShowParameter();
        detailParameter.setFormId("pmd_perffilechangedetail");
        // Sets up a chain of list, then detail form, then change form, so a save can reach both
        // ancestors.
        FormView detail = new FormView(detailParameter, null);
        detail.setParentView(list);
        FormView view = open(rec("chgmode", "1"));
        view.setParentView(detail);
        // A failed addsave and a plain save both leave the detail form open and record no action
        // targets.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("addsave", Host.result(false, null)));
        plugin.afterDoOperation(new AfterDoOperationEventArgs("save", Host.result(true, null)));
        assertFalse(detail.isClosed());
        assertTrue(view.getFormActionTargets().isEmpty());
        // The model is marked changed so the test can show that leavesave clears the flag.
        view.getModel().setDataChanged(true);
        // A successful leavesave closes the detail form, refreshes the list above it, and records
        // both as action targets, detail first.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("leavesave", Host.result(true, null)));
        assertTrue(detail.isClosed());
        assertEquals(Arrays.asList("refresh"), list.getInvokedOperations());
        assertEquals(Arrays.asList(detail, list), view.getFormActionTargets());
        assertFalse(view.getModel().isDataChanged());

        // When the form is opened straight from a list, addsave refreshes that list and targets
        // only it.
        FormView fromList = open(rec("chgmode", "1"));
        ListView caller = new ListView(new ListShowParameter());
        fromList.setParentView(caller);
        plugin.afterDoOperation(new AfterDoOperationEventArgs("addsave", Host.result(true, null)));
        assertEquals(Arrays.asList("refresh"), caller.getInvokedOperations());
        assertEquals(Arrays.asList(caller), fromList.getFormActionTargets());
    }
}
