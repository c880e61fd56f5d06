package com.jetbrains.php.lang.documentation;

import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import org.jetbrains.annotations.NotNull;

/**
 * Parts of the documentation of a class member.
 */
public final class PhpClassMemberDocSource {
  private PhpClassMemberDocSource() {
  }

  /**
   * A link to the member, showing its name.
   */
  public static void appendLink(@NotNull StringBuilder buf, @NotNull PhpClassMember member) {
    buf.append("<a href='psi_element://").append(member.getFQN()).append("'>").append(member.getName()).append("</a>");
  }
}
