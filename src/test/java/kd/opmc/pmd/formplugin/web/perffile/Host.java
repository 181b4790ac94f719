/*
 * Helpers that set up the platform for the plug-in tests. rec builds a record from name/value
 * pairs, save writes records through HRBaseServiceHelper, list and form build views with a plug-in
 * attached, and result builds an OperationResult with optional validation errors. Tests clear the
 * store, save what the plug-in will read, then build the view, so that the plug-in finds both the
 * records and its view when an event is raised.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Plays the platform's part in the tests: records in the store, views with plug-ins attached. */
final class Host {
    private Host() {
    }

    /**
     * Arguments alternate name then value: rec("id", 1L, "billstatus", "A") sets two fields. An
     * odd count makes the last name read past the array and throw, and a name that is not a String
     * throws ClassCastException.
     */
    static DynamicObject rec(Object... namesAndValues) {
        DynamicObject record = new DynamicObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return record;
    }

    static void save(String entity, DynamicObject... records) {
        // Every record goes to the same entity, saved in the order given.
        Arrays.stream(records).forEach(new HRBaseServiceHelper(entity)::saveOne);
    }

    static ListView list(AbstractFormPlugin plugin, Object... selectedPks) {
        // The plug-in is attached before the selection is filled, so when an event is raised later
        // the plug-in sees every selected key passed in.
        ListView view = new ListView(new ListShowParameter());
        view.addPlugin(plugin);
        view.getSelectedRows().addAll(Arrays.asList(selectedPks));
        return view;
    }

    static FormView form(String formId, AbstractFormPlugin plugin, FormDataModel model, Control... controls) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        FormView view = new FormView(parameter, model);
        // Controls are added before the plug-in, so the plug-in can look them up by key once
        // events start.
        Arrays.stream(controls).forEach(view::addControl);
        view.addPlugin(plugin);
        return view;
    }

    static OperationResult result(boolean success, String message, OperateErrorInfo... errors) {
        OperationResult result = new OperationResult();
        result.setSuccess(success);
        result.setMessage(message);
        // All errors go into one ValidateResult. With no errors the validate-error list stays
        // empty, which tests use for plain success or failure results.
        if (errors.length > 0) {
            ValidateResult validateResult = new ValidateResult();
            validateResult.getAllErrorInfo().addAll(Arrays.asList(errors));
            result.getValidateResult().getValidateErrors().add(validateResult);
        }
        return result;
    }
}
