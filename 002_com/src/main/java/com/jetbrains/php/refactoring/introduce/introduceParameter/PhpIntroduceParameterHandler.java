/*
 * Turns a selected PHP expression into a new trailing parameter of its enclosing function or
 * method, and passes the expression's text as a new argument at each call found by reference
 * search. doRefactoring runs the whole edit. It first records which constants and functions the
 * expression's context resolves to, and works out which existing parameters would be left unused.
 * Then it rewrites the calls, puts the new variable in place of the expression, appends the
 * parameter, drops the unused parameters and updates PHPDoc. Call sites are edited before the
 * declaration changes, so the removal indices still match the original parameter list.
 */
package com.jetbrains.php.refactoring.introduce.introduceParameter;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpCallbackReferenceBase;
import com.jetbrains.php.lang.PhpCodeValidationUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.quickfix.PhpImportConstantQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpImportFunctionQuickFix;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageSearcher;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.inplace.PhpInplaceIntroduceFacade;
import com.jetbrains.php.refactoring.introduce.inplace.PhpParameterInplaceIntroduceFacade;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableHandler;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableSettings;

import gnu.trove.THashMap;
import gnu.trove.TIntHashSet;
import gnu.trove.TIntIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reuses the introduce-variable flow for selection, presenter and occurrences, and overrides the
 * scope, validation and refactoring hooks for parameters.
 */
public class PhpIntroduceParameterHandler extends PhpIntroduceVariableHandler {
  /**
   * Applies processUsage to each reference with the same removal set, whose indices always refer
   * to the function's parameters before any edit.
   */
  private static void processUsages(PhpIntroduceContext introduceContext,
                                    Project project,
                                    Collection<PsiReference> references,
                                    Map<String, Constant> constantReferenceToDeclaration, Map<String, Function> functionCallToDeclaration,
                                    @NotNull Function function,
                                    @NotNull TIntHashSet parametersToRemove) {
    for (PsiReference reference : references) {
      processUsage(introduceContext, project, reference, constantReferenceToDeclaration, functionCallToDeclaration, function,
                   parametersToRemove);
    }
  }

  /**
   * Edits one call site by removing the arguments whose parameters are being dropped and appending
   * the expression text as the last argument; any other kind of reference is left untouched.
   */
  private static void processUsage(PhpIntroduceContext introduceContext,
                                   Project project,
                                   PsiReference reference,
                                   Map<String, Constant> constantReferenceToDeclaration, Map<String, Function> functionCallToDeclaration,
                                   @NotNull Function function,
                                   @NotNull TIntHashSet parametersToRemove) {
    PsiElement logicalElement = introduceContext.getLogicalElement();
    final String parameterText = logicalElement.getText();

    if (reference instanceof PhpCallbackReferenceBase) {
      // A callback reference is swapped for the nearest enclosing function call, so the argument
      // is added to that call instead.
      PsiElement functionReference = PhpPsiUtil.getParentByCondition(reference.getElement(), FunctionReference.INSTANCEOF);
      if (functionReference instanceof PsiReference) {
        reference = ((PsiReference)functionReference);
      }
    }

    if (reference instanceof FunctionReference) {
      FunctionReference fr = (FunctionReference)reference;
      ParameterList argumentList = fr.getParameterList();
      if (argumentList != null) {
        // The text is parsed as an argument list, and its first element is taken; if parsing
        // yields no argument, this call is left as it was.
        PsiElement newArgument = createArgument(project, parameterText);
        if (newArgument != null) {
          PhpFunctionCallReferenceReplacer referenceReplacer = new PhpFunctionCallReferenceReplacer(function, fr);
          referenceReplacer.replaceReferences(newArgument, logicalElement);
          // Unused arguments are removed before the new one is appended, so the indices in
          // parametersToRemove still line up with this call's existing arguments.
          argumentList = removeUnusedArguments(project, parametersToRemove, function, argumentList);

          int length = argumentList.getParameters().length;
          // For arguments "$a, $b" and a new argument "$x + 1", the text becomes "$a, $b, $x + 1";
          // with no arguments left it is just "$x + 1", with no leading comma.
          String text = argumentList.getText() + ((length > 0) ? ", " : "") + newArgument.getText();

          argumentList.replace(PhpPsiElementFactory.createArgumentList(project, text));

          // After the list is replaced, the last argument of the call is the one just added, so
          // only the copied text is scanned for names to import.
          PsiElement lastArgument = ArrayUtil.getLastElement(fr.getParameters());
          lastArgument.accept(new ImportingVisitor(constantReferenceToDeclaration, functionCallToDeclaration));
        }
      }
    }
  }

