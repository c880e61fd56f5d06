/*
 * Builds a use statement from a keyword, a name and an alias, and adds it to a scope's PSI. It
 * goes next to the existing imports when there are any, and each time a new line separates it from
 * its neighbour.
 */
package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Adds use statements.
 */
public final class PhpAliasImporter {
  private PhpAliasImporter() {
  }

  /**
   * Adds "use [keyword] fqn [as alias];" to the scope, after its last use statement, or before its first statement.
   */
  @NotNull
  public static PhpUseList insertUseStatementWithKeyword(@Nullable String keyword, @NotNull String fqn, @Nullable String alias,
                                                         @NotNull PhpPsiElement scope) {
    PhpUseList statement = PhpPsiElementFactory.createUseStatementWithKeyword(scope.getProject(), keyword, fqn, alias);
    List<PhpUseList> lists = PhpPsiUtil.getChildren(scope, PhpUseList.INSTANCEOF);
    PhpUseList added;
    if (!lists.isEmpty()) {
      // The statement goes after the last use list, and the new line placed before it separates it
      // from that list.
      added = (PhpUseList)scope.addAfter(statement, lists.get(lists.size() - 1));
      scope.addBefore(PhpCodeEditUtil.createNewLine(scope.getProject()), added);
    }
    else {
      // With no use list, the anchor is the first PHP element child, and an empty scope gets a
      // null anchor; the new line then goes after the statement.
      added = (PhpUseList)scope.addBefore(statement, scope.getFirstChild() == null ? null : PhpPsiUtil.getChildByCondition(scope, PhpPsiElement.INSTANCEOF));
      scope.addAfter(PhpCodeEditUtil.createNewLine(scope.getProject()), added);
    }
    return added;
  }
}
