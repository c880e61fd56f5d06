/*
 * Infers the type of one PHP variable at a given read by walking control-flow predecessors back
 * from that access instruction, through the instruction callbacks this processor overrides. A
 * write to the same name records the written expression's type and returns false to stop walking
 * past it. Reaching the entry point falls back to $this, superglobals, file-level signatures,
 * parameters or closure captures. Conditions and switch cases narrow the type through
 * PhpVariableTypeDFAnalyzer. Array-element writes met on the way set a flag so that a null
 * assignment found earlier in the code is taken as an array; inferType builds a processor, runs
 * the walk and returns the collected type.
 */
package com.jetbrains.php.codeInsight.typeInference;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpArrayAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCaseConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpEntryPointInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.FunctionImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeInfo;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpVariableInferredTypeAnalyzerProcessor extends PhpTypeAnalyzerProcessor {

  @NotNull
  private final Variable myVariable;

  @NotNull
  private final CharSequence myVariableName;

  /**
   * Scope whose control flow holds the read; its kind (file, method, plain function or closure)
   * decides the fallback type at the entry point.
   */
  @NotNull
  private final PhpScopeHolder myScopeHolder;
  /**
   * Set once a write through an element of this variable is seen. The walk goes from the read
   * backward, so such a write lies after any assignment found later: for $a = null; $a[] = 1; the
   * null write is reported as array.
   */
  private boolean myNullShouldBecomeArray;

  public PhpVariableInferredTypeAnalyzerProcessor(@NotNull Variable variable, @NotNull CharSequence variableName, @NotNull PhpScopeHolder scopeHolder) {
    myVariable = variable;
    myVariableName = variableName;
    myScopeHolder = scopeHolder;
  }

  @Override
  public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
    // Skips the analysed read itself (same anchor) and every instruction on another name.
    if ((this.myVariable != instruction.getAnchor()) &&
        myVariableName.equals(instruction.getVariableName())) {
      final PhpPsiElement curAnchor = instruction.getAnchor();
      if (curAnchor instanceof Variable) { //write instruction
        final PhpAccessInstruction.Access access = instruction.getAccess();
        // Only plain and by-reference writes define the value; reads of the same name are passed
        // over.
        if (access.isWrite() || access.isWriteRef()) {
          processAccessInstruction(instruction);
          final SelfAssignmentExpression expression = ObjectUtils.tryCast(curAnchor.getParent(), SelfAssignmentExpression.class);
          // A plain assignment, or a .= whose result is a string, fully sets the type, so the walk
          // stops here; other compound assignments such as += return true so earlier writes are
          // still visited.
          if (expression == null || expression.getOperationType() == PhpTokenTypes.opCONCAT_ASGN) {
            return false;
          }
        }
      }
    }
    return true;
  }

  @Override
  public boolean processEntryPointInstruction(PhpEntryPointInstruction instruction) {
    // $this inside nested closures takes the class of the nearest enclosing method; the loop
    // climbs scope holders while they are closures that are not methods.
    if (PhpLangUtil.isThisReference(myVariableName)) {
      PhpScopeHolder curScopeHolder = myScopeHolder;
      while (!(curScopeHolder instanceof Method) && curScopeHolder instanceof Function && ((Function)curScopeHolder).isClosure()) {
        final PsiElement parent = curScopeHolder.getParent();
        curScopeHolder = parent != null ? PhpPsiUtil.getScopeHolder(parent) : null;
      }
      if (curScopeHolder instanceof Method) {
        final PhpClass containingClass = ((Method)curScopeHolder).getContainingClass();
        if (containingClass != null) {
          setType(containingClass.getType());
          return false;
        }
      }
    }
    else if (PhpLangUtil.isSuperGlobal(myVariableName)) {
      // Superglobals are arrays whatever the scope.
      setType(PhpType.ARRAY);
      return false;
    }

    //Assuming that this is a "global" context
    if (myScopeHolder instanceof PhpFile) {
      // At file level the variable may be assigned anywhere, so a signature keyed by the name is
      // recorded instead of a concrete type.
      setType(new PhpType().add(PhpTypeSignatureKey.VARIABLE.sign(myVariableName)));
      return false;
    }

    if (myScopeHolder instanceof Method) { //It's a method
      Method method = (Method)myScopeHolder; //Method of some class
      // $this in a non-static method stops here whether or not an enclosing class is found.
      if (PhpLangUtil.isThisReference(myVariableName) && !method.isStatic()) {
        final PhpClass aClass = PhpPsiUtil.getParentByCondition(method, true, PhpClass.INSTANCEOF);
        if (aClass != null && PhpLangUtil.isThisReference(myVariableName)) {
          setType(aClass.getType());
          return false;
        }
        return false;
      }
      // Otherwise the type comes from a parameter of the same name, if there is one.
      final PhpType type = getParameterType(method, myVariableName);
      if (type != null) {
        setType(type);
        return false;
      }
    }
    else if (myScopeHolder instanceof Function) {
      final Function function = (Function) myScopeHolder;
      final PhpType type = getParameterType(function, myVariableName);
      if (type != null) {
        setType(type);
        return false;
      }
      if (function.isClosure()) {
        // Arrow functions capture outer variables implicitly, so the type is inferred from this
        // variable's access in the enclosing scope's control flow; other closures take it from
        // their use clause.
        if (FunctionImpl.isShortArrowFunction(function) && inferTypeFromInstructionFromOuterControlFlow(function)) {
          return false;
        }
        final Collection<? extends PhpNamedElement> variables = PhpPsiUtil.getUsedVariables((Function)myScopeHolder);
        final PhpType type1 = getTypeFromDeclarations(myVariableName, variables);
        if (type1 != null) {
          setType(type1);
          return false;
        }
      }
    }

    // Every entry-point case returns false; a name with no parameter or captured match leaves the
    // type unset on this path.
    return false;
  }

  /**
   * Runs a nested inferType in the enclosing scope holder, anchored at this same Variable element;
   * returns false when no scope holder or matching instruction exists, so the caller tries the use
   * clause.
   */
  private boolean inferTypeFromInstructionFromOuterControlFlow(@NotNull Function function) {
    final PhpScopeHolder scopeHolder = PhpPsiUtil.getScopeHolder(function);
    if (scopeHolder != null) {
      final PhpAccessVariableInstruction instruction =
        scopeHolder.getControlFlow().getInstruction(myVariable, PhpAccessVariableInstruction.class);
      if (instruction != null) {
        setType(inferType(myVariable, myVariableName, scopeHolder, instruction));
        return true;
      }
    }
    return false;
  }

  @Nullable
  private static PhpType getParameterType(@NotNull Function function, @NotNull CharSequence parameterName) {
    // The first parameter whose name matches wins; null means no such parameter.
    for (Parameter parameter : function.getParameters()) {
      if (PhpLangUtil.equalsVariableNames(parameterName, parameter.getName())) {
        return parameter.getType();
      }
    }
    return null;
  }

  @Nullable
  private static PhpType getTypeFromDeclarations(@NotNull CharSequence variableName, Collection<? extends PhpNamedElement> variables) {
    for (PhpNamedElement variable : variables) {
      if (variable != null && PhpLangUtil.equalsVariableNames(variableName, variable.getName())) {
        return variable.getType();
      }
    }
    return null;
  }

  @Override
  public boolean processCaseConditionInstruction(PhpCaseConditionInstruction instruction) {
    final PsiElement argument = instruction.getSwitchArgument();
    // Applies to switch ($var) and to switch (true), where each case expression is itself a
    // condition; the case argument is analysed as holding true.
    if ((argument instanceof Variable && PhpLangUtil.equalsVariableNames(((Variable)argument).getName(), myVariableName))
        || PhpLangUtil.isTrue(argument)) {
      return performDataFlowAnalyze(instruction.getCaseArgument(), true);
    }
    return true;
  }

  @Override
  public boolean processConditionInstruction(PhpConditionInstruction instruction) {
    // A bare if ($var) condition is skipped and gives no narrowing.
    if (instruction.getCondition() == myVariable) {
      return true;
    }
    return performDataFlowAnalyze(instruction.getCondition(), instruction.getResult());
  }

  private boolean performDataFlowAnalyze(@Nullable PsiElement condition, boolean result) {
    // A text check skips conditions that never mention $name; a null condition still goes to the
    // analyzer.
    if (condition == null || condition.getText().contains("$" + myVariableName)) {
      PhpVariableTypeDFAnalyzer analyzer = new PhpVariableTypeDFAnalyzer(myVariableName);
      final Map<CharSequence, PhpType> typeMap = analyzer.performDFA(condition, result);
      if (typeMap.containsKey(myVariableName)) {
        final PhpType type = typeMap.get(myVariableName);
        setType(type);
        // The walk goes on unless the analyzer reports a complete type, so earlier instructions
        // are still visited when the narrowing was partial.
        return !analyzer.completeTypeComputed();
      }
    }
    return true;
  }

  @Override
  public boolean processArrayAccessInstruction(PhpArrayAccessInstruction instruction) {
    // Matches $a[...] and nested $a[...][...] accesses to the base name a.
    if (myVariableName.equals(getBaseVariableName(instruction, new HashSet<>()))) {
      if (instruction.getAccess().isWrite()) {
        myNullShouldBecomeArray = true;
      }
    }
    return true;
  }

  public static CharSequence getBaseVariableName(PhpArrayAccessInstruction instruction,
                                                 final Collection<PhpArrayAccessInstruction> visited) {
    // The instruction's own name is used when present; otherwise the anchor expression is
    // unwrapped.
    final CharSequence cs = instruction.getVariableName();
    if (cs != null) {
      return cs;
    }
    return getBaseVariableName(instruction.getAnchor());
  }

  private static CharSequence getBaseVariableName(PhpPsiElement element) {
    if (element instanceof Variable) {
      return element.getName();
    }
    else if (element instanceof ArrayAccessExpression) {
      // Peels one ArrayAccessExpression level per call until a Variable is reached; any other
      // base, such as a call result, yields null.
      return getBaseVariableName(((ArrayAccessExpression) element).getValue());
    }
    return null;
  }

  @Override
  protected boolean processAccessInstruction(@NotNull PhpAccessInstruction accessInstruction) {
    final PhpPsiElement curAnchor = accessInstruction.getAnchor();
    if (curAnchor instanceof PhpTypedElement) {
      final PhpType type = PhpTypeInfo.getType(curAnchor);
      // A null write becomes array only after an element write was seen; any other type is taken
      // as is.
      if (!myNullShouldBecomeArray || !type.equals(PhpType.NULL)) {
        setType(type);
      }
      else {
        setType(PhpType.ARRAY);
      }
    }
    // Returns false so the walk does not go past a write, even when the anchor had no type.
    return false;
  }

  @NotNull
  public static PhpType inferType(Variable variable,
                                   CharSequence variableName,
                                   PhpScopeHolder scopeHolder,
                                   PhpAccessVariableInstruction curInstruction) {
    // A fresh processor per call, so the array flag and collected type are not shared between
    // inferences.
    final PhpTypeAnalyzerProcessor processor = new PhpVariableInferredTypeAnalyzerProcessor(variable, variableName, scopeHolder);
    PhpControlFlowUtil.processPredecessors(curInstruction, false, processor);
    return processor.getType();
  }
}
