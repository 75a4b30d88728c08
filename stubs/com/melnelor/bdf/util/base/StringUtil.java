// Stand-in for the maker's framework class of the same name: handed on to commons-lang3.
package com.melnelor.bdf.util.base;

import org.apache.commons.lang3.StringUtils;

public class StringUtil extends StringUtils {
}
