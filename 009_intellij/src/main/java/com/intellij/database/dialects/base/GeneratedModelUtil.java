package com.intellij.database.dialects.base;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.util.containers.JBIterable;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the model's elements compute rather than keep: the dialects' utilities extend these rules for their own
 * element types.
 */
public class GeneratedModelUtil {
  /**
   * An element is a surrogate when the database made its name up.
   */
  public static boolean isElementSurrogate(@NotNull BasicElement element) {
    return element instanceof BasicNamedElement && ((BasicNamedElement)element).isNameSurrogate();
  }

  /**
   * An element's identity among its siblings is its name; a made-up name counts only when surrogates are included.
   */
  public static @NotNull String identity(@NotNull BasicElement element, boolean includingSurrogate) {
    return includingSurrogate || !isElementSurrogate(element) ? element.getName() : ModelConsts.NO_NAME;
  }

  /**
   * Marks a schema as substituted.
   */
  public static void setSubstituted(@NotNull BasicModSchema nsp) {
    nsp.setSubstituted(true);
  }

  /**
   * The columns of its table or view that the element names, in its order; names without a column are skipped.
   */
  public static @NotNull Iterable<? extends BasicElement> getPredecessors(@NotNull BasicColumniation element) {
    BasicLikeTable table = element.getLikeTable();
    if (table == null) return JBIterable.empty();
    return JBIterable.from(element.getColNames()).map(name -> table.getColumns().get(name)).filter(column -> column != null);
  }

  /**
   * The column names of the key that a foreign key refers to; empty when the schema, table or key is not in the model.
   */
  public static @NotNull List<String> getRefColNamesByKey(@NotNull BasicForeignKey fk) {
    BasicSchema schema = fk.getSchema();
    String refSchemaName = fk.getRefSchemaName();
    if (schema != null && refSchemaName != null) schema = schema.getSibling(refSchemaName);
    String refTableName = fk.getRefTableName();
    String refKeyName = fk.getRefKeyName();
    BasicTable table = schema == null || refTableName == null ? null : schema.getTables().get(refTableName);
    BasicKey key = table == null || refKeyName == null ? null : table.getKeys().get(refKeyName);
    return key == null ? Collections.emptyList() : key.getColNames();
  }
}
