/*
 * Example host: puts a few records in the stand-in store, attaches the real plug-ins to views,
 * raises their events as the platform would and prints what each view recorded.
 */
package kd.opmc.pmd.example;

import java.util.Date;
import java.util.EventObject;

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
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pmd.formplugin.web.perffile.PerffileBillListPlugin;
import kd.opmc.pmd.formplugin.web.perffile.PerffileChangeListPlugin;
import kd.opmc.pmd.formplugin.web.perffile.PerffileDetailEdit;

public class PerffileExample {
    public static void main(String[] args) {
        DynamicObject person = new DynamicObject().set("id", 11L).set("name", "Li Lei");
        DynamicObject depemp = new DynamicObject().set("id", 21L).set("person", person);
        DynamicObject relation = new DynamicObject().set("id", 31L).set("depemp", 21L)
                .set("startdate", new Date(System.currentTimeMillis() - 86400000L * 30));
        new HRBaseServiceHelper("hrpi_empposorgrel").saveOne(relation);
        DynamicObject perffile = new DynamicObject().set("id", 1L).set("boid", 1L).set("billstatus", "A")
                .set("name", "Li Lei").set("billno", "PF-001").set("person", person).set("depemp", depemp)
                .set("iscurrentversion", "1").set("startdate", new Date());
        perffile.getDynamicObjectCollection("empentryentity")
                .add(new DynamicObject().set("empposorgrel", relation).set("isprimary", true));
        new HRBaseServiceHelper("pmd_perffile").saveOne(perffile);
        new HRBaseServiceHelper("pmd_perffilechange").saveOne(new DynamicObject().set("id", 41L)
                .set("chgmode", "2").set("processstatus", "1").set("depempb", depemp));

        ListShowParameter fileListParameter = new ListShowParameter();
        fileListParameter.setFormId("pmd_perffile");
        ListView fileList = new ListView(fileListParameter);
        PerffileBillListPlugin fileListPlugin = new PerffileBillListPlugin();
        fileList.addPlugin(fileListPlugin);
        fileList.setFocusRowPkId(1L);
        fileListPlugin.billListHyperLinkClick(new HyperLinkClickArgs(new HyperLinkClickEvent("name")));
        FormShowParameter opened = fileList.getShownForms().get(0);
        System.out.println("file list, name link opened: " + opened.getFormId() + " fromPage="
                + opened.getCustomParam("fromPage"));

        ListShowParameter changeListParameter = new ListShowParameter();
        changeListParameter.setFormId("pmd_perffilechange");
        ListView changeList = new ListView(changeListParameter);
        PerffileChangeListPlugin changeListPlugin = new PerffileChangeListPlugin();
        changeList.addPlugin(changeListPlugin);
        changeListPlugin.registerListener(new EventObject(changeList));
        changeList.getSelectedRows().add(41L);
        BeforeItemClickEvent click = new BeforeItemClickEvent("tbladd");
        changeListPlugin.beforeItemClick(click);
        System.out.println("change list, tbladd cancelled: " + click.isCancel() + " " + changeList.getNotifications());

        FormShowParameter detailParameter = new FormShowParameter();
        detailParameter.setFormId("pmd_perffile_detail");
        FormView detail = new FormView(detailParameter, new FormDataModel(perffile));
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
    }
}
