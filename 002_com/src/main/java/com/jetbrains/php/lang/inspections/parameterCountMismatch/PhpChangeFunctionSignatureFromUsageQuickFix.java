/*
 * Offers to change a called PHP function's declared parameters so that they fit the arguments at
 * one call site. When the call has more arguments than the function has parameters, new parameters
 * are added, and when it has fewer, some parameters are dropped. isAvailable resolves the callee,
 * pairs arguments with parameters by type and stores the resulting HTML label for getText. invoke
 * repeats the pairing against the topmost super method. It then either rewrites the declaration
 * directly when searching finds at most one other usage, or opens the change-signature dialog
 * prefilled with the proposed list. getDescriptor attaches this fix and two related fixes to an
 * argument-count problem.
 */
package com.jetbrains.php.lang.inspections.parameterCountMismatch;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.changeSignature.ChangeSignatureProcessorBase;
import com.intellij.refactoring.ui.ConflictsDialog;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.type.PhpParamsInspection;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpNameSuggestionUtil;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeInfo;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureDialog;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureHandler;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpMethodDescriptor;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.util.ObjectUtils.tryCast;
import static com.intellij.util.containers.ContainerUtil.getFirstItem;
import static com.intellij.util.containers.ContainerUtil.getOnlyItem;
import static com.jetbrains.php.PhpWorkaroundUtil.resolveTargetFunctions;
import static com.jetbrains.php.lang.PhpLangUtil.toShortName;
import static com.jetbrains.php.lang.inspections.quickfix.PhpAddMethodDeclarationQuickFix.createTypeHint;
import static java.util.Arrays.stream;

