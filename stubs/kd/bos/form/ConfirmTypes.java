/* Stand-in for the platform: the kind of a confirm dialog. */
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
