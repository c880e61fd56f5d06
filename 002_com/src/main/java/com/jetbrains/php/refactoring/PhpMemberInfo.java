package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import org.jetbrains.annotations.NotNull;

/**
 * A class member a dialog offers, and whether it is checked.
 */
public class PhpMemberInfo {
  private final PhpClassMember myMember;
  private boolean myChecked;

  public PhpMemberInfo(@NotNull PhpClassMember member) {
    myMember = member;
  }

  @NotNull
  public PhpClassMember getMember() {
    return myMember;
  }

  public boolean isChecked() {
    return myChecked;
  }

  public void setChecked(boolean checked) {
    myChecked = checked;
  }
}
