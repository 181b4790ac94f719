/* Stand-in for the platform: a multi-select value; each row holds the picked record under fbasedataid. */
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
}
