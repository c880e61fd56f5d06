/*
 * Joins NamingFamily's lookup by name with ModFamily, adding no members.
 */
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface ModNamingFamily<E extends BasicElement> extends NamingFamily<E>, ModFamily<E> { }
