/*
 * User-defined type that also exposes its attributes as a ModPositioningNamingFamily of named
 * elements.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModUserDefinedType;
import com.intellij.database.model.families.ModPositioningNamingFamily;

import org.jetbrains.annotations.NotNull;

public interface PgBaseDefType extends BasicModUserDefinedType {
  @NotNull ModPositioningNamingFamily<? extends BasicModNamedElement> getAttributes();
}
