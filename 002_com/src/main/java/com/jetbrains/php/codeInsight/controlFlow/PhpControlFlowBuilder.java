/*
 * Turns the PSI of one PHP scope holder into a control flow graph of instructions that data-flow
 * and reachability analyses can walk. As a recursive visitor, it appends instructions in source
 * order and links each one to the current tail, `lastInstruction`. A null tail means the current
 * point is unreachable. Jumps go through placeholder marker instructions, which `build` splices
 * out at the end before it numbers the remaining instructions. Variable, field, array and constant
 * accesses are deferred: a child visit leaves its element pending in `myCurrentValue`, and the
 * parent then calls `resetCurrentValue` with the access kind it knows. Stacks of condition
 * targets, loop targets, catch hosts and finally blocks carry nesting context down the traversal.
 */
package com.jetbrains.php.codeInsight.controlFlow;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.Stack;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCatchConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessConstantInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessFieldByVariableInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessFieldInObjectContextInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessVariableInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpArrayAccessInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpBaseCaseConditionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpBreakContinueInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpCallInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpCaseConditionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpCatchConditionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpClassDeclarationInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpConditionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpConstantDeclarationInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpConstructorCallInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpEntryPointInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpExitPointInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpFinallyEndInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpFunctionDeclarationInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpGotoLabelDefinitionInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpHostInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpIncludeInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpInterruptScriptInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpLinearInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpReturnInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpStatementInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpThrowInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpTryInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpVariableDocDeclarationInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpYieldInstructionImpl;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.Include;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpContinue;
import com.jetbrains.php.lang.psi.elements.PhpDefine;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpExit;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPrintExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.RWAccess;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.Try;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.While;
import com.jetbrains.php.lang.psi.elements.impl.FunctionImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpYieldImpl;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All fields below hold the state of one traversal; `build` appends to them without clearing them
 * first, so an instance serves a single `build` call.
 */
public class PhpControlFlowBuilder extends PhpRecursiveElementVisitor {
  private static final Logger LOG = Logger.getInstance(PhpControlFlowBuilder.class);
  /**
   * Matched case-insensitively enough for PHP by `PhpLangUtil.equalsFunctionNames` in
   * `visitPhpFunctionCall`; the string arguments of such a call are recorded as light reads of the
   * variables they name.
   */
  private static final String COMPACT_FUNCTION = "compact";
  /**
   * A call to this function is modelled as a branch whose false side interrupts the script; see
   * `visitPhpFunctionCall`.
   */
  private static final String ASSERT_FUNCTION = "assert";

  private final PhpScopeHolder myScopeHolder;
  /**
   * Holds only real instructions, in emission order; the index of each one becomes its number in
   * `build`. Markers are kept apart in `myMarkerInstructions`.
   */
  private final List<PhpInstruction> instructions = new ArrayList<>();
  /**
   * Placeholder jump targets that exist only while building; `build` reroutes their edges and
   * disposes them, so none reaches the resulting control flow.
   */
  private final List<PhpMarkerInstruction> myMarkerInstructions = new SmartList<>();
  /**
   * Used as a stack with the innermost loop or switch last; `getBreakContinueTarget` counts levels
   * back from the end.
   */
  private final List<BreakContinueTarget> myBreakContinueTargetList = new SmartList<>();
  /**
   * Catch-condition hosts of every enclosing try body, with the innermost try's catches appended
   * last. Calls, constructor calls and throws take a snapshot of it so analyses know where an
   * exception raised there may go.
   */
  private final List<PhpHostInstruction> myCatchMatchingList = new SmartList<>();
  /**
   * Enclosing try statements that have a finally block, ordered from outermost at index 0 to
   * innermost at the end. Each newer block's end is chained to the start of the previous one by
   * `addNextFinallyBlock`.
   */
  private final SmartList<PhpFinallyInstructionsBlock> myFinallyBlocks = new SmartList<>();
  /**
   * Pushed together with `myFalseTargets` while a condition is being visited; a nested
   * short-circuit operator peeks them so that a decided left operand jumps straight to the
   * enclosing branch.
   */
  private final Stack<PhpConditionInstructionImpl> myTrueTargets = new Stack<>();
  private final Stack<PhpConditionInstructionImpl> myFalseTargets = new Stack<>();
  /**
   * Created lazily by `getLabelToDefinitionInstructionMap`, because most scopes contain no goto
   * labels.
   */
  private Map<String, PhpGotoLabelDefinitionInstructionImpl> myLabelToDefinitionInstruction = null;
  /**
   * Holds forward gotos, those seen before their label, as markers waiting for `visitPhpGotoLabel`
   * to join them to the label.
   */
  private MultiMap<String, PhpMarkerInstruction> myLabelToGotoInstruction = null;
  /**
   * The element whose access instruction has not been emitted yet. It stays pending until the
   * parent decides whether the access is a read, write, isset and so on, and then calls
   * `resetCurrentValue`.
   */
  private PhpPsiElement myCurrentValue = null;
  /**
   * Access kind imposed by an enclosing construct such as isset, the ?? operator or a
   * multi-assignment. `resetCurrentValueWeak` and `visitPhpFieldReference` use it instead of a
   * plain read for inner parts.
   */
  private PhpAccessInstruction.Access myParentAccess = null;
  /**
   * When true, the pending value is the result of an expression such as an assignment, so a
   * statement-level reset (`resetExpressionsResults` false) does not record an extra read of it.
   */
  private boolean myCurrentValueIsExpressionResult = false;
  private PhpAccessInstruction.Access myCurrentValuePostAccess = null;
  /**
   * Tail of the flow being built; `addInstruction` joins new instructions to it. Null means the
   * current point is unreachable, for example right after a return or a jump.
   */
  private PhpInstructionImpl lastInstruction = null;
  private final PhpEntryPointInstructionImpl myEntryInstruction = new PhpEntryPointInstructionImpl();

  private final PhpExitPointInstructionImpl myExitInstruction = new PhpExitPointInstructionImpl();

  public PhpControlFlowBuilder(@NotNull PhpScopeHolder scopeHolder) {
    myScopeHolder = scopeHolder;
  }

  /**
   * Call once per builder: it adds the entry instruction, visits the holder's children, adds the
   * exit instruction, then removes the markers and numbers what remains.
   */
  public PhpControlFlow build() {
    addInstruction(myEntryInstruction);
    try {
      // Only the children are visited; the holder itself gets no visit of its own, so a function
      // holder does not emit its own declaration.
      myScopeHolder.acceptChildren(this);
    }
    catch (StackOverflowError e) {
      if (myScopeHolder.getContainingFile().getVirtualFile() != null) {
        LOG.warn("SOE when trying to build control flow on " + myScopeHolder.getName() + " in " + myScopeHolder.getContainingFile().getVirtualFile().getPath(), e);
      }
      return new PhpControlFlowImpl(PhpControlFlowImpl.EMPTY);
    }
    // Joined from the tail only when the end of the body is reachable; returns, throws and exits
    // have already been joined to it directly.
    addInstruction(myExitInstruction);
    //
    // dispose markers
    //
    for (PhpMarkerInstruction curInstruction : myMarkerInstructions) {
      Collection<PhpInstruction> predInstructions = curInstruction.getPredecessors();
      // A marker that loops to itself would otherwise be relinked to its own successor as one of
      // its own predecessors.
      predInstructions.remove(curInstruction);
      PhpInstructionImpl successor = curInstruction.getSuccessor();

      for (PhpInstruction predInstruction : predInstructions) {
        ((PhpInstructionImpl) predInstruction).replaceSuccessor(curInstruction, successor);
      }

      // A marker with no successor, such as a goto to a label that never appears, just drops out,
      // and its predecessors are left pointing to null.
      if (successor != null) {
        successor.getPredecessors().remove(curInstruction);
        successor.getPredecessors().addAll(predInstructions);
      }

      curInstruction.dispose();
    }
    myMarkerInstructions.clear();
    // Numbers are dense indices into the final array, because markers never entered
    // `instructions`.
    for (int i = 0; i < instructions.size(); i++) {
      ((PhpInstructionImpl) instructions.get(i)).myNumber = i;
    }
    return new PhpControlFlowImpl(instructions.toArray(new PhpInstruction[0]));
  }

  /**
   * After this call, the next instruction added gets no predecessor from the sequential flow; it
   * can be reached only through edges joined explicitly.
   */
  protected void interruptFlow() {
    lastInstruction = null;
  }

  /**
   * Joins from the current tail, if reachable, and makes the new instruction the tail. Markers are
   * tracked apart so that `build` can remove them.
   */
  private void addInstruction(@NotNull final PhpInstructionImpl instruction) {
    if (lastInstruction != null) {
      lastInstruction.join(instruction);
    }
    lastInstruction = instruction;
    if (instruction instanceof PhpMarkerInstruction) {
      myMarkerInstructions.add((PhpMarkerInstruction)instruction);
    }
    else {
      instructions.add(instruction);
    }
  }

  private PhpStatementInstruction addStatementInstruction(@NotNull Statement statement) {
    PhpStatementInstructionImpl statementInstruction = new PhpStatementInstructionImpl(statement);
    addInstruction(statementInstruction);
    return statementInstruction;
  }

  /**
   * Adds an edge from the current tail to the target and makes the flow unreachable. When the flow
   * is already unreachable, nothing is joined. Callers that emit a second branch then set
   * `lastInstruction` back to a host instruction themselves.
   */
  private void jump(@NotNull final PhpInstructionImpl endInstruction) {
    if (lastInstruction != null) {
      lastInstruction.join(endInstruction);
      interruptFlow();
    }
  }

