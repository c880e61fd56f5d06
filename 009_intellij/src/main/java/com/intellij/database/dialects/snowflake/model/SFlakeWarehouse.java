/*
 * Models a Snowflake warehouse as a named element placed directly under the model root rather than
 * under a schema. It holds a size, an auto-suspend time, an auto-resume flag and a resource
 * monitor. Each has a getter, a setter and a meta-property key whose type matches the accessor's
 * Java type.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a Snowflake warehouse
 */
public interface SFlakeWarehouse extends BasicModNamedElement {

  /**
   * The root is the parent itself, so it is null when the warehouse is not attached.
   */
  default @Nullable SFlakeRoot getRoot() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeRoot getParent();

  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SFlakeWarehouse> getParentFamily() {
    return null;
  }

  /**
   * The size is a free-form string, not an enum, so the type enforces no fixed set of values.
   */
  @Nullable
  String getSize();

  /**
   * Auto-suspend is a primitive int, so unlike the string properties an unset value cannot be
   * expressed as null.
   */
  int getAutoSuspend();

  boolean isAutoResume();

  @Nullable
  String getResourceMonitor();

  void setSize(@Nullable String size);

  void setAutoSuspend(int autoSuspend);

  void setAutoResume(boolean autoResume);

  void setResourceMonitor(@Nullable String resourceMonitor);

  /**
   * The warehouse size
   * X-Small, Small, Medium, Large, X-Large, ..
   */
  BasicMetaProperty<String> SIZE = BasicMetaProperty.create(
    "Size",
    BasicMetaType.Types.STRING,
    SFlakeWarehouse.class
  );

  /**
   * auto-suspend time of the warehouse
   */
  BasicMetaProperty<Integer> AUTO_SUSPEND = BasicMetaProperty.create(
    "AutoSuspend",
    BasicMetaType.Types.INT,
    SFlakeWarehouse.class
  );

  /**
   * True - enables auto-resume functionality for the warehouse
   * False - disables
   */
  BasicMetaProperty<Boolean> AUTO_RESUME = BasicMetaProperty.create(
    "AutoResume",
    BasicMetaType.Types.BOOLEAN,
    SFlakeWarehouse.class
  );

  /**
   * resource monitor to add to the warehouse
   */
  BasicMetaProperty<String> RESOURCE_MONITOR = BasicMetaProperty.create(
    "ResourceMonitor",
    BasicMetaType.Types.STRING,
    SFlakeWarehouse.class
  );
}
