// Stand-in for the host IDE's parameter of a changed signature: its name and where it stood before.
package com.intellij.refactoring.changeSignature;

public interface ParameterInfo {
  int NEW_PARAMETER = -1;

  String getName();

  void setName(String name);

  /** The parameter's index in the old signature, or NEW_PARAMETER. */
  int getOldIndex();

  default boolean isNew() {
    return getOldIndex() == NEW_PARAMETER;
  }

  /** The value the calls pass for it where they passed nothing. */
  String getDefaultValue();

  String getTypeText();
}