  private void popBreakContinueTargets() {
    myBreakContinueTargetList.remove(myBreakContinueTargetList.size() - 1);
  }

  private void pushBreakContinueTargets(@NotNull Statement statement,
                                        @NotNull PhpMarkerInstruction breakTarget,
                                        @NotNull PhpMarkerInstruction continueTarget) {
    myBreakContinueTargetList.add(new BreakContinueTarget(statement, breakTarget, continueTarget));
  }

  /**
   * The asserts keep the two stacks aligned: index k of `myTrueTargets` is always the true
   * instruction, and index k of `myFalseTargets` the false instruction, of the same condition.
   */
  private void pushConditionTargets(@NotNull PhpConditionInstructionImpl trueTarget, @NotNull PhpConditionInstructionImpl falseTarget) {
    assert trueTarget.getResult();
    assert !falseTarget.getResult();
    myTrueTargets.push(trueTarget);
    myFalseTargets.push(falseTarget);
  }

  private void popConditionTargets() {
    myTrueTargets.pop();
    myFalseTargets.pop();
  }

  /**
   * Emits the access instruction for the pending value and clears it; every visitor that leaves a
   * value pending relies on its parent to call one of the reset variants.
   */
  private void resetCurrentValue(@NotNull PhpAccessInstruction.Access access, final boolean resetExpressionsResults) {
    if (myCurrentValue instanceof Variable) {
      // A variable that `PhpWorkaroundUtil` reports as a reference read turns a plain read into
      // READ_REF_ACCESS; other access kinds are kept as given.
      if (PhpWorkaroundUtil.isReadReference(myCurrentValue) && access == PhpAccessInstruction.Access.READ_ACCESS) {
        access = PhpAccessInstruction.Access.READ_REF_ACCESS;
      }
      Variable variable = (Variable)myCurrentValue;
      // Variables whose name cannot be read produce no access instruction at all.
      if (variable.canReadName()) {
        CharSequence variableName = variable.getNameCS();
        // Example: for the statement `$a = 1;` the assignment leaves `$a` pending as an expression
        // result. `resetCurrentValueAfterStatement` passes false here, so no stray read of `$a`
        // follows the write.
        if (!myCurrentValueIsExpressionResult || resetExpressionsResults) {
          addInstruction(new PhpAccessVariableInstructionImpl(variable, variableName, access));
        }
        if (myCurrentValuePostAccess != null) {
          addInstruction(new PhpAccessVariableInstructionImpl(variable, variableName, myCurrentValuePostAccess));
        }
      }
    }
    else if (myCurrentValue instanceof ConstantReference) {
      ConstantReference constantReference = (ConstantReference)myCurrentValue;
      CharSequence constantName = constantReference.getNameCS();
      // An empty name or a built-in constant, as judged by `PhpLangUtil.isBuiltInConstant`,
      // produces no instruction.
      if (!StringUtil.isEmpty(constantName) && !PhpLangUtil.isBuiltInConstant(constantName)) {
        addInstruction(new PhpAccessConstantInstructionImpl(constantReference, access, constantName));
      }
    }
    else if (myCurrentValue instanceof FieldReference) {
      FieldReference fieldReference = (FieldReference)myCurrentValue;
      CharSequence fieldName = fieldReference.getNameCS();
      if (!StringUtil.isEmpty(fieldName)) {
        PhpExpression reference = fieldReference.getClassReference();
        // A class-qualified field is recorded only when the class reference passes
        // `PhpLangUtil.isSelfReference`; other class-qualified fields produce nothing.
        if (reference instanceof ClassReference) {
          if (PhpLangUtil.isSelfReference((ClassReference)reference)) {
            addInstruction(new PhpAccessFieldInObjectContextInstructionImpl(fieldName, fieldReference, access));
          }
        }
        else {
          // Any receiver that is not a class reference lands here; the variable name is null
          // unless the receiver is a plain variable, for example `$o->p` gives "o" while `f()->p`
          // gives null.
          CharSequence variableName = reference instanceof Variable ? ((Variable)reference).getNameCS() : null;
          addInstruction(new PhpAccessFieldByVariableInstructionImpl(fieldName, variableName, fieldReference, access));
        }
      }
    }
    else if (myCurrentValue instanceof ArrayAccessExpression) {
      ArrayAccessExpression accessExpression = (ArrayAccessExpression)myCurrentValue;
      final PsiElement value = accessExpression.getValue();
      final CharSequence variableName = value instanceof Variable ? ((Variable)value).getNameCS() : null;
      ArrayIndex arrayIndex = accessExpression.getIndex();
      // An access without an index produces no instruction; otherwise the key comes from
      // `PhpCodeInsightUtil.getKey` and the base's variable name, or null when the base is not a
      // plain variable.
      if (arrayIndex != null) {
        final CharSequence key = PhpCodeInsightUtil.getKey(arrayIndex);
        addInstruction(new PhpArrayAccessInstructionImpl(variableName, key, accessExpression, access));
      }
    }
    // The reset state counts as an expression result, so a later statement-level reset with
    // nothing pending stays silent.
    myCurrentValue = null;
    myCurrentValueIsExpressionResult = true;
    myCurrentValuePostAccess = null;
  }

  /**
   * Lets an enclosing construct override the access. For example, inside `isset($a['k'])` the base
   * `$a` is recorded with ISSET_ACCESS rather than READ_ACCESS.
   */
  private void resetCurrentValueWeak(@NotNull PhpAccessInstruction.Access access) {
    resetCurrentValue(myParentAccess == null ? access : myParentAccess, true);
  }

  private void resetCurrentValue(@NotNull PhpAccessInstruction.Access access) {
    resetCurrentValue(access, true);
  }

