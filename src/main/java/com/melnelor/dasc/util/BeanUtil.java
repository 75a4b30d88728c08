/*
 * Converts a page of one type into a page of another by delegating to PageUtil.convertPage.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.spring.data.PageUtil;

import org.springframework.data.domain.Page;

public class BeanUtil {

    public static <T> Page<T> convertPage(Page<?> page, Class<T> targetClass) {
        return PageUtil.convertPage(page, targetClass);
    }
}
