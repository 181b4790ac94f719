/*
 * Edit plugin for the performance-file change detail page, built on PerffileChangeEditPlugin.
 * Before data binding it hides toolbar tabs according to the record's processstatus and chgmode.
 * The addperffile and delperffile operations are cancelled and replaced by a modal
 * pmd_perffilechange confirmation form opened on the current record. After cancel or refresh the
 * page returns to view status.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.EventObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

/**
 * 绩效档案变更界面-明细编辑
 */
public class PerffileChangeDetailEdit extends PerffileChangeEditPlugin{
    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        handleTabVisible();
    }


    /**
     * tab页签显示控制
     */
    private void handleTabVisible(){
        // Process status "2" or "3" hides all three tabs. Independently, chgmode "2" hides tbladd
        // and "0" hides tblleave, so with status "2" and chgmode "0" all three stay hidden. Other
        // values change nothing.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String proStatus = dataEntity.getString("processstatus");
        String chgMode = dataEntity.getString("chgmode");
        if("2".equals(proStatus) || "3".equals(proStatus)){
            this.getView().setVisible(false, "tbladd", "tblleave", "tblcancel");
        }
        if("2".equals(chgMode)){
            this.getView().setVisible(false, "tbladd");
        }else if("0".equals(chgMode)){
            this.getView().setVisible(false, "tblleave");
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if ("addperffile".equals(operateKey)) {
            // The current record's pk is passed as pkId even though the confirmation form opens in
            // ADDNEW status.
            Object pkValue = getModel().getDataEntity().getPkValue();

            BaseShowParameter showParameter = new BaseShowParameter();
            showParameter.setFormId("pmd_perffilechange");
            //确认创建绩效档案
            showParameter.setCaption(ResManager.getLocaleString("确认创建绩效档案", "PerffileChangeEditPlugin_0", "opmc-pmd-formplugin").getLocaleValue());
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setStatus(OperationStatus.ADDNEW);
            showParameter.setPkId(pkValue);
            this.getView().showForm(showParameter);
            // Cancelling keeps the operation from running directly; the confirmation form opened
            // above takes its place.
            args.setCancel(true);

        } else if ("delperffile".equals(operateKey)) {
            Object pkValue = getModel().getDataEntity().getPkValue();

            BaseShowParameter showParameter = new BaseShowParameter();
            showParameter.setFormId("pmd_perffilechange");
            //确认失效档案
            showParameter.setCaption(ResManager.getLocaleString("确认失效档案", "PerffileChangeEditPlugin_1", "opmc-pmd-formplugin").getLocaleValue());
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setStatus(OperationStatus.ADDNEW);
            showParameter.setPkId(pkValue);
            this.getView().showForm(showParameter);
            // Same as the add branch: the operation itself is cancelled so only the confirmation
            // form acts.
            args.setCancel(true);

        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        String key = args.getOperateKey();
        // Both keys put the page back into VIEW status and redraw it.
        if ("cancel".equals(key) || "refresh".equals(key)) {
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().updateView();
        }

        if ("cancel".equals(key)
            && args.getOperationResult().isSuccess()) {
            this.getView().invokeOperation("refresh");
        }
    }

}
