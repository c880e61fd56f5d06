/*
 * Flags PHPUnit @covers tags on test methods that name something that is neither a class in the
 * test's namespace nor a '::' reference, and offers a quick fix that adds '::' in front of it. The
 * visitor acts only on test classes. It checks once whether the class doc has @coversDefaultClass,
 * then walks the @covers tags of each test method declared in the class. The fix climbs from the
 * reported element to its covers tag, builds replacement text, parses it into a new tag and swaps
 * it into the tree.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocCoversTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.phpunit.PhpUnitUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpUnitCoversFunctionWithoutScopeResolutionOperatorInspection extends PhpInspection {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpClass(PhpClass clazz) {
        if (PhpUnitUtil.isTestClass(clazz)) {
          final PhpIndex index = PhpIndex.getInstance(clazz.getProject());
          // Computed once per class; it only picks the word "method" or "function" for the problem
          // message.
          final boolean coveredClassTagExists = coveredClassTagExists(clazz);
          for (Method method : clazz.getOwnMethods()) {
            checkMethodCoversDocStaticUsage(method, clazz, index, coveredClassTagExists);
          }
        }
      }

      private void checkMethodCoversDocStaticUsage(@NotNull Method method,
                                                   @NotNull PhpClass testClass,
                                                   @NotNull PhpIndex index,
                                                   boolean coveredClassTagExists) {
        final PhpDocComment docComment = method.getDocComment();
        final PhpDocTag[] tags = docComment != null ? docComment.getTagElementsByName("@covers") : PhpDocTag.EMPTY_ARRAY;
        // Tags are fetched before the test-method check, so a method without @covers, or one that
        // is not a test method, produces nothing.
        if (tags.length <= 0 || !PhpUnitUtil.isTestMethod(testClass, method)) {
          return;
        }

        final String testClassNamespaceName = testClass.getNamespaceName();
        for (PhpDocTag tag : tags) {
          final PhpPsiElement firstChild = tag.getFirstPsiChild();
          final PsiElement identifier = firstChild != null ? firstChild.getFirstChild() : null;
          // Skips a tag with no identifier, one whose identifier is already a namespace reference,
          // and one that already holds a DOC_STATIC token, which is the '::' form.
          if (identifier == null ||
              PhpPsiUtil.isOfType(identifier, PhpElementTypes.NS_REFERENCE) ||
              PhpPsiUtil.getChildOfType(firstChild, PhpDocTokenTypes.DOC_STATIC) != null) {
            continue;
          }

          // Only the test class's own namespace is tried: with namespace App\Tests and identifier
          // Foo, App\Tests\Foo is looked up, and an empty result is reported.
          if (index.getClassesByFQN(PhpLangUtil.concat(testClassNamespaceName, identifier.getText())).isEmpty()) {
            //There is no \{test-class-namespace}\{token} in global index, probably, it is a global function (not a class!)
            holder.registerProblem(firstChild,
                                   PhpBundle.message("inspection.phpunit.covers.function.without.scope.resolution.operator",
                                                     coveredClassTagExists ? "method" : "function"),
                                   PhpAppendDocStaticFix.INSTANCE);
          }
        }
      }
    };
  }

  private static boolean coveredClassTagExists(@NotNull PhpClass clazz) {
    final PhpDocComment docComment = clazz.getDocComment();
    return docComment != null && PhpDocUtil.hasDocTagWithName(docComment, "@coversDefaultClass");
  }

  private static class PhpAppendDocStaticFix extends PhpQuickFixBase {

    /**
     * One shared instance serves every registered problem; the class holds no fields, so reuse
     * carries no state between fixes.
     */
    private static final PhpAppendDocStaticFix INSTANCE = new PhpAppendDocStaticFix();

    @Override
    @Nls
    @NotNull
    public String getFamilyName() {
      return "Prepend function reference with '::'";
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The start element is the tag's first child as registered above, so the search goes up from
      // there to find the covers tag to replace.
      final PhpDocCoversTag coversTag =
        PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), false, PhpDocCoversTag.class::isInstance);

      if (coversTag != null) {
        final PsiElement firstChild = coversTag.getFirstPsiChild();
        // If the tag has no first child, or the factory returns null, the document is left
        // unchanged.
        final PhpDocCoversTag newTag = firstChild != null ?
                                       PhpPsiElementFactory.createFromText(project,
                                                                           PhpDocCoversTag.class,
                                                                           createDocCoversTagWithStaticText(firstChild)) :
                                       null;
        if (newTag != null) {
          coversTag.replace(newTag);
        }
      }
    }

    @NotNull
    private static String createDocCoversTagWithStaticText(@NotNull PsiElement elementForStaticPrepend) {
      StringBuilder docTagContent = new StringBuilder();
      docTagContent.append("/** @covers ");
      docTagContent.append(prependWithDocStatic(elementForStaticPrepend.getText()));
      PsiElement nextElement = elementForStaticPrepend.getNextSibling();
      while (nextElement != null) {
        docTagContent.append(nextElement.getText());
        nextElement = nextElement.getNextSibling();
      }
      docTagContent.append("  */\n");
      return docTagContent.toString();
    }

    @NotNull
    private static String prependWithDocStatic(@NotNull String textForPrepend) {
      // "::foo" is returned unchanged, ":foo" gets one more colon to become "::foo", and "foo"
      // becomes "::foo", so the result always starts with exactly the two colons added or kept.
      if (StringUtil.startsWith(textForPrepend, "::")) {// already has '::'
        return textForPrepend;
      }
      else if (StringUtil.startsWith(textForPrepend, ":")) { // got single ':'
        return ':' + textForPrepend;
      }
      else {
        return "::" + textForPrepend;
      }
    }
  }
}
