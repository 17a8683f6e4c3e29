package com.allavan.tv.bean;

/**
 * 预约任务中的一个日期 (ForceIntent.dates)
 */
public class PushImplInfosDate {
}
