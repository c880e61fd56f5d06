package com.jetbrains.php.lang.documentation;

import com.jetbrains.php.lang.psi.elements.PhpClassMember;

/**
 * Parts of the documentation of a class member.
 */
public final class PhpClassMemberDocSource {
  private PhpClassMemberDocSource() {
  }

  /**
   * A link to the member, showing its name.
   */
  public static void appendLink(StringBuilder buf, PhpClassMember member) {
    buf.append("<a href='psi_element://").append(member.getFQN()).append("'>").append(member.getName()).append("</a>");
  }
}