  /**
   * Walks copied expression text and, for each constant reference or function call whose name
   * appears in the maps built by doRefactoring, applies the matching import quick fix so the name
   * points at the same declaration.
   */
  static class ImportingVisitor extends PhpRecursiveElementVisitor{
    Map<String, Constant> constReferenceToDeclaration;
    Map<String, Function> functionCallToDeclaration;

    ImportingVisitor(Map<String, Constant> constReferenceToDeclaration, Map<String, Function> functionCallToDeclaration) {
      this.constReferenceToDeclaration = constReferenceToDeclaration;
      this.functionCallToDeclaration = functionCallToDeclaration;
    }

    @Override
    public void visitPhpConstantReference(final ConstantReference reference) {
      // Lookup is by short name only; a name absent from the map gets no import, and the super
      // call keeps the walk going into nested nodes.
      Constant definition = constReferenceToDeclaration.get(reference.getName());
      if(definition != null) {
        PhpImportConstantQuickFix.INSTANCE.applyFix(reference.getProject(), reference, definition);
      }

      super.visitPhpConstantReference(reference);
    }

    @Override
    public void visitPhpFunctionCall(FunctionReference reference) {
      Function definition = functionCallToDeclaration.get(reference.getName());
      if(definition != null) {
        PhpImportFunctionQuickFix.INSTANCE.applyFix(reference.getProject(), reference, definition);
      }

      super.visitPhpFunctionCall(reference);
    }
  }

  @Nullable
  private static PsiElement createArgument(Project project, @NotNull String argumentText) {
    // getFirstElement returns null when the parsed list has no parameters, which is the null case
    // callers check for.
    final ParameterList newParameterList = PhpPsiElementFactory.createArgumentList(project, argumentText);
    return ArrayUtil.getFirstElement(newParameterList.getParameters());
  }

  @Override
  public String getRefactoringName() {
    return PhpBundle.message("refactoring.extract.parameter.name");
  }

  @Override
  @NotNull
  protected PhpIntroduceParameterPresenter getPresenter(PhpIntroduceContext introduceContext) {
    return new PhpIntroduceParameterPresenter(new PhpIntroduceParameterDialog(introduceContext.getProject()), this, introduceContext);
  }

  @Override
  protected boolean isSupportedExpression(@NotNull PsiElement expression) {
    // Only expressions that PhpCodeValidationUtil accepts as a parameter value can be extracted.
    return PhpCodeValidationUtil.isAllowedAsParameterValue(expression);
  }

  @Override
  protected boolean isSupportedScope(@Nullable PsiElement scope, @NotNull PsiElement expression) {
    // Any enclosing function or method is a valid scope; a null from findScope makes the
    // expression unsupported.
    return scope != null;
  }

  @Override
  @Nullable
  protected PsiElement findScope(@NotNull PsiElement element) {
    // Finds the nearest enclosing Function or Method around the selection.
    return PsiTreeUtil.getParentOfType(element, Function.class, Method.class);
  }

  @Override
  protected PsiElement doRefactoring(PhpIntroduceContext introduceContext, PhpIntroduceVariableSettings settings) {
    String name = settings.getName();
    Project project = introduceContext.getProject();

    final Parameter parameter = PhpPsiElementFactory.createParameter(project, name);
    PsiElement physicalElement = introduceContext.getPhysicalElement();
    final PsiElement expression = getNewExpressionForOriginalElement(introduceContext, settings);
    // The target is the function enclosing the physical element; without one, the method returns
    // null before anything is edited.
    final Function function = (Function)PhpPsiUtil.getParentByCondition(introduceContext.getPhysicalElement(), Function.INSTANCEOF);
    if (function == null) return null;

    // Keyed by short name, so if two references share a name the later resolution overwrites the
    // earlier one.
    Map<String, Constant> constReferenceToDeclaration = new THashMap<>();
    Map<String, Function> functionCallToDeclaration = new THashMap<>();

    // With no context, the maps stay empty and ImportingVisitor imports nothing.
    if (introduceContext.getContext() != null) {
      introduceContext.getContext().accept(new PhpRecursiveElementVisitor() {
        @Override
        public void visitPhpConstantReference(final ConstantReference constantReference) {
          PsiElement resolve = constantReference.resolve();
          if (resolve instanceof Constant) {
            constReferenceToDeclaration.put(constantReference.getName(), (Constant)resolve);
          }
          super.visitPhpConstantReference(constantReference);
        }

        @Override
        public void visitPhpFunctionCall(FunctionReference functionReference) {
          PsiElement resolve = functionReference.resolve();
          if (resolve instanceof Function) {
            functionCallToDeclaration.put(functionReference.getName(), (Function)resolve);
          }
          super.visitPhpFunctionCall(functionReference);
        }
      });
    }

    // Computed before any edit, because it resolves variables in the untouched expression and
    // searches parameter usages in the unmodified function body.
    final TIntHashSet parametersToRemove = findParametersToRemove(function, introduceContext, settings);

    // References are collected before the expression is replaced; call sites use the logical
    // element's text captured in processUsage.
    final Collection<PsiReference> references = ReferencesSearch.search(function).findAll();
    processUsages(introduceContext, project, references, constReferenceToDeclaration, functionCallToDeclaration, function, parametersToRemove);
    physicalElement.replace(expression);

    // The new parameter goes at the end, matching the argument appended at the end of each call.
    PhpChangeSignatureProcessor.appendParameterToParameterList(function, parameter);
    replaceOccurrences(introduceContext, settings, expression);

    // Removal indices are all below the original parameter count, so the appended parameter is
    // never filtered out here.
    ParameterList newParameterList = removeUnusedParameters(project, parametersToRemove, function);

    PhpChangeSignatureUsageProcessor.fixPhpDoc(function, false);
    // Returns the last parameter, which is the one just introduced.
    return ArrayUtil.getLastElement(newParameterList.getParameters());
  }

