package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks that @var annotation type are equal to its declaration type
 */
public class PhpDocFieldTypeMismatchInspection extends PhpInspection {

  /**
   * Holds no state, so one instance serves every reported problem.
   */
  private static final PhpDocUpdateFieldTypeQuickFix UPDATE_DOC_TYPE = new PhpDocUpdateFieldTypeQuickFix();

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpField(Field field) {
        Project project = field.getProject();
        PhpDocComment docComment = field.getDocComment();
        PhpType declaredType = field.getDeclaredType();
        if (docComment == null || PhpDocUtil.hasOnlyNoInspectionTag(docComment) || declaredType.isEmpty()) return;
        PhpDocParamTag varTag = docComment.getVarTag();
        if (varTag == null) return;
        PhpType docType = varTag.getDocType();
        // Both types are converted with global(project) before the match, so they are compared in
        // the same form.
        docType = docType.global(project);
        declaredType = declaredType.global(project);
        if (!PhpDocSignatureInspection.typesMatch(project, docType, declaredType)) {
          // The problem is anchored on the @var tag, and the fix reads that tag back as the
          // descriptor's start element.
          holder.registerProblem(
            varTag,
            PhpBundle.message("inspection.doc.field.type.mismatch"),
            new LocalQuickFix[]{UPDATE_DOC_TYPE}
          );
        }
      }
    };
  }

  @Nullable
  @Override
  protected PhpLanguageLevel getMinimumSupportedLanguageLevel() {
    // The inspection is declared to apply only from this language level upward.
    return PhpLanguageLevel.PHP740;
  }

  private static class PhpDocUpdateFieldTypeQuickFix extends PhpQuickFixBase {

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return getFixName();
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // Each step returns quietly if the PSI no longer fits: the start element is not a param tag,
      // there is no enclosing doc comment, or the comment's owner is not a field.
      PhpDocParamTag varTag = ObjectUtils.tryCast(descriptor.getStartElement(), PhpDocParamTag.class);
      if (varTag == null) return;
      PhpDocComment docComment = PhpPsiUtil.getParentByCondition(varTag, PhpDocComment.INSTANCEOF);
      if (docComment == null) return;
      Field field = ObjectUtils.tryCast(docComment.getOwner(), Field.class);
      if (field == null) return;
      updateDocType(varTag, field.getDeclaredType());
    }

    private static void updateDocType(@NotNull PhpDocParamTag tag, @NotNull PhpType newType) {
      Project project = tag.getProject();
      String typeString = PhpDocUtil.getTypePresentation(project, newType, PhpCodeInsightUtil.findScopeForUseOperator(tag));
      String varName = tag.getVarName();
      // Keeps the variable name when the tag has one, for example "count" becomes " $count"; an
      // empty or null name writes nothing.
      String formattedName = StringUtil.isNotEmpty(varName) ? (" $" + varName) : "";
      PsiElement descriptionPsi = PhpPsiUtil.getChildOfType(tag, PhpDocElementTypes.phpDocTagValue);
      // Any existing description text is carried over with a leading space.
      String description = descriptionPsi == null ? "" : (" " + descriptionPsi.getText());
      PhpDocParamTag newTag = PhpPsiElementFactory
        .createFromText(project, PhpDocParamTag.class, "/** @var " + typeString + formattedName + description + "*/");
      if (newTag != null) {
        tag.replace(newTag);
      }
    }
  }

  /**
   * Also used by getFamilyName, so the fix's family name comes from the same bundle message.
   */
  public static String getFixName() {
    return PhpBundle.message("quickfix.phpdoc.update.type");
  }
}
