/*
 * Models a trigger on a Cassandra table, with table and major object both resolving to the parent
 * and a null parent family. Its only own property is a nullable class name, declared again as the
 * CLASS_NAME meta property with CassTrigger as owner.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassTrigger extends BasicModTrigger {
  @Override
  @Nullable
  default CassTable getTable() {
    return getParent();
  }

  @Override
  @Nullable
  CassTable getParent();

  @Override
  @Nullable
  default CassTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassTrigger> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  CassSchema getSchema();

  @Nullable
  String getClassName();

  void setClassName(@Nullable String className);


  BasicMetaProperty<String> CLASS_NAME = BasicMetaProperty.create("ClassName", BasicMetaType.Types.STRING, CassTrigger.class);
}
