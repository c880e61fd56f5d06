/*
 * Makes a namespace's substituted and current flags writable. SUBSTITUTED and CURRENT describe
 * those two boolean properties by name, type and owning interface, and each matches the setter of
 * the same name.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface BasicModNamespace extends BasicNamespace, BasicModElement {
  BasicMetaProperty<Boolean> SUBSTITUTED = BasicMetaProperty.create("Substituted", BasicMetaType.Types.BOOLEAN, BasicModNamespace.class);
  BasicMetaProperty<Boolean> CURRENT = BasicMetaProperty.create("Current", BasicMetaType.Types.BOOLEAN, BasicModNamespace.class);

  void setSubstituted(boolean substituted);

  void setCurrent(boolean current);
}
