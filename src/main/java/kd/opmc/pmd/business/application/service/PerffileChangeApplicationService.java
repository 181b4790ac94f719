/*
 * Reads performance-file change tasks (pmd_perffilechange) and the performance file currently held
 * for an employment record (pmd_perffile) for the change list and forms.
 */
package kd.opmc.pmd.business.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 档案变动应用服务
 */
public class PerffileChangeApplicationService {
    /**
     * Created eagerly, so every caller shares one service and the two helpers below.
     */
    private static final PerffileChangeApplicationService INSTANCE = new PerffileChangeApplicationService();
    private static final HRBaseServiceHelper CHANGE_HELPER = new HRBaseServiceHelper("pmd_perffilechange");
    private static final HRBaseServiceHelper PERFFILE_HELPER = new HRBaseServiceHelper("pmd_perffile");
    /**
     * 失效状态
     */
    private static final String INVALID_STATUS = "D";

    public static PerffileChangeApplicationService getInstance() {
        return INSTANCE;
    }

    public DynamicObject loadSingle(Long id) {
        return CHANGE_HELPER.loadSingle(id);
    }

    /**
     * 查询任职经历对应的当前有效档案，没有时返回 null
     */
    public DynamicObject queryPerffileByDepempId(Long depempId) {
        // All three filters must hold: the given employment record, the current version, and any
        // status other than "D".
        QFilter[] filters = new QFilter[]{new QFilter("depemp", "=", depempId),
                new QFilter("iscurrentversion", "=", "1"), new QFilter("billstatus", "!=", INVALID_STATUS)};
        // Only the listed fields are loaded. With no sort order given, when several files match,
        // the one returned is simply the first the query yields.
        DynamicObject[] perffiles = PERFFILE_HELPER.query("id,pmdperson,isescrow,archivesstatus,policyentryentity", filters, null);
        // An empty result gives null, so every caller must check for it.
        return perffiles.length == 0 ? null : perffiles[0];
    }
}
