package com.jetbrains.php.lang.documentation;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parts of the documentation of a PHP element: links to elements by name and types made of them.
 */
public final class PhpNamedElementDocSource {
  private PhpNamedElementDocSource() {
  }

  /**
   * A link to the element of the name, showing the name without the namespace it is written in.
   */
  public static void appendLink(@NotNull StringBuilder buf, @NotNull String fqn, @Nullable String namespaceName) {
    String shown = namespaceName != null && fqn.startsWith(namespaceName) && namespaceName.length() > 1
                   ? fqn.substring(namespaceName.length()) : PhpLangUtil.toPresentableFQN(fqn);
    buf.append("<a href='psi_element://").append(fqn).append("'>").append(shown).append("</a>");
  }

  /**
   * The type's resolved types joined by "|": classes as links, primitives as text.
   */
  public static void appendType(@NotNull StringBuilder buf, @NotNull PhpType type, @Nullable String namespaceName,
                                @NotNull Project project) {
    boolean first = true;
    for (String each : type.global(project).getTypesSorted()) {
      if (PhpType.isUnresolved(each)) continue;
      if (!first) buf.append('|');
      first = false;
      if (PhpLangUtil.isFqn(PhpType.toString(each))) appendLink(buf, each, namespaceName);
      else buf.append(PhpType.toString(each));
    }
  }
}
