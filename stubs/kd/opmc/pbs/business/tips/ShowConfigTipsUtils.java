/*
 * Stand-in for the sibling module's tips service: the tip configured for a form's control is a
 * pbs_configtips record (formid, controlkey, tips); when there is one, it is handed to that
 * control through the view's control metadata.
 */
package kd.opmc.pbs.business.tips;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ShowConfigTipsUtils {
    private static final HRBaseServiceHelper CONFIG_TIPS = new HRBaseServiceHelper("pbs_configtips");

    public static void showPanelOrControlTips(IFormView view, String key, String formId) {
        DynamicObject[] configs = CONFIG_TIPS.query("tips", new QFilter[]{
                new QFilter("formid", "=", formId), new QFilter("controlkey", "=", key)}, null);
        if (configs.length > 0) {
            view.updateControlMetadata(key, Collections.singletonMap("tips", configs[0].getString("tips")));
        }
    }
}
