package com.intellij.database.view;

import com.intellij.database.psi.DbElement;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.util.Condition;
import com.intellij.util.containers.JBIterable;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * The database tool window: a tree of data sources and their objects, whose selection comes with the data context.
 */
public final class DatabaseView {
  private DatabaseView() {
  }

  /**
   * The selected elements: those selected themselves, and the children of each selected group that the filter takes.
   */
  public static @NotNull JBIterable<DbElement> getSelectedElements(@NotNull DataContext dataContext, @NotNull Condition<Object> groupFilter) {
    Object[] selection = PlatformDataKeys.SELECTED_ITEMS.getData(dataContext);
    return JBIterable.of(selection == null ? new Object[0] : selection).flatten(
      item -> item instanceof DbElement ? Collections.singletonList((DbElement)item)
              : item instanceof DatabaseStructure.FamilyGroup && groupFilter.value(item)
                ? ((DatabaseStructure.FamilyGroup)item).getChildren() : Collections.<DbElement>emptyList());
  }
}
