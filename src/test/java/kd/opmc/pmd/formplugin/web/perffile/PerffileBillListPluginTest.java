/*
 * Drives the performance-file bill list plug-in through list events and checks what it opens, what
 * it notifies and what it rewrites. Each test starts from a cleared store that holds two files, id
 * 1 with billstatus "A" and id 2 with "C". It builds a list view through Host with the plug-in
 * attached, then raises one event. Results show up in the view's shown forms, notifications,
 * selection and refresh count, and in the messages rewritten inside the OperationResult.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.Host.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QEmptyValue;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PerffileBillListPluginTest {
    /**
     * JUnit makes a new test-class instance for each test method by default, so every test gets a
     * fresh plug-in.
     */
    private final PerffileBillListPlugin plugin = new PerffileBillListPlugin();

    @BeforeEach
    void emptyStore() {
        // The helper's store is static. Clearing it first keeps records saved by earlier tests
        // from reaching this one.
        HRBaseServiceHelper.clearAll();
        Host.save("pmd_perffile", rec("id", 1L, "billstatus", "A"), rec("id", 2L, "billstatus", "C"));
    }

    /**
     * Every link click is expected to be cancelled, even when it opens no form, as the billno case
     * below shows.
     */
    private ListView clickLink(Object focus, String field) {
        ListView view = Host.list(plugin);
        view.setFocusRowPkId(focus);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(field));
        plugin.billListHyperLinkClick(args);
        assertTrue(args.isCancel());
        return view;
    }

    /**
     * Raises afterDoOperation with the given key and result. It returns the same result object so
     * the test can read the messages the plug-in rewrote in place.
     */
    private OperationResult after(ListView view, String key, OperationResult result) {
        plugin.afterDoOperation(new AfterDoOperationEventArgs(key, result));
        return result;
    }

    @Test
    void nameLinkOpensDetailByBillStatus() {
        // File 1, with status "A", opens the detail form in a new main tab with fromPage "revise",
        // no status and pk 1.
        BaseShowParameter draft = (BaseShowParameter) clickLink(1L, "name").getShownForms().get(0);
        assertEquals("pmd_perffile_detail", draft.getFormId());
        assertEquals(ShowType.MainNewTabPage, draft.getOpenStyle().getShowType());
        assertEquals("revise", draft.getCustomParam("fromPage"));
        assertNull(draft.getStatus());
        assertEquals(1L, draft.getPkId());
        // File 2, with status "C", opens in VIEW status and carries no fromPage.
        BaseShowParameter audited = (BaseShowParameter) clickLink(2L, "name").getShownForms().get(0);
        assertEquals(OperationStatus.VIEW, audited.getStatus());
        assertNull(audited.getCustomParam("fromPage"));
        // A link on billno is still cancelled, but nothing is opened.
        assertTrue(clickLink(1L, "billno").getShownForms().isEmpty());
    }

    @Test
    void columnsArePinnedAndLookupHasNoNameLink() {
        ListColumn name = new ListColumn("name");
        ListColumn other = new ListColumn("other");
        ListView view = Host.list(plugin);
        // Only the name column is expected to be fixed and to become a hyperlink; the "other"
        // column stays unfixed.
        plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(new ListColumn("fseq"), name, other));
        assertTrue(name.isFixed());
        assertFalse(other.isFixed());
        assertTrue(name.isHyperlink());
        ((ListShowParameter) view.getFormShowParameter()).setLookUp(true);
        plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(name));
        assertFalse(name.isHyperlink());
    }

    @Test
    void dataProviderDropsEmptyOrNestsOfPersonFiltersOnly() {
        // The list is built only so the plug-in has a view to work with when the provider event is
        // raised.
        Host.list(plugin);
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs();
        plugin.beforeCreateListDataProvider(args);
        ListDataProvider provider = args.getListDataProvider();
        // The person filter is built from four conditions, two of them empty-value ORs and ANDs on
        // person fields, and the other filter from two. The assertions expect the person filter
        // cut down to two nests with AND first, while the billno filter keeps its single nest.
        QFilter person = new QFilter("depemp.person.name", "=", "Li")
                .or(new QFilter("depemp.person.name", "=", QEmptyValue.value))
                .and(new QFilter("person.number", "=", QEmptyValue.value))
                .or(new QFilter("person.number", "=", "P1"));
        QFilter other = new QFilter("billno", "=", "PF").or(new QFilter("billno", "=", QEmptyValue.value));
        provider.setQFilters(new ArrayList<>(Arrays.asList(person, other)));
        List<QFilter> filters = provider.getQFilters();
        assertEquals(2, filters.get(0).getNests(true).size());
        assertEquals("AND", filters.get(0).getNests(true).get(0).getOp());
        assertEquals(1, filters.get(1).getNests(true).size());
    }

    @Test
    void hisversionOpensHistoryTreeList() {
        ListView view = Host.list(plugin);
        after(view, "hisversion", Host.result(true, null));
        ListShowParameter shown = (ListShowParameter) view.getShownForms().get(0);
        assertEquals("pmd_perffiletreelist", shown.getFormId());
        assertEquals("pmd_perffilehislist", shown.getBillFormId());
        List<QFilter> filters = shown.getListFilterParameter().getQFilters();
        // The first history filter accepts a record with status "D" that is not the current
        // version and rejects status "A". The second rejects current version "1".
        assertTrue(filters.get(0).test(rec("billstatus", "D", "iscurrentversion", "0")));
        assertFalse(filters.get(0).test(rec("billstatus", "A")));
        assertFalse(filters.get(1).test(rec("iscurrentversion", "1")));
    }

    @Test
    void auditTurnsLicenseErrorsIntoNotifications() {
        // One selected row with a license error at Error level: the message is hidden, the error
        // is removed, and two notifications are posted, the first being "error:审核失败".
        ListView one = Host.list(plugin, 1L);
        OperationResult result = after(one, "audit", Host.result(false, null,
                new OperateErrorInfo("license error", ErrorLevel.Error, 1L)));
        assertFalse(result.isShowMessage());
        assertTrue(result.getValidateResult().getValidateErrors().get(0).getAllErrorInfo().isEmpty());
        assertEquals("error:审核失败", one.getNotifications().get(0));
        assertEquals(2, one.getNotifications().size());

        ListView two = Host.list(plugin, 1L, 2L);
        OperateErrorInfo kept = new OperateErrorInfo("locked", ErrorLevel.Error, 2L);
        // With two rows, the license warning on row 1 is dropped. The "locked" error is kept and
        // prefixed with PF2, looked up in getBillNos under the string key "2". The message stays
        // shown and a single tip is posted.
        OperationResult mixed = Host.result(false, null, new OperateErrorInfo("license error", ErrorLevel.Warning, 1L), kept);
        mixed.getBillNos().put("1", "PF1");
        mixed.getBillNos().put("2", "PF2");
        after(two, "audit", mixed);
        assertTrue(mixed.isShowMessage());
        assertEquals(Arrays.asList(kept), mixed.getValidateResult().getValidateErrors().get(0).getAllErrorInfo());
        assertEquals("PF2:locked", kept.getMessage());
        assertTrue(two.getNotifications().get(0).startsWith("tip:"));
        assertEquals(1, two.getNotifications().size());

        ListView warned = Host.list(plugin, 1L);
        // A success message "filecertwarnnearly full" loses its "filecertwarn" prefix. What
        // remains, "nearly full", is posted as a tip after the success notice, and the message box
        // is suppressed.
        OperationResult passed = after(warned, "audit", Host.result(true, "filecertwarnnearly full"));
        assertFalse(passed.isShowMessage());
        assertEquals(Arrays.asList("success:审核成功。", "tip:nearly full"), warned.getNotifications());
    }

    @Test
    void submitUnsubmitAndInvalidRewriteMessages() {
        OperateErrorInfo first = new OperateErrorInfo("bad", ErrorLevel.Error, 1L);
        OperateErrorInfo second = new OperateErrorInfo("bad", ErrorLevel.Error, 2L);
        // Each submit error is replaced by fixed text, prefixed with its own bill number: PF1 for
        // pk 1 and PF2 for pk 2.
        OperationResult submit = Host.result(false, null, first, second);
        submit.getBillNos().put("1", "PF1");
        submit.getBillNos().put("2", "PF2");
        after(Host.list(plugin), "submit", submit);
        assertEquals("PF1:单据状态必须为暂存才能提交。", first.getMessage());
        assertEquals("PF2:单据状态必须为暂存才能提交。", second.getMessage());

        OperateErrorInfo prefixed = new OperateErrorInfo("PF1 is invalid", ErrorLevel.Error, 1L);
        OperateErrorInfo plain = new OperateErrorInfo("is invalid", ErrorLevel.Error, 2L);
        // For invalid, a message that already starts with its bill number is kept, and any other
        // message gets "PF2:" added.
        OperationResult invalid = Host.result(false, null, prefixed, plain);
        invalid.getBillNos().putAll(submit.getBillNos());
        after(Host.list(plugin), "invalid", invalid);
        assertEquals("PF1 is invalid", prefixed.getMessage());
        assertEquals("PF2:is invalid", plain.getMessage());

        OperateErrorInfo single = new OperateErrorInfo("not submitted", ErrorLevel.Error, 1L);
        // Unsubmit, with no bill numbers recorded, leaves the message unchanged.
        after(Host.list(plugin), "unsubmit", Host.result(false, null, single));
        assertEquals("not submitted", single.getMessage());
    }

    @Test
    void deleteRewritesClearsSelectionAndRefreshes() {
        ListView view = Host.list(plugin, 1L, 2L);
        OperateErrorInfo error = new OperateErrorInfo("in use", ErrorLevel.Error, 1L);
        OperationResult result = Host.result(false, null, error, new OperateErrorInfo("x", ErrorLevel.Error, 2L));
        result.getBillNos().put("1", "PF1");
        result.getBillNos().put("2", "PF2");
        // The delete key is "donothing_delete". Its errors get bill-number prefixes, the selection
        // is cleared, and the list refreshes exactly once.
        after(view, "donothing_delete", result);
        assertEquals("PF1:in use", error.getMessage());
        assertTrue(view.getSelectedRows().isEmpty());
        assertEquals(1, view.getRefreshCount());
    }

    @Test
    void modifyArchivesStatusOpensModalForOneAuditedFile() {
        ListView audited = Host.list(plugin, 2L);
        // Only a single audited file opens the modal form, passing its id as perffileId. Two rows,
        // or one draft file, each post one tip and open nothing.
        after(audited, "modifyarchivesstatus", Host.result(true, null));
        BaseShowParameter shown = (BaseShowParameter) audited.getShownForms().get(0);
        assertEquals("pmd_perffilemodify", shown.getFormId());
        assertEquals(2L, shown.getCustomParam("perffileId"));
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        ListView several = Host.list(plugin, 1L, 2L);
        after(several, "modifyarchivesstatus", Host.result(true, null));
        assertEquals(Arrays.asList("tip:该功能不支持批量操作"), several.getNotifications());
        ListView draft = Host.list(plugin, 1L);
        after(draft, "modifyarchivesstatus", Host.result(true, null));
        assertEquals(Arrays.asList("tip:未审核的档案不支持修订考核状态"), draft.getNotifications());
        assertTrue(several.getShownForms().isEmpty() && draft.getShownForms().isEmpty());
    }

    @Test
    void modifyRecordOpensChangeRecordList() {
        ListView view = Host.list(plugin);
        // The change-record view opens through the generic bos_list form, with pmd_perffilemodify
        // as the bill form.
        after(view, "modifyrecord", Host.result(true, null));
        ListShowParameter shown = (ListShowParameter) view.getShownForms().get(0);
        assertEquals("bos_list", shown.getFormId());
        assertEquals("pmd_perffilemodify", shown.getBillFormId());
    }
}
