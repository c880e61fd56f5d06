/*
 * Family subtype with no members; every other Mod family shown extends it.
 */
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface ModFamily<E extends BasicElement> extends Family<E> { }
