/*
 * Joins PositioningNamingFamily's ordered lookup with ModNamingFamily; no own members.
 */
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface ModPositioningNamingFamily<E extends BasicElement> extends PositioningNamingFamily<E>, ModNamingFamily<E> { }
