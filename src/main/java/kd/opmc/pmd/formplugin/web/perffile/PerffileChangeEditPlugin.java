/*
 * Drives the performance file change confirmation form. Before binding data, it reads the change
 * mode and prepares one of two layouts. In one, the "a"-suffixed target fields are required and
 * defaults are filled in. In the other, values are copied from the existing file found for the "b"
 * employment record, and most fields are locked. Editing the affiliated org recomputes the managed
 * flag against the employment record's admin org. beforeF7Select, hooked up in registerListener,
 * narrows the employee group lookup. After either save succeeds, the form marks itself unchanged
 * and closes or refreshes its caller views.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pbs.business.tips.ShowConfigTipsUtils;
import kd.opmc.pmd.business.application.service.PerffileChangeApplicationService;
import kd.opmc.pmd.common.constants.PerffilePageConstants;

/**
 * @Description 档案变动表单
 *
 * */
public class PerffileChangeEditPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * 服务类
     * */
    private static final PerffileChangeApplicationService PERFFILE_CHANGE_APPLICATION_SERVICE = PerffileChangeApplicationService.getInstance();

    /**
     * 失效档案保存
     * */
    private static final String LEAVE_SAVE = "leavesave";

    /**
     * 新增保存
     * */
    private static final String ADD_SAVE = "addsave";


    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        String formId = evt.getFormShowParameter().getFormId();
        // On any form other than pmd_perffilechangedetail, the form is forced to open modally. For
        // that form the caller's show type is kept, such as the main new tab page the list plugin
        // requests.
        if (!"pmd_perffilechangedetail".equals(formId)) {
            evt.getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The listener registered here is this plugin itself, so beforeF7Select receives lookups
        // raised by the empgroup control.
        BasedataEdit pmdPerson = this.getView().getControl("empgroup");
        pmdPerson.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        String chgMode = (String) this.getModel().getValue("chgmode");
        // In mode "0", initAddChangeInfo fills defaults first. The "b" source fields, the end date
        // and the leave-save button are then hidden, leaving the "a" fields and the normal save.
        // The org, start date and affiliated org become required.
        if ("0".equals(chgMode)) {
            // 档案变动为新增时
            this.initAddChangeInfo();
            this.getView().setVisible(false, new String[]{"depempb", "perforgb", "affiliateorgb", "bsled",LEAVE_SAVE});
            FieldEdit perfOrga = this.getControl("perforga");
            perfOrga.setMustInput(true);
            FieldEdit bsed = this.getControl("bsed");
            bsed.setMustInput(true);
            FieldEdit affiliateOrgA = this.getControl("affiliateorga");
            affiliateOrgA.setMustInput(true);
            this.showAddPageTips();
        } else if ("2".equals(chgMode)) {
            // 档案变动为失效时
            this.initLeaveChangeInfo();
            // In mode "2", the "a" fields and btnsave are hidden, so only leave-save is offered.
            // org, empgroup, affiliateorgb and assesspolicy are disabled so they keep the values
            // copied from the existing file. Any other mode skips both branches and only resets
            // the dirty flag.
            this.getView().setVisible(false, new String[]{"depempa", "perforga", "affiliateorga", "bsed","btnsave"});
            getView().setEnable(false,new String[]{"org","empgroup","affiliateorgb","assesspolicy"});
            FieldEdit perfOrgb = this.getControl("perforgb");
            perfOrgb.setMustInput(true);
            FieldEdit bsled = this.getControl("bsled");
            bsled.setMustInput(true);
            FieldEdit affiliateOrgB = this.getControl("affiliateorgb");
            affiliateOrgB.setMustInput(true);
            this.showCancelPageTips();
        }
        // Clears the dirty flag after the setValue calls above, so values filled in by code are
        // not treated as user edits.
        this.getModel().setDataChanged(false);
    }

    /**
     * 描述 设置取消页面的说明
     */
    private void showCancelPageTips(){
        // Tips go to the "b" org and affiliated-org fields here, and to the "a" ones in
        // showAddPageTips. The other three fields get tips in both layouts.
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "perforgb", "pmd_perffilechange");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "empgroup", "pmd_perffilechange");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "affiliateorgb", "pmd_perffilechange");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "assesspolicy", "pmd_perffilechange");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "ismanaged", "pmd_perffilechange");
    }
    /**
     * 描述 设置新增页面的说明
     */
    private void  showAddPageTips(){
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "perforga", "pmd_perffilechange");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "empgroup", "pmd_perffilechange");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "affiliateorga", "pmd_perffilechange");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "assesspolicy", "pmd_perffilechange");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "ismanaged", "pmd_perffilechange");
    }

    /**
     * 描述：新增档案初始化信息
     */
    private void initAddChangeInfo() {
        // Reads position and admin org from the depempa record. empgroup and assesspolicy instead
        // take fixed defaults from PerffilePageConstants, and the file status starts at "1".
        DynamicObject depempaObj = this.getModel().getDataEntity().getDynamicObject("depempa");
        // 设置标题
        this.getView().setFormTitle(ResManager.getLocaleString("档案变动确认",
                "PerffileChangeEditPlugin_2",
                "opmc-pmd-formplugin"));
        // 设置岗位
        this.getModel().setValue("position", depempaObj.get("position"));
        // 设置员工组
        this.getModel().setValue("empgroup", PerffilePageConstants.DEFAULT_PMDPERSON);
        // 设置考核策略
        this.getModel().setValue("assesspolicy", PerffilePageConstants.DEFAULT_POLICY);
        // 设置行政组织
        this.getModel().setValue("adminorg", depempaObj.get("adminorg"));
        // 设置档案状态
        this.getModel().setValue("archivestatus", "1");
        // 隐藏按钮
        this.getView().setVisible(Boolean.FALSE, new String[]{"changeperffile"});
        // The change and cancel buttons are hidden for the add layout; initLeaveChangeInfo hides
        // the new and normal buttons instead.
        this.getView().setVisible(Boolean.FALSE, new String[]{"cancelarchives"});
    }

    /**
     * 描述：失效档案初始化信息
     */
    private void initLeaveChangeInfo() {
        // The service looks up the file currently held for the depempb record id. The file's
        // pmdperson, isescrow and archivesstatus fill empgroup, ismanaged and archivestatus, and
        // the policy comes from the first row of its policyentryentity collection.
        DynamicObject depempbObj = this.getModel().getDataEntity().getDynamicObject("depempb");
        // 查询档案
        DynamicObject leavePerffile = PERFFILE_CHANGE_APPLICATION_SERVICE.queryPerffileByDepempId(depempbObj.getLong("id"));
        // 设置标题
        this.getView().setFormTitle(ResManager.getLocaleString("档案变动确认",
                "PerffileChangeEditPlugin_2",
                "opmc-pmd-formplugin"));
        // 设置岗位
        this.getModel().setValue("position", depempbObj.get("position"));
        // 设置行政组织
        this.getModel().setValue("adminorg", depempbObj.get("adminorg"));
        // 设置员工组
        this.getModel().setValue("empgroup", leavePerffile.get("pmdperson"));
        // 设置是否代管
        this.getModel().setValue("ismanaged", leavePerffile.get("isescrow"));
        // 设置考核策略
        this.getModel().setValue("assesspolicy", leavePerffile.getDynamicObjectCollection("policyentryentity").get(0).get("policy"));
        // 设置档案状态
        this.getModel().setValue("archivestatus", leavePerffile.get("archivesstatus"));
        // 隐藏按钮
        this.getView().setVisible(Boolean.FALSE, new String[]{"newperffile"});
        this.getView().setVisible(Boolean.FALSE, new String[]{"normalarchives"});
        // perforgb is disabled here, on top of the fields that beforeBindData disables for this
        // mode.
        this.getView().setEnable(Boolean.FALSE, new String[]{"perforgb"});
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String key = args.getProperty().getName();
        // Only the first change-set entry is read. A cleared value returns early, so clearing
        // affiliateorga leaves ismanaged unchanged.
        Object newValue = args.getChangeSet()[0].getNewValue();
        if (HRObjectUtils.isEmpty(newValue)) {
            return;
        }
        if ("affiliateorga".equals(key)) {
            Long affiliateOrgId = ((DynamicObject)newValue).getLong("id");
            // ismanaged is set true when the chosen affiliated org differs from the empposrela
            // record's admin org. For example, chosen id 100 against admin org 200 gives true,
            // while 200 against 200 gives false. Both ids are compared as boxed Long values with
            // equals.
            Long adminOrgId = this.getModel().getDataEntity().getDynamicObject("empposrela").getDynamicObject("adminorg").getLong("id");
            this.getModel().setValue("ismanaged", !affiliateOrgId.equals(adminOrgId));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        boolean saveOp = ADD_SAVE.equals(key) || LEAVE_SAVE.equals(key);
        // Only addsave and leavesave qualify. A failed save leaves this view and its callers
        // untouched.
        if (saveOp && args.getOperationResult().isSuccess()) {
            // 刷新
            this.getModel().setDataChanged(false);
            IFormView parentView = this.getView().getParentView();
            String entityId = parentView.getEntityId();
            // When the caller is the detail form, that detail view is closed and its own parent,
            // if any, is refreshed. This updates the list that opened the detail form. Otherwise
            // the direct caller is refreshed. Each sendFormAction pushes the queued actions to the
            // other view so they take effect.
            if ("pmd_perffilechangedetail".equals(entityId)) {
                this.getView().getParentView().close();
                this.getView().sendFormAction(this.getView().getParentView());
                if (this.getView().getParentView().getParentView() != null){
                    this.getView().getParentView().getParentView().invokeOperation("refresh");
                    this.getView().sendFormAction(this.getView().getParentView().getParentView());
                }
            } else {
                this.getView().getParentView().invokeOperation("refresh");
                this.getView().sendFormAction(this.getView().getParentView());
            }

        }
    }

    /**
     * 描述：F7过滤处理
     *
     * @param beforeF7SelectEvent 过滤参数构建
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = ((Control)beforeF7SelectEvent.getSource()).getKey();
        if (HRStringUtils.equals("empgroup", fieldKey)) {
            // Adds a fixed bussinessfield id filter to empgroup lookups only; other F7 fields get
            // no extra filter from this plugin.
            QFilter idFilter = new QFilter("bussinessfield.id", "=", 105010L);
            beforeF7SelectEvent.getCustomQFilters().add(idFilter);
        }
    }
}
