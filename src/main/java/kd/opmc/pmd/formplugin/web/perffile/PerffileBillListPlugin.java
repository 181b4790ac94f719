/*
 * Backs the performance-file list page. A click on the name column opens the file's detail page,
 * read-only unless its billstatus is "A". It pins key columns, and its data provider strips empty
 * OR clauses from person-related filters. After an operation, afterDoOperation dispatches on the
 * operation key: it rewrites validation error messages (prefixing bill numbers, adding license
 * notifications for audit), refreshes after delete, or opens the history-version list, the
 * status-change modal or the change-record list. The static HELPER is shared by the link handler
 * and the status change to read pmd_perffile records by primary key.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QEmptyValue;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 绩效档案 ——列表界面插件 继承 HRDataBaseList
 */

public class PerffileBillListPlugin extends HRDataBaseList {
    private static final String DEPEMP_PERSON_NAME = "depemp_person_name";
    private static final String SHOWHISVERSION = "hisversion";
    private static final String HISVERSION_FORMID = "pmd_perffilehislist";
    /**
     * Operation keys that afterDoOperation switches on; DELETE matches the key donothing_delete.
     */
    private static final String AUDIT = "audit";
    private static final String UNSUBMIT = "unsubmit";
    private static final String SUBMIT = "submit";
    private static final String DELETE = "donothing_delete";
    private static final String INVALID = "invalid";
    private static final String TREE_FORMID = "pmd_perffiletreelist";
    private static final Log LOGGER = LogFactory.getLog(PerffileBillListPlugin.class);
    /**
     * Static helper bound to the pmd_perffile entity, shared by every instance of this plugin,
     * used to read one record by primary key.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("pmd_perffile");

    private static final String NAME = "name";
    private static final String BILLNO = "billno";
    private static final String MODIFY = "modifyarchivesstatus";

    private static final String MODIFYRECORD = "modifyrecord";

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 取消系统默认的超链接处理
        args.setCancel(true);

        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        // 点击姓名字段时，打开绩效档案
        if (NAME.equals(fieldName)) {
            IFormView formView = this.getView();
            if (formView instanceof IListView) {
                IListView listView = (IListView) formView;
                // 列表当前行行ID
                Long perffileId = (Long) listView.getFocusRowPkId();
                BaseShowParameter showParameter = new BaseShowParameter();
                showParameter.setFormId("pmd_perffile_detail");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                // Only billstatus is queried, because it alone decides how the detail page opens.
                DynamicObject perffile = HELPER.queryOne("billstatus", perffileId);
                // Any status other than "A" forces VIEW; status "A" keeps the default status and
                // passes the custom parameter fromPage=revise for the detail form to read.
                if (!"A".equals(perffile.getString("billstatus"))) {
                    showParameter.setStatus(OperationStatus.VIEW);
                } else {
                    showParameter.setCustomParam("fromPage", "revise");
                }
                showParameter.setPkId(perffileId);
                this.getView().showForm(showParameter);
            }
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Columns are pinned only when the list actually contains them; the null check skips
        // absent keys instead of failing.
        List<String> fixedColumnList = Arrays.asList("fseq", "person.headsculpture", "depemp.person.name",
                "depemp.person.number", "number", NAME, BILLNO);

        fixedColumnList.forEach(column -> {
            if (args.getListColumn(column) != null) {
                args.getListColumn(column).setFixed(true);
            }
        });

        ListShowParameter parameter = (ListShowParameter)this.getView().getFormShowParameter();
        // In lookup mode the name column is not rendered as a link, so the detail-opening handler
        // above cannot be reached from a picker list.
        if (parameter.isLookUp()) {
            IListColumn listColumn = args.getListColumn(NAME);
            listColumn.setHyperlink(false);
        }
    }

    /*人员相关字段的过滤条件中，清除值为空的 or 嵌套条件*/
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // The replacement provider keeps the default filters but edits them in place before the
        // query runs, returning the same list object.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public List<QFilter> getQFilters() {
                List<QFilter> qFilters = super.getQFilters();
                for (QFilter qFilter : qFilters) {
                    String property = qFilter.getProperty();
                    // A substring match, so properties such as depemp.person.name or person.number
                    // all qualify.
                    if (property.contains("person")) {
                        List<QFilter.QFilterNest> nests = qFilter.getNests(true);
                        for (QFilter.QFilterNest nest : nests) {
                            QFilter filter = nest.getFilter();
                            // Only OR nests whose value equals QEmptyValue.value are removed, so a
                            // filter of the form A OR <empty value> becomes just A; AND nests are
                            // left untouched.
                            if ("OR".equals(nest.getOp()) && QEmptyValue.value.equals(filter.getValue())) {
                                LOGGER.info("before clear nest filter string : " + qFilter.toString());
                                //清空该or条件语句
                                nest.remove();
                                LOGGER.info("cleared nest filter string : " + qFilter.toString());
                            }
                        }
                    }
                }
                return qFilters;
            }
        });
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operationKey = afterDoOperationEventArgs.getOperateKey();
        // Keys not listed here get only the parent class handling.
        switch (operationKey) {
            case SHOWHISVERSION:
                showHisVersionListPage();
                break;
            case AUDIT:
                // Messages are rewritten first, so buildAuditTips then inspects the already
                // bill-number-prefixed error lists.
                postAuditErrInfosProcess(AUDIT, afterDoOperationEventArgs);
                buildAuditTips(afterDoOperationEventArgs);
                break;
            case UNSUBMIT:
                postAuditErrInfosProcess(UNSUBMIT, afterDoOperationEventArgs);
                break;
            case SUBMIT:
                postAuditErrInfosProcess(SUBMIT, afterDoOperationEventArgs);
                break;
            case DELETE:
                postAuditErrInfosProcess(DELETE, afterDoOperationEventArgs);
                // Clearing the selection before the refresh stops deleted rows' ids from staying
                // selected.
                IListView listView = (IListView) this.getView();
                listView.clearSelection();
                listView.refresh();
                break;
            case INVALID:
                postAuditErrInfosProcess(INVALID, afterDoOperationEventArgs);
                break;
            case MODIFY:
                modifyArchivesStatus(afterDoOperationEventArgs);
                break;
            case MODIFYRECORD:
                showModifyRecordListPage();
                break;
        }

    }

    //构造tip提示与成功后的消息
    private void buildAuditTips(AfterDoOperationEventArgs eventArgs) {
        // 处理审核校验失败时提示中含 error 的许可信息
        OperationResult operationResult = eventArgs.getOperationResult();
        // Walks every error info of every failed validation result. Each message containing
        // "error" is removed and replaced by a license notification: level value 0 shows an error
        // notification, preceded by an audit-failed notice when exactly one row is selected; any
        // other level shows a warning tip.
        if (operationResult != null) {
            ValidateResultCollection validateResultCollection = operationResult.getValidateResult();
            if (!validateResultCollection.isSuccess()) {
                List<ValidateResult> validateResults = validateResultCollection.getValidateErrors();
                for (ValidateResult validateError : validateResults) {
                    List<OperateErrorInfo> operateErrorInfos = validateError.getAllErrorInfo();
                    for (int i = 0; i < operateErrorInfos.size(); i++) {
                        OperateErrorInfo operateErrorInfo = operateErrorInfos.get(i);
                        String message = operateErrorInfo.getMessage();
                        if (HRStringUtils.isNotEmpty(message)) {
                            // Any non-empty message switches the result dialog on; it is switched
                            // off again below if every info of the result was removed.
                            operationResult.setShowMessage(true);
                            if (message.contains("error")) {
                                // Stepping i back keeps the loop on the element that slid into the
                                // removed slot, e.g. removing at i=0 sets i to -1, and the
                                // increment brings it back to 0.
                                operateErrorInfos.remove(i--);
                                if (operateErrorInfo.getLevel().getValue() == 0) {
                                    if(this.getSelectedRows().size() == 1){
                                        operationResult.setShowMessage(false);
                                        String preMsg = ResManager.loadKDString("审核失败", "PerffileModifyListPlugin_6", "opmc-pmd-formplugin", new Object[0]);
                                        this.getView().showErrorNotification(preMsg);
                                    }
                                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("目标与绩效管理应用分组许可占用数量已超出购买数量上限，系统功能限制使用，请联系系统管理员补充许可购买数量。", "HRCertManager_6", "hrmp-hbp-certmanager", new Object[0])));
                                } else {
                                    this.getView().showTipNotification(String.format(ResManager.loadKDString("目标与绩效管理应用分组许可占用数量即将达到购买数量上限，请联系系统管理员及时补充许可购买数量。", "HRCertManager_6", "hrmp-hbp-certmanager", new Object[0])));
                                }
                            }
                        }
                    }
                    // When every info of this result was a license message, the default dialog is
                    // suppressed so only the notifications appear.
                    if (operateErrorInfos.size() == 0) {
                        operationResult.setShowMessage(false);
                    }
                }
            }
            // 去掉前缀 filecertwarn 后显示许可提示
            String message = operationResult.getMessage();
            // A message carrying the filecertwarn marker is a license warning. On successful
            // validation the default dialog is replaced by an audit-succeeded notification. Either
            // way, the marker is stripped and the rest is shown as a tip.
            if (HRStringUtils.isNotEmpty(message) && message.contains("filecertwarn")) {
                ValidateResultCollection validateResult = eventArgs.getOperationResult().getValidateResult();
                if (validateResult.isSuccess()) {
                    operationResult.setShowMessage(false);
                    String preMsg = ResManager.loadKDString("审核成功。", "PerffileBillListPlugin_3", "opmc-pmd-formplugin", new Object[0]);
                    this.getView().showSuccessNotification(preMsg);
                }
                String result = message.replace("filecertwarn", "");
                this.getView().showTipNotification(result);
            }
        }
    }

    private void postAuditErrInfosProcess(String operation, AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Runs only when there are validation errors, and rewrites only the first ValidateResult's
        // error infos.
        if (afterDoOperationEventArgs.getOperationResult().getValidateResult().errorSize() > 0) {
            List<OperateErrorInfo> errInfos = afterDoOperationEventArgs.getOperationResult().getValidateResult().getValidateErrors().get(0).getAllErrorInfo();
            Map<Object, String> billNos = afterDoOperationEventArgs.getOperationResult().getBillNos();
            List<OperateErrorInfo> retErrorInfos = errInfos.stream().map(errorInfo -> {
                String message = errorInfo.getMessage();
                // For submit, every message is replaced by one fixed text saying the bill must be
                // in the saved-draft status to be submitted.
                if (HRStringUtils.equals(SUBMIT, operation)) {
                    message = ResManager.loadKDString("单据状态必须为暂存才能提交。", "PerffileBillListPlugin_0", "opmc-pmd-formplugin", new Object[0]);
                }
                // With several errors each message gets its bill number as a prefix, looked up by
                // the pk's string form. For example, pk 123 mapped to PF001 turns "msg" into
                // "PF001:msg", unless the message already contains PF001. A single error keeps its
                // message unprefixed.
                if (errInfos.size() > 1) {
                    if (!message.contains(billNos.get(errorInfo.getPkValue().toString()))) {
                        errorInfo.setMessage(billNos.get(errorInfo.getPkValue().toString()) + ":" + message);
                    }
                } else {
                    errorInfo.setMessage(message);
                }
                return errorInfo;
            }).collect(Collectors.toList());

            // Writes the mapped list, holding the same error-info objects, back onto the first
            // validation result.
            afterDoOperationEventArgs.getOperationResult().getValidateResult().getValidateErrors().get(0).setAllErrorInfo(retErrorInfos);
        }
    }

    private void showHisVersionListPage() {
        // 显示档案的历史版本
        ListShowParameter showParameter = new ListShowParameter();
        //单据状态为审核和失效的档案版本
        showParameter.getListFilterParameter().getQFilters().add(new QFilter("billstatus", "in", new String[]{"C", "D"}));
        //排除当前版本的档案
        showParameter.getListFilterParameter().getQFilters().add(new QFilter("iscurrentversion", "!=", "1"));
        // The tree-list form hosts the history-version list entity and opens in a new main tab.
        showParameter.setBillFormId(HISVERSION_FORMID);
        showParameter.setFormId(TREE_FORMID);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(showParameter);
    }

    //档案的状态修改
    private void modifyArchivesStatus(AfterDoOperationEventArgs args) {

        // Batch selection is rejected up front because the change form takes a single file id.
        if (getSelectedRows().size() > 1) {
            this.getView().showTipNotification(ResManager.loadKDString("该功能不支持批量操作", "PerffileChangeListPlugin_1", "opmc-pmd-formplugin", new Object[0]));
            return;
        }

        Long perffileId = (Long) getSelectedRows().getPrimaryKeyValues()[0];
        // The full record is loaded; only billstatus is read from it to gate the change.
        DynamicObject perffile = HELPER.loadSingle(perffileId);
        //目前仅审核状态的可能变更
        if (!"C".equals(perffile.getString("billstatus"))) {
            this.getView().showTipNotification(ResManager.loadKDString("未审核的档案不支持修订考核状态", "PerffileBillListPlugin_2", "opmc-pmd-formplugin", new Object[0]));
            return;
        }

        BaseShowParameter baseShowParameter = new BaseShowParameter();
        //弹出一个form表单
        baseShowParameter.setFormId("pmd_perffilemodify");
        //将选择行id传递给form表单插件
        baseShowParameter.setCustomParam("perffileId", perffileId);
        // The modal pmd_perffilemodify form gets the selected file id through the custom parameter
        // perffileId.
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(baseShowParameter);

    }

    //查看变更历史
    private void showModifyRecordListPage() {
        // The generic bos_list form lists pmd_perffilemodify records, and no filter is added here.
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setFormId("bos_list");
        //设置单据标识
        showParameter.setBillFormId("pmd_perffilemodify");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(showParameter);
    }
}
