package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * Makes doc comments: @param and @return tags for a function, @var for a field.
 */
public final class PhpDocCommentGenerator {
  private PhpDocCommentGenerator() {
  }

  /**
   * The doc comment for the element from its types, for a statement of fields or constants from its first one; it is the
   * same whether or not the editor is open; null for a statement of none.
   */
  public static PhpDocComment constructDocComment(Project project, PsiElement element, boolean onTheFly) {
    if (!(element instanceof PhpNamedElement)) {
      element = PhpPsiUtil.getChildByCondition(element, child -> child instanceof Field || child instanceof Constant);
      if (element == null) return null;
    }
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(element);
    StringBuilder text = new StringBuilder("/**\n");
    if (element instanceof Function) {
      Function function = (Function)element;
      for (Parameter parameter : function.getParameters()) {
        text.append(" * @param ").append(presentation(project, PhpDocUtil.getParameterType(parameter), scope))
          .append(" $").append(parameter.getName()).append('\n');
      }
      PhpType returnType = PhpDocUtil.getReturnType(function);
      if (!returnType.isEmpty() && !returnType.equals(PhpType.VOID)) {
        text.append(" * @return ").append(presentation(project, returnType, scope)).append('\n');
      }
    }
    else if (element instanceof Field) {
      Field field = (Field)element;
      text.append(" * @var ").append(presentation(project, globalPreserving$This(field.getType(), field), scope)).append('\n');
    }
    text.append(" */");
    return PhpPsiElementFactory.createFromText(project, PhpDocComment.class, text.toString());
  }

  /**
   * Puts the caret at the end of the first line of the doc comment in the range, where it has more lines.
   */
  public static void tryMoveCaretOnMarker(Editor editor, TextRange docRange) {
    int lineEnd = editor.getDocument().getText(docRange).indexOf('\n');
    if (lineEnd >= 0) editor.getCaretModel().moveToOffset(docRange.getStartOffset() + lineEnd);
  }

  private static String presentation(Project project, PhpType type, PhpPsiElement scope) {
    String presentation = PhpDocUtil.getTypePresentation(project, type, scope);
    return presentation.isEmpty() ? "mixed" : presentation;
  }

  /**
   * The type worked out through the index, the static and self types of the class kept as $this.
   */
  public static PhpType globalPreserving$This(PhpType type, PsiElement element) {
    PhpType result = type.filterOut(PhpDocCommentGenerator::isThis).globalLocationAware(element);
    return type.getTypes().stream().anyMatch(PhpDocCommentGenerator::isThis) ? result.add("$this") : result;
  }

  private static boolean isThis(String type) {
    return type.startsWith("#S") || "$this".equals(type) || "static".equals(type);
  }
}
