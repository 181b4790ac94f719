/* Stand-in for the platform: the button the user pressed. */
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
