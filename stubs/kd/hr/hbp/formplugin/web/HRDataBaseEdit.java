/* Stand-in for the HR platform: the base of form plug-ins; it hears its form's data model. */
package kd.hr.hbp.formplugin.web;

import kd.bos.entity.datamodel.IDataModelChangeListener;
import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDataBaseEdit extends AbstractFormPlugin implements IDataModelChangeListener {
}