  /**
   * Rebuilds the declaration's parameter list from text, skipping the indices in the set. For "$a,
   * $b, $c, $new" with set {1}, the result is "$a, $c, $new".
   */
  private static ParameterList removeUnusedParameters(Project project,
                                                                 @NotNull TIntHashSet parametersToRemove,
                                                                 @NotNull Function function) {
    ParameterList parameterList = (ParameterList)PhpPsiUtil.getChildOfType(function, PhpElementTypes.PARAMETER_LIST);
    assert parameterList != null;

    // With nothing to remove, the existing list is returned unchanged and not re-parsed.
    if (parametersToRemove.isEmpty()) {
      return parameterList;
    }

    final PsiElement[] parameters = parameterList.getParameters();
    List<String> filteredParameters = new ArrayList<>();
    for (int i = 0; i < parameters.length; i++) {
      if (!parametersToRemove.contains(i)) {
        filteredParameters.add(parameters[i].getText());
      }
    }
    String text = String.join(", ", filteredParameters);

    final ParameterList newParameterList =  PhpPsiElementFactory.createParameterList(project, text);
    return (ParameterList)parameterList.replace(newParameterList);
  }

  /**
   * Maps each removal index to the call's argument for that position, then rebuilds the argument
   * list from the text of every argument not chosen for deletion.
   */
  private static ParameterList  removeUnusedArguments(Project project,
                                                      @NotNull TIntHashSet parametersToRemove,
                                                      @NotNull Function function,
                                                      @NotNull ParameterList argumentList) {
    if (parametersToRemove.isEmpty()) {
      return argumentList;
    }
    final PsiElement[] arguments = argumentList.getParameters();
    List<PsiElement> toDelete = new ArrayList<>();

    // Called before the new parameter is appended, so function.getParameters() still matches the
    // call's positions.
    for (int indexToRemove : parametersToRemove.toArray()) {
      PsiElement argument = getArgumentByParameterIndex(function.getParameters(), arguments, indexToRemove);
      if (argument != null) toDelete.add(argument);
    }

    // Elements are matched by List.contains, so an element returned from a parameter default value
    // and not among the arguments removes nothing.
    String text = Arrays.stream(arguments)
      .filter(argument -> !toDelete.contains(argument))
      .map(PsiElement::getText)
      .collect(Collectors.joining(", "));

    final ParameterList newParameterList =  PhpPsiElementFactory.createArgumentList(project, text);
    return (ParameterList)argumentList.replace(newParameterList);
  }

