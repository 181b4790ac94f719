/*
 * Ids of the preset records that a new performance file defaults to.
 */
package kd.opmc.pmd.common.constants;

/**
 * 绩效档案页面常量
 */
public class PerffilePageConstants {
    /**
     * 默认员工组
     */
    public static final Long DEFAULT_PMDPERSON = 1L;
    /**
     * 默认考核策略
     */
    public static final Long DEFAULT_POLICY = 1L;
}
