/*
 * Models a scheduled event that lives in a schema: getSchema and getParent return the same parent,
 * and the attributes cover the definer, the interval, start and end as plain strings, a preserve
 * flag, a status and the last execution time. Each getter has a matching setter, and the constants
 * at the end name each attribute with its value type for the meta layer.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.MysqlEventStatus;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseEvent extends BasicModMajorObject, MysqlBaseSourceAware {
  /**
   * Forwards to getParent, so both return the same schema or both return null.
   */
  @Override
  default @Nullable MysqlBaseSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  MysqlBaseSchema getParent();

  /**
   * Returns null, so this default exposes no parent naming family.
   */
  @Override
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseEvent> getParentFamily() {
    return null;
  }

  @Nullable String getDefiner();

  /**
   * Schedule parts are kept as raw strings; nothing here parses or checks them.
   */
  @Nullable String getInterval();

  @Nullable String getStarts();

  @Nullable String getEnds();

  boolean isPreserve();

  @Nullable MysqlEventStatus getStatus();

  @Nullable Date getLastExecuted();

  void setDefiner(@Nullable String definer);

  void setInterval(@Nullable String interval);

  void setStarts(@Nullable String starts);

  void setEnds(@Nullable String ends);

  void setPreserve(boolean preserve);

  void setStatus(@Nullable MysqlEventStatus status);

  void setLastExecuted(@Nullable Date lasExecuted);

  @SuppressWarnings("unused")
  BasicMetaProperty<String> DEFINER = BasicMetaProperty.create("Definer", BasicMetaType.Types.STRING, MysqlBaseEvent.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<String> INTERVAL = BasicMetaProperty.create("Interval", BasicMetaType.Types.STRING, MysqlBaseEvent.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<String> STARTS = BasicMetaProperty.create("Starts", BasicMetaType.Types.STRING, MysqlBaseEvent.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<String> ENDS = BasicMetaProperty.create("Ends", BasicMetaType.Types.STRING, MysqlBaseEvent.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<Boolean> PRESERVE = BasicMetaProperty.create("Preserve", BasicMetaType.Types.BOOLEAN, MysqlBaseEvent.class);
  /**
   * Status uses an event-specific meta type rather than a plain string.
   */
  @SuppressWarnings("unused")
  BasicMetaProperty<MysqlEventStatus> STATUS = BasicMetaProperty.create(
    "Status", BasicMetaType.Types.MYSQL_EVENT_STATUS, MysqlBaseEvent.class);
  @SuppressWarnings("unused")
  BasicMetaProperty<Date> LAST_EXECUTED = BasicMetaProperty.create("LastExecuted", BasicMetaType.Types.DATE, MysqlBaseEvent.class);
}
