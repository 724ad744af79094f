/*
 * Key names for configuration values, which ReportConfig inherits and reads through getString and
 * putString.
 */
package com.letv.indexreport.api;

/**
 * 上报模块配置项接口，与存储于本模块内部的配置表中一致
 */
public interface IReportConfig {

    String BSP_BACKUP_PERIOD = "bsp_backup_period"; //bsp日志备份周期
    String SYS_BACKUP_PERIOD = "sys_backup_period"; //频繁备份周期
    String COLLECT_TRIGGER_AT_MILLIS = "collect_trigger_at_millis"; //bspd执行收集任务时间
}
