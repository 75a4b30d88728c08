// Stand-in for the maker's framework class of the same name: handed on to Spring's CollectionUtils.
package com.melnelor.bdf.util.base;

import org.springframework.util.CollectionUtils;

public abstract class CollectionUtil extends CollectionUtils {
}
