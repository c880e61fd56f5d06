/*
 * Modifiable trigger that joins the toggleable, BasicModColumniation and named-element contracts.
 * It adds writable events, turn and condition, each with a meta-property descriptor.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModTrigger extends BasicTrigger, BasicModToggleable, BasicModColumniation, BasicModNamedElement {
  /**
   * Typed as a set of TrigEvent, so the same event cannot appear twice.
   */
  BasicMetaProperty<Set<TrigEvent>> EVENTS = BasicMetaProperty.create("Events", BasicMetaType.Types.SET_OF_TRIG_EVENT, BasicModTrigger.class);
  BasicMetaProperty<TrigTurn> TURN = BasicMetaProperty.create("Turn", BasicMetaType.Types.TRIG_TURN, BasicModTrigger.class);
  BasicMetaProperty<String> CONDITION = BasicMetaProperty.create("Condition", BasicMetaType.Types.STRING, BasicModTrigger.class);

  /**
   * Events must be a non-null set, while the turn and condition below accept null.
   */
  void setEvents(@NotNull Set<TrigEvent> events);

  void setTurn(@Nullable TrigTurn turn);

  void setCondition(@Nullable String condition);
}
