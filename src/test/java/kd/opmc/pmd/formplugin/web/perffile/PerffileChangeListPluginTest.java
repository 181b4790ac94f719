/*
 * Tests the list plug-in for performance-file change tasks against an in-memory store. Each test
 * starts from four seeded tasks and three files, builds a list view through Host and fires one
 * plug-in event. It then checks what the view recorded: notifications, opened forms or invoked
 * operations. Tasks reach a file through the employee id in depempb. Employee 21 has a current
 * file with billstatus C, while employee 22 has only a non-current file and a current file with
 * billstatus D.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.Host.rec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.ListColumn;
import kd.bos.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PerffileChangeListPluginTest {
    /**
     * Expected tip whenever the task's employee has no current file in a usable status.
     */
    private static final String GONE = "tip:该任务对应档案已失效";
    private final PerffileChangeListPlugin plugin = new PerffileChangeListPlugin();

    @BeforeEach
    void fillStore() {
        // Empties the helper's static store, so records saved by an earlier test, such as file 10,
        // do not carry over.
        HRBaseServiceHelper.clearAll();
        // Task 4 is the only one whose processstatus is not 1; toolbarChecksFollowStatusAndMode
        // expects it to be refused as not pending. Tasks 1 and 4 have mode 0, which allows tbladd
        // but not tblleave. Mode 2 works the other way round.
        Host.save("pmd_perffilechange",
                rec("id", 1L, "chgmode", "0", "processstatus", "1", "depempb", rec("id", 21L)),
                rec("id", 2L, "chgmode", "2", "processstatus", "1", "depempb", rec("id", 21L)),
                rec("id", 3L, "chgmode", "2", "processstatus", "1", "depempb", rec("id", 22L)),
                rec("id", 4L, "chgmode", "0", "processstatus", "2", "depempb", rec("id", 21L)));
        // By the tests, a current file with billstatus C (file 7) or A (file 10) passes, and the
        // current file with billstatus D (file 9) does not.
        Host.save("pmd_perffile", rec("id", 7L, "depemp", 21L, "iscurrentversion", "1", "billstatus", "C"),
                rec("id", 8L, "depemp", 22L, "iscurrentversion", "0", "billstatus", "C"),
                rec("id", 9L, "depemp", 22L, "iscurrentversion", "1", "billstatus", "D"));
    }

    /**
     * Every number-link click is cancelled, whether it opens the detail form or only shows a tip.
     */
    private ListView clickNumber(Long focus) {
        ListView view = Host.list(plugin);
        // The focused row tells the plug-in which task was clicked.
        view.setFocusRowPkId(focus);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent("number"));
        plugin.billListHyperLinkClick(args);
        assertTrue(args.isCancel());
        return view;
    }

    /** The notifications of a click on the toolbar item with the given rows selected, or none when it goes on. */
    private List<String> click(String item, Object... selected) {
        // The given ids become the list's selected rows.
        ListView view = Host.list(plugin, selected);
        BeforeItemClickEvent event = new BeforeItemClickEvent(item);
        plugin.beforeItemClick(event);
        // Ties cancellation to notification: a refused click must both cancel and post a tip, and
        // an allowed or unrelated item must do neither.
        assertEquals(event.isCancel(), !view.getNotifications().isEmpty());
        return view.getNotifications();
    }

    @Test
    void numberLinkOpensDetailUnlessFileIsGone() {
        // Task 2 belongs to employee 21, whose file 7 is current with billstatus C. So the detail
        // opens read-only in a new main tab, with the task id passed as the string "2".
        BaseShowParameter shown = (BaseShowParameter) clickNumber(2L).getShownForms().get(0);
        assertEquals("pmd_perffilechangedetail", shown.getFormId());
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals("2", shown.getPkId());
        // Task 3 belongs to employee 22, whose only current file has billstatus D. So nothing
        // opens and the gone tip is posted.
        ListView gone = clickNumber(3L);
        assertTrue(gone.getShownForms().isEmpty());
        assertEquals(Arrays.asList(GONE), gone.getNotifications());
    }

    @Test
    void toolbarItemsNeedOneSelectedRow() {
        // The count of selected rows is checked before any status or mode rule. With none
        // selected, or two selected, the click is refused whatever the rows hold.
        assertEquals(Arrays.asList("tip:请选择要执行的数据。"), click("tbladd"));
        assertEquals(Arrays.asList("tip:该功能不支持批量操作"), click("confirmchange", 1L, 2L));
        assertEquals(Collections.emptyList(), click("other"));
    }

    @Test
    void toolbarChecksFollowStatusAndMode() {
        // Task 4 is refused for not being pending before its mode is looked at. tblcancel has its
        // own wording of that tip.
        assertEquals(Arrays.asList("tip:仅待处理任务可操作"), click("tbladd", 4L));
        assertEquals(Arrays.asList("tip:仅待处理任务可操作作废"), click("tblcancel", 4L));
        assertEquals(Collections.emptyList(), click("tbladd", 1L));
        assertEquals(Arrays.asList("tip:该任务不能创建档案"), click("tbladd", 2L));
        assertEquals(Arrays.asList("tip:该任务不能失效档案"), click("tblleave", 1L));
        assertEquals(Collections.emptyList(), click("tblleave", 2L));
        assertEquals(Collections.emptyList(), click("confirmchange", 2L));
        // tblcancel on task 3 goes through even though task 3's file is gone, so cancelling does
        // not check the file.
        assertEquals(Collections.emptyList(), click("tblcancel", 3L));
    }

    @Test
    void leaveAndConfirmNeedACurrentValidFile() {
        assertEquals(Arrays.asList(GONE), click("tblleave", 3L));
        assertEquals(Arrays.asList(GONE), click("confirmchange", 3L));
        // Adds a second current file for employee 22, alongside the billstatus D one. Its
        // billstatus A is enough for tblleave to pass.
        Host.save("pmd_perffile", rec("id", 10L, "depemp", 22L, "iscurrentversion", "1", "billstatus", "A"));
        assertEquals(Collections.emptyList(), click("tblleave", 3L));
    }

    @Test
    void successfulCancelRefreshesTheList() {
        ListView view = Host.list(plugin);
        // Only a successful cancel refreshes the list. A failed cancel and a successful save
        // invoke nothing.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("cancel", Host.result(false, null)));
        plugin.afterDoOperation(new AfterDoOperationEventArgs("save", Host.result(true, null)));
        assertTrue(view.getInvokedOperations().isEmpty());
        plugin.afterDoOperation(new AfterDoOperationEventArgs("cancel", Host.result(true, null)));
        assertEquals(Arrays.asList("refresh"), view.getInvokedOperations());
    }

    @Test
    void sequenceAndStatusColumnsArePinned() {
        ListColumn seq = new ListColumn("fseq");
        ListColumn status = new ListColumn("processstatus");
        ListColumn number = new ListColumn("number");
        // Columns are passed out of order (seq, number, status); the status column is pinned by
        // its key, not by its position.
        plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(seq, number, status));
        assertTrue(seq.isFixed() && status.isFixed());
        assertFalse(number.isFixed());
    }
}
