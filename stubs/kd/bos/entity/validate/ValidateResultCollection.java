/* Stand-in for the platform: the results of an operation's validators; success means no message. */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

public class ValidateResultCollection {
    private final List<ValidateResult> validateErrors = new ArrayList<>();

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }

    public int errorSize() {
        return validateErrors.stream().mapToInt(result -> result.getAllErrorInfo().size()).sum();
    }

    public boolean isSuccess() {
        return errorSize() == 0;
    }
}
