/*
 * Quick fix that, for a call to a method that doesn't exist yet, adds a stub method to the class
 * the reference resolves to and then opens a live template over it. applyFix finds the enclosing
 * member reference and resolves and checks the target class. Inside a write action it turns the
 * call's last argument list into parameter infos, renders them as a parameter-list string, builds
 * and inserts the method text, and starts a template. In that template, parameters with several
 * possible type hints get a choice of hints. Static helpers turn arguments into PhpParameterInfo
 * objects, type-hint strings and PHPDoc @param lines, and they share one name set per call so the
 * parameter names they make are unique.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.google.common.base.Predicates;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpNameSuggestionUtil;

import gnu.trove.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state, so one shared INSTANCE can serve all uses; the constructor is protected, so
 * outside the package only subclasses can create further instances.
 */
public class PhpAddMethodDeclarationQuickFix extends PhpQuickFixBase {

  public static final PhpAddMethodDeclarationQuickFix INSTANCE = new PhpAddMethodDeclarationQuickFix();

  protected PhpAddMethodDeclarationQuickFix() {
  }

  @NotNull
  @Override
  public String getName() {
    return "Add method";
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return getName();
  }

  @Override
  public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor descriptor) {
    final PsiElement element = descriptor.getPsiElement();
    // Passing false lets the element itself count when it is already a MemberReference, so the
    // descriptor may point at the reference or at anything inside it.
    final MemberReference reference = PsiTreeUtil.getParentOfType(element, MemberReference.class, false);
    if (reference == null) return;

    final PhpClass klass = findClassWithValidation(project, element, reference);
    // A null here covers three cases: an unresolved class, a file that couldn't be made writable,
    // or a validation error that has already been shown to the user.
    if (klass == null) return;

    WriteAction.run(() -> {
      // A static call such as Foo::bar() produces a static method.
      boolean staticRef = reference.getReferenceType().isStatic();
      Collection<PhpParameterInfo> infos = getParametersInfos(reference);
      // The list is built with allowMultipleTypes true, so each parameter gets the first candidate
      // hint; createTemplate later offers the others as choices.
      // forcePsiPostprocessAndRestoreElement runs the pending PSI postprocessing and returns the
      // element as restored afterwards, which is why the class is read again from the returned
      // method.
      final Method method =
        (Method)CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(buildMethod(element, makeParameterList(project, infos, klass, false, true),
                                      element.getText(),
                                      staticRef, klass));
      PhpClass containingClass = method.getContainingClass();
      if (containingClass == null) return;
      runMethodTemplate(project, method, containingClass, infos);
    });
  }

  private static void runMethodTemplate(@NotNull final Project project,
                                        @NotNull final Method method,
                                        @NotNull final PhpClass klass,
                                        Collection<PhpParameterInfo> infos) {
    // setupMethodBody runs only when the template finishes normally; if the user breaks it off,
    // that step is skipped.
    PhpAddFieldDeclarationQuickFix.runTemplate(method, createTemplate(method, klass, infos), new TemplateEditingAdapter() {
      @Override
      public void templateFinished(@NotNull Template template, boolean brokenOff) {
        if (!brokenOff) {
          PhpCodeEditUtil.setupMethodBody(project);
        }
      }
    });
  }

  @NotNull
  private static Template createTemplate(@NotNull Method method, @NotNull PhpClass clazz, @NotNull Collection<PhpParameterInfo> infos) {
    // toMap throws on duplicate keys; the names come from suggestParameterName, which makes each
    // one unique within a call.
    final Map<String, PhpParameterInfo> infosMap = StreamEx.of(infos).toMap(PhpParameterInfo::getName, Function.identity());
    final Project project = method.getProject();

    TemplateBuilderImpl templateBuilder = PhpAddFieldDeclarationQuickFix.replaceModifierElementBuilder(method);

    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(clazz);
    for (Parameter parameter : method.getParameters()) {
      PhpParameterInfo info = infosMap.get(parameter.getName());
      if (info != null) {
        Collection<String> possibleTypeHints = info.getTypeHints(project, scope);
        // Mirrors createParameterTypeHint: when nullables are unsupported, a nullable info was
        // written with no hint, so there is no type node to replace.
        if (possibleTypeHints.size() > 1 && (!info.isNullable() || PhpLanguageFeature.NULLABLES.isSupported(project))) {
          PsiElement parameterTypeNode = getParameterTypeNode(parameter);
          if (parameterTypeNode != null) {
            templateBuilder.replaceElement(parameterTypeNode,
                                           new ConstantNode(ContainerUtil.getFirstItem(possibleTypeHints)).withLookupStrings(possibleTypeHints));
          }
        }
      }
    }
    return templateBuilder.buildTemplate();
  }

  @Nullable
  private static PsiElement getParameterTypeNode(Parameter parameter) {
    PsiElement child = parameter.getFirstChild();
    if (PhpPsiUtil.isOfType(child, PhpTokenTypes.opQUEST)) {
      return PhpPsiUtil.getNextSiblingIgnoreWhitespace(child, true);
    }
    return child;
  }

  @Nullable
  static PhpClass findClassWithValidation(@NotNull Project project, @NotNull PsiElement element, @NotNull MemberReference reference) {
    final PhpClass klass = resolveClassWithErrorReporting(project, reference, false);
    if (klass == null ||
        !FileModificationService.getInstance().prepareFileForWrite(klass.getContainingFile())) {
      return null;
    }
    final String error = validateClass(project, klass);
    if (StringUtil.isNotEmpty(error)) {
      showErrorMessage(project, error, element);
      return null;
    }
    return klass;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }


  /**
   * Builds the method text and inserts it into the class, returning the inserted member. For
   * example, a static call from another class with two arguments gives public static function
   * foo($a,$b){\n}, and a call from inside the same class gives private. An interface gets a
   * trailing ; instead of a body.
   */
  protected static Method buildMethod(PsiElement element,
                                      final String dummyParameterList,
                                      final String functionName,
                                      final boolean staticRef,
                                      @NotNull PhpClass klass) {
    StringBuilder template = new StringBuilder();
    final PhpClass topClass = klass;
    if (PhpCodeUtil.belongsTo(element, klass)) {
      template.append("private"); // we're in the same class, so can be private
    }
    else template.append("public");
    template.append(" ");
    template.append(staticRef ? "static " : "");
    template.append("function ");
    template.append(functionName);
    template.append(dummyParameterList);
    if (topClass.isInterface()) {
      template.append(";");
    }
    else {
      template.append("{\n}");
    }

    final Method templateMethod = PhpCodeUtil.createMethodFromTemplate(klass, klass.getProject(), template.toString());
    assert templateMethod != null;
    return (Method)PhpCodeEditUtil.insertClassMember(klass, templateMethod);
  }

  @NotNull
  public static Collection<PhpParameterInfo> getParametersInfos(PhpExpression ref) {
    List<PhpParameterInfo> result = new SmartList<>();

    List<ParameterList> pls = PhpPsiUtil.getChildren(ref, ParameterList.INSTANCEOF);
    // Shared across all arguments, so if two arguments both suggest $value, they become $value and
    // $value1.
    Set<String> parametersNames = new THashSet<>();
    if (!pls.isEmpty()) {
      ParameterList pl = pls.get(pls.size() - 1);   // the last one is ours

      for (PsiElement p = pl.getFirstPsiChild(); p != null; p = p.getNextSibling()) {
        final ASTNode childNode = p.getNode();
        if (childNode != null && !(p instanceof PsiWhiteSpace) && !PhpPsiUtil.isOfType(p, PhpTokenTypes.opCOMMA)) {
          String parameterName = suggestParameterName(parametersNames, p);
          result.add(createParameterTypeInfo(p, parameterName));
        }
      }
    }

    return result;
  }

  @NotNull
  public static PhpParameterInfo createParameterTypeInfo(@NotNull PsiElement argument, @NotNull String parameterName) {
    PhpLanguageLevel languageLevel = PhpProjectConfigurationFacade.getInstance(argument.getProject()).getLanguageLevel();
    if (!(argument instanceof PhpTypedElement)) {
      return new PhpParameterInfo(parameterName);
    }
    PhpType type = ((PhpTypedElement)argument).getType().global(argument.getProject());
    type = collectSuitableForParameterTypeHint(type, languageLevel);
    boolean nullable = type.isNullable();

    return new PhpParameterInfo(parameterName, new SmartList<>(type.filterNull().getTypes()),
                                nullable);
  }

  @NotNull
  public static String makeParameterList(final Project project,
                                         @NotNull final Collection<PhpParameterInfo> parameterInfos,
                                         @Nullable PsiElement context,
                                         boolean phpDocMethod,
                                         boolean allowMultipleTypes) {
    final PhpPsiElement scope = context != null ? PhpCodeInsightUtil.findScopeForUseOperator(context) : null;
    String parameters = StreamEx.of(parameterInfos).map(
      info -> createParameterTypeHint(project, info, scope, phpDocMethod, allowMultipleTypes) +"$" + info.getName()).joining(",");
    return "(" + parameters + ")";
  }

  @NotNull
  public static String createParameterTypeHint(Project project,
                                               @NotNull PhpParameterInfo info,
                                               PhpPsiElement scope,
                                               boolean phpDocMethod,
                                               boolean allowMultipleTypes) {
    // PHPDoc mode renders the whole type, unions included, rather than a single hint.
    if (phpDocMethod) {
      return PhpDocUtil.getTypePresentation(project, info.createType(), scope);
    }

    Collection<String> typeHints = info.getTypeHints(project, scope);
    final StringBuilder res = new StringBuilder();
    if (!typeHints.isEmpty()) {
      // With allowMultipleTypes false, getOnlyItem returns null when there are several candidates,
      // so no hint is written; with true, [int, string] gives int.
      String type = allowMultipleTypes ? ContainerUtil.getFirstItem(typeHints)
                                       : ContainerUtil.getOnlyItem(typeHints);
      if (type != null) {
        // If nullable types are not supported, a nullable parameter is written with no hint.
        boolean allowByNullability = !info.isNullable() ||
                                     PhpLanguageFeature.NULLABLES.isSupported(project);
        if (allowByNullability) {
          // A nullable Foo is written as ?Foo.
          if (info.isNullable()) res.append("?");
          res.append(type);
        }
      }
    }
    return res.toString();
  }

  @NotNull
  private static PhpType collectSuitableForParameterTypeHint(@NotNull PhpType type, @NotNull PhpLanguageLevel languageLevel) {
    PhpType result = type.filterMixed().filterUnknown();

    if (languageLevel.hasFeature(PhpLanguageFeature.OBJECT_TYPE_HINT)) {
      final String onlyType = ContainerUtil.getOnlyItem(result.getTypes());
      if (onlyType != null && PhpType.isAnonymousClass(onlyType)) {
        return new PhpType().add(PhpType.OBJECT.toString());
      }
    }

    return result.filterOut(NOT_PARAMETER_TYPE_HINT);
  }

  /**
   * Matches names that can't be written as a parameter hint: anonymous class names and names that
   * PhpLangUtil.isClassNameSpecial reports as special.
   */
  private static final Predicate<String> NOT_PARAMETER_TYPE_HINT = Predicates.or((String name) -> PhpType.isAnonymousClass(name), PhpLangUtil::isClassNameSpecial);

  public static String getParameterDoc(PhpExpression ref) {
    final StringBuilder sb = new StringBuilder();

    Set<String> parametersNames = new THashSet<>();

    List<ParameterList> pls = PhpPsiUtil.getChildren(ref, ParameterList.INSTANCEOF);
    if (!pls.isEmpty()) {
      ParameterList pl = pls.get(pls.size() - 1);   // the last one is ours

      PsiElement p = pl.getFirstPsiChild();
      while (p != null) {
        final ASTNode childNode = p.getNode();
        if (childNode != null) {
          final IElementType childType = childNode.getElementType();
          // A comma adds a newline, and the next expression adds another because the buffer is no
          // longer empty, so consecutive @param lines end up separated by a blank line.
          if (childType == PhpTokenTypes.opCOMMA) {
            sb.append('\n');
          }
          else if (p instanceof PhpExpression) {
            if (sb.length() > 0) sb.append("\n");
            sb.append("* ").append("@param ");
            String typeStr = PhpDocUtil.getTypePresentation(ref.getProject(), ((PhpExpression)p).getType(),
                                                            PhpCodeInsightUtil.findScopeForUseOperator(p));
            if (!typeStr.isEmpty()) {
              sb.append(typeStr).append(' ');
            }
            String parameterName = suggestParameterName(parametersNames, p);
            sb.append('$').append(parameterName);
          }
          p = p.getNextSibling();
        }
      }
    }

    return sb.toString();
  }

  /**
   * Takes the suggested name and, if it is already used, appends the smallest free counter
   * starting at 1; with a and a1 already in the set, the next one becomes a2. The chosen name is
   * added to the set before it is returned.
   */
  private static String suggestParameterName(@NotNull Set<String> parametersNames, @NotNull PsiElement p) {
    String name = PhpNameSuggestionUtil.parameterNameByElement(p);
    if (parametersNames.contains(name)) {
      int index = 1;
      while (parametersNames.contains(name + index)) index++;
      name = name + index;
    }
    parametersNames.add(name);
    return name;
  }

  /**
   * Creates type hint for given variable
   */
  @NotNull
  public static String createTypeHint(@NotNull PhpPsiElement variable,
                                      @Nullable PsiElement scopeHolder,
                                      boolean phpDocMethod,
                                      boolean allowMultipleTypes) {
    // The variable is wrapped in an info with an empty name and rendered exactly as
    // createParameterTypeHint would; with no scope holder, the scope is null.
    PhpPsiElement scope = scopeHolder != null ? PhpCodeInsightUtil.findScopeForUseOperator(scopeHolder) : null;
    PhpParameterInfo info = createParameterTypeInfo(variable, "");
    return StringUtil.notNullize(createParameterTypeHint(variable.getProject(), info, scope, phpDocMethod, allowMultipleTypes));
  }
}
