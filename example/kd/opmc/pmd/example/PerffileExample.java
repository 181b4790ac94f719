/*
 * Example host: puts a few records in the stand-in store, attaches the real plug-ins to views,
 * raises their events as the platform would and prints what each view recorded.
 */
package kd.opmc.pmd.example;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pmd.formplugin.web.perffile.PerffileBillListPlugin;
import kd.opmc.pmd.formplugin.web.perffile.PerffileChangeDetailEdit;
import kd.opmc.pmd.formplugin.web.perffile.PerffileChangeEditPlugin;
import kd.opmc.pmd.formplugin.web.perffile.PerffileChangeListPlugin;
import kd.opmc.pmd.formplugin.web.perffile.PerffileDetailEdit;

public class PerffileExample {
    public static void main(String[] args) {
        // The same person and adminOrg objects are reused by the employment record, the relation
        // and the file, so every form below reads one shared graph.
        DynamicObject person = new DynamicObject().set("id", 11L).set("name", "Li Lei");
        DynamicObject adminOrg = new DynamicObject().set("id", 51L).set("name", "HR Dept");
        DynamicObject depemp = new DynamicObject().set("id", 21L).set("person", person)
                .set("position", new DynamicObject().set("id", 61L).set("name", "Analyst")).set("adminorg", adminOrg);
        DynamicObject relation = new DynamicObject().set("id", 31L).set("depemp", 21L).set("adminorg", adminOrg)
                .set("startdate", new Date(System.currentTimeMillis() - 86400000L * 30));
        // The relation is saved before the file that points to it through empentryentity.
        new HRBaseServiceHelper("hrpi_empposorgrel").saveOne(relation);
        // The file is the current version with billstatus "A". For a status "A" file, the
        // bill-list test expects the name link to open the detail with fromPage "revise".
        DynamicObject perffile = new DynamicObject().set("id", 1L).set("boid", 1L).set("billstatus", "A")
                .set("name", "Li Lei").set("billno", "PF-001").set("person", person).set("depemp", depemp)
                .set("iscurrentversion", "1").set("startdate", new Date());
        // The entry collections are filled in place on the file before it is saved: one primary
        // relation row and one policy row with id 71.
        perffile.getDynamicObjectCollection("empentryentity")
                .add(new DynamicObject().set("empposorgrel", relation).set("isprimary", true));
        perffile.getDynamicObjectCollection("policyentryentity").add(new DynamicObject().set("policy", 71L));
        new HRBaseServiceHelper("pmd_perffile").saveOne(perffile);
        // Change task 41 is the row selected in the change list, and the change detail form loads
        // it again later.
        new HRBaseServiceHelper("pmd_perffilechange").saveOne(new DynamicObject().set("id", 41L)
                .set("chgmode", "2").set("processstatus", "1").set("depempb", depemp));

        ListShowParameter fileListParameter = new ListShowParameter();
        fileListParameter.setFormId("pmd_perffile");
        ListView fileList = new ListView(fileListParameter);
        PerffileBillListPlugin fileListPlugin = new PerffileBillListPlugin();
        fileList.addPlugin(fileListPlugin);
        // The link handler opens the record under the focused row. Pk 1 points it at the file
        // saved above.
        fileList.setFocusRowPkId(1L);
        fileListPlugin.billListHyperLinkClick(new HyperLinkClickArgs(new HyperLinkClickEvent("name")));
        // get(0) relies on the name click opening a form; a click on any other field opens none,
        // and this would throw.
        FormShowParameter opened = fileList.getShownForms().get(0);
        System.out.println("file list, name link opened: " + opened.getFormId() + " fromPage="
                + opened.getCustomParam("fromPage"));

        ListShowParameter changeListParameter = new ListShowParameter();
        changeListParameter.setFormId("pmd_perffilechange");
        ListView changeList = new ListView(changeListParameter);
        PerffileChangeListPlugin changeListPlugin = new PerffileChangeListPlugin();
        changeList.addPlugin(changeListPlugin);
        changeListPlugin.registerListener(new EventObject(changeList));
        // Selecting 41 makes the toolbar click act on the saved change task. The plug-in's answer
        // is printed, not assumed.
        changeList.getSelectedRows().add(41L);
        BeforeItemClickEvent click = new BeforeItemClickEvent("tbladd");
        changeListPlugin.beforeItemClick(click);
        System.out.println("change list, tbladd cancelled: " + click.isCancel() + " " + changeList.getNotifications());

        FormShowParameter detailParameter = new FormShowParameter();
        detailParameter.setFormId("pmd_perffile_detail");
        // The model wraps the perffile object itself, so anything the plug-in writes while binding
        // lands on that record.
        FormView detail = new FormView(detailParameter, new FormDataModel(perffile));
        // The grid and labels must be added before afterBindData, because the plug-in looks them
        // up by key.
        detail.addControl(new EntryGrid("empentryentity"));
        detail.addControl(new Label("labelapname"));
        detail.addControl(new Label("labelapno"));
        PerffileDetailEdit detailPlugin = new PerffileDetailEdit();
        detail.addPlugin(detailPlugin);
        detailPlugin.afterBindData(new EventObject(detail));
        System.out.println("detail form title: " + detail.getFormTitle() + ", name label: "
                + ((Label) detail.getControl("labelapname")).getText() + ", visible: " + detail.getVisible());
        BeforeDoOperationEventArgs save = new BeforeDoOperationEventArgs(new FormOperate("save"));
        detailPlugin.beforeDoOperation(save);
        System.out.println("detail form, save cancelled: " + save.isCancel() + " " + detail.getNotifications());

        FormShowParameter changeParameter = new FormShowParameter();
        changeParameter.setFormId("pmd_perffilechange");
        // Mode "0" is the add mode in the edit-plugin tests, where perforga, bsed and
        // affiliateorga become required.
        FormView change = new FormView(changeParameter, new FormDataModel(new DynamicObject().set("id", 42L)
                .set("chgmode", "0").set("depempa", depemp).set("empposrela", relation)));
        // One list drives both the controls that are added and the required-field report, so a key
        // added here shows up in both.
        List<String> addModeFields = Arrays.asList("perforga", "bsed", "affiliateorga");
        addModeFields.forEach(key -> change.addControl(new FieldEdit(key)));
        change.addControl(new BasedataEdit("empgroup", "pmd_empgroup"));
        PerffileChangeEditPlugin changePlugin = new PerffileChangeEditPlugin();
        change.addPlugin(changePlugin);
        // Platform order: preOpenForm sets the open style on changeParameter, registerListener
        // hooks the field events, and beforeBindData fills defaults and visibility.
        changePlugin.preOpenForm(new PreOpenFormEventArgs(changeParameter));
        changePlugin.registerListener(new EventObject(change));
        changePlugin.beforeBindData(new EventObject(change));
        System.out.println("change form (add): " + changeParameter.getOpenStyle().getShowType() + ", title: "
                + change.getFormTitle() + ", hidden: " + hidden(change, change.getVisible().keySet().stream())
                + ", required: " + addModeFields.stream()
                .filter(key -> ((FieldEdit) change.getControl(key)).isMustInput()).collect(Collectors.toList()));
        // Org 52 differs from the relation's adminorg 51. Under the managed-flag test, that
        // difference sets ismanaged to true.
        change.getModel().setValue("affiliateorga", new DynamicObject().set("id", 52L).set("name", "Sales Dept"));
        System.out.println("change form, affiliateorga Sales Dept, ismanaged: " + change.getModel().getValue("ismanaged"));

        FormShowParameter changeDetailParameter = new FormShowParameter();
        changeDetailParameter.setFormId("pmd_perffilechangedetail");
        FormView changeDetail = new FormView(changeDetailParameter,
                new FormDataModel(new HRBaseServiceHelper("pmd_perffilechange").loadSingle(41L)));
        // Only the b-side controls are added, to match task 41's mode "2".
        Stream.of("perforgb", "bsled", "affiliateorgb").forEach(key -> changeDetail.addControl(new FieldEdit(key)));
        PerffileChangeDetailEdit changeDetailPlugin = new PerffileChangeDetailEdit();
        changeDetail.addPlugin(changeDetailPlugin);
        changeDetailPlugin.beforeBindData(new EventObject(changeDetail));
        System.out.println("change detail form, hidden toolbar items: "
                + hidden(changeDetail, Stream.of("tbladd", "tblleave", "tblcancel")));
        // addperffile is expected to be cancelled and to open a confirmation form instead; get(0)
        // depends on that.
        BeforeDoOperationEventArgs addFile = new BeforeDoOperationEventArgs(new FormOperate("addperffile"));
        changeDetailPlugin.beforeDoOperation(addFile);
        FormShowParameter confirm = changeDetail.getShownForms().get(0);
        System.out.println("change detail form, addperffile cancelled: " + addFile.isCancel() + ", opened: "
                + confirm.getFormId() + " " + ((BaseShowParameter) confirm).getStatus());
    }

    /**
     * Keeps only keys whose visibility is exactly Boolean.FALSE. A key missing from the map, or
     * set to true, is left out.
     */
    private static Object hidden(FormView view, Stream<String> keys) {
        return keys.filter(key -> Boolean.FALSE.equals(view.getVisible().get(key))).collect(Collectors.toList());
    }
}
