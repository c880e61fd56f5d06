/*
 * Models a trigger whose parent is its table or view. The table and the major object both come
 * from the parent, so a trigger without a parent gives null for all three. It adds first-event and
 * last-event sets and a not-for-replication flag, each with a meta property key and a
 * getter/setter pair.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MsTrigger extends MsSourceAware, MsSchemaObject, BasicModTrigger {

  /**
   * Both event sets use the set-of-trigger-event meta type, so the first and last events are
   * stored and compared the same way.
   */
  BasicMetaProperty<Set<TrigEvent>> FIRST_EVENTS = BasicMetaProperty.create("FirstEvents", BasicMetaType.Types.SET_OF_TRIG_EVENT, MsTrigger.class);
  BasicMetaProperty<Set<TrigEvent>> LAST_EVENTS = BasicMetaProperty.create("LastEvents", BasicMetaType.Types.SET_OF_TRIG_EVENT, MsTrigger.class);
  BasicMetaProperty<Boolean> NOT_FOR_REPLICATION = BasicMetaProperty.create("NotForReplication", BasicMetaType.Types.BOOLEAN, MsTrigger.class);

  @Override
  @Nullable
  default MsTableOrView getTable() {
    return getParent();
  }

  @Override
  @Nullable
  MsTableOrView getParent();

  @Override
  @Nullable
  default MsTableOrView getMajorObject() {
    return getTable();
  }

  @Override
  @Nullable
  default NamingIdentifyingFamily<@NotNull ? extends MsTrigger> getParentFamily() {
    return null;
  }

  @Override
  @Nullable
  MsSchema getSchema();

  /**
   * Never null, as is the set passed to the matching setter, so an empty set stands for no first
   * events; the same holds for the last events below.
   */
  @NotNull
  Set<TrigEvent> getFirstEvents();

  @NotNull
  Set<TrigEvent> getLastEvents();

  boolean isNotForReplication();

  void setFirstEvents(@NotNull Set<TrigEvent> firstEvents);

  void setLastEvents(@NotNull Set<TrigEvent> lastEvents);

  void setNotForReplication(boolean notForReplication);
}
