/*
 * Stand-in for the sibling module's work-role service: direct superiors are hrpi_directsuperior
 * records (person id, superior record with name and headsculpture) in the in-memory store.
 */
package kd.opmc.pbs.business.external.hrpi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IHRPIWorkRoleService {
    HRBaseServiceHelper DIRECT_SUPERIOR = new HRBaseServiceHelper("hrpi_directsuperior");

    static IHRPIWorkRoleService getInstance() {
        return new IHRPIWorkRoleService() {
        };
    }

    /** Per person id with a stored direct superior, that superior's name and head picture. */
    default Map<Long, List<Map<String, Object>>> getDirectSuperior(List<Long> personIds) {
        Map<Long, List<Map<String, Object>>> superiors = new HashMap<>();
        for (DynamicObject record : DIRECT_SUPERIOR.query("person,superior", new QFilter[]{new QFilter("person", "in", personIds)}, null)) {
            Map<String, Object> superior = new HashMap<>();
            superior.put("superior.name", record.getString("superior.name"));
            superior.put("superior.headsculpture", record.getString("superior.headsculpture"));
            superiors.computeIfAbsent(record.getLong("person"), id -> new ArrayList<>()).add(superior);
        }
        return superiors;
    }
}
