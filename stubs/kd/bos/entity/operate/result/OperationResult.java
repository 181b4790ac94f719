/* Stand-in for the platform: what an operation returned; bill numbers are keyed by the pk's string form. */
package kd.bos.entity.operate.result;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private final ValidateResultCollection validateResult = new ValidateResultCollection();
    private final Map<Object, String> billNos = new HashMap<>();
    private boolean success;
    private boolean showMessage = true;
    private String message;

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public Map<Object, String> getBillNos() {
        return billNos;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
