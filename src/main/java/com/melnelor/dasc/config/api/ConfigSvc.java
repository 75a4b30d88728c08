package com.melnelor.dasc.config.api;

/**
 * Settings kept as config rows, keyed by their full mark; null when there is no row.
 */
public interface ConfigSvc {

    Boolean getBooleanValueByFullMark(String fullMark);

    Integer getIntegerValueByFullMark(String fullMark);

    String getStringValueByFullMark(String fullMark);
}
