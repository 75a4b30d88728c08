// Stand-in for the maker's framework class of the same name: zero-based page requests and page conversion.
package com.melnelor.bdf.spring.data;

import com.melnelor.bdf.base.common.helper.BeanHelper;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public class PageUtil {

    public static Pageable getPageRequest(Integer index, Integer size) {
        return PageRequest.of(index, size);
    }

    public static <T> Page<T> convertPage(Page<?> page, Class<T> targetClass) {
        return new PageImpl<>(BeanHelper.copyProperties(page.getContent(), targetClass), page.getPageable(), page.getTotalElements());
    }
}