public class PhpChangeFunctionSignatureFromUsageQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  /**
   * Label computed by the most recent isAvailable call that returned true; getText returns it, so
   * it is only meaningful after that check.
   */
  private String myText;

  public PhpChangeFunctionSignatureFromUsageQuickFix(@Nullable ParameterList element) {
    super(element);
  }

  @Override
  public boolean isAvailable(@NotNull Project project,
                             @NotNull PsiFile file,
                             @Nullable Editor editor,
                             @NotNull PsiElement startElement,
                             @NotNull PsiElement endElement) {
    // The fix is registered on the call's argument list, so any other start element means there is
    // nothing to work on.
    ParameterList argumentsList = tryCast(startElement, ParameterList.class);
    if (argumentsList == null) {
      return false;
    }

    //noinspection ConstantConditions
    PsiElement[] arguments = argumentsList.getParameters();
    // Arguments are matched to parameters by type, so an argument whose type cannot be inferred
    // makes every pairing unjudgeable and the fix is hidden.
    List<PhpType> argumentTypes = ContainerUtil.map(arguments, PhpParamsInspection::getArgumentType);
    if (argumentTypes.stream().anyMatch(PhpType::isUndefined)) {
      return false;
    }

    // Only the first resolved target is considered, even when a call could resolve to several
    // functions.
    Function function = getFirstItem(resolveTargetFunctions(argumentsList.getParent()));
    if (!supportChangeSignature(function)) {
      return false;
    }
    final Parameter[] parameters = function.getParameters();
    if (stream(parameters).anyMatch(p -> p.isVariadic() || p.isOptional())) {
      // fix is not available when the function has variadic or optional parameters
      return false;
    }

    // A null result means the arguments cannot be paired with the parameters in order, or the
    // counts are equal.
    String text = createTextIfChangeIsPossible(arguments, parameters, function, argumentTypes);
    if (text == null) {
      return false;
    }

    myText = text;
    return super.isAvailable(project, file, editor, startElement, endElement);
  }

  @Contract("null -> false")
  public static boolean supportChangeSignature(@Nullable Function function) {
    // Doc-comment method declarations and closures are rejected because their signatures cannot be
    // rewritten through the change-signature machinery.
    return function != null && !(function instanceof PhpDocMethod) && !function.isClosure();
  }

  @Nullable
  protected String createTextIfChangeIsPossible(PsiElement[] arguments,
                                                Parameter[] parameters,
                                                Function function,
                                                List<PhpType> argumentTypes) {
    // Keyed by the parameter's position in the old list, so the label can strike through exactly
    // those entries.
    Map<Integer, Parameter> removedParameters = new HashMap<>();
    // Keyed by the argument's index, which is also the position in the new parameter list, because
    // the result gets one entry per argument when parameters are introduced.
    Map<Integer, PhpParameterInfo> introducedParameters = new HashMap<>();
    List<PhpParameterInfo> resultParameters = new SmartList<>();

    if (!collectChangedParametersIfPossible(arguments,
                                            argumentTypes,
                                            parameters,
                                            removedParameters,
                                            introducedParameters,
                                            resultParameters)) {
      return null;
    }
    return createTextIfChangeIsPossible(function, parameters, removedParameters.values(), introducedParameters.values(), resultParameters);
  }

  @NotNull
  private static String createTextIfChangeIsPossible(Function function,
                                                     Parameter[] parameters,
                                                     Collection<Parameter> removedParameters,
                                                     Collection<PhpParameterInfo> introducedParameters,
                                                     List<PhpParameterInfo> resultParameters) {
    Collection<String> parts;
    // Only one of the two maps is filled for a given call, since the pairing takes either the
    // removal path or the introduction path. Removed parameters are shown against the old list;
    // otherwise the new list is shown with additions highlighted.
    if (!removedParameters.isEmpty()) {
      parts = getDescriptionPartsWithRemovedParameters(parameters, removedParameters);
    }
    else {
      parts = getDescriptionPartsWithIntroducedParameters(introducedParameters, resultParameters);
    }

    // For f($a, $b) called as f(1, 2, $x), this yields a label such as "Change signature of f($a,
    // $b, <b>$x</b>)", where the new name and type come from the argument.
    return "<html>Change signature of " + function.getName() + "(" + String.join(", ", parts) + ")" + "</html>";
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @Nullable Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    ParameterList argumentsList = tryCast(startElement, ParameterList.class);
    if (argumentsList == null) {
      return;
    }

    Function function = getFirstItem(resolveTargetFunctions(argumentsList.getParent()));
    // The change is applied to the topmost declaration in the method hierarchy, so overrides stay
    // consistent. isAvailable, by contrast, checked the directly resolved function.
    function = PhpChangeSignatureHandler.getSuperMethod(function);

    if (function == null) {
      return;
    }
    if (!FileModificationService.getInstance().prepareFileForWrite(function.getContainingFile())) {
      return;
    }

    // Parameters are taken from the super method here, so the pairing is recomputed and may differ
    // from the one behind the label shown to the user.
    Parameter[] parameters = function.getParameters();

    Map<Integer, Parameter> removedParameters = new HashMap<>();
    Map<Integer, PhpParameterInfo> introducedParameters = new HashMap<>();
    List<PhpParameterInfo> resultParameters = new SmartList<>();

    collectChangedParametersIfPossible(argumentsList.getParameters(),
                                       parameters,
                                       removedParameters,
                                       introducedParameters,
                                       resultParameters);


    // Only the parameter list changes; name, visibility and return type are copied unchanged from
    // the current declaration.
    PhpChangeInfo info = onlyParametersChangedInfo(function, resultParameters.toArray(new PhpParameterInfo[0]));

    // A true result means the case was fully handled: the search was cancelled, the conflicts were
    // declined, or the declaration was rewritten. Only false falls through to the dialog.
    if (changeFunctionSignature(project, function, info)) return;

    // When exactly one parameter was introduced, its row is preselected in the dialog; otherwise
    // the dialog's default selection is kept.
    Integer singleIntroducedIndex = getOnlyItem(introducedParameters.keySet());
    PhpChangeSignatureDialog dialog = new PhpChangeSignatureDialog(project, new PhpMethodDescriptor(function), argumentsList) {

      @Override
      protected int getSelectedIdx() {
        return singleIntroducedIndex != null ? singleIntroducedIndex : super.getSelectedIdx();
      }
    };

    dialog.setParameterInfos(resultParameters);
    dialog.show();
  }

  public static boolean changeFunctionSignature(@NotNull Project project, Function function, PhpChangeInfo info) {
    // Null signals that the user cancelled the usage search; that counts as handled so no dialog
    // follows.
    Collection<UsageInfo> usages = getUsages(project, info);
    if (usages == null) {
      return true;
    }
    // The declaration is edited in place only when at most one usage remains after filtering.
    // Otherwise false is returned so the caller can show the full dialog. In unit test mode the
    // direct path is always taken.
    if (usages.size() > 1 && !ApplicationManager.getApplication().isUnitTestMode()) {
      return false;
    }
    MultiMap<PsiElement, String> diffConflicts = MultiMap.create();
    // Conflicts reported by change-signature extensions are gathered for the proposed change
    // before anything is written.
    ChangeSignatureProcessorBase.collectConflictsFromExtensions(new Ref<>(usages.toArray(UsageInfo.EMPTY_ARRAY)), diffConflicts, info);
    if (!showConflicts(project, diffConflicts)) {
      return true;
    }
    WriteAction.run(() -> {
      // Only the function declaration is rewritten here; the usages collected above are used just
      // for counting and conflict checks.
      PhpChangeSignatureUsageProcessor.processFunctionDeclaration(info, function);
    });
    return true;
  }

  private static boolean showConflicts(Project project, MultiMap<PsiElement, String> conflictDescriptions) {
    // With no conflicts there is nothing to confirm, so the change proceeds without a dialog.
    if (conflictDescriptions.isEmpty()) {
      return true;
    }

    // Returns true only if the user accepts the conflicts dialog.
    return new ConflictsDialog(project, conflictDescriptions).showAndGet();
  }

  @NotNull
  private static PhpChangeInfo onlyParametersChangedInfo(@NotNull Function function, PhpParameterInfo[] newParameters) {
    PhpMethodDescriptor descriptor = new PhpMethodDescriptor(function);
    // Built from a fresh descriptor of the function, so every field except the parameters equals
    // the current declaration.
    return new PhpChangeInfo(descriptor, newParameters, descriptor.getMethodAccess(), descriptor.getName(), descriptor.getReturnTypeText(),
                             null, false);
  }


  private void collectChangedParametersIfPossible(PsiElement[] arguments,
                                                  Parameter[] parameters,
                                                  Map<Integer, Parameter> removedParameters,
                                                  Map<Integer, PhpParameterInfo> introducedParameters, List<PhpParameterInfo> resultParameters) {

    // Variant used by invoke; its boolean result is discarded because availability was already
    // established in isAvailable.
    collectChangedParametersIfPossible(arguments,
                                       ContainerUtil.map(arguments, PhpParamsInspection::getArgumentType),
                                       parameters,
                                       removedParameters,
                                       introducedParameters,
                                       resultParameters);
  }

  private static Collection<UsageInfo> getUsages(@NotNull Project project, PhpChangeInfo function) {
    Collection<UsageInfo> usages = new SmartList<>();

    // The search runs inside a modal, cancellable progress task, and PSI is read under a read
    // action because that task may run off the UI thread.
    Runnable runnable = () -> {
      ReadAction.run(() -> {
        for (UsageInfo usage : ChangeSignatureProcessorBase.findUsages(function)) {
          if (function.getMethod() == usage.getElement() ||
              PhpPsiUtil.getParentByCondition(usage.getElement(), false, PhpUse.INSTANCEOF, Statement.INSTANCEOF) != null) {
            continue; // skip the function itself and usages inside use statements
          }
          usages.add(usage);
        }
      });
    };

    // Returns false when the user cancels, which is turned into a null result for the caller.
    if (!ProgressManager.getInstance().runProcessWithProgressSynchronously(runnable, "Searching For Usages...", true, project)) {
      return null;
    }
    return usages;
  }

  @Override
  public boolean startInWriteAction() {
    // invoke shows progress and dialogs before writing, so it opens its own write action only
    // around the declaration edit.
    return false;
  }

  @NotNull
  @Override
  public String getText() {
    return myText;
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Change function signature from usage";
  }

  private static Collection<String> getDescriptionPartsWithIntroducedParameters(Collection<PhpParameterInfo> introducedParameters,
                                                                                List<PhpParameterInfo> resultParameters) {
    Collection<String> parts = new SmartList<>();
    for (PhpParameterInfo argument : resultParameters) {
      if (introducedParameters.contains(argument)) {
        // Introduced entries are matched by identity against the result list, since
        // createParameter adds the same object to both collections.
        parts.add("<b>" + toString(argument) + "</b>");
      }
      else {
        parts.add(toString(argument));
      }
    }
    return parts;
  }

  private static Collection<String> getDescriptionPartsWithRemovedParameters(Parameter[] parameters,
                                                                             Collection<Parameter> removedParameters) {
    Collection<String> parts = new SmartList<>();
    for (Parameter parameter : parameters) {
      if (removedParameters.contains(parameter)) {
        // Removed parameters keep their original source text so the user sees exactly what
        // disappears.
        parts.add("<s>" + parameter.getText() + "</s>");
      }
      else {
        parts.add(parameter.getText());
      }
    }
    return parts;
  }

  protected boolean collectChangedParametersIfPossible(PsiElement[] arguments,
                                                       List<PhpType> argumentTypes,
                                                       Parameter[] parameters,
                                                       Map<Integer, Parameter> removedParameters,
                                                       Map<Integer, PhpParameterInfo> introducedParameters,
                                                       List<PhpParameterInfo> resultParameters) {

    // Existing names are collected so that generated parameter names do not clash with them.
    Set<String> parametersNames = ContainerUtil.map2Set(parameters, Parameter::getName);

    // The two paths mirror each other: each walks the longer list and consumes the shorter one in
    // order. Equal counts give false because reordering or retyping is not attempted.
    if (arguments.length > parameters.length) {
      return findPlacesForIntroducedParameters(arguments,
                                               argumentTypes,
                                               parametersNames,
                                               parameters,
                                               introducedParameters,
                                               resultParameters);
    }
    else if (arguments.length < parameters.length) {
      return findRemovedParameters(arguments,
                                   argumentTypes,
                                   parametersNames,
                                   parameters,
                                   removedParameters,
                                   resultParameters);
    }
    return false;
  }


  protected boolean findRemovedParameters(PsiElement[] arguments,
                                          List<PhpType> argumentTypes,
                                          Set<String> parametersNames,
                                          Parameter[] parameters,
                                          Map<Integer, Parameter> removedParameters,
                                          List<PhpParameterInfo> result) {
    int argumentIndex = 0;

    // Greedy pass: each parameter that accepts the next unconsumed argument keeps that argument;
    // every other parameter is marked removed. For parameters ($a, $b, $c) with two arguments, if
    // the first argument fits $a but the second does not fit $b, then $b is removed and the second
    // argument is tried against $c.
    for (int parameterIndex = 0; parameterIndex < parameters.length; parameterIndex++) {
      if (argumentIndex < arguments.length && argumentTypeApplicableToParameter(parameters[parameterIndex], argumentTypes.get(argumentIndex))) {
        // Kept parameters carry their old index so the change-signature processor treats them as
        // existing parameters, not new ones.
        result.add(new PhpParameterInfo(parameterIndex, parameters[parameterIndex]));
        argumentIndex++;
      }
      else {
        removedParameters.put(parameterIndex, parameters[parameterIndex]);
      }
    }

    // Succeeds only if every argument found a parameter; leftover arguments mean the call cannot
    // be satisfied by removals alone.
    return argumentIndex == arguments.length;
  }

  protected boolean findPlacesForIntroducedParameters(PsiElement[] arguments,
                                                      List<PhpType> argumentTypes,
                                                      Set<String> parametersNames,
                                                      Parameter[] parameters,
                                                      Map<Integer, PhpParameterInfo> introducedParameters,
                                                      List<PhpParameterInfo> result) {
    int parameterIndex = 0;

    // Greedy pass over arguments: an argument that fits the next unused parameter takes it; any
    // other argument becomes a new parameter at its own position.
    for (int argumentIndex = 0; argumentIndex < arguments.length; argumentIndex++) {
      if (parameterIndex < parameters.length && argumentTypeApplicableToParameter(parameters[parameterIndex], argumentTypes.get(argumentIndex))) {
        result.add(new PhpParameterInfo(parameterIndex, parameters[parameterIndex]));
        parameterIndex++;
      }
      else {
        // The result list built so far is passed in so the new name also avoids names generated
        // earlier in this pass.
        PhpParameterInfo introducedParameter = createParameter(arguments[argumentIndex], parametersNames, result);
        introducedParameters.put(argumentIndex, introducedParameter);
        result.add(introducedParameter);
      }
    }

    // Succeeds only if every existing parameter was matched; an unmatched parameter would
    // otherwise be dropped silently.
    return parameterIndex == parameters.length;
  }


  @NotNull
  private static String toString(PhpParameterInfo info) {
    String parameterIdentifierText = "$" + info.getName();
    // The type is shortened to its unqualified name to keep the label compact; untyped parameters
    // show only the variable.
    String text = StringUtil.isNotEmpty(info.getTypeText()) ? toShortName(info.getTypeText()) + " " + parameterIdentifierText :
                  parameterIdentifierText;
    return text;
  }

  @NotNull
  protected static PhpParameterInfo createParameter(PsiElement argument,
                                                    Set<String> parametersNames,
                                                    List<PhpParameterInfo> result) {
    // Candidate names are rejected when they equal an existing parameter name exactly, or match a
    // name already in the new list ignoring case; the unique helper then picks a variant.
    String name = PhpNameUtil.unique(PhpNameSuggestionUtil.parameterNameByElement(argument),
                                     "",
                                     "",
                                     (candidate) -> parametersNames.contains(candidate) ||
                                                    result.stream().anyMatch(e -> e.getName().equalsIgnoreCase(candidate)));

    // An old index of -1 marks the parameter as new to the change-signature processor.
    PhpParameterInfo info = new PhpParameterInfo(-1, name);
    // The type hint is derived from the argument expression, so an introduced parameter gets a
    // declared type when one can be inferred.
    info.setTypeText(createTypeHint((PhpPsiElement)argument, null, false, false));

    return info;
  }

  protected static boolean argumentTypeApplicableToParameter(Parameter parameter, PhpType argumentType) {
    PhpType declType = PhpParamsInspection.getParameterType(parameter);
    if (declType.isUndefined()) {
      // a parameter without a declared type accepts any argument
      return true;
    }

    // When either side is a primitive that cannot be extended, class convertibility is not
    // meaningful, so the two types only need to overlap.
    if (declType.isNotExtendablePrimitiveType() || argumentType.isNotExtendablePrimitiveType()) {
      return PhpType.intersects(declType, argumentType);
    }

    PhpIndex index = PhpIndex.getInstance(parameter.getProject());
    // For class-like types the index is needed to check inheritance, such as whether the
    // argument's class can be used where the declared type is expected.
    return declType.isConvertibleFrom(argumentType, index);
  }


  @NotNull
  public static ProblemDescriptor getDescriptor(@NotNull ParameterList argumentsList, String message, boolean isOnTheFly) {
    // Fixes are only attached during on-the-fly highlighting; batch inspection runs get the
    // problem without any fixes.
    LocalQuickFix[] fixes = isOnTheFly ? new LocalQuickFix[]{new PhpChangeFunctionSignatureFromUsageQuickFix(argumentsList),
      new PhpChangeFunctionSignatureReversePassFromUsageQuickFix(argumentsList),
      new PhpChangeFunctionSignatureManuallyQuickFix(argumentsList)} : LocalQuickFix.EMPTY_ARRAY;

    // The highlighted range spans from the sibling before the argument list to the sibling after
    // it. If either sibling is missing, only the list itself is highlighted.
    PsiElement startElement = argumentsList.getPrevSibling();
    PsiElement endElement = argumentsList.getNextSibling();

    if (startElement == null || endElement == null) {
      return InspectionManager.getInstance(argumentsList.getProject())
        .createProblemDescriptor(argumentsList, argumentsList, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, isOnTheFly, fixes);
    }

    return InspectionManager.getInstance(argumentsList.getProject())
      .createProblemDescriptor(startElement, endElement, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, isOnTheFly, fixes);
  }
}
