package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.basic.BasicTableOrViewColumn;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * One-line descriptions of model elements: what an element is and its main properties (e.g. "function",
 * "table", "int not null default 0"). A dialect's service extends them with what its own elements have.
 */
public class DescriptionService {
  /**
   * Where a description is asked for.
   */
  public static final class Context {
  }

  public @NotNull String content(@NotNull BasicElement e, @NotNull Context context) {
    if (e instanceof BasicRoutine) return describeRoutine((BasicRoutine)e);
    if (e instanceof BasicTable) return describeTable((BasicTable)e);
    if (e instanceof BasicTableOrViewColumn) return describeTableOrViewColumn((BasicTableOrViewColumn)e);
    return e.getKind().code();
  }

  /**
   * The routine's kind: "function", "procedure" or "none".
   */
  public @NotNull String describeRoutine(@NotNull BasicRoutine r) {
    return StringUtil.toLowerCase(r.getRoutineKind().name());
  }

  public @NotNull String describeTable(@NotNull BasicTable t) {
    return "table";
  }

  /**
   * The column's data type, "not null" and its default, those it has.
   */
  public @NotNull String describeTableOrViewColumn(@NotNull BasicTableOrViewColumn c) {
    StringBuilder sb = new StringBuilder();
    if (c.getDataType() != null) sb.append(c.getDataType());
    if (c.isNotNull()) sb.append(sb.isEmpty() ? "" : " ").append("not null");
    if (c.getDefaultExpression() != null) sb.append(sb.isEmpty() ? "" : " ").append("default ").append(c.getDefaultExpression());
    return sb.toString();
  }
}
