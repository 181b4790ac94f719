/* Stand-in for the platform: the concrete data model a host gives a form view. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public class FormDataModel extends AbstractFormDataModel {
    public FormDataModel(DynamicObject dataEntity) {
        super(dataEntity);
    }
}