  /**
   * Used after whole statements and for-initialisers: the pending value is read unless it is an
   * expression result.
   */
  private void resetCurrentValueAfterStatement() {
    resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS, false);
  }

  /**
   * Overwrites the pending value without emitting anything, so callers reset any earlier pending
   * value before calling this.
   */
  private void setCurrentValue(@Nullable PhpPsiElement currentValue, boolean isExpressionResult) {
    myCurrentValue = currentValue;
    myCurrentValueIsExpressionResult = isExpressionResult;
  }

  private void processFollowingDocComment(@Nullable PsiElement value) {
    if (value != null) {
      PhpDocComment docComment = (PhpDocComment)PhpPsiUtil.findNextSiblingOfAnyType(value, PhpDocElementTypes.DOC_COMMENT);
      if (docComment != null) {
        docComment.accept(this);
      }
    }
  }

  @Nullable
  private BreakContinueTarget getBreakContinueTarget(@Nullable PsiElement argument) {
    // Parentheses are unwrapped so that `break (2);` counts like `break 2;`. An argument that
    // `toInt` cannot evaluate falls back to level 1.
    while (argument instanceof ParenthesizedExpression) {
      argument = ((ParenthesizedExpression)argument).getArgument();
    }
    if (argument != null) {
      Integer arg = PhpCodeInsightUtil.toInt(argument);
      if (arg == null) {
        return getBreakContinueTarget(1);
      }
      else {
        return getBreakContinueTarget(arg);
      }
    }
    return getBreakContinueTarget(1);
  }

  @Nullable
  private BreakContinueTarget getBreakContinueTarget(int number) {
    // Levels below 1 are treated as 1. Levels deeper than the current nesting give null. Example:
    // with a while enclosing a foreach, the list size is 2; `break 2` returns index 0, the while,
    // and `break 3` returns null.
    if (number < 1) {
      number = 1;
    }
    if (number > myBreakContinueTargetList.size()) {
      return null;
    }
    return myBreakContinueTargetList.get(myBreakContinueTargetList.size() - number);
  }

  @NotNull
  private Map<String, PhpGotoLabelDefinitionInstructionImpl> getLabelToDefinitionInstructionMap() {
    if (myLabelToDefinitionInstruction == null) {
      myLabelToDefinitionInstruction = new THashMap<>();
    }
    Map<String, PhpGotoLabelDefinitionInstructionImpl> myLabelToDefinitionInstruction = this.myLabelToDefinitionInstruction;
    return myLabelToDefinitionInstruction;
  }

  @NotNull
  private MultiMap<String, PhpMarkerInstruction> getLabelToGotoInstructionMap() {
    if (myLabelToGotoInstruction == null) {
      myLabelToGotoInstruction = new MultiMap<>();
    }
    MultiMap<String, PhpMarkerInstruction> myLabelToGotoInstruction = this.myLabelToGotoInstruction;
    return myLabelToGotoInstruction;
  }

  @Override
  public void visitPhpClass(final PhpClass clazz) {
    addInstruction(createClassDeclarationInstruction(clazz));
  }

  @Override
  public void visitPhpNamespace(final PhpNamespace namespace) {
    // Do nothing
  }

  @Override
  public void visitPhpFunction(final Function function) {
    // A closure body is not traversed. Instead, each variable it captures is recorded as read at
    // the point where the closure is created, with READ_REF_ACCESS for reference reads.
    if (function.isClosure()) {
      for (Variable variable : getUsedVariables(function, myScopeHolder)) {
        if (variable != null) {
          variable.accept(this);
          resetCurrentValue(PhpWorkaroundUtil.isReadReference(variable) ? PhpAccessInstruction.Access.READ_REF_ACCESS : PhpAccessInstruction.Access.READ_ACCESS);
        }
      }
    }
    else {
      // Named functions only get a declaration instruction at their position; their bodies have
      // flows of their own.
      addInstruction(createFunctionDeclarationInstruction(function));
    }
  }

  @NotNull
  public static Collection<Variable> getUsedVariables(@NotNull Function closure, PhpScopeHolder scopeHolder) {
    if (FunctionImpl.isShortArrowFunction(closure)) {
      return getVariablesUsedInShortArrowFunction(closure);
    }
    List<Variable> usedVariables = new ArrayList<>(PhpPsiUtil.getUsedVariables(closure));
    if (scopeHolder instanceof Method) {
      // The processor returns false on the first `$this`, which stops the whole walk, so at most
      // one `$this` variable is added.
      PsiTreeUtil.processElements(closure, element -> {
        if (element instanceof Variable && PhpLangUtil.isThisReference(element)) {
          usedVariables.add((Variable)element);
          return false;
        }
        return true;
      });
    }
    return usedVariables;
  }

  @NotNull
  private static Collection<Variable> getVariablesUsedInShortArrowFunction(@NotNull Function function) {
    // Collects every named variable in the arrow function except those bound as a parameter of it
    // or of a closure nested inside it. For example, `fn($x) => $x + $y` yields only `$y`. The set
    // holds PSI elements, so two uses of `$y` remain separate entries.
    return PsiTreeUtil.findChildrenOfType(function, Variable.class)
      .stream()
      .filter(var -> StringUtil.isNotEmpty(var.getName()))
      .filter(var -> !getParentClosuresParameterNames(var, function).contains(var.getName()))
      .collect(Collectors.toSet());
  }

  /**
   * Walks up through every enclosing closure, not only the nearest one, up to the given arrow
   * function, and collects the parameter names of all of them.
   */
  private static Collection<String> getParentClosuresParameterNames(PsiElement anchor, Function function) {
    Set<String> parameterNames = new HashSet<>();
    while (true) {
      Function closureParent = (Function)PhpPsiUtil.getParentByCondition(anchor, element -> element instanceof Function && ((Function)element).isClosure());
      // Reached when the anchor lies in no closure at all; the names gathered so far are returned.
      if (closureParent == null) {
        return parameterNames;
      }
      for (Parameter parameter : closureParent.getParameters()) {
        parameterNames.add(parameter.getName());
      }
      // Stops at the arrow function itself, so parameters of closures that enclose it are not
      // counted.
      if (closureParent == function) {
        return parameterNames;
      }
      anchor = closureParent;
    }
  }

  @Override
  public void visitPhpUseList(PhpUseList useList) {
    // Do nothing
  }

  @Override
  public void visitPhpConstant(final Constant constant) {
    // For a define() call, all children are visited, including the name argument and the value;
    // for a const declaration, only the value is visited. Either way the declaration instruction
    // comes after the value's reads.
    if (constant instanceof PhpDefine) {
      constant.acceptChildren(this);
    }
    else {
      final PsiElement value = constant.getValue();
      if (value != null) {
        value.accept(this);
      }
    }

    addInstruction(new PhpConstantDeclarationInstructionImpl(constant));
  }

  @Override
  public void visitPhpExit(final PhpExit exitExpression) {
    PhpPsiElement argument = exitExpression.getArgument();
    if (argument != null) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    // The interrupt instruction is joined to the exit point, so code after exit() becomes
    // unreachable.
    interrupt();
  }

  @Override
  public void visitPhpInclude(final Include include) {
    PhpPsiElement argument = include.getArgument();
    if (argument != null) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    // The include instruction follows the read of its path expression.
    addInstruction(new PhpIncludeInstructionImpl());
  }

  @Override
  public void visitPhpIsset(final PhpIsset issetExpression) {
    for (PhpExpression variable : issetExpression.getVariables()) {
      if (variable != null) {
        // Set per argument so that nested array and field parts are recorded with ISSET_ACCESS,
        // then cleared so later siblings are unaffected.
        myParentAccess = PhpAccessInstruction.Access.ISSET_ACCESS;
        variable.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.ISSET_ACCESS);
        myParentAccess = null;
      }
    }
  }

  @Override
  public void visitPhpEmpty(final PhpEmpty emptyExpression) {
    for (PhpExpression variable : emptyExpression.getVariables()) {
      if (variable != null) {
        // No parent access is set, so inner parts of `empty($a['k'])` such as the base `$a` are
        // recorded as plain reads; only the outer value gets LIGHT_READ_ACCESS.
        variable.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.LIGHT_READ_ACCESS);
      }
    }
  }

  @Override
  public void visitPhpPrint(final PhpPrintExpression printExpression) {
    PhpPsiElement argument = printExpression.getArgument();
    if (argument != null) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
  }

  @Override
  public void visitPhpParenthesizedExpression(final ParenthesizedExpression expression) {
    PhpPsiElement argument = expression.getArgument();
    if (argument != null) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    // The inner element becomes pending again, marked as an expression result: a statement-level
    // reset skips it, while a parent's explicit reset records it once more.
    setCurrentValue(argument, true);
  }

  @Override
  public void visitPhpUnaryExpression(final UnaryExpression expr) {
    final PhpPsiElement value = expr.getValue();

    if (value != null) {
      value.accept(this);
      final IElementType expressionType = expr.getNode().getElementType();
      // For POSTFIX_EXPRESSION the operand is visited twice. With `$i` as operand, the second
      // visit's `visitPhpVariable` flushes the first as a read, then the write follows, giving
      // READ $i, WRITE $i. The early return leaves nothing pending.
      if (expressionType == PhpElementTypes.POSTFIX_EXPRESSION) {
        value.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
        return;
      }
      else if (expressionType == PhpElementTypes.INFIX_WRITE_EXPRESSION) {
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
        value.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
      }
      else {
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
    }
    setCurrentValue(value, true);
  }

  @Override
  public void visitPhpBinaryExpression(final BinaryExpression expression) {
    // && and || branch through `processShortCircuitExpression`. ?? becomes a conditional whose
    // condition is an isset check of the left operand. Any other operator reads the left operand,
    // then the right one. A null operation type visits neither.
    final IElementType type = expression.getOperationType();
    if (PhpLangUtil.isShortCircuitAndOperator(type)) {
      processShortCircuitExpression(expression, false);
    }
    else if (PhpLangUtil.isShortCircuitOrOperator(type)) {
      processShortCircuitExpression(expression, true);
    }
    else if (type == PhpTokenTypes.opCOALESCE) {
      PsiElement trueVariant = expression.getLeftOperand();
      PsiElement falseVariant = expression.getRightOperand();
      // The left operand serves as both condition and true value. For `$x ?? $y` this gives ISSET
      // $x, then READ $x on the true branch and READ $y on the false one.
      processTrueFalseExpression(trueVariant, PhpAccessInstruction.Access.ISSET_ACCESS, trueVariant, falseVariant);
    }
    else if (type != null) {
      PsiElement leftOperand = expression.getLeftOperand();
      if (leftOperand != null) {
        leftOperand.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
      PsiElement rightOperand = expression.getRightOperand();
      if (rightOperand != null) {
        rightOperand.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
    }
  }

  /**
   * Models `a && b` (`trueBranchFirst` false) and `a || b` (true). The side decided by the left
   * operand leaves at once: to the enclosing condition's matching instruction when one is on the
   * stack, otherwise to `binaryOut`. The other side evaluates the right operand.
   */
  public void processShortCircuitExpression(@NotNull BinaryExpression expression, boolean trueBranchFirst) {
    PhpMarkerInstruction binaryOut = new PhpMarkerInstruction();
    PsiElement leftOperand = expression.getLeftOperand();
    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction = createTrueConditionInstruction(leftOperand);
    PhpConditionInstructionImpl falseConditionInstruction = createFalseConditionInstruction(leftOperand);

    // These targets are in force only while the left operand is visited, so a short-circuit nested
    // in it jumps to this expression's own condition instructions.
    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    if (leftOperand != null) {
      leftOperand.accept(this);
    }
    resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueBranchFirst ? trueConditionInstruction : falseConditionInstruction);
    // The stacks are popped above, so `peek` sees the enclosing condition. Example: in `if ($a &&
    // $b)`, a false `$a` jumps straight to the if's false instruction, skipping `binaryOut` and
    // the if's host.
    final Stack<PhpConditionInstructionImpl> firstBranch = trueBranchFirst ? myTrueTargets : myFalseTargets;

    if (firstBranch.empty()) {
      jump(binaryOut);
    }
    else {
      jump(firstBranch.peek());
    }

    // Restarts the flow from the host, giving it a second successor for the other outcome of the
    // left operand.
    lastInstruction = conditionHost;
    addInstruction(trueBranchFirst ? falseConditionInstruction : trueConditionInstruction);

    PsiElement rightOperand = expression.getRightOperand();
    // The right operand is visited with no targets of this expression pushed, so short-circuits
    // inside it use the enclosing condition's targets.
    if (rightOperand != null) {
      rightOperand.accept(this);
    }
    resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    addInstruction(binaryOut);
  }

  @Override
  public void visitPhpTernaryExpression(final TernaryExpression expression) {
    PhpPsiElement condition = expression.getCondition();
    PhpPsiElement trueVariant = expression.getTrueVariant();
    PhpPsiElement falseVariant = expression.getFalseVariant();

    processTrueFalseExpression(condition, PhpAccessInstruction.Access.READ_ACCESS, trueVariant, falseVariant);
  }

  /**
   * Shared by the ternary and ?? operators. The condition is followed by a host with two branches,
   * true then false, which meet at `ternaryOut`. The condition's inner parts are recorded with
   * `conditionAccess` through `myParentAccess`.
   */
  public void processTrueFalseExpression(@Nullable PsiElement condition,
                                         @NotNull PhpAccessInstruction.Access conditionAccess,
                                         @Nullable PsiElement trueVariant,
                                         @Nullable PsiElement falseVariant) {
    PhpMarkerInstruction ternaryOut = new PhpMarkerInstruction();
    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction = createTrueConditionInstruction(condition);
    PhpConditionInstructionImpl falseConditionInstruction = createFalseConditionInstruction(condition);

    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    if (condition != null) {
      myParentAccess = conditionAccess;
      condition.accept(this);
      resetCurrentValue(conditionAccess);
      myParentAccess = null;
    }
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueConditionInstruction);
    if (trueVariant != null) {
      trueVariant.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    jump(ternaryOut);

    // Both variants branch from the same host; the true branch has already jumped to `ternaryOut`,
    // and the false branch falls into it.
    lastInstruction = conditionHost;
    addInstruction(falseConditionInstruction);
    if (falseVariant != null) {
      falseVariant.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    addInstruction(ternaryOut);
  }

  @Override
  public void visitPhpArrayCreationExpression(final ArrayCreationExpression expression) {
    final PsiElement[] children = expression.getChildren();
    for (PsiElement child : children) {
      final IElementType childType = child.getNode().getElementType();
      // For a `key => value` element, the key is read first and then the value. The value uses the
      // weak reset, so an array literal visited under a write context such as a multi-assignment
      // records its elements with that access instead of READ.
      if (PhpElementTypes.HASH_ARRAY_ELEMENT == childType) {
        PsiElement key = PhpPsiUtil.getChildOfType(child, PhpElementTypes.ARRAY_KEY);
        if (key != null) {
          key.accept(this);
          resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
        }
        PsiElement value = PhpPsiUtil.getChildOfType(child, PhpElementTypes.ARRAY_VALUE);
        if (value != null) {
          value.accept(this);
          resetCurrentValueWeak(PhpAccessInstruction.Access.READ_ACCESS);
        }
      }
      else if (PhpElementTypes.ARRAY_VALUE == childType) {
        child.accept(this);
        resetCurrentValueWeak(PhpAccessInstruction.Access.READ_ACCESS);
      }
    }
  }

  @Override
  public void visitPhpArrayAccessExpression(final ArrayAccessExpression expression) {
    final PsiElement value = expression.getValue();
    if (value != null) {
      value.accept(this);
      // The base is recorded before the index. Example: `$a['k'] = 1` records READ $a from here,
      // then the assignment's reset turns the pending `$a['k']` into an array-access WRITE with
      // variable "a" and key "k".
      resetCurrentValueWeak(PhpAccessInstruction.Access.READ_ACCESS);
    }
    ArrayIndex arrayIndex = expression.getIndex();
    if (arrayIndex != null) {
      arrayIndex.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    // Left pending as a non-result, so the enclosing construct decides whether the element is
    // read, written, unset and so on.
    setCurrentValue(expression, false);
  }

  @Override
  public void visitPhpFieldReference(final FieldReference fieldReference) {
    PhpPsiElement classReference = fieldReference.getClassReference();
    if (classReference != null) {
      // access to field of the array element
      PhpPsiElement nextPsiSibling = classReference.getNextPsiSibling();
      // Parts after the receiver, such as a computed field name, are visited before the receiver
      // itself and are not reset here; a later variable visit or reset records them.
      while (nextPsiSibling != null) {
        nextPsiSibling.accept(this);
        nextPsiSibling = nextPsiSibling.getNextPsiSibling();
      }
      classReference.accept(this);
      // The receiver inherits a read-like parent access, as in `isset($o->p)` where `$o` gets
      // ISSET_ACCESS. Write and write-reference parent accesses fall back to READ_ACCESS, because
      // writing a field still only reads the object variable.
      PhpAccessInstruction.Access access = myParentAccess != null && !myParentAccess.isWrite() && !myParentAccess.isWriteRef()
                                           ? myParentAccess
                                           : PhpAccessInstruction.Access.READ_ACCESS;
      resetCurrentValue(access);
    }
    setCurrentValue(fieldReference, false);
  }

  @Override
  public void visitPhpMethodReference(final MethodReference reference) {
    final ParameterList parameterList = reference.getParameterList();

    PhpPsiElement classReference = reference.getClassReference();
    if (classReference != null) {
      final PhpPsiElement nextPsiSibling = classReference.getNextPsiSibling();
      // A computed method name between the receiver and the argument list is read before the
      // receiver is; the argument list itself is left for the visit below.
      if (nextPsiSibling != null && nextPsiSibling != parameterList) {
        nextPsiSibling.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }

      classReference.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    if (parameterList != null) {
      parameterList.accept(this);
    }
    // The call instruction comes after the receiver and all arguments, matching evaluation order.
    processCall(reference);
  }

  @Override
  public void visitPhpClassConstantReference(final ClassConstantReference constantReference) {
    PhpExpression classReference = constantReference.getClassReference();
    // Only the class part is recorded; the constant reference itself produces no access
    // instruction.
    if (classReference != null) {
      classReference.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
  }

  @Override
  public void visitPhpStatement(final Statement statement) {
    // The statement instruction precedes everything emitted for its children, and the closing
    // reset skips values that are expression results.
    addStatementInstruction(statement);
    super.visitPhpStatement(statement);
    resetCurrentValueAfterStatement();
  }

  @Override
  public void visitPhpIf(final If ifStatement) {
    addStatementInstruction(ifStatement);
    final PhpMarkerInstruction ifOutInstruction = new PhpMarkerInstruction();
    final PhpPsiElement condition = ifStatement.getCondition();
    PhpHostInstructionImpl ifConditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueIfConditionInstruction = createTrueConditionInstruction(condition);
    PhpConditionInstructionImpl falseIfConditionInstruction = createFalseConditionInstruction(condition);

    pushConditionTargets(trueIfConditionInstruction, falseIfConditionInstruction);
    if (condition != null) {
      condition.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    popConditionTargets();

    addInstruction(ifConditionHost);
    addInstruction(trueIfConditionInstruction);

    Statement thenStatement = ifStatement.getStatement();
    if (thenStatement != null) {
      thenStatement.accept(this);
    }
    // When the then-body already ended in return or throw, the tail is null and no edge to
    // `ifOutInstruction` is added.
    jump(ifOutInstruction);

    lastInstruction = ifConditionHost;
    addInstruction(falseIfConditionInstruction);

    for (ElseIf elseIfBranch : ifStatement.getElseIfBranches()) {
      final PhpPsiElement elseIfCondition = elseIfBranch.getCondition();
      PhpHostInstructionImpl elseIfConditionHost = createHostInstruction();
      PhpConditionInstructionImpl trueElseIfConditionInstruction = createTrueConditionInstruction(elseIfCondition);
      PhpConditionInstructionImpl falseElseIfConditionInstruction = createFalseConditionInstruction(elseIfCondition);

      pushConditionTargets(trueElseIfConditionInstruction, falseElseIfConditionInstruction);
      if (elseIfCondition != null) {
        elseIfCondition.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
      popConditionTargets();

      addInstruction(elseIfConditionHost);
      addInstruction(trueElseIfConditionInstruction);
      Statement elseIfThenStatement = elseIfBranch.getStatement();
      if (elseIfThenStatement != null) {
        elseIfThenStatement.accept(this);
      }
      jump(ifOutInstruction);

      // The next elseif, or else-body, continues from this elseif's host along its false branch.
      lastInstruction = elseIfConditionHost;
      addInstruction(falseElseIfConditionInstruction);
    }

    final Else elseBranch = ifStatement.getElseBranch();
    if (elseBranch != null) {
      PhpPsiElement elseStatement = elseBranch.getStatement();
      if (elseStatement != null) {
        elseStatement.accept(this);
      }
    }
    // Without an else, the last false branch falls straight into the out marker. If every branch
    // interrupted the flow, the marker gets no predecessor and the code after the if is
    // unreachable.
    addInstruction(ifOutInstruction);
  }

  @Override
  public void visitPhpFor(final For forStatement) {
    // The layout is: initialisers, `loopBeginInstruction`, conditions, host, true branch, body,
    // continue target, step expressions, `loopEndInstruction`, and a jump back to the begin
    // marker. The host's false branch leads to `forOutInstruction`.
    addStatementInstruction(forStatement);

    final PhpMarkerInstruction loopBeginInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction loopEndInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction continueTargetInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction forOutInstruction = new PhpMarkerInstruction();

    pushBreakContinueTargets(forStatement, forOutInstruction, continueTargetInstruction);

    PhpPsiElement[] initialExpressions = forStatement.getInitialExpressions();
    for (PhpPsiElement initialExpression : initialExpressions) {
      initialExpression.accept(this);
      resetCurrentValueAfterStatement();
    }

    addInstruction(loopBeginInstruction);

    PhpPsiElement[] conditionalExpressions = forStatement.getConditionalExpressions();

    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction;
    PhpConditionInstructionImpl falseConditionInstruction;

    // All condition expressions are visited, but the condition instructions wrap only the last
    // one. With none, they wrap null, and the false edge still exists, so an endless `for (;;)` is
    // modelled as one that may exit.
    if (conditionalExpressions.length > 0) {
      final PhpPsiElement condition = conditionalExpressions[conditionalExpressions.length - 1];
      trueConditionInstruction = createTrueConditionInstruction(condition);
      falseConditionInstruction = createFalseConditionInstruction(condition);
    }
    else {
      trueConditionInstruction = createTrueConditionInstruction(null);
      falseConditionInstruction = createFalseConditionInstruction(null);
    }
    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    for (PhpPsiElement conditionalExpression : conditionalExpressions) {
      conditionalExpression.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueConditionInstruction);

    Statement loopBody = forStatement.getStatement();
    if (loopBody != null) {
      loopBody.accept(this);
    }
    // `continue` jumps here, so the step expressions still run before the next check.
    addInstruction(continueTargetInstruction);

    PhpPsiElement[] repeatedExpressions = forStatement.getRepeatedExpressions();
    for (PhpPsiElement repeatedExpression : repeatedExpressions) {
      repeatedExpression.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    addInstruction(loopEndInstruction);
    jump(loopBeginInstruction);

    lastInstruction = conditionHost;
    addInstruction(falseConditionInstruction);
    addInstruction(forOutInstruction);

    popBreakContinueTargets();
  }

  @Override
  public void visitPhpWhile(final While whileStatement) {
    addStatementInstruction(whileStatement);
    final PhpMarkerInstruction loopBeginInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction loopEndInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction whileOutInstruction = new PhpMarkerInstruction();

    // In a while loop, `continue` goes back to the begin marker, so the condition is re-evaluated.
    pushBreakContinueTargets(whileStatement, whileOutInstruction, loopBeginInstruction);

    addInstruction(loopBeginInstruction);

    final PhpPsiElement condition = whileStatement.getCondition();
    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction = createTrueConditionInstruction(condition);
    PhpConditionInstructionImpl falseConditionInstruction = createFalseConditionInstruction(condition);

    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    if (condition != null) {
      condition.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueConditionInstruction);

    Statement whileBody = whileStatement.getStatement();
    if (whileBody != null) {
      whileBody.accept(this);
    }
    addInstruction(loopEndInstruction);
    jump(loopBeginInstruction);

    lastInstruction = conditionHost;
    addInstruction(falseConditionInstruction);
    addInstruction(whileOutInstruction);

    popBreakContinueTargets();
  }

  @Override
  public void visitPhpDoWhile(final DoWhile doWhileStatement) {
    addStatementInstruction(doWhileStatement);
    final PhpMarkerInstruction loopBeginInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction doWhileOutInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction continueTargetInstruction = new PhpMarkerInstruction();

    // continue targets continueTargetInstruction, which is placed before the condition.
    pushBreakContinueTargets(doWhileStatement, doWhileOutInstruction, continueTargetInstruction);

    // The body comes first, so it runs at least once before the condition is checked.
    addInstruction(loopBeginInstruction);

    Statement doWhileBody = doWhileStatement.getStatement();
    if (doWhileBody != null) {
      doWhileBody.accept(this);
    }
    addInstruction(continueTargetInstruction);
    PhpPsiElement condition = doWhileStatement.getCondition();
    PhpHostInstructionImpl conditionHost = createHostInstruction();
    PhpConditionInstructionImpl trueConditionInstruction = createTrueConditionInstruction(condition);
    PhpConditionInstructionImpl falseConditionInstruction = createFalseConditionInstruction(condition);

    pushConditionTargets(trueConditionInstruction, falseConditionInstruction);
    if (condition != null) {
      condition.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    popConditionTargets();

    addInstruction(conditionHost);
    addInstruction(trueConditionInstruction);
    // Only the true branch loops back; the false branch below leaves through
    // `doWhileOutInstruction`.
    jump(loopBeginInstruction);

    lastInstruction = conditionHost;
    addInstruction(falseConditionInstruction);
    addInstruction(doWhileOutInstruction);

    popBreakContinueTargets();
  }

  @Override
  public void visitPhpForeach(final ForeachStatement foreachStatement) {
    addStatementInstruction(foreachStatement);
    final PhpMarkerInstruction loopBeginInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction loopEndInstruction = new PhpMarkerInstruction();
    final PhpMarkerInstruction foreachOutInstruction = new PhpMarkerInstruction();

    pushBreakContinueTargets(foreachStatement, foreachOutInstruction, loopBeginInstruction);

    // The iterated expression is read before the begin marker, so it is evaluated once and not on
    // every iteration.
    final PsiElement array = PhpWorkaroundUtil.getForeachArray(foreachStatement);
    if (array != null) {
      array.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    addInstruction(loopBeginInstruction);

    PhpHostInstructionImpl foreachHost = createHostInstruction();
    addInstruction(foreachHost);
    // The loop-head host's first successor leaves the loop, modelling an empty or exhausted
    // iteration; the second, added below, continues to the key and value writes.
    jump(foreachOutInstruction);

    lastInstruction = foreachHost;

    final List<PhpReference> keys = PhpPsiUtil.getChildren(foreachStatement, PhpReference.INSTANCEOF);
    for (PhpReference key : keys) {
      // The iterated expression can itself be one of the reference children, so it is excluded so
      // as not to record it as written.
      if (key != array) {
        key.accept(this);
        resetCurrentValue(getForeachKeyValueAccessTypeByPrevSibling(key));
      }
    }
    if (!keys.isEmpty()) {
      processFollowingDocComment(keys.get(keys.size() - 1));
    }

    Statement loopBodyStatement = foreachStatement.getStatement();
    if (loopBodyStatement != null) {
      loopBodyStatement.accept(this);
    }
    // The second host at the end gives each iteration both an edge back to the head and a direct
    // edge to the out marker.
    addInstruction(loopEndInstruction);

    PhpHostInstructionImpl foreachHostEnd = createHostInstruction();
    addInstruction(foreachHostEnd);
    jump(loopBeginInstruction);

    lastInstruction = foreachHostEnd;
    addInstruction(foreachOutInstruction);

    popBreakContinueTargets();
  }

  private static PhpAccessInstruction.Access getForeachKeyValueAccessTypeByPrevSibling(@NotNull PhpReference key) {
    // A key or value bound by reference, as in `foreach ($a as &$v)`, is recorded as a reference
    // write.
    if (PhpCodeInsightUtil.isForeachKeyOrValueAssignedByReference(key)) {
      return PhpAccessInstruction.Access.WRITE_REF_ACCESS;
    }
    return PhpAccessInstruction.Access.WRITE_ACCESS;
  }

  @Override
  public void visitPhpSwitch(final PhpSwitch switchStatement) {
    addStatementInstruction(switchStatement);
    final PhpMarkerInstruction switchOutInstruction = new PhpMarkerInstruction();
    PhpMarkerInstruction defaultStatementBegin = null;

    // Break and continue share `switchOutInstruction`, so a `continue` that targets a switch
    // leaves it like a break.
    pushBreakContinueTargets(switchStatement, switchOutInstruction, switchOutInstruction);

    final PsiElement switchArgument = switchStatement.getArgument();
    if (switchArgument != null) {
      switchArgument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    final PhpCase[] allCases = switchStatement.getAllCases();
    final PhpCase defaultCase = switchStatement.getDefaultCase();
    PhpMarkerInstruction[] caseStatementBegins = new PhpMarkerInstruction[allCases.length];

    // The case tests are emitted in source order, each starting from the previous false branch.
    // The default case is not tested; its marker only becomes the target after all the tests fail.
    for (int i = 0; i < allCases.length; i++) {
      if (allCases[i] == defaultCase) {
        defaultStatementBegin = new PhpMarkerInstruction();
        caseStatementBegins[i] = defaultStatementBegin;
      }
      else {
        final PsiElement caseArgument = allCases[i].getArgument();
        if (caseArgument != null) {
          caseArgument.accept(this);
          resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
        }
        caseStatementBegins[i] = new PhpMarkerInstruction();
        PhpHostInstructionImpl caseHost = createHostInstruction();
        addInstruction(caseHost);
        // The marker of the case's body is handed to the case condition instruction; the false
        // instruction then starts from the same host for the next test.
        PhpCaseConditionInstructionImpl lastCaseConditionInstruction = new PhpCaseConditionInstructionImpl(caseArgument, switchArgument, caseStatementBegins[i]);
        addInstruction(lastCaseConditionInstruction);
        lastInstruction = caseHost;
        PhpBaseCaseConditionInstructionImpl falseInstruction = new PhpBaseCaseConditionInstructionImpl(caseArgument, switchArgument, false);
        addInstruction(falseInstruction);
      }
    }

    // When all tests fail, flow goes to the default case's body, or past the whole switch when
    // there is no default case.
    jump(defaultStatementBegin != null ? defaultStatementBegin : switchOutInstruction);
    // Bodies are laid out in source order with no jump between them, so a body without break falls
    // through into the next case's marker.
    for (int i = 0; i < allCases.length; i++) {
      addInstruction(caseStatementBegins[i]);
      processFollowingDocComment(allCases[i].getArgument());
      final PsiElement caseStatement = allCases[i].getStatement();
      if (caseStatement != null) {
        caseStatement.accept(this);
      }
    }

    addInstruction(switchOutInstruction);

    popBreakContinueTargets();
  }

  @Override
  public void visitPhpReturn(final PhpReturn returnStatement) {
    addStatementInstruction(returnStatement);
    PsiElement argument = returnStatement.getArgument();
    if (argument != null) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    // Marks this path as ending in a return. `exitPointWasReached` looks for such markers among
    // the predecessors of a finally block before they are spliced out.
    addInstruction(new PhpExitMarkerInstruction());
    PhpReturnInstructionImpl returnInstruction = new PhpReturnInstructionImpl(returnStatement, argument);
    // With enclosing finally blocks, the path goes to the innermost block's start. The chain built
    // in `addNextFinallyBlock` leads outward, and the outermost block's end, at index 0, gets the
    // return instruction as a successor.
    if (!myFinallyBlocks.isEmpty()) {
      PhpFinallyInstructionsBlock lastFinally = myFinallyBlocks.get(0);
      lastFinally.addSuccessor(returnInstruction);
      PhpFinallyInstructionsBlock topFinally = myFinallyBlocks.get(myFinallyBlocks.size() - 1);
      jump(topFinally.getFirstInstruction());
    }
    addInstruction(returnInstruction);
    // When a finally was entered, the return instruction has no sequential predecessor; it is
    // reached only from the outermost finally's end.
    jump(myExitInstruction);
  }

  @Override
  public void visitPhpYield(final PhpYield yieldStatement) {
    // Key and value are visited but not reset here; they stay pending until a following variable
    // visit or the enclosing reset records their reads.
    final PsiElement key = yieldStatement.getArgument();
    if (key != null) {
      key.accept(this);
    }

    final PsiElement value = PhpYieldImpl.getValue(yieldStatement);
    if (value != null) {
      value.accept(this);
    }

    addInstruction(new PhpYieldInstructionImpl(key, value));
  }

  @Override
  public void visitPhpBreak(PhpBreak breakStatement) {
    addStatementInstruction(breakStatement);
    PsiElement argument = breakStatement.getArgument();
    if (argument != null) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    BreakContinueTarget breakContinueTarget = getBreakContinueTarget(argument);
    PhpBreakContinueInstructionImpl breakContinueInstruction = createBreakContinueInstruction(breakContinueTarget);
    addInstruction(breakContinueInstruction);
    // Without any enclosing loop or switch at the requested level, no jump is made; the flow
    // simply continues after the break instruction, which then refers to no statement.
    if (breakContinueTarget != null) {
      processBreakContinueWithFinally(breakContinueTarget, breakContinueTarget.getBreakTarget());
    }
  }

  @Override
  public void visitPhpContinue(PhpContinue continueStatement) {
    addStatementInstruction(continueStatement);
    PsiElement argument = continueStatement.getArgument();
    if (argument != null) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    BreakContinueTarget breakContinueTarget = getBreakContinueTarget(argument);
    PhpBreakContinueInstructionImpl breakContinueInstruction = createBreakContinueInstruction(breakContinueTarget);
    addInstruction(breakContinueInstruction);
    if (breakContinueTarget != null) {
      processBreakContinueWithFinally(breakContinueTarget, breakContinueTarget.getContinueTarget());
    }
  }

  /**
   * Only the innermost finally block is checked. When its try starts after the loop or switch
   * does, the try lies inside that loop. The jump then runs through the finally, and the finally's
   * end gets the break or continue target as a successor.
   */
  private void processBreakContinueWithFinally(@NotNull BreakContinueTarget breakContinueTarget,
                                               @NotNull PhpInstructionImpl nextInstruction){
    PhpFinallyInstructionsBlock topFinallyBlock = getTopFinallyBlock();
    if (topFinallyBlock != null) {
      final int tryStartOffset = topFinallyBlock.getTryStartOffset();
      final int loopStartOffset = breakContinueTarget.getStatement().getTextRange().getStartOffset();
      // Example: in `while (...) { try { break; } finally { ... } }` the try starts after the
      // while, so the break passes through the finally first. If the loop sits inside the try, the
      // break jumps straight to its target.
      if (tryStartOffset > loopStartOffset) {
        topFinallyBlock.addSuccessor(nextInstruction);
        jump(topFinallyBlock.getFirstInstruction());
        return;
      }
    }
    jump(nextInstruction);
  }

  @Override
  public void visitPhpGoto(final PhpGoto gotoStatement) {
    String label = gotoStatement.getName();
    addStatementInstruction(gotoStatement);
    Map<String, PhpGotoLabelDefinitionInstructionImpl> labelToDefinitionInstruction = getLabelToDefinitionInstructionMap();
    PhpGotoLabelDefinitionInstructionImpl labelInstruction = labelToDefinitionInstruction.get(label);
    // A goto whose label has not been seen yet becomes a marker recorded under the label, and the
    // flow stops there. A label already defined above is joined directly.
    if (labelInstruction == null) {
      PhpMarkerInstruction marker = new PhpMarkerInstruction();
      MultiMap<String, PhpMarkerInstruction> labelToGotoInstruction = getLabelToGotoInstructionMap();
      labelToGotoInstruction.putValue(label, marker);
      addInstruction(marker);
      interruptFlow();
    }
    else {
      jump(labelInstruction);
    }
  }

  @Override
  public void visitPhpGotoLabel(final PhpGotoLabel gotoLabel) {
    String label = gotoLabel.getName();
    PhpGotoLabelDefinitionInstructionImpl labelInstruction = new PhpGotoLabelDefinitionInstructionImpl(gotoLabel);
    Map<String, PhpGotoLabelDefinitionInstructionImpl> labelToDefinitionInstruction = getLabelToDefinitionInstructionMap();
    // A later label with the same name replaces the earlier entry, so gotos that follow it jump to
    // the latest definition.
    labelToDefinitionInstruction.put(label, labelInstruction);
    addInstruction(labelInstruction);
    MultiMap<String, PhpMarkerInstruction> labelToGotoInstruction = getLabelToGotoInstructionMap();
    final Collection<PhpMarkerInstruction> gotoInstructions = labelToGotoInstruction.get(label);
    // Resolves the forward gotos collected so far for this label. Their markers are then spliced
    // out in `build`, which leaves direct edges to the label instruction.
    for (PhpMarkerInstruction instruction : gotoInstructions) {
      instruction.join(labelInstruction);
    }
  }

  @Override
  public void visitPhpUnset(final PhpUnset unsetStatement) {
    addStatementInstruction(unsetStatement);
    final PhpPsiElement[] arguments = unsetStatement.getArguments();
    for (PhpPsiElement argument : arguments) {
      if (argument != null) {
        argument.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.UNSET_ACCESS);
      }
    }
  }

  @Override
  public void visitPhpGlobal(Global globalStatement) {
    addStatementInstruction(globalStatement);
    for (Variable variable : globalStatement.getVariables()) {
      if (variable != null) {
        variable.accept(this);
        // `global $x` binds the local name by reference, so it is recorded as a reference write.
        resetCurrentValue(PhpAccessInstruction.Access.WRITE_REF_ACCESS);
      }
    }
  }

  @Override
  public void visitPhpStaticStatement(PhpStaticStatement staticStatement) {
    addStatementInstruction(staticStatement);
    // Only the variable of each declaration is visited and recorded as written; the initial values
    // are not visited and produce no instructions.
    for (AssignmentExpression declaration : staticStatement.getDeclarations()) {
      final PhpPsiElement variable = declaration.getVariable();
      if (variable != null) {
        variable.accept(this);
        resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
      }
    }
  }

  @Override
  public void visitPhpEchoStatement(final PhpEchoStatement echoStatement) {
    addStatementInstruction(echoStatement);
    for (PhpPsiElement argument : echoStatement.getArguments()) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
  }

  @Override
  public void visitPhpThrow(final PhpThrow throwStatement) {
    addStatementInstruction(throwStatement);
    PsiElement argument = throwStatement.getArgument();
    if (argument != null) {
      argument.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    addInstruction(new PhpExitMarkerInstruction());
    // The throw takes a snapshot of the catch hosts that enclose it at this point, since the list
    // shrinks once each try body has been visited.
    PhpLinearInstructionImpl throwInstruction = new PhpThrowInstructionImpl(throwStatement,
                                                                  argument,
                                                                  new ArrayList<>(myCatchMatchingList));
    if (!myFinallyBlocks.isEmpty()) {
      PhpFinallyInstructionsBlock topFinally = myFinallyBlocks.get(myFinallyBlocks.size() - 1);
      // The path goes through the finally chain when the throw sits inside a catch clause, or when
      // neither the innermost try with finally nor any try enclosing it has catch clauses.
      // Otherwise it goes directly to the throw instruction and then to the exit.
      if (PhpPsiUtil.getParentByCondition(throwStatement, Catch.INSTANCEOF) != null || !topFinally.haveCatchClauses()) {
        jump(topFinally.getFirstInstruction());
        PhpFinallyInstructionsBlock lastFinally = myFinallyBlocks.get(0);
        lastFinally.addSuccessor(throwInstruction);
      }
    }
    addInstruction(throwInstruction);
    jump(myExitInstruction);
  }

  @Override
  public void visitPhpTry(final Try tryStatement) {
    final Catch[] catches = tryStatement.getCatchClauses();
    final Finally finallyBlock = tryStatement.getFinallyBlock();
    // The start offset is kept so that `processBreakContinueWithFinally` can tell whether a loop
    // lies inside or outside this try.
    int startOffset = tryStatement.getTextRange().getStartOffset();
    PhpFinallyInstructionsBlock finallyInstructions =
      PhpFinallyInstructionsBlock.createFinallyInstructionsBlock(finallyBlock, catches.length > 0, startOffset);
    addNextFinallyBlock(finallyInstructions);
    // Normal completion of the try body and of each catch goes to the finally start when there is
    // a finally block, or to a plain out marker otherwise.
    final PhpMarkerInstruction tryInstructionOut = finallyInstructions == null ? new PhpMarkerInstruction() : finallyInstructions.getFirstInstruction();

    PhpHostInstructionImpl[] catchConditionHosts = new PhpHostInstructionImpl[catches.length];
    // Hosts are registered before the body is visited, so calls, constructor calls and throws in
    // the body capture them in their catch lists.
    for (int i = 0; i < catches.length; i++) {
      catchConditionHosts[i] = createHostInstruction();
      myCatchMatchingList.add(catchConditionHosts[i]);
    }
    PhpTryInstructionImpl tryInstruction = new PhpTryInstructionImpl(tryStatement);
    addInstruction(tryInstruction);
    final Statement tryBody = tryStatement.getStatement();
    if (tryBody != null) {
      tryBody.accept(this);
    }

    // The try instruction gets the full list of enclosing catch hosts only while the list's first
    // host still has no predecessor.
    if (!myCatchMatchingList.isEmpty() && myCatchMatchingList.get(0).getPredecessors().isEmpty()) {
      tryInstruction.addCatchTargets(myCatchMatchingList);
    }

    jump(tryInstructionOut);

    // This try's hosts are removed before the catch bodies are visited, so an exception raised
    // inside a catch is not matched against its own siblings.
    for (int i = 0; i < catches.length; i++) {
      myCatchMatchingList.remove(myCatchMatchingList.size() - 1);
    }

    // Each catch adds a host, a true condition leading into the catch body and then to
    // `tryInstructionOut`, and a false condition from which the next catch's host continues. The
    // first host has no sequential predecessor, because the flow was interrupted by the jump
    // above.
    for (int i = 0; i < catches.length; i++) {
      PhpHostInstructionImpl conditionHost = catchConditionHosts[i];
      Catch aCatch = catches[i];
      Variable exceptionVariable = aCatch.getException();
      Collection<ClassReference> exceptionTypes = aCatch.getExceptionTypes();
      PhpCatchConditionInstructionImpl trueCatchConditionInstruction = createTrueCatchConditionInstruction(exceptionTypes, exceptionVariable);
      PhpCatchConditionInstructionImpl falseCatchConditionInstruction = createFalseCatchConditionInstruction(exceptionTypes, exceptionVariable);

      addInstruction(conditionHost);
      addInstruction(trueCatchConditionInstruction);

      catches[i].accept(this);
      jump(tryInstructionOut);

      lastInstruction = conditionHost;
      addInstruction(falseCatchConditionInstruction);
    }

    if (finallyInstructions == null) {
      // Without a finally block, an exception that no catch matches leaves the scope: the last
      // false condition is joined to the exit point.
      if (catches.length > 0) {
        jump(myExitInstruction);
      }
      addInstruction(tryInstructionOut);
    }
    else {
      // The block is removed before its body is visited, so a return or throw inside the finally
      // does not route into the same finally again.
      removeTopFinallyBlock();
      // With catch clauses, this joins the last false catch condition to the finally start as
      // well, so an unmatched exception also runs the finally.
      addInstruction(tryInstructionOut);
      assert finallyBlock != null;
      finallyBlock.accept(this);

      // The end instruction takes the sequential flow from the finally body; its other successors
      // were added by returns, throws, breaks and nested finally blocks.
      addInstruction(finallyInstructions.getLastInstruction());
      // no instructions should be created after exitPoint
      final Collection<PhpInstruction> finallyBlockPredecessors = tryInstructionOut.getPredecessors();
      if (!finallyBlockPredecessors.isEmpty() && exitPointWasReached(finallyBlockPredecessors)) {
        interruptFlow();
      }
    }
  }

  /**
   * Returns true when every predecessor checked is an exit marker. It stops at the first
   * catch-condition predecessor it finds and answers true when that condition is a false
   * (unmatched) one, and false otherwise. Any other predecessor gives false.
   */
  private static boolean exitPointWasReached(@NotNull final Collection<PhpInstruction> instructions) {
    for (PhpInstruction instruction : instructions) {
      //noinspection IfStatementWithTooManyBranches
      if (instruction instanceof PhpCatchConditionInstruction) {
        return !((PhpCatchConditionInstruction)instruction).getResult();
      }
      else if (!(instruction instanceof PhpExitMarkerInstruction)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A new innermost block gets the previous innermost block's start as a successor, so leaving
   * through it continues into the outer finally. An outer block with catch clauses marks the new
   * one as having them too.
   */
  private void addNextFinallyBlock(@Nullable PhpFinallyInstructionsBlock finallyBlock) {
    if (finallyBlock != null) {
      if (!myFinallyBlocks.isEmpty()) {
        PhpFinallyInstructionsBlock previousFinally = myFinallyBlocks.get(myFinallyBlocks.size() - 1);
        finallyBlock.addSuccessor(previousFinally.getFirstInstruction());
        if (previousFinally.haveCatchClauses()) {
          finallyBlock.setHaveCatchClauses(true);
        }
      }
      myFinallyBlocks.add(finallyBlock);
    }
  }

  @Nullable
  private PhpFinallyInstructionsBlock getTopFinallyBlock() {
    if (!myFinallyBlocks.isEmpty()) {
      return myFinallyBlocks.get(myFinallyBlocks.size() - 1);
    }
    return null;
  }

  private void removeTopFinallyBlock() {
    if (!myFinallyBlocks.isEmpty()) {
      myFinallyBlocks.remove(myFinallyBlocks.size() - 1);
    }
  }

  @Override
  public void visitPhpCatch(final Catch phpCatch) {
    // The caught exception is recorded as a write to its variable before the catch body runs.
    final Variable exceptionVariable = phpCatch.getException();
    if (exceptionVariable != null) {
      exceptionVariable.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
    }
    final Statement statement = phpCatch.getStatement();
    if (statement != null) {
      statement.accept(this);
    }
  }

  @Override
  public void visitPhpVariable(Variable variable) {
    // Visiting children first, then resetting, flushes any value left pending by an earlier
    // sibling as a read. Only after that does this variable become the pending value.
    super.visitPhpVariable(variable);
    resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    setCurrentValue(variable, false);
    // When the variable is the whole body expression of an arrow function, its read is emitted at
    // once instead of being left pending.
    if (isShortArrowFunctionArgument(variable)) {
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
  }

  private static boolean isShortArrowFunctionArgument(@NotNull PhpExpression expression) {
    Function function = ObjectUtils.tryCast(expression.getParent(), Function.class);
    return function != null && function.isClosure() && FunctionImpl.isShortArrowFunction(function) &&
           FunctionImpl.getShortArrowFunctionArgument(function) == expression;
  }

  @Override
  public void visitPhpDocVariable(PhpDocVariable phpDocVariable) {
    super.visitPhpDocVariable(phpDocVariable);
    PhpDocTag tag = (PhpDocTag)PhpPsiUtil.getParentByCondition(phpDocVariable, PhpDocTag.INSTANCEOF);
    // Only variables in `@var`-type tags, as decided by `PhpDocUtil.isDocVarType`, with a
    // non-empty name, produce a declaration instruction.
    if (tag != null && PhpDocUtil.isDocVarType(tag.getName())) {
      final CharSequence variableName = phpDocVariable.getNameCS();
      if (!StringUtil.isEmpty(variableName)) {
        addInstruction(new PhpVariableDocDeclarationInstructionImpl(variableName, phpDocVariable));
      }
    }
  }

  @Override
  public void visitPhpConstantReference(ConstantReference reference) {
    super.visitPhpConstantReference(reference);
    // Left pending so that the parent's reset records it; built-in constants are then filtered out
    // in `resetCurrentValue`.
    setCurrentValue(reference, false);
  }

  @Override
  public void visitPhpFunctionCall(FunctionReference reference) {
    PhpPsiElement firstPsiChild = reference.getFirstPsiChild();
    // A callee held in a variable or array element, such as `$f()` or `$a['k']()`, is read before
    // the arguments are.
    if (firstPsiChild instanceof Variable || firstPsiChild instanceof ArrayAccessExpression) {
      firstPsiChild.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    // A parenthesised or call-result callee, such as `(expr)()` or `f()()`, is visited for its
    // inner instructions without an extra reset.
    if (firstPsiChild instanceof ParenthesizedExpression || firstPsiChild instanceof FunctionReference) {
      firstPsiChild.accept(this);
    }

    final ParameterList parameterList = reference.getParameterList();
    if (parameterList != null){
      parameterList.accept(this);
    }
    String functionName = reference.getName();
    if (functionName != null) {
      //noinspection IfStatementWithTooManyBranches
      if (PhpLangUtil.equalsFunctionNames(COMPACT_FUNCTION, functionName)) {
        if (parameterList != null) {
          for (PsiElement parameter : parameterList.getParameters()) {
            if (parameter instanceof PhpPsiElement) {
              CharSequence varName = PhpCodeInsightUtil.toString((PhpPsiElement)parameter);
              if (!StringUtil.isEmpty(varName)) {
                PhpAccessInstruction.Access  access = PhpAccessInstruction.Access.LIGHT_READ_ACCESS;
                addInstruction(new PhpAccessVariableInstructionImpl((PhpPsiElement)parameter, varName, access));
              }
            }
          }
        }
      }
      else if (PhpLangUtil.equalsFunctionNames(ASSERT_FUNCTION, functionName)) {
        if (parameterList != null) {
          PsiElement firstParam = parameterList.getParameter(0);
          if (firstParam != null) {
            // Models assert as a branch on its first argument: the false side interrupts the
            // script, and the flow continues only on the true side. Later analyses can therefore
            // treat the condition as true after the call.
            PhpHostInstructionImpl ifConditionHost = createHostInstruction();
            addInstruction(ifConditionHost);
            addInstruction(createFalseConditionInstruction(firstParam));
            interrupt();
            lastInstruction = ifConditionHost;
            addInstruction(createTrueConditionInstruction(firstParam));
          }
        }
      }
    }
    processCall(reference);
  }

  /**
   * Each call records the catch hosts that enclose it at this point. Subclasses can override this
   * to emit something different.
   */
  protected void processCall(@NotNull FunctionReference reference) {
    addInstruction(new PhpCallInstructionImpl(reference, getCatchMatchingListCopy()));
  }

  @Override
  public void visitPhpNewExpression(final NewExpression expression) {
    final ClassReference classReference = expression.getClassReference();
    if (classReference != null) {
      classReference.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    final ParameterList parameterList = expression.getParameterList();
    if (parameterList != null) {
      parameterList.accept(this);
    }
    addInstruction(new PhpConstructorCallInstructionImpl(expression, getCatchMatchingListCopy()));
  }

  /**
   * A snapshot, so that later removals from `myCatchMatchingList` do not change lists already
   * stored in instructions. With zero or one host it is an empty or singleton list; with more, it
   * is an ArrayList copy.
   */
  @NotNull
  private List<PhpHostInstruction> getCatchMatchingListCopy() {
    final List<PhpHostInstruction> list = myCatchMatchingList.size() > 1 ? new ArrayList<>(myCatchMatchingList)
                                                                         : ContainerUtil
                                            .createMaybeSingletonList(ContainerUtil.getFirstItem(myCatchMatchingList));
    return list;
  }

  @Override
  public void visitPhpAssignmentExpression(final AssignmentExpression expr) {
    // The value is read before the target is written, matching evaluation order. Example: `$a =
    // $b;` gives READ $b then WRITE $a; by-reference assignment gives READ_REF and WRITE_REF
    // instead.
    final boolean assignByReference = PhpWorkaroundUtil.isAssignByReference(expr);
    final PhpPsiElement value = expr.getValue();
    if (value != null) {
      value.accept(this);
      resetCurrentValue(assignByReference ? PhpAccessInstruction.Access.READ_REF_ACCESS : PhpAccessInstruction.Access.READ_ACCESS);
    }

    final PhpPsiElement variable = expr.getVariable();
    if (variable != null) {
      variable.accept(this);
      resetCurrentValue(assignByReference ? PhpAccessInstruction.Access.WRITE_REF_ACCESS : PhpAccessInstruction.Access.WRITE_ACCESS);
    }
    // The target stays pending as an expression result, so `f($a = 1)` still records a read of
    // `$a` through the argument reset, while a bare statement does not.
    setCurrentValue(variable, true);
  }

  @Override
  public void visitPhpSelfAssignmentExpression(final SelfAssignmentExpression expression) {
    PsiElement value = expression.getValue();
    if (value != null) {
      value.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }
    PsiElement variable = expression.getVariable();
    // A compound assignment such as `$a += 1` reads the target before writing it; the second visit
    // provides a fresh pending value for the write.
    if (variable != null) {
      variable.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);

      variable.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
    }
  }

  @Override
  public void visitPhpMultiassignmentExpression(final MultiassignmentExpression multiassignmentExpression) {
    final PsiElement value = multiassignmentExpression.getValue();
    if (value != null) {
      value.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
    }

    final List<PhpPsiElement> variables = multiassignmentExpression.getVariables();
    for (PhpPsiElement variable : variables) {
      // Each target is visited under WRITE_ACCESS so that nested parts reset weakly, such as
      // elements of an array literal, are recorded as writes, not reads.
      myParentAccess = PhpAccessInstruction.Access.WRITE_ACCESS;
      variable.accept(this);
      resetCurrentValue(PhpAccessInstruction.Access.WRITE_ACCESS);
      myParentAccess = null;
    }
  }

  @Override
  public void visitPhpParameterList(final ParameterList list) {
    final PsiElement[] parameters = list.getParameters();
    for (PsiElement parameter : parameters) {
      parameter.accept(this);
      if (parameter instanceof Variable || parameter instanceof ArrayAccessExpression) {
        // For variable and array-element arguments the access object is built from the argument
        // itself, which decides between a read and a reference read; every other argument is a
        // plain read.
        resetCurrentValue(new PhpAccessInstruction.ReadOrReadRefAccess((RWAccess)parameter));
      }
      else {
        resetCurrentValue(PhpAccessInstruction.Access.READ_ACCESS);
      }
    }
  }

  /**
   * The interrupt instruction is joined to the exit point, and the flow stops, so code that
   * follows is unreachable.
   */
  protected void interrupt() {
    addInstruction(createInterruptScriptInstruction());
    jump(myExitInstruction);
  }

  private static PhpHostInstructionImpl createHostInstruction() {
    return new PhpHostInstructionImpl();
  }

  /**
   * The condition element may be null, as for a for loop without conditions; the instruction then
   * carries no element.
   */
  private static PhpConditionInstructionImpl createTrueConditionInstruction(@Nullable PsiElement condition) {
    return new PhpConditionInstructionImpl(condition, true);
  }

  private static PhpConditionInstructionImpl createFalseConditionInstruction(@Nullable PsiElement condition) {
    return new PhpConditionInstructionImpl(condition, false);
  }

  private static PhpCatchConditionInstructionImpl createTrueCatchConditionInstruction(@NotNull Collection<ClassReference> exceptionTypes,
                                                                                      @Nullable Variable exception) {
    return new PhpCatchConditionInstructionImpl(exceptionTypes, exception, true);
  }

  private static PhpCatchConditionInstructionImpl createFalseCatchConditionInstruction(@NotNull Collection<ClassReference> exceptionTypes,
                                                                                       @Nullable Variable exception) {
    return new PhpCatchConditionInstructionImpl(exceptionTypes, exception, false);
  }

  private static PhpBreakContinueInstructionImpl createBreakContinueInstruction(@Nullable BreakContinueTarget breakContinueTarget) {
    // A break or continue with no enclosing target gets a null statement.
    return new PhpBreakContinueInstructionImpl(breakContinueTarget != null ? breakContinueTarget.getStatement() : null);
  }

  private static PhpInterruptScriptInstructionImpl createInterruptScriptInstruction() {
    return new PhpInterruptScriptInstructionImpl();
  }

  private static PhpClassDeclarationInstructionImpl createClassDeclarationInstruction(@NotNull PhpClass phpClass) {
    return new PhpClassDeclarationInstructionImpl(phpClass);
  }

  private static PhpFunctionDeclarationInstructionImpl createFunctionDeclarationInstruction(Function function) {
    return new PhpFunctionDeclarationInstructionImpl(function);
  }

  /**
   * Describes one finally clause while its try is being built. The first instruction is a marker
   * that normal try and catch completion joins to. The last instruction is the finally's end,
   * which collects successors from returns, throws, breaks and nested blocks. The catch flag is
   * mutable because it may be inherited from an outer try.
   */
  private static class PhpFinallyInstructionsBlock {
    private boolean myHaveCatchClauses;
    private final int myTryStartOffset;
    private final PhpMarkerInstruction myFirstInstruction;
    private final PhpFinallyEndInstructionImpl myLastInstruction;

    @Nullable
    public static PhpFinallyInstructionsBlock createFinallyInstructionsBlock(@Nullable Finally finallyBlock, boolean haveCatchClauses,
                                                                             final int startOffset) {
      // A try without a finally gets no block, so `addNextFinallyBlock` and
      // `removeTopFinallyBlock` leave the stack unchanged for it.
      return finallyBlock == null
             ? null
             : new PhpFinallyInstructionsBlock(new PhpMarkerInstruction(), new PhpFinallyEndInstructionImpl(), haveCatchClauses,
                                               startOffset);
    }

    private PhpFinallyInstructionsBlock(@NotNull PhpMarkerInstruction firstInstruction,
                                       @NotNull PhpFinallyEndInstructionImpl lastInstruction,
                                       boolean haveCatchClauses,
                                       int startOffset) {
      myFirstInstruction = firstInstruction;
      myLastInstruction = lastInstruction;
      myHaveCatchClauses = haveCatchClauses;
      myTryStartOffset = startOffset;
    }

    private PhpMarkerInstruction getFirstInstruction() {
      return myFirstInstruction;
    }

    private PhpFinallyEndInstructionImpl getLastInstruction() {
      return myLastInstruction;
    }

    private boolean haveCatchClauses() {
      return myHaveCatchClauses;
    }

    private void setHaveCatchClauses(boolean haveCatchClauses) {
      myHaveCatchClauses = haveCatchClauses;
    }

    private int getTryStartOffset() {
      return myTryStartOffset;
    }

    /**
     * Can be called many times; each call adds one more successor to the finally's end, one for
     * every return, throw, break or nested block that leaves through it.
     */
    private void addSuccessor(@NotNull PhpInstructionImpl instruction) {
      myLastInstruction.join(instruction);
    }
  }

  /**
   * A linear placeholder that exposes its single successor for `build`. It is never stored in
   * `instructions`, and `dispose` cuts its links once its edges have been rerouted.
   */
  private static class PhpMarkerInstruction extends PhpLinearInstructionImpl {
    @Nullable
    public final PhpInstructionImpl getSuccessor() {
      return mySuccessor;
    }

    public void dispose() {
      mySuccessor = null;
      getPredecessors().clear();
    }
  }

  /**
   * A marker that tags a path as ending in a return or throw, so that `exitPointWasReached` can
   * tell these predecessors apart from normal completion.
   */
  private static class PhpExitMarkerInstruction extends PhpMarkerInstruction {
    private PhpExitMarkerInstruction() {
    }
  }

  /**
   * One entry per enclosing loop or switch. The statement supplies the offset compared against a
   * try's start, and the statement stored in the break or continue instruction.
   */
  private static class BreakContinueTarget {
    private final PhpInstructionImpl myBreakTarget;
    private final PhpInstructionImpl myContinueTarget;
    private final Statement myStatement;

    private BreakContinueTarget(@NotNull Statement statement, @NotNull PhpInstructionImpl breakTarget, @NotNull PhpInstructionImpl continueTarget) {
      myStatement = statement;
      myBreakTarget = breakTarget;
      myContinueTarget = continueTarget;
    }

    public PhpInstructionImpl getBreakTarget() {
      return myBreakTarget;
    }

    public PhpInstructionImpl getContinueTarget() {
      return myContinueTarget;
    }

    public Statement getStatement() {
      return myStatement;
    }
  }
}
