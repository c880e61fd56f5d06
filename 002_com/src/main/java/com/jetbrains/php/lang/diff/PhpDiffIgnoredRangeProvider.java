/*
 * Supplies the diff viewer with text ranges of PHP code to ignore when comparing, so differences
 * in formatting and imports can be hidden. The text is parsed into a temporary PHP file under a
 * read action. A recursive visitor then collects ranges that are whitespace or non-trait use lists
 * outside a function element.
 */
package com.jetbrains.php.lang.diff;

import com.intellij.diff.lang.LangDiffIgnoredRangeProvider;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.SmartList;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpUseList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhpDiffIgnoredRangeProvider extends LangDiffIgnoredRangeProvider {
  @Override
  public @NotNull String getDescription() {
    return "Ignore imports and formatting";
  }

  @Override
  protected boolean accepts(@NotNull Project project, @NotNull Language language) {
    // Only applies to PHP; other languages get no ranges from this provider.
    return language.is(PhpLanguage.INSTANCE);
  }

  @Override
  protected @NotNull List<TextRange> computeIgnoredRanges(@NotNull Project project,
                                                          @NotNull CharSequence text,
                                                          @NotNull Language language) {
    return ReadAction.compute(() -> {
      // The file name is only a label for the in-memory file built from the text being diffed.
      PhpFile file = (PhpFile)PsiFileFactory.getInstance(project).createFileFromText("diff.php", PhpFileType.INSTANCE, text);

      List<TextRange> result = new SmartList<>();
      file.accept(new PsiRecursiveElementWalkingVisitor() {
        @Override
        public void visitElement(@NotNull PsiElement element) {
          // Zero-length elements add nothing, so neither they nor their children are visited.
          if (element.getTextLength() == 0) return;

          // A matched element's whole range is recorded and its children are not walked, so nested
          // ranges are not added twice.
          if (isIgnored(element)) {
            result.add(element.getTextRange());
          }
          else {
            super.visitElement(element);
          }
        }

        private boolean isIgnored(PsiElement element) {
          if (element instanceof PsiWhiteSpace) return true;
          if (element instanceof PhpUseList) {
            PhpUseList list = (PhpUseList)element;
            // Trait imports and use lists whose parent is a Function are kept in the comparison;
            // other use lists, the namespace imports, are ignored.
            if (!list.isTraitImport() && !(element.getParent() instanceof Function)) return true;
          }
          return false;
        }
      });

      return result;
    });
  }
}
