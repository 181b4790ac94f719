/*
 * Stand-in for the platform: a form view that a host builds from a show parameter and a model,
 * hands controls and plug-ins, and reads back: every call a plug-in makes is recorded.
 * The entity id is the id of the form the view was opened with.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IDataModelChangeListener;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final IDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> updatedViews = new ArrayList<>();
    private final List<String> invokedOperations = new ArrayList<>();
    private final List<IFormView> formActionTargets = new ArrayList<>();
    private IFormView parentView;
    private String formTitle;
    private OperationStatus status;
    private String confirmMessage;
    private ConfirmCallBackListener confirmListener;
    private boolean closed;

    public FormView(FormShowParameter formShowParameter, IDataModel model) {
        this.formShowParameter = formShowParameter;
        this.model = model;
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        if (model != null && plugin instanceof IDataModelChangeListener) {
            model.addDataModelChangeListener((IDataModelChangeListener) plugin);
        }
    }

    public void addControl(Control control) {
        control.setView(this);
        controls.put(control.getKey(), control);
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // This only records the parameter and no form opens, unlike the platform, where showForm
        // opens the form in the client.
        shownForms.add(parameter);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void showTipNotification(String message) {
        // The message is only kept in a list with a prefix; the platform shows it to the user.
        notifications.add("tip:" + message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error:" + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success:" + message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public void setFormTitle(LocaleString title) {
        formTitle = title.getLocaleValue();
    }

    @Override
    public void updateView() {
        updatedViews.add("");
    }

    @Override
    public void updateView(String key) {
        updatedViews.add(key);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.computeIfAbsent(key, k -> new HashMap<>()).putAll(metadata);
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    public void invokeOperation(String operationKey) {
        // The key is only recorded, so no operation runs here, unlike the platform, which executes
        // the operation.
        invokedOperations.add(operationKey);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public String getEntityId() {
        return formShowParameter.getFormId();
    }

    @Override
    public void close() {
        // This only sets a flag; the platform closes the form.
        closed = true;
    }

    @Override
    public void sendFormAction(IFormView view) {
        formActionTargets.add(view);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        // The options and type are ignored and no dialog appears, so no answer ever reaches
        // confirmCallBack here; on the platform the user's answer goes back to the listener's
        // plug-in.
        confirmMessage = message;
        confirmListener = listener;
    }

    /** Each notification as "tip:", "error:" or "success:" followed by its text, in order. */
    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** The visibility last set per key; a key never set is absent. */
    public Map<String, Boolean> getVisible() {
        return visible;
    }

    public Map<String, Boolean> getEnabled() {
        return enabled;
    }

    public Map<String, Map<String, Object>> getControlMetadata() {
        return controlMetadata;
    }

    /** The keys passed to updateView, "" for the whole form. */
    public List<String> getUpdatedViews() {
        return updatedViews;
    }

    public List<String> getInvokedOperations() {
        return invokedOperations;
    }

    public List<IFormView> getFormActionTargets() {
        return formActionTargets;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public ConfirmCallBackListener getConfirmListener() {
        return confirmListener;
    }

    public boolean isClosed() {
        return closed;
    }
}
