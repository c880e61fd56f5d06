/*
 * Rebuilds a function's header text from its doc comment and reparses the whole function. applyFix
 * turns each named @param tag into one parameter's text, keeping the reference or variadic prefix
 * and the default of a same-named old parameter. It then splices the joined parameters between the
 * parameter list's start and the closing parenthesis, or the end of the old return type when a new
 * one is written. getDeclaration turns a doc type into one a signature can declare, or into null.
 * getFunction is also used by UpdatePhpDocQuickFix.
 */
package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the function's signature what its doc comment says: a parameter for each @param tag, of its type, and the @return type.
 */
class PhpUpdateSignatureFromPhpDocQuickFix extends PhpQuickFixBase {
  /**
   * Fully qualified lowercase names, checked against the lowercased type, so "\Mixed" is also
   * refused. A parameter whose type is refused is written without a type.
   */
  private static final Set<String> NOT_DECLARABLE = ContainerUtil.newHashSet("\\mixed", "\\resource", "\\void", "\\null", "\\numeric",
                                                                             "\\scalar");

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.phpdoc.update.signature");
  }

  /**
   * The tag's type as a parameter of the function may declare it, or null where none can: several types, or a pseudo-type.
   */
  static String getTypeString(Function function, PhpDocParamTag paramTag) {
    return getDeclaration(PhpDocUtil.getParamType(paramTag, function), function);
  }

  private static String getDeclaration(PhpType type, Function function) {
    PhpType global = type.globalLocationAware(function);
    // Null is stripped before counting, so "int|null" counts as one type and becomes "?int", while
    // "int|string" counts as two and gives null.
    PhpType withoutNull = global.filterNull();
    if (withoutNull.size() != 1) return null;
    String single = withoutNull.getTypes().iterator().next();
    // A plural type is declared as \array.
    if (PhpType.isPluralType(single)) single = "\\array";
    // "true" and "false" are declared as bool, so "true|null" gives "?bool".
    if (single.equals("\\true") || single.equals("\\false")) single = "\\bool";
    // Types beginning with "#" are never written out.
    if (NOT_DECLARABLE.contains(single.toLowerCase()) || single.startsWith("#")) return null;
    // The name is presented relative to the function's use scope, in the way code at the function
    // may name it.
    String name = PhpDocUtil.getTypePresentation(function.getProject(), new PhpType().add(single), PhpCodeInsightUtil.findScopeForUseOperator(function));
    // Nullability is read from the type before null was filtered out.
    return (global.isNullable() ? "?" : "") + name;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Function function = getFunction(descriptor.getPsiElement());
    PhpDocComment comment = function != null ? function.getDocComment() : null;
    ParameterList parameterList = function != null ? PhpPsiUtil.getChildByCondition(function, ParameterList.INSTANCEOF) : null;
    // Nothing changes without a doc comment or a parameter list.
    if (comment == null || parameterList == null) return;
    List<String> parameters = new ArrayList<>();
    for (PhpDocParamTag tag : comment.getParamTags()) {
      String name = PhpDocUtil.getParamName(tag, function);
      // Only named @param tags produce parameters, so an old parameter with no @param tag is
      // dropped from the new signature.
      if (name == null || tag.getName().equals("@global")) continue;
      Parameter old = findParameter(function, name);
      String type = getTypeString(function, tag);
      // The default is copied as text from the old parameter of the same name.
      String defaultValue = old != null && old.getDefaultValue() != null ? " = " + old.getDefaultValue().getText() : "";
      // By-reference wins over variadic, so at most one prefix is written.
      String prefix = old != null && old.isPassByRef() ? "&" : old != null && old.isVariadic() ? "..." : "";
      // For example, "@param int|null $x" with the old parameter "&$x = 1" gives "?int &$x = 1".
      parameters.add((type != null ? type + " " : "") + prefix + "$" + name + defaultValue);
    }
    String text = function.getText();
    // An offset within the function's own text. The "(" comes before it and is kept by the
    // substring below.
    int listStart = parameterList.getStartOffsetInParent();
    PsiElement closing = PhpPsiUtil.getNextSiblingByCondition(parameterList, e -> PhpPsiUtil.isOfType(e, PhpTokenTypes.chRPAREN));
    if (closing == null) return;
    // Just past ")", so by default the old return type and the body are copied unchanged.
    int rest = closing.getStartOffsetInParent() + 1;
    PhpDocReturnTag returnTag = comment.getReturnTag();
    String returnType = returnTag != null ? getDeclaration(returnTag.getType(), function) : null;
    PhpReturnType oldReturnType = PhpPsiUtil.getChildByCondition(function, PhpReturnType.INSTANCEOF);
    // Only when a new return type is written does the cut move past the old one, so the text from
    // ")" through the old type is replaced. With no old type, ": type" is inserted right after
    // ")"; with no new type, the old one stays.
    if (returnType != null && oldReturnType != null) rest = oldReturnType.getStartOffsetInParent() + oldReturnType.getTextLength();
    String newText = text.substring(0, listStart) + String.join(", ", parameters) + ")" + (returnType != null ? ": " + returnType : "") +
                     text.substring(rest);
    // The header text is parsed as a method or a function to match the kind of the old element,
    // and the whole element is replaced.
    function.replace(function instanceof Method ? PhpPsiElementFactory.createMethod(project, newText)
                                                : PhpPsiElementFactory.createFunction(project, newText));
  }

  /**
   * Returns the first parameter whose name is exactly the tag's name, or null.
   */
  private static Parameter findParameter(Function function, String name) {
    for (Parameter parameter : function.getParameters()) {
      if (name.equals(parameter.getName())) return parameter;
    }
    return null;
  }

  /**
   * The function the element is in, or whose doc comment it is in.
   */
  static Function getFunction(PsiElement element) {
    PhpDocComment comment = PhpPsiUtil.getParentByCondition(element, false, PhpDocComment.INSTANCEOF);
    PsiElement owner = comment != null ? comment.getOwner() : null;
    // Falls back to the enclosing function when there is no doc comment or the comment documents
    // something that is not a function.
    return owner instanceof Function ? (Function)owner : PhpPsiUtil.getParentByCondition(element, false, Function.INSTANCEOF);
  }
}
