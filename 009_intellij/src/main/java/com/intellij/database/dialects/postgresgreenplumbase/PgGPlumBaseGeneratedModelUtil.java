/*
 * Static helpers for PgGPlumBase model elements, built on the base utility class. They reset a
 * database's introspection state number, list a trigger's predecessors and build a sequence's
 * display-order key.
 */
package com.intellij.database.dialects.postgresgreenplumbase;

import com.intellij.database.dialects.postgresbase.PgBaseGeneratedModelUtil;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSequence;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseUtil;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnstableApiUsage")
public class PgGPlumBaseGeneratedModelUtil extends PgBaseGeneratedModelUtil {

  public static void setSubstituted(@NotNull PgGPlumBaseDatabase nsp) {
    nsp.setIntrospectionStateNumber(0);
  }

  public static @NotNull Iterable<? extends BasicElement> getPredecessors(@NotNull PgGPlumBaseTrigger element) {
    // The cast selects the BasicColumniation overload, and the routine the trigger calls is
    // appended after those predecessors.
    return JBIterable.from(getPredecessors((BasicColumniation)element))
      .append(PgGPlumBaseUtil.getCallRoutine(element));
  }

  public static @NotNull String calculateDisplayOrder(@NotNull PgGPlumBaseSequence element) {
    // A sequence s1 that belongs to a column gives 1s1, which sorts after a standalone s2 giving
    // 0s2.
    return (element.isBelongsToColumn() ? "1" : "0") + element.getName();
  }

}
