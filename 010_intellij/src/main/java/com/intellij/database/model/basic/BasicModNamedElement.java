/*
 * Makes an element's name, a nullable comment and three boolean name flags (surrogate, scripted,
 * quoted) writable. Each constant describes one property by name, value type and owning interface,
 * and matches a setter below.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModNamedElement extends BasicNamedElement, BasicModElement, BasicModMixinNamedElement {
  /**
   * NAME and COMMENT are both string-typed, and only the setters' annotations mark one as required
   * and the other as optional.
   */
  BasicMetaProperty<String> NAME = BasicMetaProperty.create("Name", BasicMetaType.Types.STRING, BasicModNamedElement.class);
  BasicMetaProperty<Boolean> NAME_SURROGATE = BasicMetaProperty.create("NameSurrogate", BasicMetaType.Types.BOOLEAN, BasicModNamedElement.class);
  BasicMetaProperty<Boolean> NAME_SCRIPTED = BasicMetaProperty.create("NameScripted", BasicMetaType.Types.BOOLEAN, BasicModNamedElement.class);
  BasicMetaProperty<Boolean> NAME_QUOTED = BasicMetaProperty.create("NameQuoted", BasicMetaType.Types.BOOLEAN, BasicModNamedElement.class);
  BasicMetaProperty<String> COMMENT = BasicMetaProperty.create("Comment", BasicMetaType.Types.STRING, BasicModNamedElement.class);

  /**
   * The name must not be null, but the comment may be set to null.
   */
  void setName(@NotNull String name);

  void setNameSurrogate(boolean nameSurrogate);

  void setNameScripted(boolean nameScripted);

  void setNameQuoted(boolean nameQuoted);

  void setComment(@Nullable String comment);
}
