/*
 * Static helpers behind the Oracle model. They reset a substituted schema, find the sequence
 * behind an identity column, and resolve dependency ids to predecessor elements. They also compute
 * surrogate, auto-created, display-order and identity values. Several overloads cast their
 * argument to a wider type so that Java picks the general overload instead of calling the same
 * method again.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.dialects.base.GeneratedModelUtil;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicMixinElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicSequence;
import com.intellij.database.model.properties.OraTableType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.JBIterable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OraGeneratedModelUtil extends GeneratedModelUtil {
  public static void setSubstituted(@NotNull OraSchema nsp) {
    // The cast selects the schema-level overload, because a call with the OraSchema type would
    // recurse into this method. The introspection timestamp and comments hash are then cleared to
    // null and 0.
    setSubstituted((BasicModSchema)nsp);
    nsp.setIntrospectionTimestamp(null);
    nsp.setCommentsHash(0L);
  }

  public static List<String> getRefColNames(OraForeignKey fk) {
    return getRefColNamesByKey(fk);
  }

  public static void setRefColNames(OraForeignKey fk, List<String> names) {
  }

  public static SequenceIdentity getSequenceIdentity(OraTableColumn column) {
    // Each step returns null when a link is missing: no table, no schema, an object id of zero or
    // less, or no sequence with the derived name. For example, table id 73021 looks up
    // ISEQ$$_73021.
    OraTable table = column.getTable();
    if (table == null) return null;

    OraSchema schema = table.getSchema();
    if (schema == null) return null;

    long tableId = table.getObjectId();
    if (tableId <= 0) return null;

    // identity columns are backed by a system sequence named after the table object id
    String sequenceName = "ISEQ$$_" + tableId;
    BasicSequence sequence = schema.getSequences().get(sequenceName);
    if (sequence == null) return null;

    return sequence.getSequenceIdentity();
  }

  public static void setSequenceIdentity(OraTableColumn column, SequenceIdentity identity) {
  }

  @NotNull
  public static Iterable<? extends BasicElement> getPredecessors(@NotNull OraSourceAware element) {
    // Finds the enclosing database once, then lazily maps each dependency id to the element with
    // that id. Ids that resolve to nothing are dropped, not reported.
    BasicDatabase database = BasicMixinElement.parent(element, BasicDatabase.class);
    return JBIterable.from(element.getDependsOnIds()).map(dependsOnId -> database.findIdentifiedElement(dependsOnId)).filter(
      (BasicIdentifiedElement predecessor) -> predecessor != null);
  }

  @NotNull
  public static Iterable<? extends BasicElement> getPredecessors(@NotNull OraTrigger element) {
    // The casts pick the wider overloads. Source dependencies come first, followed by predecessors
    // from the columniation side, joined into one iterable.
    return JBIterable.from(getPredecessors((OraSourceAware)element)).append(getPredecessors(((BasicColumniation)element)));
  }

  public static boolean isElementSurrogate(@NotNull OraTableColumn element) {
    OraTable table = element.getTable();
    // True only for a column of a MAT_LOG table whose name ends in $$, e.g. X$$.
    return table != null && table.getTableType() == OraTableType.MAT_LOG && element.getName().endsWith("$$");
  }

  public static boolean isElementSurrogate(@NotNull OraSequence sequence) {
    return sequence.isBelongsToColumn();
  }

  @NotNull
  public static String calculateDisplayOrder(@NotNull OraBody element) {
    return ModelConsts.NO_NAME;
  }

  @NotNull
  public static String calculateDisplayOrder(@NotNull OraTable element) {
    return element.identity(false);
  }

  public static boolean getAutoCreated(@NotNull OraTable element) {
    // A MAT_LOG table counts as auto-created. A MAT_VIEW table counts only when its schema holds a
    // materialized view of the same name that is not prebuilt. A BASIC table counts when it is
    // secondary. Every other type, and a missing schema or view, gives false.
    switch (element.getTableType()) {
      case MAT_LOG:
        return true;
      case MAT_VIEW:
        OraSchema schema = element.getSchema();
        if (schema == null) return false;

        OraMatView mv = schema.getMatViews().get(element.getName());
        if (mv == null) return false;

        return !mv.isPrebuilt();
      case BASIC:
        return element.isSecondary();
      default:
        return false;
    }
  }

  @NotNull
  public static String identity(@NotNull OraBody element, boolean includingSurrogate) {
    return "#BODY";
  }

  @NotNull
  public static String identity(@NotNull OraMatLog element, boolean includingSurrogate) {
    return includingSurrogate ? identity((BasicElement)element, true) : "#ML";
  }

  @NotNull
  public static String identity(@NotNull OraTable element, boolean includingSurrogate) {
    if (element.getTableType() == OraTableType.MAT_LOG) {
      if (includingSurrogate) {
        return element.getName();
      }

      // Without surrogates a log is keyed by its master table, e.g. master EMP gives EMP'ML and a
      // missing master gives ???'ML. This key also becomes its display order.
      String masterTableName = StringUtil.notNullize(element.getMasterTableName(), "???");
      return masterTableName + "'ML";
    }
    return identity((BasicElement)element, includingSurrogate);
  }
}
