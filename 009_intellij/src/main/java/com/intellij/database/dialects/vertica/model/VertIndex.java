/*
 * Models a Vertica index owned by a table, which also acts as its major object. The index adds
 * optional tokenizer and stemmer names, both stored as nullable strings.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertIndex extends BasicModIndex, BasicModIdentifiedElement, BasicModNamedElement {

  @Override
  default @Nullable VertTable getTable() {
    return this.getParent();
  }

  @Override
  @Nullable VertTable getParent();

  @Override
  default @Nullable VertTable getMajorObject() {
    return this.getTable();
  }

  /**
   * Always returns null, so an index reports no parent family.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertIndex> getParentFamily() {
    return null;
  }

  @Nullable VertSchema getVertSchema();

  @Nullable String getTokenizer();

  @Nullable String getStemmer();

  void setTokenizer(@Nullable String tokenizer);

  void setStemmer(@Nullable String stemmer);

  /**
   * Both descriptors are STRING-typed to match the nullable getters, and each carries the same
   * name as its accessor pair.
   */
  BasicMetaProperty<String> TOKENIZER = BasicMetaProperty.create("Tokenizer", BasicMetaType.Types.STRING, VertIndex.class);
  BasicMetaProperty<String> STEMMER = BasicMetaProperty.create("Stemmer", BasicMetaType.Types.STRING, VertIndex.class);

  /**
   * Returns whatever getVertSchema gives, so the generic and the Vertica-typed schema accessors
   * agree.
   */
  @Override
  default @Nullable BasicSchema getSchema() {
    return getVertSchema();
  }
}
