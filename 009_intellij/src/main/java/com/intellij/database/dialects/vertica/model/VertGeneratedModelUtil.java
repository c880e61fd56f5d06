/*
 * Static helpers for Vertica model elements: surrogate checks for projections and sequences, and
 * conversions between the Vertica routine type and the generic routine kind, and between a
 * column's auto-increment flag and its sequence identity. Each get/set pair loses detail on a
 * round trip.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.dialects.base.GeneratedModelUtil;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.properties.VertRoutineType;

import org.jetbrains.annotations.NotNull;

public class VertGeneratedModelUtil extends GeneratedModelUtil {
   /**
    * A super projection counts as surrogate; otherwise the cast selects the general BasicElement
    * overload for the base check.
    */
   public static boolean isElementSurrogate(@NotNull VertProjection element) {
      if (element == null) $$$reportNull$$$0(0);
      return (element).isSuperProjection() || isElementSurrogate((BasicElement) element);
   }

   /**
    * A sequence with a nonzero owner table id, for example 42, is surrogate; an id of 0 defers to
    * the base check.
    */
   public static boolean isElementSurrogate(@NotNull VertSequence element) {
      if (element == null) $$$reportNull$$$0(1);
      return (element).getOwnerTableId() != 0L || isElementSurrogate((BasicElement) element);
   }

   public static DasRoutine.Kind getRoutineKind(VertRoutine r) {
      VertRoutineType tp = r.getRoutineType();
      if (tp == VertRoutineType.PROCEDURE) {
         return DasRoutine.Kind.PROCEDURE;
      } else {
         // A null routine type also falls through to NONE.
         return tp == VertRoutineType.FUNCTION ? DasRoutine.Kind.FUNCTION : DasRoutine.Kind.NONE;
      }
   }

   public static void setRoutineKind(VertRoutine r, DasRoutine.Kind kind) {
      if (kind == DasRoutine.Kind.FUNCTION) {
         r.setRoutineType(VertRoutineType.FUNCTION);
      } else if (kind == DasRoutine.Kind.PROCEDURE) {
         r.setRoutineType(VertRoutineType.PROCEDURE);
      } else {
         // Any other kind, including NONE or null, clears the type, so getRoutineKind then reports
         // NONE.
         r.setRoutineType(null);
      }
   }

   public static SequenceIdentity getSequenceIdentity(VertTableColumn column) {
      // Only the flag is stored, so any non-null identity set earlier reads back as UNKNOWN.
      return column.isAutoInc() ? SequenceIdentity.UNKNOWN : null;
   }

   public static void setSequenceIdentity(VertTableColumn column, SequenceIdentity identity) {
      column.setAutoInc(identity != null);
   }

   /**
    * Throws IllegalArgumentException naming the null argument; indexes 0 and 1 both report
    * parameter 'element' of isElementSurrogate.
    */
   private static void $$$reportNull$$$0(int index) {
      Object[] args = new Object[3];
      switch (index) {
         case 0:
         default:
            args[0] = "element";
            break;
         case 1:
            args[0] = "element";
      }

      args[1] = "com/intellij/database/dialects/vertica/model/VertGeneratedModelUtil";
      args[2] = "isElementSurrogate";
      String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
      switch (index) {
         case 0:
         case 1:
         default:
            throw new IllegalArgumentException(message);
      }
   }
}
