/*
 * Models an index whose parent is an MsLikeTable; getLikeTable and getMajorObject both forward to
 * getParent, and getParentFamily defaults to null. It adds included column names, a fulltext flag
 * and an int fulltext unique index id. Each of these is backed by a BasicMetaProperty constant
 * that names it for the metadata layer.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MsIndex extends MsExtendedPropertiesHolder, BasicModArrangedElement, BasicModIndex {
  @Override
  default @Nullable MsLikeTable getLikeTable() {
    return getParent();
  }

  @Override
  @Nullable MsLikeTable getParent();

  @Override
  default @Nullable MsLikeTable getMajorObject() {
    return getLikeTable();
  }

  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends MsIndex> getParentFamily() {
    return null;
  }

  /**
   * Declared not null, so callers need no null check before iterating.
   */
  @NotNull List<String> getIncludeColNames();

  boolean isFulltext();

  int getFulltextUniqueIndexId();

  /**
   * The list setter requires a non-null list. The overload below takes names as varargs instead,
   * for example setIncludeColNames("a", "b").
   */
  void setIncludeColNames(@NotNull List<String> includeColNames);

  void setIncludeColNames(String... includeColNames);

  void setFulltext(boolean fulltext);

  void setFulltextUniqueIndexId(int fulltextUniqueIndexId);

  BasicMetaProperty<List<String>> INCLUDE_COL_NAMES = BasicMetaProperty.create("IncludeColNames", BasicMetaType.Types.LIST_OF_STRING, MsIndex.class);

  BasicMetaProperty<Boolean> FULLTEXT = BasicMetaProperty.create("Fulltext", BasicMetaType.Types.BOOLEAN, MsIndex.class);

  BasicMetaProperty<Integer> FULLTEXT_UNIQUE_INDEX_ID = BasicMetaProperty.create("FulltextUniqueIndexId", BasicMetaType.Types.INT, MsIndex.class);
}
