/*
 * ModFamily subtype that declares no members of its own at all.
 */
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface ModSingletonFamily<E extends BasicElement> extends ModFamily<E> { }
