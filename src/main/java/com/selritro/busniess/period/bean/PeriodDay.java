package com.selritro.busniess.period.bean;

/**
 * 旧月历中点选的一天，与 PeriodRecord 同样的数据
 */
public class PeriodDay extends PeriodRecord {
}
