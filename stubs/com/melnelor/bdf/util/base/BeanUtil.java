// Stand-in for the maker's framework class of the same name: handed on to BeanHelper.
package com.melnelor.bdf.util.base;

import com.melnelor.bdf.base.common.helper.BeanHelper;

public class BeanUtil {

    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        return BeanHelper.copyProperties(source, targetClass);
    }
}
