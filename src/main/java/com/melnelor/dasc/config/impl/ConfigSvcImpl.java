/*
 * Looks up a configuration value by full mark and converts its stored string; both typed getters
 * go through the string getter.
 */
package com.melnelor.dasc.config.impl;

import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigSvcImpl implements ConfigSvc {

    @Autowired
    ConfigValueDmn configValueDmn;

    @Override
    public Boolean getBooleanValueByFullMark(String fullMark) {
        String value = getStringValueByFullMark(fullMark);
        // A missing key or null value gives null. Otherwise Boolean.valueOf is true only for
        // "true" in any letter case, so "yes" or "1" read as false.
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    @Override
    public Integer getIntegerValueByFullMark(String fullMark) {
        String value = getStringValueByFullMark(fullMark);
        // Trimming accepts " 42 ", but a value that is not a whole number, such as "1.5", throws
        // NumberFormatException.
        return value == null ? null : Integer.valueOf(value.trim());
    }

    @Override
    public String getStringValueByFullMark(String fullMark) {
        ConfigValueEntity configValue = configValueDmn.getByFullMark(fullMark);
        return configValue == null ? null : configValue.getStrValue();
    }
}