  /**
   * Collects the indices of this function's parameters used inside the expression, then keeps only
   * those whose every other usage is inside the expression, in PHPDoc or in a replaced occurrence.
   * For f($a, $b) { return ($a + $b) * $b; } with "$a + $b" extracted, the suspects are {0, 1};
   * the "* $b" usage drops 1, leaving {0}.
   */
  @NotNull
  private static TIntHashSet findParametersToRemove(@NotNull final Function rootFunction, @NotNull PhpIntroduceContext introduceContext,
                                                    @NotNull PhpIntroduceVariableSettings settings) {
    final TIntHashSet suspects = new TIntHashSet();
    final Parameter[] parameters = rootFunction.getParameters();
    // With no parameters there is nothing to remove, so an empty set is returned.
    if (parameters.length == 0) {
      return suspects;
    }
    final PsiElement expression = introduceContext.getLogicalElement();
    expression.accept(new PhpRecursiveElementVisitor() {
      @Override
      public void visitPhpVariable(Variable variable) {
        final PsiElement resolvedReference = variable.resolve();
        // Only variables that resolve to one of this function's own parameters count;
        // ArrayUtil.find gives -1 for any other parameter.
        if (resolvedReference instanceof Parameter) {
          final int index = ArrayUtil.find(parameters, resolvedReference);
          if (index != -1) {
            suspects.add(index);
          }
        }
      }
    });
    // If no parameter is used, or the method fails the override checks, a fresh empty set means
    // nothing is removed.
    if (!suspects.isEmpty() && areParametersCanBeDeleted(rootFunction)) {
      TIntIterator iterator = suspects.iterator();
      while (iterator.hasNext()) {
        int index = iterator.next();
        final Parameter parameter = parameters[index];
        if (parameter.isVariadic()) {
          iterator.remove(); // variadic could not be removed, no matter valid usage or not
          continue;
        }
        // Searches within the parameter's use scope. The first usage found outside the allowed
        // places drops the index, and returning false stops the search for that parameter.
        ReferencesSearch.search(parameter, parameter.getUseScope()).forEach((Processor<PsiReference>)reference -> {
          PsiElement element = reference.getElement();
          if (!isInsideElement(expression, element) && !isInsidePhpDoc(element) && !isInsideExpressionOccurrence(element, introduceContext.getOccurrences(), settings)) {
            iterator.remove();
            return false;
          }
          return true;
        });
      }
    }
    else {
      return new TIntHashSet();
    }
    return suspects;
  }

  /**
   * Plain functions always pass. A method passes only when getOverridingMembers returns exactly
   * one member and findDeepestSuperMethod finds no super method.
   */
  private static boolean areParametersCanBeDeleted(@NotNull Function rootFunction) {
    if (rootFunction instanceof Method) {
      Method method = (Method) rootFunction;
      // The constructor flag is passed on to findDeepestSuperMethod.
      boolean isConstructor = method.getMethodType(false) == Method.MethodType.CONSTRUCTOR;

      final Collection<Function> functions = PhpChangeSignatureUsageSearcher.getOverridingMembers(method, false);
      if (functions.size() != 1) {
        return false;
      }

      final Method superMethod = PhpChangeSignatureUsageSearcher.findDeepestSuperMethod(method, isConstructor);
      if (superMethod != null) {
        return false;
      }
    }

    return true;
  }

  @Contract(pure = true)
  private static boolean isInsidePhpDoc(@NotNull PsiElement element) {
    return PhpPsiUtil.getParentByCondition(element, PhpDocComment.INSTANCEOF) != null;
  }

  private static boolean isInsideExpressionOccurrence(@NotNull PsiElement element,
                                                      final PsiElement @Nullable [] occurrences,
                                                      @NotNull PhpIntroduceVariableSettings settings) {
    // Occurrences only count when all of them are replaced; otherwise those usages stay in the
    // code and still need the parameter.
    if (!settings.isReplaceAllOccurrences()) {
      return false;
    }
    if (occurrences == null) {
      return false;
    }
    for (PsiElement occurrence : occurrences) {
      if (isInsideElement(occurrence, element)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Containment is by text range, which includes an equal range, so it is only meaningful for
   * elements in the same file.
   */
  private static boolean isInsideElement(@NotNull PsiElement parent, @NotNull PsiElement child) {
    return parent.getTextRange().contains(child.getTextRange());
  }

  /**
   * @return Returns only arguments where parameters could be deleted
   */
  @Contract(pure = true)
  @Nullable
  public static PsiElement getArgumentByParameterIndex(final Parameter @NotNull [] parameters,
                                                       final PsiElement @NotNull [] arguments,
                                                       int index) {
    // An index within the passed arguments gives that argument. If the call passes fewer arguments
    // than there are parameters, the parameter's default value element is returned. For parameters
    // ($a, $b = 2), call f(1) and index 1, the result is the default of $b.
    if (index < arguments.length) {
      return arguments[index];
    }
    else if (arguments.length < parameters.length) {
      return parameters[index].getDefaultValue();
    }
    else {
      return null;
    }
  }

  @Override
  @Nullable
  protected PhpInplaceIntroduceFacade<PhpIntroduceVariableSettings> getInplaceIntroducer(@NotNull PhpIntroduceContext context) {
    // In-place editing uses the parameter-specific facade built around the same context.
    return new PhpParameterInplaceIntroduceFacade(context);
  }
}
