/*
 * Describes a function owned by a schema, which is also its parent, and carries an owner through
 * the base owner contract. Its arguments come from a modifiable positioning naming family. It also
 * holds a list of configuration-parameter strings, three boolean flags and a float cost. Each of
 * these has a getter, a setter and a meta-property descriptor registered against this interface.
 * The parent family defaults to null.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Super interface for postgresgreenplumbase-function
 */
public interface PgGPlumBaseRoutine extends PgBaseRoutine, PgBaseObjectWithOwner {
  @Override
  @Nullable
  default PgGPlumBaseSchema getSchema() {return getParent();}

  @Override
  @Nullable
  PgGPlumBaseSchema getParent();

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseRoutine> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends PgGPlumBaseRoutineArgument> getArguments();

  /**
   * Annotated non-null, so callers can iterate without a null check; a routine with no parameters
   * yields an empty list.
   */
  @NotNull
  List<String> getConfigurationParameters();
  boolean isStrict();
  boolean isSecurityDefiner();
  boolean isLeakproof();
  float getCost();

  /**
   * The list setter requires a non-null list, but the varargs overload carries no annotation, so
   * how a null array is handled depends on the implementation.
   */
  void setConfigurationParameters(@NotNull List<String> configurationParameters);
  void setConfigurationParameters(String... configurationParameters);
  void setStrict(boolean strict);
  void setSecurityDefiner(boolean securityDefiner);
  void setLeakproof(boolean leakproof);
  void setCost(float cost);

  /**
   * Uses the list-of-string meta type to match the List<String> getter and setters.
   */
  BasicMetaProperty<List<String>> CONFIGURATION_PARAMETERS = BasicMetaProperty.create("ConfigurationParameters",
                                                                                      BasicMetaType.Types.LIST_OF_STRING,
                                                                                      PgGPlumBaseRoutine.class);
  BasicMetaProperty<Boolean> STRICT = BasicMetaProperty.create("Strict", BasicMetaType.Types.BOOLEAN, PgGPlumBaseRoutine.class);
  BasicMetaProperty<Boolean> SECURITY_DEFINER = BasicMetaProperty.create("SecurityDefiner", BasicMetaType.Types.BOOLEAN,
                                                                         PgGPlumBaseRoutine.class);
  BasicMetaProperty<Boolean> LEAKPROOF = BasicMetaProperty.create("Leakproof", BasicMetaType.Types.BOOLEAN, PgGPlumBaseRoutine.class);
  /**
   * The float meta type matches the primitive float used by getCost and setCost.
   */
  BasicMetaProperty<Float> COST = BasicMetaProperty.create("Cost", BasicMetaType.Types.FLOAT, PgGPlumBaseRoutine.class);
}
