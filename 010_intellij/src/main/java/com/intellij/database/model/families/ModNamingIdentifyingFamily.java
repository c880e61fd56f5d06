/*
 * Joins lookup by name and object id with ModNamingFamily; no members.
 */
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface ModNamingIdentifyingFamily<E extends BasicElement> extends NamingIdentifyingFamily<E>, ModNamingFamily<E> { }
