/*
 * Gives PHP refactorings one step to implement, which runs as the platform's refactoring step. It
 * also offers a helper that tidies the use statements in the files a refactoring touched, deciding
 * by a text search over each file.
 */
package com.jetbrains.php.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The base of the PHP refactoring processors: the main change, then tidying the files it touched.
 */
public abstract class PhpBaseRefactoringProcessor extends BaseRefactoringProcessor {
  protected PhpBaseRefactoringProcessor(Project project) {
    super(project);
  }

  protected abstract void performMainRefactoring(UsageInfo[] usages);

  @Override
  protected void performRefactoring(UsageInfo[] usages) {
    performMainRefactoring(usages);
  }

  /**
   * Removes the imports that repeat an earlier one, and those whose name the rest of their file no longer has.
   */
  protected void optimizeImports(Set<PsiFile> files) {
    for (PsiFile file : files) {
      if (!(file instanceof PhpFile)) continue;
      Set<String> imported = new HashSet<>();
      for (PhpUse use : PsiTreeUtil.findChildrenOfType(file, PhpUse.class)) {
        PhpUseList list = (PhpUseList)use.getParent();
        // Trait uses inside classes and nameless imports are never touched.
        if (use.isTraitImport() || use.getName() == null) continue;
        // The use's own list is cut out of the text, so the import's own name does not count as a
        // use of it.
        String rest = file.getText().substring(0, list.getTextRange().getStartOffset()) + file.getText().substring(list.getTextRange().getEndOffset());
        boolean used = Pattern.compile("\\b" + Pattern.quote(use.getName()) + "\\b", Pattern.CASE_INSENSITIVE).matcher(rest).find();
        // A use is kept only when it is used and is the first of its name-and-FQN pair, compared
        // case-insensitively; for two identical "use A\B;" lines, each finds the other in the
        // rest, so the first stays and the second goes.
        if (used && imported.add(StringUtil.toLowerCase(use.getName() + " " + use.getFQN()))) continue;
        // A list with one declaration is deleted together with the whitespace before it; in a
        // grouped list only this use and its comma are removed.
        if (list.getDeclarations().length == 1) {
          if (list.getPrevSibling() instanceof PsiWhiteSpace) list.getPrevSibling().delete();
          list.delete();
        }
        else PhpCodeEditUtil.removeStatementWithDelivery(use, PhpTokenTypes.opCOMMA);
      }
    }
  }
}
