/*
 * Backs the performance-file detail form: after data binds, it fills the header, title, grid
 * column mode, result display fields, toolbar visibility by bill status and the activity entry
 * queried from epa_actevalobj. The position-experience entry grows through the multi-select field
 * empposorg: the add operation opens its selector, beforeF7Select filters it, and propertyChanged
 * turns the selection into rows and then clears the field. Row removal goes through a confirm
 * dialog handled in confirmCallBack, and beforeDeleteRow keeps at least one row and the primary
 * row. Ticking isprimary on one row clears it on the others and writes that row's id to empposrel,
 * and after each operation the toolbar and result notifications are refreshed.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pbs.business.external.hrpi.IDepempService;
import kd.opmc.pbs.business.external.hrpi.IHRPIWorkRoleService;
import kd.opmc.pbs.business.tips.ShowConfigTipsUtils;

/**
 * 绩效档案表单插件
 */
public class PerffileDetailEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    /**
     * Keys of the header labels, image and fields that initDetailHead fills or hides through
     * getControl, setValue and setVisible.
     */
    private static final String PICTUREFIELD = "headsculpture";
    private static final String LABELAPNAME = "labelapname";
    private static final String LABELAPNO = "labelapno";
    private static final String EMPLYEETYPE = "emplyeetype";
    private static final String LABELAPTEST = "labelaptest";
    private static final String LABELAPCOMPANY = "labelapcompany";
    private static final String LABELAPCENTER = "labelapcenter";
    private static final String LABELAPJOB = "labelapjob";
    private static final String LABELAPGROUP = "labelapgroup";
    private static final String LABELAPORG = "labelaporg";
    private static final String IMAGEAP = "imageap";
    private static final String SUPERIORNAME = "superiorname";
    /**
     * Control metadata key and value that preSetEntryWidth sends to each entry grid.
     */
    private static final String COLUMNRESIZEMODE = "columnResizeMode";
    private static final String PRESET = "preset";
    /**
     * Operation keys intercepted in beforeDoOperation: one opens the experience selector, the
     * other asks for confirmation before rows are removed.
     */
    private static final String ADD_EMP = "adddepempperson";
    private static final String DELETE_EMP = "deleteentry";
    private static final HRBaseServiceHelper EMPPOSORGRELLSERVICEHELPER = new HRBaseServiceHelper("hrpi_empposorgrel");
    private static final String EMPENTRYENTITY = "empentryentity";
    /**
     * Index of the first entry in a change set; the handlers only read that first change.
     */
    private static final int INIT_ZERO = 0;
    private static final String STARTDATE = "startdate";
    /**
     * Source of the evaluation-object records that setActivityEntry loads into
     * activityentryentity.
     */
    private static final HRBaseServiceHelper ACTEVALOBJHELPER = new HRBaseServiceHelper("epa_actevalobj");

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void afterBindData(EventObject e) {
        //业务设置简述
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "isescrow", "pmd_perffile_detail");
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(), "advconap", "pmd_perffile_detail");

        super.afterBindData(e);
        /* 初始化详情头信息*/
        initDetailHead();
        /* 设置标题*/
        DynamicObject dynamicObject = getView().getModel().getDataEntity();
        // The {0} placeholder takes the person's name, so the title reads like 个人绩效档案-<name>.
        String title = ResManager.loadKDString("个人绩效档案-{0}","PerffileDetailEdit_0","opmc-pmd-formplugin",dynamicObject.getString("person.name"));
        this.getView().setFormTitle(new LocaleString(title));
        preSetEntryWidth();

        // Copies each result row's referenced score and activity id into the row's own scoretext
        // and resultactivity fields; index i is the same row in both the collection and setValue.
        DynamicObjectCollection deliverCollection = this.getModel().getEntryEntity("resultentryentity");
        for (int i = 0; i < deliverCollection.size(); i++) {
            BigDecimal resultScore = deliverCollection.get(i).getBigDecimal("result.score");
            long resultActivity = deliverCollection.get(i).getLong("result.activity.id");
            this.getModel().setValue("scoretext", resultScore, i);
            this.getModel().setValue("resultactivity", resultActivity, i);
        }
        // Runs after the bound data is in place because the toolbar, the row lock and the activity
        // query all read the loaded entity.
        setButtonVisible();
        this.setPrimaryCanEdit();
        // The boid value is used as the perffile key when querying evaluation objects.
        this.setActivityEntry(dynamicObject.getLong("boid"));
    }

    /**
     * Status A only shows the edit, submit and refresh buttons; B shows audit and unsubmit and
     * hides editing; C hides every workflow button and shows insertdata_his. Any other status
     * leaves visibility unchanged, and afterDoOperation calls this again so buttons follow the
     * status an operation leaves behind.
     */
    private void setButtonVisible() {
        if ("A".equals(this.getModel().getValue("billstatus"))) {
            this.getView().setVisible(true, new String[]{"baritemap", "submit", "bar_reflush"});
        }
        if ("B".equals(this.getModel().getValue("billstatus"))) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"audit", "unsubmit"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"baritemap", "submit", "modify"});
            this.getView().updateView("baritemap");
        }

        if ("C".equals(this.getModel().getValue("billstatus"))) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"baritemap", "submit", "modify", "audit", "unsubmit"});
            this.getView().setVisible(Boolean.TRUE, new String[]{"insertdata_his"});
            this.getView().updateView("baritemap");
        }
    }

    /**
     * Only row 0 is ever locked or unlocked: with exactly one row it is locked so the last
     * experience can't be edited away, and with more rows row 0 is unlocked again, e.g. after
     * adding two rows to one, the count is three and row 0 opens.
     */
    private void setPrimaryCanEdit() {
        DynamicObjectCollection empentryentities = this.getModel().getEntryEntity(EMPENTRYENTITY);
        EntryGrid treeEntryGrid = this.getControl(EMPENTRYENTITY);
        if (empentryentities.size() == 1) {
            //只有一行时锁定操作
            treeEntryGrid.setRowLock(true, new int[]{0});
        } else {
            treeEntryGrid.setRowLock(false, new int[]{0});
        }
    }

    /**
     * Puts all four entry grids in preset column-resize mode through one shared style map.
     */
    private void preSetEntryWidth() {
        // 列表展开
        HashMap<String, Object> styleMap = new HashMap<>(8);
        styleMap.put(COLUMNRESIZEMODE, PRESET);
        this.getView().updateControlMetadata(EMPENTRYENTITY, styleMap);
        this.getView().updateControlMetadata("policyentryentity", styleMap);
        this.getView().updateControlMetadata("activityentryentity", styleMap);
        this.getView().updateControlMetadata("resultentryentity", styleMap);
    }

    /**
     * 初始化详情头信息
     */
    private void initDetailHead() {
        IFormView view = this.getView();
        DynamicObject dataEntity = this.getView().getModel().getDataEntity();

        // The picture is a model field, not a label, so it is set through the model.
        view.getModel().setValue(PICTUREFIELD, dataEntity.get("person.headsculpture"));
        labelSetText(LABELAPNAME, dataEntity.getString("name"));
        labelSetText(LABELAPNO, dataEntity.getString("billno"));
        labelSetText(EMPLYEETYPE, dataEntity.getString("postype.name"));
        // With only the label key passed, an empty value hides just the label; the calls below
        // also pass an icon key so the icon disappears with it.
        checkHeadText(dataEntity.getString("postype.name"), EMPLYEETYPE);
        labelSetText(LABELAPTEST, dataEntity.getString("employee.laborrelstatus.name"));
        checkHeadText(dataEntity.getString("employee.laborrelstatus.name"), LABELAPTEST);
        labelSetText(LABELAPCENTER, dataEntity.getString("adminorg.name"));
        checkHeadText(dataEntity.getString("adminorg.name"), LABELAPCENTER, "adminorgicon");
        labelSetText(LABELAPCOMPANY, dataEntity.getString("company.name"));
        checkHeadText(dataEntity.getString("company.name"), LABELAPCOMPANY, "companyicon");
        labelSetText(LABELAPJOB, dataEntity.getString("position.name"));
        checkHeadText(dataEntity.getString("position.name"), LABELAPJOB, "jobicon");
        labelSetText(LABELAPGROUP, dataEntity.getString("org.name"));
        labelSetText(LABELAPORG, dataEntity.getString("affiliateadminorg.name"));
        Long personId = dataEntity.getLong("person.id");
        // The superior service takes a list and answers with a map keyed by person id, so the
        // single id is wrapped and later used as the lookup key.
        List<Long> personIds = new ArrayList<>(Collections.singletonList(personId));
        Map<Long, List<Map<String, Object>>> resultMap = IHRPIWorkRoleService.getInstance().getDirectSuperior(personIds);
        // The superior block is hidden first so a repeat call with no superior found leaves it
        // hidden.
        this.getView().setVisible(Boolean.FALSE, new String[]{"superior"});
        if (!ObjectUtils.isEmpty(resultMap)) {
            List<Map<String, Object>> list = resultMap.get(personId);
            if (!ObjectUtils.isEmpty(list)) {
                //直接上级
                Map<String, Object> superiorMap = list.get(0);
                labelSetText(SUPERIORNAME, String.valueOf(superiorMap.get("superior.name")));
                // The image URL is only replaced when the superior has a head picture; otherwise
                // the image control keeps its current URL.
                if (!ObjectUtils.isEmpty(superiorMap.get("superior.headsculpture"))) {
                    Image image = this.getControl(IMAGEAP);
                    image.setUrl(HRImageUrlUtil.getImageFullUrl(String.valueOf(superiorMap.get("superior.headsculpture"))));
                }
                this.getView().setVisible(Boolean.TRUE, new String[]{"superior"});
            }
        }
    }

    /**
     * Hides every key passed when the value is empty; it never shows them again, so a later
     * non-empty value does not restore them.
     */
    private void checkHeadText(String value, String... name) {
        if (HRStringUtils.isEmpty(value)) {
            this.getView().setVisible(Boolean.FALSE, name);
        }
    }

    /**
     * A missing control is skipped, and a null text is shown as an empty string.
     */
    private void labelSetText(String key, String text) {
        IFormView view = this.getView();
        Label label = view.getControl(key);
        if (ObjectUtils.isEmpty(label)) {
            return;
        }

        label.setText(text == null ? "" : text);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        switch (operateKey) {
            case ADD_EMP:
                // The add operation is not cancelled here; it only opens the selector, and the
                // rows are created later in propertyChanged.
                addEmpPosorgrel();
                return;
            case "modifysave":
            case "save":
            case "submit":
                if(!HRObjectUtils.isEmpty(this.getModel().getDataEntity().getDynamicObject("depemp"))){
                    Map<String,Object> stringEmpOrgrelMap =  IDepempService.getInstance().getEmpOrgrel(this.getModel().getDataEntity().getDynamicObject("depemp").getLong("id"));
                    DynamicObject data = this.getModel().getDataEntity();
                    if(!ObjectUtils.isEmpty(data.getDate(STARTDATE))
                            && !ObjectUtils.isEmpty(stringEmpOrgrelMap.get(STARTDATE))){
                        if(HRDateTimeUtils.dayBefore(data.getDate(STARTDATE), (Date) stringEmpOrgrelMap.get(STARTDATE))){
                            this.getView().showErrorNotification(ResManager.loadKDString("档案生效日期不能早于工作经历开始日期", "PerffileDetailEdit_6", "opmc-pmd-formplugin", new Object[0]));
                            args.setCancel(true);
                            return;
                        }
                    }
                }
                checkPrimary(args, this.getModel().getEntryEntity(EMPENTRYENTITY));
                break;
            case DELETE_EMP:
                EntryGrid treeEntryGrid = this.getControl(EMPENTRYENTITY);
                int[] selectRows = treeEntryGrid.getSelectRows();
                // The count of selected rows fills {0}, e.g. three selected rows give
                // 删除选中的3条记录后将无法恢复， followed by the question on a new line.
                String message = MessageFormat.format(
                        ResManager.loadKDString("删除选中的{0}条记录后将无法恢复，", "AbstractListView_1", "bos-form-mvc", new Object[0])
                                + "\r\n" + ResManager.loadKDString("确定要删除该记录吗？", "AbstractListView_16", "bos-form-mvc", new Object[0]), selectRows.length);
                // The callback id listoperation is what confirmCallBack matches to perform the
                // deletion.
                ConfirmCallBackListener closeCallBack = new ConfirmCallBackListener("listoperation", this);
                this.getView().showConfirm(message, MessageBoxOptions.OKCancel, ConfirmTypes.Default, closeCallBack);
                // The operation is always cancelled here, so rows are removed only when the user
                // confirms in the dialog.
                args.setCancel(true);
            default:
        }

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        if ("listoperation".equals(e.getCallBackId()) && e.getResult().equals(MessageBoxResult.Yes)) {
            IEntryOperate entryOperate = this.getView().getModel();
            EntryGrid treeEntryGrid = this.getControl(EMPENTRYENTITY);
            int[] selectRows = treeEntryGrid.getSelectRows();
            entryOperate.deleteEntryRows(EMPENTRYENTITY, selectRows);
            this.getView().updateView(EMPENTRYENTITY);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
        super.afterDoOperation(eventArgs);
        this.setButtonVisible();
        String operationKey = eventArgs.getOperateKey();
        if (HRStringUtils.equals(operationKey, "unsubmit")) {
            this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
        } else if (HRStringUtils.equals(operationKey, "confirmchangenoaudit")) {
            this.getView().setVisible(false, new String[]{"hisversionbtn"});
            this.getView().setVisible(false, new String[]{"bar_revise"});
            this.getView().setVisible(false, new String[]{"advcontoolbarap"});
            this.buildAchiveTips(eventArgs);
        } else if (HRStringUtils.equals(operationKey, "refresh")) {
            this.getView().setVisible(false, new String[]{"hisversionbtn"});
        }else if(HRStringUtils.equals(operationKey, "audit")){
            buildAuditTips(eventArgs);
        }
    }

    /**
     * When archivesstatus is not 2 and validation failed, the first error's first info decides the
     * notice: level value 0 shows 变更失败 plus the message with the text error removed, and other
     * levels show the message as a tip. In both cases the framework's own message is suppressed.
     * When validation passed or the status is 2, a message carrying the marker filecertwarn is
     * reported as a success, and a refresh button is inserted into tbmain.
     */
    private void buildAchiveTips(AfterDoOperationEventArgs eventArgs) {
        if (!HRStringUtils.equals((String)this.getModel().getValue("archivesstatus"), "2")) {
            OperationResult operationResult = eventArgs.getOperationResult();
            if (operationResult != null) {
                ValidateResultCollection validateResultCollection = operationResult.getValidateResult();
                if (!validateResultCollection.isSuccess()) {
                    // Only the first validation error and its first info are read; any further
                    // errors are not shown.
                    OperateErrorInfo operateErrorInfo = validateResultCollection.getValidateErrors().get(0).getAllErrorInfo().get(0);
                    String message = operateErrorInfo.getMessage();
                    if (HRStringUtils.isNotEmpty(message)) {
                        operationResult.setShowMessage(false);
                        if (operateErrorInfo.getLevel().getValue() == 0) {
                            String preMsg = ResManager.loadKDString("变更失败", "PerffileModifyListPlugin_4",
                                    "opmc-pmd-formplugin", new Object[0]);
                            this.getView().showErrorNotification(preMsg);
                            this.getView().showErrorNotification(message.replace("error", ""));
                        } else {
                            this.getView().showTipNotification(message);
                        }
                    }
                } else {
                    String message = operationResult.getMessage();
                    if (HRStringUtils.isNotEmpty(message) && message.contains("filecertwarn")) {
                        ValidateResultCollection validateResult = eventArgs.getOperationResult().getValidateResult();
                        if (validateResult.isSuccess()) {
                            operationResult.setShowMessage(false);
                        }

                        // The marker is stripped and the remaining text is shown as a tip, e.g.
                        // filecertwarn followed by a warning leaves just the warning.
                        String result = message.replace("filecertwarn", "");
                        String preMsg = ResManager.loadKDString("变更成功。", "PerffileModifyListPlugin_3",
                                "opmc-pmd-formplugin", new Object[0]);
                        this.getView().showSuccessNotification(preMsg);
                        this.getView().showTipNotification(result);
                        Toolbar toolbar = this.getView().getControl("tbmain");
                        List<Map<String, Object>> items = Lists.newArrayListWithExpectedSize(16);
                        if (toolbar != null) {
                            // The inserted button has key tblrefreshhis and operation key refresh,
                            // so pressing it goes through the refresh branch of afterDoOperation.
                            // It is placed at toolbar position 2.
                            BarItemAp refreshBtn = new BarItemAp();
                            refreshBtn.setKey("tblrefreshhis");
                            refreshBtn.setName(new LocaleString(ResManager.loadKDString("刷新", "PerffileDetailEdit_5",
                                    "opmc-pmd-formplugin", new Object[0])));
                            refreshBtn.setOperationKey("refresh");
                            items.add(refreshBtn.createControl());
                            toolbar.insertControls(2, items);
                        }
                    }
                }
            }
        } else {
            // With archivesstatus 2 only the success path is handled: the marker text is not shown
            // as a tip, and nothing is reported for failed validation.
            OperationResult operationResult = eventArgs.getOperationResult();
            String message = operationResult.getMessage();
            if (HRStringUtils.isNotEmpty(message) && message.contains("filecertwarn")) {
                String preMsg = ResManager.loadKDString("变更成功。", "PerffileModifyListPlugin_3",
                        "opmc-pmd-formplugin", new Object[0]);
                operationResult.setShowMessage(false);
                this.getView().showSuccessNotification(preMsg);
                Toolbar toolbar = this.getView().getControl("tbmain");
                List<Map<String, Object>> items = Lists.newArrayListWithExpectedSize(16);
                if (toolbar != null) {
                    BarItemAp refreshBtn = new BarItemAp();
                    refreshBtn.setKey("tblrefreshhis");
                    refreshBtn.setName(new LocaleString(ResManager.loadKDString("刷新", "PerffileDetailEdit_5", "opmc-pmd-formplugin", new Object[0])));
                    refreshBtn.setOperationKey("refresh");
                    items.add(refreshBtn.createControl());
                    toolbar.insertControls(2, items);
                }
            }
        }
    }

    /**
     * Mirrors buildAchiveTips for the audit operation, using 审核 texts, and never adds a refresh
     * button.
     */
    private void buildAuditTips(AfterDoOperationEventArgs eventArgs) {
        if (!HRStringUtils.equals((String)this.getModel().getValue("archivesstatus"), "2")) {
            OperationResult operationResult = eventArgs.getOperationResult();
            if (operationResult != null) {
                ValidateResultCollection validateResultCollection = operationResult.getValidateResult();
                if (!validateResultCollection.isSuccess()) {
                    OperateErrorInfo operateErrorInfo = validateResultCollection.getValidateErrors().get(0).getAllErrorInfo().get(0);
                    String message = operateErrorInfo.getMessage();
                    if (HRStringUtils.isNotEmpty(message)) {
                        operationResult.setShowMessage(false);
                        if (operateErrorInfo.getLevel().getValue() == 0) {
                            String preMsg = ResManager.loadKDString("审核失败", "PerffileModifyListPlugin_6",
                                    "opmc-pmd-formplugin", new Object[0]);
                            this.getView().showErrorNotification(preMsg);
                            this.getView().showErrorNotification(message.replace("error", ""));
                        } else {
                            this.getView().showTipNotification(message);
                        }
                    }
                } else {
                    String message = operationResult.getMessage();
                    if (HRStringUtils.isNotEmpty(message) && message.contains("filecertwarn")) {
                        ValidateResultCollection validateResult = eventArgs.getOperationResult().getValidateResult();
                        if (validateResult.isSuccess()) {
                            operationResult.setShowMessage(false);
                        }

                        String result = message.replace("filecertwarn", "");
                        String preMsg = ResManager.loadKDString("审核成功。", "PerffileDetailEdit_7",
                                "opmc-pmd-formplugin", new Object[0]);
                        this.getView().showSuccessNotification(preMsg);
                        this.getView().showTipNotification(result);
                    }
                }
            }
        } else {
            OperationResult operationResult = eventArgs.getOperationResult();
            String message = operationResult.getMessage();
            if (HRStringUtils.isNotEmpty(message) && message.contains("filecertwarn")) {
                String preMsg = ResManager.loadKDString("审核成功。", "PerffileDetailEdit_7",
                        "opmc-pmd-formplugin", new Object[0]);
                operationResult.setShowMessage(false);
                this.getView().showSuccessNotification(preMsg);
            }
        }
    }

    /**
     * 添加部门任职经历
     */
    private void addEmpPosorgrel(){
        BasedataEdit baseData = this.getView().getControl("empposorg");
        baseData.addBeforeF7SelectListener(this);
        baseData.setF7MultipleSelect(Boolean.TRUE);
        baseData.click();
    }

    /**
     * 选择任职经历后 设置到档案上
     */
    private void setEmpPosValue(){
        MulBasedataDynamicObjectCollection datas = (MulBasedataDynamicObjectCollection) this.getModel().getValue("empposorg");
        List<Long> depIds = datas.stream().map(item -> item.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
        List<DynamicObject> depCollection = IDepempService.getInstance().listDataEmpOrgrelDys(depIds);
        for (DynamicObject data : depCollection) {
            int index = this.getModel().createNewEntryRow(EMPENTRYENTITY);
            this.getModel().setValue("empposorgrel", data,index);
        }
        this.setPrimaryCanEdit();
        this.getView().updateView(EMPENTRYENTITY);
        this.getModel().updateEntryCache(getModel().getEntryEntity(EMPENTRYENTITY));
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IDataEntityProperty property = e.getProperty();
        String name = property.getName();
        ChangeData[] datas = e.getChangeSet();
        switch (name){
            //主要考核人岗发生时触发的事件
            case "isprimary":
                setEntityAndEmpposInfo(datas);
                break;
            //选择的任职经历发生改变
            case "empposorg":
                // Rows are only created for a non-null selection; clearing the field below raises
                // a change with a null new value, which this check skips.
                Object changeData = e.getChangeSet()[INIT_ZERO].getNewValue();
                if (changeData != null) {
                    setEmpPosValue();
                }
                // Clearing the field after each use makes the next selection register as a change
                // again.
                this.getModel().setValue("empposorg",null);
                break;
            default:
                break;
        }
    }

    /**
     * The changed row's empposorgrel id is written to the header field empposrel even when the
     * flag is being unticked. When the new value is true, every other row loses its isprimary
     * flag. For example, with rows A, B and C where A is primary, ticking C sets empposrel to C
     * and leaves A and B unticked. Afterwards the grid and the header are rebuilt.
     */
    private void setEntityAndEmpposInfo(ChangeData[] datas) {
        Long empposorgrelId = datas[INIT_ZERO].getDataEntity().getLong("empposorgrel.id");
        this.getModel().setValue("empposrel",empposorgrelId);
        DynamicObjectCollection empentryentities = this.getModel().getEntryEntity(EMPENTRYENTITY);
        empentryentities.forEach(
                empentryentity -> {
                    if(empposorgrelId.compareTo(empentryentity.getLong("empposorgrel.id")) != 0 && (Boolean) datas[INIT_ZERO].getNewValue()){
                        // Set on the row object rather than through the model, so it does not
                        // raise another isprimary change; the grid refresh below makes it visible.
                        empentryentity.set("isprimary",false);
                        this.getModel().setValue("empposrel",empposorgrelId);
                    }
                }
        );
        this.getView().updateView(EMPENTRYENTITY);
        this.initDetailHead();
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        super.beforeDeleteRow(e);
        if (StringUtils.equals(EMPENTRYENTITY, e.getEntryProp().getName())) {
            int[] rows = e.getRowIndexs();
            DynamicObjectCollection empentryentities = this.getModel().getEntryEntity(EMPENTRYENTITY);
            if ((empentryentities.size() - rows.length) < 1) {
                String msg = ResManager.loadKDString("删除失败，需保留一条关联任职经历。", "PerffileDetailEdit_2", "opmc-pmd-formplugin", new Object[0]);
                e.setCancel(true);
                this.getView().showTipNotification(msg);
                e.setCancel(true);
                return;
            }
            // Checks the selected rows in order and stops at the first primary row found,
            // cancelling the whole deletion.
            for (int i = 0; i < rows.length; i++) {
                DynamicObject rowData = empentryentities.get(rows[i]);
                if (rowData.getBoolean("isprimary")) {
                    String msg = ResManager.loadKDString("主考核任职不可删除!", "PerffileDetailEdit_1", "opmc-pmd-formplugin", new Object[0]);
                    e.setCancel(true);
                    this.getView().showTipNotification(msg);
                    return;
                }
            }

        }
    }

    /**
     * Returns false without checking when the operation is already cancelled. Otherwise it scans
     * for any row flagged isprimary, and when none is found it cancels the operation with a tip
     * and returns false.
     */
    private boolean checkPrimary(BeforeDoOperationEventArgs args, DynamicObjectCollection entryEntity) {
        if (args.isCancel()) {
            return false;
        }

        boolean existPrimary = false;
        for(DynamicObject data:entryEntity){
            if(data.getBoolean("isprimary")){
                existPrimary = true;
                break;
            }
        }
        if(!existPrimary){
            //必须存在主考核人岗
            String msg = ResManager.loadKDString("需保留一条关联任职经历。", "PerffileDetailEdit_3", "opmc-pmd-formplugin", new Object[0]);
            args.setCancel(true);
            this.getView().showTipNotification(msg);
        }
        return existPrimary;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String fieldKey = ((Control)event.getSource()).getKey();
        if("empposorg".equals(fieldKey)){
            DynamicObject dynamicObject = this.getView().getModel().getDataEntity();
            DynamicObjectCollection collection = this.getView().getModel().getEntryEntity(EMPENTRYENTITY);
            List<Long> list = collection.stream().map(data -> data.getLong("empposorgrel.id")).collect(Collectors.toList());
            QFilter ruleFilter = new QFilter("person.id","=",dynamicObject.getLong("person.id"));
            ruleFilter.and(new QFilter("hrpi_empposorgrel.id","not in",list));
            ruleFilter.and(new QFilter("iscurrentversion","=","1"));
            event.getCustomQFilters().add(ruleFilter);
            ListShowParameter showParameter = (ListShowParameter)event.getFormShowParameter();
            showParameter.setMultiSelect(true);
            String msg = ResManager.loadKDString("绩效档案任职经历", "PerffileDetailEdit_4", "opmc-pmd-formplugin", new Object[0]);
            showParameter.setCaption(msg);
        }
    }
    
    /**
     * 考核活动分录赋值
     * @param perffileId 档案id
     */
    private void setActivityEntry(Long perffileId) {
        QFilter perffileFilter = new QFilter("perffile", "=", perffileId);
        QFilter assessstausFilter = new QFilter("assessstaus", "in", Arrays.asList("10", "20", "30"));
        DynamicObject[] actevalList = ACTEVALOBJHELPER.query("id,activity", new QFilter[]{perffileFilter, assessstausFilter}, "activity.createtime desc");
        if (actevalList != null && actevalList.length > 0) {
            AbstractFormDataModel dataModel = (AbstractFormDataModel)getModel();
            // The clear and bulk insert run between beginInit and endInit, so the rows are written
            // as initial model data before the view is refreshed.
            dataModel.beginInit();
            // The field order here, activity then actevalobj, must match the order of values in
            // each addRow array.
            TableValueSetter setter = new TableValueSetter(new String[]{});
            setter.addField("activity", new Object[0]);
            setter.addField("actevalobj", new Object[0]);
            for (DynamicObject acteval : actevalList) {
                // Records without an activity are skipped, so the entry can hold fewer rows than
                // the query returned.
                if(acteval.getDynamicObject("activity") !=null ) {
                    setter.addRow(new Object[]{acteval.getDynamicObject("activity").getLong("id"), acteval.getLong("id")});
                }
            }
            dataModel.deleteEntryData("activityentryentity");
            dataModel.batchCreateNewEntryRow("activityentryentity", setter);
            dataModel.endInit();
            this.getView().updateView("activityentryentity");
        }
    }
}
