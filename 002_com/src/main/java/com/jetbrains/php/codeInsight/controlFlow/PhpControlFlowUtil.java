/*
 * Walks PHP control-flow graphs built from PSI elements and maps PSI elements back to their
 * instructions. Successor and predecessor walks use a worklist and a BitSet of visited instruction
 * numbers, while processFlow scans a flow's instruction array in order. Visitors are
 * PhpInstructionProcessor instances: a false result from a process callback stops expansion past
 * that instruction in a walk, or ends a linear scan. Walks check for cancellation on every step
 * and throw PhpControlFlowException once the step count passes 20000. Predecessor walks take one
 * of three strategies that decide which incoming edges are followed.
 */
package com.jetbrains.php.codeInsight.controlFlow;

import com.intellij.openapi.diagnostic.ControlFlowException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpClassDeclarationInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFunctionDeclarationInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpControlFlowUtil {
  private static final Logger LOG = Logger.getInstance(PhpControlFlowUtil.class);

  private PhpControlFlowUtil() {
  }

  /**
   * Uses a fresh BitSet, so within this call each reachable instruction is processed at most once.
   */
  public static void processSuccessors(@NotNull PhpInstruction instruction, boolean visitSelf, @NotNull PhpInstructionProcessor processor) {
    processSuccessors(instruction, visitSelf, processor, new BitSet());
  }

  /**
   * The caller owns visited and it is mutated here, so instructions marked by an earlier call with
   * the same set are skipped. Instruction numbers must be non-negative because they index the
   * BitSet.
   */
  public static void processSuccessors(@NotNull PhpInstruction instruction, boolean visitSelf, @NotNull PhpInstructionProcessor processor, BitSet visited) {
    final Deque<PhpInstruction> processorPool = new ArrayDeque<PhpInstruction>();

    // When visitSelf is false only the successors are seeded; the start instruction can still be
    // processed later if a cycle leads back to it.
    if (visitSelf) {
      processorPool.add(instruction);
    }
    else {
      instruction.appendSuccessors(processorPool);
    }

    int c = 0;
    while (processorPool.size() > 0) {
      // The head is read first and removed only after its successors have been appended, so the
      // deque is never empty while appendSuccessors runs.
      PhpInstruction curInstruction = processorPool.getFirst();
      if (!visited.get(curInstruction.num())) {
        visited.set(curInstruction.num());
        // A false result cuts only this path; instructions already queued from other branches are
        // still processed.
        if (curInstruction.process(processor)) {
          curInstruction.appendSuccessors(processorPool);
        }
      }
      processorPool.removeFirst();

      ProgressManager.checkCanceled();

      // guard against runaway traversal of huge flows
      if (c++ > 20000) {
        throw new PhpControlFlowException("Control flow (Successors) is too big. Initial instruction=" + instruction + " Last instruction=" + curInstruction);
      }
    }
  }

  public static void processPredecessors(@NotNull PhpInstruction instruction, boolean visitSelf, @NotNull PhpInstructionProcessor processor) {
    processPredecessors(instruction, visitSelf, ALL_APPEND_PREDECESSOR_STRATEGY, processor);
  }

  public static void processPredecessorsIgnoreBackEdges(@NotNull PhpInstruction instruction,
                                                        boolean visitSelf,
                                                        @NotNull PhpInstructionProcessor processor) {
    processPredecessors(instruction, visitSelf, IGNORE_BACK_EDGES_APPEND_PREDECESSOR_STRATEGY, processor);
  }

  public static void processPredecessorsIgnoreInitialBackEdges(@NotNull PhpInstruction instruction,
                                                               boolean visitSelf,
                                                               @NotNull PhpInstructionProcessor processor) {
    processPredecessors(instruction, visitSelf, IGNORE_INITIAL_BACK_EDGES_APPEND_PREDECESSOR_STRATEGY, processor);
  }

  public static void processPredecessors(@NotNull PhpInstruction instruction,
                                         boolean visitSelf,
                                         @NotNull AppendPredecessorsStrategy appendPredecessorsStrategy,
                                         @NotNull PhpInstructionProcessor processor) {
    // The start number is passed to the strategy on each expansion; the BitSet constructor
    // argument is only a size hint.
    final int initialNumber = instruction.num();
    BitSet visited = new BitSet(initialNumber);
    final Deque<PhpInstruction> processorPool = new ArrayDeque<PhpInstruction>(50);

    if (visitSelf) {
      processorPool.add(instruction);
    }
    else {
      // As with successors, a false visitSelf seeds only the predecessors chosen by the strategy.
      appendPredecessorsStrategy.appendPredecessors(instruction, processorPool, initialNumber);
    }

    int c = 0;
    while (processorPool.size() > 0) {
      PhpInstruction curInstruction = processorPool.getFirst();
      if (!visited.get(curInstruction.num())) {
        visited.set(curInstruction.num());
        if (curInstruction.process(processor)) {
          // The strategy alone decides which incoming edges are followed; the visited check above
          // still stops cycles under any strategy.
          appendPredecessorsStrategy.appendPredecessors(curInstruction, processorPool, initialNumber);
        }
      }
      processorPool.removeFirst();

      ProgressManager.checkCanceled();

      // guard against runaway traversal of huge flows
      if (c++ > 20000) {
        throw new PhpControlFlowException("Control flow (Predecessors) is too big. Initial instruction=" + instruction + " Last instruction=" + curInstruction);
      }
    }
  }

  /**
   * Returns the index of the first instruction whose process call returned false, or the array
   * length if none did. For example, with five instructions and the third rejecting, the result is
   * 2.
   */
  public static int processFlow(@NotNull PhpControlFlow controlFlow, @NotNull PhpInstructionProcessor processor) {
    final PhpInstruction[] instructions = controlFlow.getInstructions();
    int i;
    for (i = 0; i < instructions.length; i++) {
      if (!instructions[i].process(processor)) {
        break;
      }
    }
    return i;
  }

  @Nullable
  public static <T extends PhpAccessInstruction> T getAccessInstruction(@NotNull PhpPsiElement anchor, @NotNull Class<T> instructionClass) {
    return getAccessInstructionInScopeHolder(PhpPsiUtil.getScopeHolder(anchor), anchor, instructionClass);
  }

  @Nullable
  public static <T extends PhpAccessInstruction> T getAccessInstructionInScopeHolder(@Nullable PhpScopeHolder scopeHolder,
                                                                                     @NotNull PhpPsiElement anchor,
                                                                                     @NotNull Class<T> instructionClass) {
    // An element with no scope holder has no flow, so the lookup yields null.
    if (scopeHolder == null) return null;
    PhpControlFlow flow = scopeHolder.getControlFlow();

    return flow.getInstruction(anchor, instructionClass);
  }

  @Nullable
  public static PhpCallInstruction getCallInstruction(@NotNull FunctionReference functionReference) {
    final PhpScopeHolder scopeHolder = PhpPsiUtil.getScopeHolder(functionReference);
    if (scopeHolder == null) return null;

    for (PhpInstruction instruction : scopeHolder.getControlFlow().getInstructions()) {
      if (instruction instanceof PhpCallInstruction) {
        if (functionReference == ((PhpCallInstruction)instruction).getFunctionReference()) {
          return (PhpCallInstruction)instruction;
        }
      }
    }
    return null;
  }

  @Nullable
  public static PhpStatementInstruction getStatementInstruction(@NotNull PhpControlFlow controlFlow, @NotNull final Statement statement) {
    final PhpInstruction[] instructions = controlFlow.getInstructions();
    final int i = processFlow(controlFlow, new PhpInstructionProcessor() {
      @Override
      public boolean processStatementInstruction(PhpStatementInstruction instruction) {
        if (instruction.getStatement() == statement) {
          return false;
        }
        return true;
      }
    });
    // The cast holds because only processStatementInstruction can return false here, so the stop
    // index points at a statement instruction.
    return (i == 0 || i == instructions.length) ? null : (PhpStatementInstruction)instructions[i];
  }

  /**
   * Walks backwards over all predecessors, loops included. The wrapper passes only accesses with
   * the same variable name to the processor, and lets every other instruction through with true so
   * the walk continues past them.
   */
  public static void processPreviousVariableAccesses(@NotNull PhpAccessVariableInstruction point, boolean processSelf, @NotNull final PhpInstructionProcessor processor) {
    processPredecessors(point, processSelf, new MyVariableInstructionProcessor(point.getVariableName(), processor));
  }

  @NotNull
  public static PhpAccessVariableInstruction[] getFollowingVariableAccessInstructions(@NotNull PhpInstruction point, @NotNull final CharSequence variableName, final boolean successorsOnly) {
    final List<PhpAccessVariableInstruction> followingAccesses = new ArrayList<PhpAccessVariableInstruction>();
    processSuccessors(point, false, new PhpInstructionProcessor() {
      @Override
      public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
        if (PhpLangUtil.equalsVariableNames(variableName, instruction.getVariableName())) {
          followingAccesses.add(instruction);
          return !successorsOnly;
        }
        return true;
      }
    });
    // An empty result returns the shared empty array rather than allocating a new one.
    if (followingAccesses.size() == 0) return PhpAccessVariableInstruction.EMPTY_ARRAY;

    return followingAccesses.toArray(PhpAccessVariableInstruction.EMPTY_ARRAY);
  }

  /**
   * True when candidate is reached by walking backwards from instruction over all edges. The
   * instruction itself counts only if a cycle leads back to it, because visitSelf is false.
   */
  public static boolean isPredecessor(@NotNull PhpInstruction instruction, @NotNull final PhpInstruction candidate) {
    final Ref<Boolean> isReachedRef = new Ref<Boolean>(false);
    processPredecessors(instruction, false, new PhpInstructionProcessor() {
      @Override
      public boolean processInstruction(PhpInstruction curInstruction) {
        if (curInstruction == candidate) {
          isReachedRef.set(true);
        }
        // Once the flag is set every later callback returns false, so nothing more is expanded;
        // instructions already queued are still dequeued.
        return !isReachedRef.get();
      }
    });
    return isReachedRef.get();
  }

  /**
   * Checks are ordered: a non-Variable anchor or an unreadable name gives false; in a closure, a
   * same-named use-list variable passing isReadReference gives true; a name resolving locally to a
   * parameter returns that parameter's pass-by-ref flag without looking at the flow; otherwise the
   * flow is searched backwards for a reference access.
   */
  public static boolean isReferenced(@NotNull PhpScopeHolder scopeHolder, @NotNull PhpAccessVariableInstruction accessInstruction) {
    final PhpPsiElement anchor = accessInstruction.getAnchor();
    if (anchor instanceof Variable) {
      final Variable accessedVariable = (Variable)anchor;
      if (!accessedVariable.canReadName()) {
        return false;
      }

      final String accessedVariableName = accessedVariable.getName();
      if (scopeHolder instanceof Function && ((Function)scopeHolder).isClosure()) {
        final PhpUseList useList = (PhpUseList)PsiTreeUtil.findChildOfType((Function)scopeHolder, PhpUseList.class);
        Variable[] variables = useList != null ? PsiTreeUtil.getChildrenOfType(useList, Variable.class) : null;
        if (variables != null) {
          for (Variable variable : variables) {
            if (PhpLangUtil.equalsVariableNames(variable.getName(), accessedVariableName) && PhpWorkaroundUtil.isReadReference(variable)) {
              return true;
            }
          }
        }
      }

      if (scopeHolder instanceof Function) {
        // Only the first locally resolved element is considered, and a Parameter result is final
        // even when it is not pass-by-ref.
        final PsiElement resolvedElement = accessedVariable.resolveLocal().stream().findFirst().orElse(null);
        if (resolvedElement instanceof Parameter) {
          return ((Parameter)resolvedElement).isPassByRef();
        }
      }

      final Ref<Boolean> isReferenced = new Ref<Boolean>(false);
      // processSelf is true, so the access being tested can itself supply the reference access.
      PhpControlFlowUtil.processPredecessors(accessInstruction, true, new PhpInstructionProcessor() {
        @Override
        public boolean processAccessVariableInstruction(@NotNull PhpAccessVariableInstruction instruction) {
          if (PhpLangUtil.equalsVariableNames(accessedVariableName, instruction.getVariableName())) {
            final PhpAccessInstruction.Access access = instruction.getAccess();
            // The flag stays set once any same-named access is a read or write by reference, and
            // the callback then returns false to stop the walk.
            isReferenced.set(isReferenced.get() || access.isWriteRef() || access.isReadRef());
          }

          return !isReferenced.get();
        }
      });
      return isReferenced.get();
    }
    return false;
  }

  public static void processFile(@NotNull PhpFile file, @NotNull PhpInstructionProcessor collector) {
    try {
      // Runs the same collector over each top-level namespace's flow and then over the file's own
      // flow, so any state in the collector accumulates across all of them.
      StreamEx.of(file.getTopLevelDefs().values()).select(PhpNamespace.class)
        .map(PhpScopeHolder::getControlFlow).append(file.getControlFlow())
        .forEach(cf -> PhpControlFlowUtil.processFlow(cf, collector));
    }
    catch (Exception e) {
      // Cancellation is rethrown. Any other ControlFlowException ends processing quietly, while
      // other exceptions are logged and not rethrown.
      if (e instanceof ProcessCanceledException) {
        throw (ProcessCanceledException)e;
      }
      // Any ControlFlowException other than cancellation, PhpControlFlowException among them if it
      // is one, ends the remaining flows without a log entry.
      if (e instanceof ControlFlowException) {
        return;
      }
      LOG.warn("Exception while building control flow for " + file.getName(), e);
    }
  }

  /**
   * Queues every predecessor, back edges included; termination relies on the visited set in
   * processPredecessors.
   */
  private final static AppendPredecessorsStrategy ALL_APPEND_PREDECESSOR_STRATEGY = (instruction, pool, initialNumber) -> {
    final List<PhpInstruction> predecessors = instruction.getPredecessors();
    for (int i = 0, size = predecessors.size(); i < size; i++) {
      PhpInstruction predecessor = predecessors.get(i);
      pool.add(predecessor);
    }
  };

  /**
   * Follows only edges from lower-numbered instructions, treating the rest as back edges. For
   * example, instruction 12 with predecessors 7 and 15 queues only 7.
   */
  private final static AppendPredecessorsStrategy IGNORE_BACK_EDGES_APPEND_PREDECESSOR_STRATEGY =
    (instruction, pool, initialNumber) -> {
      final List<PhpInstruction> predecessors = instruction.getPredecessors();
      final int num = instruction.num();
      for (int i = 0, size = predecessors.size(); i < size; i++) {
        PhpInstruction predecessor = predecessors.get(i);
        if (num > predecessor.num()) {
          pool.add(predecessor);
        }
      }
    };

  /**
   * Compares with the start instruction's number instead of the current one. Starting at 10,
   * instruction 8 with predecessors 3, 9 and 12 queues 3 and 9 but drops 12, so loops wholly below
   * the start are still walked.
   */
  private final static AppendPredecessorsStrategy IGNORE_INITIAL_BACK_EDGES_APPEND_PREDECESSOR_STRATEGY =
    (instruction, pool, initialNumber) -> {
      final List<PhpInstruction> predecessors = instruction.getPredecessors();
      for (int i = 0, size = predecessors.size(); i < size; i++) {
        PhpInstruction predecessor = predecessors.get(i);
        if (initialNumber > predecessor.num()) {
          pool.add(predecessor);
        }
      }
    };

  @FunctionalInterface
  private interface AppendPredecessorsStrategy {
    void appendPredecessors(@NotNull PhpInstruction instruction, @NotNull Collection<PhpInstruction> pool, int initialNumber);
  }

  /**
   * Filters variable accesses by name before delegating; other instruction kinds fall back to the
   * base class defaults.
   */
  private static class MyVariableInstructionProcessor extends PhpInstructionProcessor {
    private final PhpInstructionProcessor myProcessor;
    private final CharSequence myVariableName;

    MyVariableInstructionProcessor(@NotNull CharSequence variableName, PhpInstructionProcessor processor) {
      myVariableName = variableName;
      myProcessor = processor;
    }

    @Override
    public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
      if (PhpLangUtil.equalsVariableNames(myVariableName, instruction.getVariableName())) {
        return myProcessor.processAccessVariableInstruction(instruction);
      }
      return true;
    }
  }

  /**
   * While a flow is scanned, descends into the flows of nested function declarations and class
   * methods with this same processor, so one instance sees the nested bodies too. myDepth tracks
   * the current nesting.
   */
  public static class PhpRecursiveInstructionProcessor extends PhpInstructionProcessor {
    private static final int DEPTH_LIMIT = 100;
    private int myDepth = 0;

    @Override
    public boolean processFunctionDeclarationInstruction(PhpFunctionDeclarationInstruction instruction) {
      processFlow(instruction.getFunctionDeclaration());
      return super.processFunctionDeclarationInstruction(instruction);
    }

    @Override
    public boolean processClassDeclarationInstruction(PhpClassDeclarationInstruction instruction) {
      // Only the class's own methods are scanned, each through its own control flow.
      for (Method method : instruction.getClassDeclaration().getOwnMethods()) {
        processFlow(method);
      }
      return super.processClassDeclarationInstruction(instruction);
    }

    private void processFlow(@NotNull PhpScopeHolder scopeHolder) {
      // The comparison uses the value before the increment, so with the default limit of 100 flows
      // are entered at depths 0 through 100. The decrement below runs whether or not the flow was
      // entered, which keeps the count balanced.
      if (myDepth++ <= getLimit()) {
        PhpControlFlowUtil.processFlow(scopeHolder.getControlFlow(), this);
      }
      myDepth--;
    }

    /**
     * Subclasses may override this to change how deep nested flows are followed.
     */
    protected int getLimit() {
      return DEPTH_LIMIT;
    }
  }
}
