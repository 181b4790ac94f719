/*
 * Handles the performance file change task list. Toolbar actions for adding, invalidating,
 * cancelling and confirming are checked before they run. The number hyperlink opens the detail
 * form instead of the default action. A successful "cancel" operation refreshes the list. Each
 * check loads the selected change record through the application service. For mode "2" tasks, it
 * also checks whether a file still exists for the depempb record. The fseq and processstatus
 * columns are pinned when the list builds its columns.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.IListView;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.opmc.pmd.business.application.service.PerffileChangeApplicationService;

/**
 * @Description 档案变动清单
 *
 * */
public class PerffileChangeListPlugin extends HRDataBaseList {

    /**
     * 新增档案操作
     * */
    private static final String TBL_ADD = "tbladd";

    /**
     * 失效档案操作
     * */
    private static final String TBL_LEAVE = "tblleave";

    /**
     * 作废操作
     * */
    private static final String TBL_CANCEL = "tblcancel";

    /**
     * 确认变动操作
     * */
    private static final String TBL_CONFIRM = "confirmchange";

    /**
     * 服务对象
     * */
    private static final PerffileChangeApplicationService PERFFILE_CHANGE_APP_SERVICE = PerffileChangeApplicationService.getInstance();

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Default hyperlink handling is cancelled for every column, so clicks on columns other
        // than number do nothing.
        args.setCancel(true);
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        if ("number".equals(fieldName)){
            IFormView formView = this.getView();
            if (formView instanceof IListView) {
                IListView listView = (IListView) formView;
                // The focused row's key is used twice: as a string for setPkId, and cast to Long
                // for loadSingle. The key is therefore expected to be a Long.
                String perffileChangeId = listView.getFocusRowPkId().toString();
                DynamicObject perffileChange = PERFFILE_CHANGE_APP_SERVICE.loadSingle((Long) listView.getFocusRowPkId());
                String chgMode = perffileChange.getString("chgmode");
                // A mode "2" task whose file can no longer be found by depempb id shows a tip, and
                // the detail form is not opened. Other modes open without this lookup.
                if ("2".equals(chgMode)) {
                    // 失效档案变动类型需要校验
                    DynamicObject leavePerffile = PERFFILE_CHANGE_APP_SERVICE.queryPerffileByDepempId(perffileChange.getLong("depempb.id"));
                    if (HRObjectUtils.isEmpty(leavePerffile)) {
                        this.getView().showTipNotification(ResManager.loadKDString("该任务对应档案已失效",
                                "PerffileChangeListPlugin_6",
                                "opmc-pmd-formplugin"));
                        args.setCancel(true);
                        return;
                    }
                }
                // The detail form opens read-only in a main new tab. The edit plugin's preOpenForm
                // leaves this show type in place for this form id.
                BaseShowParameter showParameter = new BaseShowParameter();
                showParameter.setFormId("pmd_perffilechangedetail");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setStatus(OperationStatus.VIEW);
                showParameter.setPkId(perffileChangeId);
                this.getView().showForm(showParameter);
            }
        }
    }


    /**
     * 描述：注册监听
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addItemClickListeners(TBL_ADD, TBL_LEAVE, TBL_CANCEL);
    }


    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String key = evt.getItemKey();
        // 档案变动相关按钮需单选待处理任务
        if (TBL_ADD.equals(key) || TBL_LEAVE.equals(key) || TBL_CANCEL.equals(key) || TBL_CONFIRM.equals(key)) {
            if (this.getSelectedRows().size() == 0) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。",
                        "PerffileChangeListPlugin_0", "opmc-pmd-formplugin"));
                evt.setCancel(true);
                return;
            }
            if (this.getSelectedRows().size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("该功能不支持批量操作",
                        "PerffileChangeListPlugin_1",
                        "opmc-pmd-formplugin"));
                evt.setCancel(true);
                return;
            }
            DynamicObject perffileChange = PERFFILE_CHANGE_APP_SERVICE.loadSingle((Long) getSelectedRows().getPrimaryKeyValues()[0]);
            // Any process status other than "1" blocks all four actions. The cancel button gets
            // its own message text.
            if (!"1".equals(perffileChange.getString("processstatus"))) {
                // 任务状态校验
                String tip = TBL_CANCEL.equals(key) ? ResManager.loadKDString("仅待处理任务可操作作废",
                        "PerffileChangeListPlugin_5", "opmc-pmd-formplugin") : ResManager.loadKDString("仅待处理任务可操作",
                        "PerffileChangeListPlugin_2",
                        "opmc-pmd-formplugin");
                this.getView().showTipNotification(tip);
                evt.setCancel(true);
                return;
            }
            String chgMode = perffileChange.getString("chgmode");
            // Adding a file is refused only for mode "2"; other modes, such as "0", pass this
            // check.
            if (TBL_ADD.equals(key) && "2".equals(chgMode)) {
                // 新增档案需要校验
                this.getView().showTipNotification(ResManager.loadKDString("该任务不能创建档案",
                        "PerffileChangeListPlugin_3",
                        "opmc-pmd-formplugin"));
                evt.setCancel(true);
                return;
            }
            // Invalidating is refused for mode "0". For any other mode, it also requires that a
            // file still exists for the depempb record.
            if (TBL_LEAVE.equals(key)) {
                if ("0".equals(chgMode)) {
                    // 失效档案需要校验
                    this.getView().showTipNotification(ResManager.loadKDString("该任务不能失效档案",
                            "PerffileChangeListPlugin_4",
                            "opmc-pmd-formplugin"));
                    evt.setCancel(true);
                    return;
                } else {
                    DynamicObject leavePerffile = PERFFILE_CHANGE_APP_SERVICE.queryPerffileByDepempId(perffileChange.getLong("depempb.id"));
                    if (HRObjectUtils.isEmpty(leavePerffile)) {
                        this.getView().showTipNotification(ResManager.loadKDString("该任务对应档案已失效",
                                "PerffileChangeListPlugin_6",
                                "opmc-pmd-formplugin"));
                        evt.setCancel(true);
                    }
                }
            }
            // Confirming a mode "2" task needs the same existing-file check as invalidating; other
            // modes confirm without the lookup.
            if (TBL_CONFIRM.equals(key) && "2".equals(chgMode)) {
                DynamicObject leavePerffile = PERFFILE_CHANGE_APP_SERVICE.queryPerffileByDepempId(perffileChange.getLong("depempb.id"));
                if (HRObjectUtils.isEmpty(leavePerffile)) {
                    this.getView().showTipNotification(ResManager.loadKDString("该任务对应档案已失效",
                            "PerffileChangeListPlugin_6",
                            "opmc-pmd-formplugin"));
                    evt.setCancel(true);
                }
            }
        }
    }

    /**
     * 描述：作废成功后刷新列表
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String key = afterDoOperationEventArgs.getOperateKey();
        // Only a successful operation with key "cancel" triggers a refresh; every other operation
        // leaves the list as it is.
        if ("cancel".equals(key)) {
            // 作废
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                this.getView().invokeOperation("refresh");
            }
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Pins these two columns so they stay in place when the list scrolls. getListColumn must
        // find each key for setFixed to apply.
        List<String> fixedColumnList = Arrays.asList("fseq", "processstatus");
        fixedColumnList.forEach(column -> {
            args.getListColumn(column).setFixed(true);
        });
    }
}
