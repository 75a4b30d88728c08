// Stand-in for the maker's framework class of the same name: bean copies handed on to Spring's BeanUtils.
package com.melnelor.bdf.base.common.helper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;

public class BeanHelper {

    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> copyProperties(List<?> sources, Class<T> targetClass) {
        List<T> targets = new ArrayList<>();
        if (sources != null) {
            for (Object source : sources) {
                targets.add(copyProperties(source, targetClass));
            }
        }
        return targets;
    }

    public static Object copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> copyPropertyToList(List<?> sources, Class<T> propertyClass, String property) {
        List<T> values = new ArrayList<>();
        if (sources != null) {
            for (Object source : sources) {
                values.add(propertyClass.cast(new BeanWrapperImpl(source).getPropertyValue(property)));
            }
        }
        return values;
    }
}
