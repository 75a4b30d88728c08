/*
 * Read view that exposes only the stored string value of an extended field.
 */
package com.melnelor.dasc.extended.impl.jpa;

public interface ExtendedInfo {

    String getStrValue();
}
