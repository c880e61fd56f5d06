package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.util.Condition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over database objects: their names and the schema and catalog they belong to.
 */
public final class DasUtil {
  private DasUtil() {
  }

  /**
   * Whether an object is of the class.
   */
  public static @NotNull Condition<DasObject> byClass(@NotNull Class<?> aClass) {
    return aClass::isInstance;
  }

  public static @Nullable String getName(@Nullable DasObject object) {
    return object == null ? null : object.getName();
  }

  /**
   * The object itself when it is a schema, else its nearest schema ancestor.
   */
  public static @Nullable DasObject getSchemaObject(@Nullable DasObject object) {
    for (DasObject o = object; o != null; o = o.getDasParent()) {
      if (o.getKind() == ObjectKind.SCHEMA) return o;
    }
    return null;
  }

  /**
   * The name of the object's schema, or "" when it has none.
   */
  public static @NotNull String getSchema(@Nullable DasObject object) {
    DasObject schema = getSchemaObject(object);
    return schema == null ? "" : schema.getName();
  }

  /**
   * What holds the object's schema (its database), or null.
   */
  public static @Nullable DasObject getCatalogObject(@Nullable DasObject object) {
    DasObject schema = getSchemaObject(object);
    return schema == null ? null : schema.getDasParent();
  }
}
