/* Stand-in for the platform: the level of a validation message; an error's value is 0. */
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error(0), Warning(1);

    private final int value;

    ErrorLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
