/*
 * Combines the schema, owner and catalog-object contracts, and adds a long introspection state
 * number next to the inherited StateNumber property.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface PgBaseLikeSchema extends BasicModSchema, PgBaseObjectWithOwner, PgBaseCatalogObject {
  BasicMetaProperty<Long> INTROSPECTION_STATE_NUMBER = BasicMetaProperty.create("IntrospectionStateNumber", BasicMetaType.Types.LONG, PgBaseLikeSchema.class);

  /**
   * Global state number of last introspection of this schema.
   */
  long getIntrospectionStateNumber();

  /**
   * Writes IntrospectionStateNumber, whose descriptor is separate from the inherited StateNumber.
   */
  void setIntrospectionStateNumber(long stateNumber);
}
