/*
 * Stand-in for the sibling module's employment service: reads position-org relations
 * (hrpi_empposorgrel records with depemp and startdate) from the in-memory store.
 */
package kd.opmc.pbs.business.external.hrpi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IDepempService {
    HRBaseServiceHelper EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");

    static IDepempService getInstance() {
        return new IDepempService() {
        };
    }

    /** The relation of that employment record, with its id and startdate; empty when there is none. */
    default Map<String, Object> getEmpOrgrel(Long depempId) {
        Map<String, Object> relation = new HashMap<>();
        DynamicObject[] found = EMPPOSORGREL.query("id,startdate", new QFilter[]{new QFilter("depemp", "=", depempId)}, null);
        if (found.length > 0) {
            relation.put("id", found[0].getPkValue());
            relation.put("startdate", found[0].getDate("startdate"));
        }
        return relation;
    }

    default List<DynamicObject> listDataEmpOrgrelDys(List<Long> ids) {
        return Arrays.asList(EMPPOSORGREL.query("id", new QFilter[]{new QFilter("id", "in", ids)}, null));
    }
}
