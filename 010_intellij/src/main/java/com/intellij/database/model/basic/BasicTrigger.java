/*
 * Trigger on a table: the set of TrigEvent values tied to it, an optional TrigTurn and an optional
 * condition text, on top of naming, toggling and column links.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasTableChild;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicTrigger extends BasicToggleable, BasicColumniation, BasicNamedElement, BasicMinorObject, DasTableChild {
  @NotNull Set<TrigEvent> getEvents();

  @Nullable TrigTurn getTurn();

  @Nullable String getCondition();
}
