/*
 * Models an Oracle schema whose parent is the root. It exposes one naming-identifying family per
 * kind of schema object, and OraGeneratedModelUtil queries the sequence and materialized-view
 * families by name. The schema also stores a long comments hash, which setSubstituted resets to 0.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraSchema extends OraCatalogObject, BasicModSchema {
  @Nullable
  default OraRoot getRoot() {
    return getParent();
  }

  @Nullable
  OraRoot getParent();

  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends OraSchema> getParentFamily() {
    return null;
  }

  /**
   * Searched by name for identity-column sequences, e.g. ISEQ$$_ followed by the table id.
   */
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraSequence> getSequences();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraCluster> getClusters();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraTable> getTables();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraView> getViews();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraMatView> getMatViews();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraPackage> getPackages();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraObjectType> getObjectTypes();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraCollectionType> getCollectionTypes();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends OraSingleRoutine> getRoutines();

  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends OraSynonym> getSynonyms();

  long getCommentsHash();

  void setCommentsHash(long commentsHash);

  BasicMetaProperty<Long> COMMENTS_HASH = BasicMetaProperty.create("CommentsHash", BasicMetaType.Types.LONG, OraSchema.class);
}
