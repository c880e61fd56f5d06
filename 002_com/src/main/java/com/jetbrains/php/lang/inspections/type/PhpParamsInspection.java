/*
 * Reports PHP calls whose arguments are missing or whose argument types do not fit the declared
 * parameter types, and offers cast or inheritance quick fixes. The visitor resolves each function
 * call, method call and `new` expression to candidate functions and computes the argument types
 * once. processSignatures then feeds each candidate parameter list to a checker; for functions
 * under the runtime library roots, it feeds each variant with optional parameters dropped. If one
 * signature passes, nothing is reported. Otherwise the problems of the signature with the fewest
 * parameters, then the fewest problems, are registered.
 */
package com.jetbrains.php.lang.inspections.type;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.library.PhpRuntimeLibraryRootsProvider;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.parameterCountMismatch.PhpChangeFunctionSignatureFromUsageQuickFix;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpParamsInspection extends PhpInspection {
  /**
   * Orders candidate signatures ascending by parameter count, then by problem count, so (2 params,
   * 3 problems) sorts before (3 params, 0 problems); registerProblems reports only the first.
   */
  private static final Comparator<Pair<List<Parameter>, Map<PsiElement, ProblemDescriptor>>> COMPARATOR = (o1, o2) -> {
    int i = o1.getFirst().size() - o2.getFirst().size();
    return i != 0 ? i : o1.second.size() - o2.second.size();
  };
  /**
   * Declared types for which getFixes offers a cast fix instead of inheritance fixes.
   */
  private static final Collection<PhpType> TYPES_ALLOWED_FOR_CAST = ContainerUtil.immutableSet(PhpType.INT, PhpType.STRING, PhpType.BOOLEAN, PhpType.FLOAT, PhpType.ARRAY, PhpType.OBJECT);
  /**
   * Functions declaring more than this many parameters are skipped in processSignatures, so no
   * problem is ever reported against them.
   */
  private static final int PARAMETER_LIMIT = 50;

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {

      // Computed once per visitor; functions declared under these roots get their optional
      // parameters expanded into separate signatures by collectSignatureVariants.
      final Set<VirtualFile> extensionRoots = PhpRuntimeLibraryRootsProvider.getLibraryRoots(holder.getProject());

      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        // A function reference whose parent is a use statement is not checked.
        if (reference.getParent() instanceof PhpUse) return;
        ResolveResult[] results = reference.multiResolve(false);
        checkCall(reference, results, reference.getParameters(), extensionRoots, holder);
      }

      @Override
      public void visitPhpMethodReference(MethodReference call) {
        // Only method references with a name node are checked, and those inside a trait use rule
        // are skipped.
        if (call.getNameNode() != null) {
          if (call.getParent() instanceof PhpTraitUseRule) return;
          ResolveResult[] results = ((PsiPolyVariantReference)call.getReference()).multiResolve(false);
          // when the first result is a phpdoc method, resolve again with incomplete code allowed
          if (results.length > 0 && results[0].getElement() instanceof PhpDocMethod) {
            results = ((PsiPolyVariantReference)call.getReference()).multiResolve(true);
          }
          checkCall(call, results, call.getParameters(), extensionRoots, holder);
        }
      }

      @Override
      public void visitPhpNewExpression(NewExpression expression) {
        // The class reference may resolve straight to a method or to a class; only a single
        // unambiguous result is checked, and a class without a constructor is not checked.
        ClassReference classReference = expression.getClassReference();
        if (classReference != null) {
          ResolveResult[] results = classReference.multiResolve(false);
          if (results.length == 1 && results[0].getElement() instanceof Method) {
            checkCall(expression, results, expression.getParameters(), extensionRoots, holder);
          }
          else if (results.length == 1 && results[0].getElement() instanceof PhpClass) {
            Method constructor = ((PhpClass)results[0].getElement()).getConstructor();
            if (constructor != null) {
              // The constructor is wrapped as a one-element resolve result so it goes through the
              // same checkCall path as function and method calls.
              checkCall(expression, PsiElementResolveResult.createResults(constructor), expression.getParameters(), extensionRoots, holder);
            }
          }
        }
      }
    };
  }

  private static void checkCall(PhpPsiElement call,
                                ResolveResult[] results,
                                PsiElement[] callParams,
                                Set<VirtualFile> extensionRoots,
                                ProblemsHolder holder) {
    // With no resolve results there is nothing to compare against, so nothing is reported.
    if (results.length > 0) {
      // Argument types are computed once here and shared by every candidate signature tried below.
      PhpType[] callTypes = new PhpType[callParams.length];
      for (int i = 0, length = callParams.length; i < length; i++) {
        PsiElement callParam = callParams[i];
        callTypes[i] = getArgumentType(callParam);
      }
      List<Pair<List<Parameter>, Map<PsiElement, ProblemDescriptor>>> warnings = new ArrayList<>();
      boolean onTheFly = holder.isOnTheFly();
      if (processSignatures(results, extensionRoots, declParams -> {
        HashMap<PsiElement, ProblemDescriptor> problems = new HashMap<>();
        // The entry is added before any check, so every signature that fails, including one with a
        // missing parameter, competes in registerProblems.
        warnings.add(new Pair<>(declParams, problems));

        // A spread last argument such as `...$args` can supply any number of values, so it turns
        // off the missing-parameter check and ends the type check before it.
        boolean unpackedArgument = callParams.length > 0 && PhpCodeInsightUtil.isUnpackedArgument(callParams[callParams.length - 1]);
        // Returning false makes processSignatures move on to the next signature without
        // type-checking this one.
        if (checkMissingParameter(call, callParams, declParams, problems, onTheFly, unpackedArgument)) return false;

        return checkParametersTypes(call, callParams, callTypes, declParams, problems, onTheFly, unpackedArgument);
      })) return;

      registerProblems(holder, warnings);
    }
  }

  /**
   * Builds the argument's type from the expression, resolves it in the context of the argument's
   * location, and filters out null and unknown parts before it is compared with declarations.
   */
  public static @NotNull PhpType getArgumentType(@NotNull PsiElement argument) {
    return new PhpType()
      .add(argument)
      .globalLocationAware(argument)
      .filterNull()
      .filterUnknown();
  }

  private static void registerProblems(ProblemsHolder holder,
                                       List<Pair<List<Parameter>, Map<PsiElement, ProblemDescriptor>>> warnings) {
    // warnings is empty when no resolve result was a valid function within the parameter limit;
    // getFirstItem then gives null and nothing is registered.
    warnings.sort(COMPARATOR);
    Pair<List<Parameter>, Map<PsiElement, ProblemDescriptor>> item = ContainerUtil.getFirstItem(warnings);
    if (item != null) {
      // Problems are keyed by element, so at most one is registered per call or argument.
      item.getSecond().forEach((key, value) -> holder.registerProblem(value));
    }
  }

  private static boolean checkParametersTypes(PhpPsiElement call,
                                              PsiElement[] callParams,
                                              PhpType[] callTypes,
                                              List<Parameter> declParams,
                                              HashMap<PsiElement, ProblemDescriptor> problems,
                                              boolean isOnTheFly,
                                              boolean unpackedArgument) {
    boolean result = true;
    // ns relativizes type names in messages to the enclosing named element's namespace, or to the
    // global namespace when there is none.
    PhpNamedElement pos = PsiTreeUtil.getParentOfType(call, PhpNamedElement.class);
    String ns = pos != null ? pos.getNamespaceName() : "\\";
    PhpIndex phpIndex = PhpIndex.getInstance(call.getProject());
    // The loop stops at the declared parameter count, so extra arguments are only checked through
    // a variadic parameter; with a spread last argument it stops at that argument's index, e.g.
    // f($a, ...$rest) against three declared parameters checks only $a.
    for (int i = 0; i < declParams.size() && !(callParams.length - 1 == i && unpackedArgument); i++) {
      // result is threaded through checkDeclType, so any single mismatch makes the whole signature
      // fail.
      result = checkDeclType(callParams, isOnTheFly, callTypes, ns, phpIndex, problems, result, i, declParams.get(i));
    }
    return result;
  }

  @NotNull
  public static PhpType getParameterType(Parameter declParameter) {
    PhpType declType = new PhpType()
      .add(declParameter.getType())
      .globalLocationAware(declParameter)
      .filterNull();
    // For a variadic parameter the unpluralized form is added, so each argument passed to it can
    // match the element type.
    if (declParameter.isVariadic()) {
      declType.add(declType.unpluralize());
    }

    // An optional parameter with a known type also accepts void.
    if (declParameter.isOptional() && !declType.isEmpty()) {
      declType = PhpType.builder().add(declType).add(PhpType.VOID).build();
    }
    return declType;
  }

  private static boolean checkMissingParameter(PhpPsiElement call,
                                               PsiElement[] callParams,
                                               List<Parameter> declParams,
                                               HashMap<PsiElement, ProblemDescriptor> problems,
                                               boolean isOnTheFly,
                                               boolean unpackedArgument) {
    // Only parameters up to the last required one must be passed positionally. For (a, b = 1, c, d
    // = 2), lastRequired is 2 and the range 2..3 counts only d, so three arguments are needed and
    // b's default cannot be relied on. With no required parameter, lastRequired becomes 0, every
    // parameter is counted, and zero arguments are enough.
    int lastRequired = ContainerUtil.lastIndexOf(declParams, p -> required(p));
    if (lastRequired < 0) lastRequired = 0;
    long notRequiredCount = IntStream.range(lastRequired, declParams.size()).filter(i -> !required(declParams.get(i))).count();
    if (callParams.length < declParams.size() - notRequiredCount && !unpackedArgument) { // missing parameters
      ParameterList argumentsList = (ParameterList)PhpPsiUtil.getChildByCondition(call, ParameterList.INSTANCEOF);
      if (argumentsList != null) {
        // declParams.get(callParams.length) is the first declared parameter without an argument, c
        // when two arguments are passed in the example above; batch mode uses a fixed message.
        String description = isOnTheFly ? PhpBundle.message("inspection.missing_param", declParams.get(callParams.length).getName())
                                        : "Required parameter missing";
        // The descriptor sits on the argument list and is keyed by the call; if no argument list
        // child exists, false is returned and type checking still runs.
        problems.put(call, PhpChangeFunctionSignatureFromUsageQuickFix.getDescriptor(argumentsList, description, isOnTheFly));
        return true;
      }
    }
    return false;
  }

  @NotNull
  private static ProblemDescriptor createSimpleDescriptor(PsiElement call, boolean isOnTheFly, String description, LocalQuickFix... fixes) {
    // GENERIC_ERROR_OR_WARNING lets the severity come from the inspection's settings.
    ProblemDescriptor descriptor = InspectionManager.getInstance(call.getProject())
      .createProblemDescriptor(call, description, isOnTheFly, fixes, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    return descriptor;
  }

  private static boolean checkDeclType(PsiElement[] callParams,
                                       boolean isOnTheFly,
                                       PhpType[] callTypes,
                                       String ns,
                                       PhpIndex phpIndex,
                                       HashMap<PsiElement, ProblemDescriptor> problems,
                                       boolean result,
                                       int from,
                                       Parameter declParameter) {
    // An optional parameter without a declared type cannot mismatch, so the running result is
    // passed through unchanged.
    if (declParameter.isOptional() && declParameter.getDeclaredType().isEmpty()) {
      return result;
    }

    PhpType declType = getParameterType(declParameter);
    // A variadic parameter is checked against every argument from its own position to the end,
    // e.g. f(int ...$n) called as f(1, 'a', 2) checks indexes 0 to 2; any other parameter checks
    // one argument.
    int to = declParameter.isVariadic() ? callParams.length : from + 1;
    for (int i = from; i < to; i++) {
      // An index past the argument count means the argument was omitted, and an undefined argument
      // type is not reported.
      if (callTypes.length > i && !callTypes[i].isUndefined() && !declType.isConvertibleFrom(callTypes[i], phpIndex)) {
        String description = isOnTheFly ? PhpBundle.message("inspection.wrong_param_type", callTypes[i].toStringRelativized(ns),
                                                            declType.toStringRelativized(ns))
                                        : "Parameter '#ref' type is not compatible with declaration";
        // put replaces any earlier problem recorded for the same argument in this signature.
        problems.put(callParams[i], createSimpleDescriptor(callParams[i], isOnTheFly, description, getFixes(callParams[i], callTypes[i],
                                                                                                            declType)));
        result = false;
      }
    }
    return result;
  }

  public static LocalQuickFix @NotNull [] getFixes(@NotNull PsiElement argument, PhpType argumentType, PhpType declType) {
    // If the argument is already a cast, its cast operator is changed; otherwise the whole
    // argument is wrapped in a new cast.
    if (TYPES_ALLOWED_FOR_CAST.contains(declType)) {
      return new LocalQuickFix[]{PhpPsiUtil.isOfType(argument, PhpElementTypes.CAST_EXPRESSION)
                                 ? new PhpChangeCastOperationQuickFix((UnaryExpression)argument, declType)
                                 : new PhpReplaceArgumentWithCastQuickFix(argument, declType)};
    }
    return getInheritanceChangeQuickFixes(argument, argumentType, declType);
  }

  private static LocalQuickFix[] getInheritanceChangeQuickFixes(@NotNull PsiElement argument,
                                                                @NotNull PhpType argumentType,
                                                                @NotNull PhpType declType) {
    PhpIndex phpIndex = PhpIndex.getInstance(argument.getProject());
    // Inheritance fixes are offered only when the argument type is a single fully qualified name
    // that resolves to exactly one class.
    PhpClass onlyArgumentClass = getOnlyArgumentClass(phpIndex, argumentType);
    if (onlyArgumentClass != null) {
      // Traits and classes that are not writable get no inheritance fix.
      if (onlyArgumentClass.isTrait()) return LocalQuickFix.EMPTY_ARRAY;
      if (!onlyArgumentClass.isWritable()) return LocalQuickFix.EMPTY_ARRAY;

      // Each fully qualified name in the declared type may match several classes; each gets a fix
      // from getFix, and null results are dropped.
      return StreamEx.of(declType.getTypes())
        .filter(PhpLangUtil::isFqn)
        .flatMap(fqn -> phpIndex.getAnyByFQN(fqn).stream())
        .map(declaredParameterClass -> PhpSetInheritanceBetweenClassesQuickFixBase.getFix(onlyArgumentClass, declaredParameterClass))
        .nonNull()
        .toArray(LocalQuickFix.EMPTY_ARRAY);
    }
    return LocalQuickFix.EMPTY_ARRAY;
  }

  private static @Nullable PhpClass getOnlyArgumentClass(PhpIndex phpIndex, PhpType argumentType) {
    // getOnlyItem gives null unless the index lookup returns exactly one class.
    if (argumentType.size() == 1 && PhpLangUtil.isFqn(argumentType.toString())) {
      return ContainerUtil.getOnlyItem(phpIndex.getAnyByFQN(argumentType.toString()));
    }
    return null;
  }

  private static boolean required(Parameter p) {
    // A variadic parameter is never required, since it may receive no arguments.
    return !p.isOptional() && !p.isVariadic();
  }

  private static boolean processSignatures(ResolveResult[] results,
                                           Set<VirtualFile> extensionRoots,
                                           Processor<List<Parameter>> processor) {
    // Results that are not functions or are not valid are skipped; the first signature the
    // processor accepts ends the search with true.
    for (ResolveResult result : results) {
      PsiElement element = result.getElement();
      if (element instanceof Function && result.isValidResult()) {
        Function f = (Function)element;
        final Parameter[] declParams = f.getParameters();

        if (declParams.length > PARAMETER_LIMIT) continue;
        // Functions under the runtime library roots are tried as every optional-parameter variant;
        // others are tried once with their full parameter list.
        if (belongToExtensions(element, extensionRoots)
            ? collectSignatureVariants(declParams, processor)
            : processor.process(Arrays.asList(declParams))) return true;
      }
    }
    return false;
  }

  private static boolean belongToExtensions(PsiElement element,
                                            @NotNull Set<VirtualFile> extensionRoots) {
    // Decides by whether the element's containing file lies under any of the runtime library
    // roots.
    return VfsUtilCore.isUnder(element.getContainingFile().getVirtualFile(), extensionRoots);
  }

  /**
   * Builds every signature in which each non-required parameter is either kept or dropped. For (a,
   * b?, c?) the list grows from [[]] to [[a]], then [[a,b],[a]], then [[a,b,c],[a,c],[a,b],[a]].
   * sigsSize is captured before each pass, so copies added in that pass do not get the current
   * parameter. k non-required parameters give 2^k variants, and anyMatch stops at the first
   * accepted one.
   */
  private static boolean collectSignatureVariants(Parameter[] declParams, Processor<List<Parameter>> processor) {
    List<List<Parameter>> sigs = new ArrayList<>();
    sigs.add(new ArrayList<>());
    for (Parameter declParam : declParams) {
      for (int i = 0, sigsSize = sigs.size(); i < sigsSize; i++) {
        List<Parameter> sig = sigs.get(i);
        if (!required(declParam)) sigs.add(new ArrayList<>(sig));
        sig.add(declParam);
      }
    }
    return sigs.stream().anyMatch(processor::process);
  }

  /**
   * Wraps the offending argument in a cast to the declared type.
   */
  private static class PhpReplaceArgumentWithCastQuickFix extends LocalQuickFixOnPsiElement {

    private final PhpType myParameterType;

    private PhpReplaceArgumentWithCastQuickFix(PsiElement argument, PhpType parameterType) {
      super(argument);
      myParameterType = parameterType;
    }

    @NotNull
    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getFamilyName() {
      return "Cast argument to " + myParameterType.toStringResolved();
    }

    @NotNull
    @Override
    public String getText() {
      // The argument may no longer exist when the text is asked for, in which case the family name
      // is shown.
      PsiElement element = myStartElement.getElement();
      if (element == null) return getFamilyName();
      return String.format("Cast %s to %s", element.getText(), myParameterType.toStringResolved());
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      // The whole argument element is swapped for the new cast expression built from its text.
      startElement.replace(createCastElementToType(project, startElement, myParameterType));
    }

    private static PhpPsiElement createCastElementToType(@NotNull Project project, PsiElement element, PhpType type) {
      // The type is written relative to the global namespace, e.g. "(int)$x". An argument made of operators is
      // parenthesized, "(int)($a > 1)", since a cast binds tighter than they do.
      boolean operators = element instanceof BinaryExpression || element instanceof TernaryExpression || element instanceof AssignmentExpression;
      String castExpressionText = String.format(operators ? "(%s)(%s)" : "(%s)%s", type.toStringRelativized("\\"), element.getText());
      return PhpPsiElementFactory.createPhpPsiFromText(project, PhpElementTypes.CAST_EXPRESSION, castExpressionText);
    }
  }

  /**
   * Replaces the operator of an argument that is already a cast, keeping the value being cast.
   */
  private static class PhpChangeCastOperationQuickFix extends LocalQuickFixOnPsiElement {

    private final PhpType myType;

    private PhpChangeCastOperationQuickFix(UnaryExpression argument, PhpType type) {
      super(argument);
      myType = type;
    }

    @NotNull
    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getFamilyName() {
      return "Change cast to " + myType.toStringResolved();
    }

    @NotNull
    @Override
    public String getText() {
      // The start element was a UnaryExpression when the fix was created; a missing element or
      // operator falls back to the family name.
      UnaryExpression element = (UnaryExpression)myStartElement.getElement();
      if (element != null) {
        PsiElement operation = element.getOperation();
        if (operation != null) {
          return String.format("Change %s cast to %s", operation.getText(), myType.toStringResolved());
        }
      }
      return getFamilyName();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      // If the element is no longer a unary expression, or it has no value, nothing is changed.
      UnaryExpression argument = ObjectUtils.tryCast(startElement, UnaryExpression.class);
      if (argument == null) return;
      PsiElement castValue = argument.getValue();
      if (castValue == null) return;
      // Recasting the inner value turns (string)$x into (int)$x rather than nesting casts as
      // (int)(string)$x.
      argument.replace(PhpReplaceArgumentWithCastQuickFix.createCastElementToType(project, castValue, myType));
    }
  }
}
