/*
 * Builds the control flow graph of one PHP function from text and checks it instruction by
 * instruction, then queries variable accesses over the same graph. Both tests open the shared CODE
 * as f.php in a project under a temporary directory and take the graph of its first Function,
 * which is f. describe flattens each instruction into one string, so the whole graph, including
 * its branches and back edges, is compared as a single list. The second test walks forward from
 * the entry for accesses of x, and backward from the read in `return $x`, stopping at writes.
 */
package com.jetbrains.php.codeInsight.controlFlow;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Function;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class PhpControlFlowBuilderTest {
  private static final String CODE = """
    <?php
    function f($a) {
      if ($a < 0 || $a > 9) {
        return null;
      } else {
        $x = 1;
      }
      while ($x < $a) { $x++; }
      try {
        g($x);
      } catch (Exception $e) {
        die($e);
      }
      return $x;
    }
    """;

  /** Each instruction as its number, its kind and the numbers of its successors, with what it accesses or tests. */
  private static String describe(PhpInstruction instruction) {
    // Strips every "Php" and the "InstructionImpl" suffix from the class name, so a class named
    // PhpConditionInstructionImpl shows as "Condition"; the expected strings depend on this exact
    // stripping.
    String kind = instruction.getClass().getSimpleName().replace("Php", "").replace("InstructionImpl", "");
    // Variable accesses add the name and read or write, and conditions add their source text and
    // the branch result. Statements add only their first source line, so the multi-line if shows
    // as "if ($a < 0 || $a > 9) {". Any other kind, such as Host, Try or Return, adds nothing.
    String what = instruction instanceof PhpAccessVariableInstruction access
                  ? " $" + access.getVariableName() + (access.getAccess().isWrite() ? " write" : " read")
                  : instruction instanceof PhpConditionInstruction condition ? " " + condition.getCondition().getText() + " " + condition.getResult()
                  : instruction instanceof PhpStatementInstruction statement ? " " + statement.getStatement().getText().split("\n")[0] : "";
    // Successor numbers are joined with commas and no spaces; an instruction without successors
    // still ends in "-> " with its trailing space, as the ExitPoint line expects.
    return instruction.num() + " " + kind + what + " -> " + instruction.getSuccessors().stream().map(s -> String.valueOf(s.num())).collect(Collectors.joining(","));
  }

  @Test
  void aFunctionsFlowBranchesLoopsAndCatchesAndReachesTheExitFromEachReturnTheDieAndAnExceptionNoCatchTakes(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "f.php", CODE);
    PhpControlFlow flow = PsiTreeUtil.findChildOfType(file, Function.class).getControlFlow();
    // Each numbered line is one instruction in array order. `||` short-circuits: 4 (`$a < 0` true)
    // jumps straight to 8 and skips the read of $a at 6. Hosts 3, 7, 17 and 27 fork two ways, and
    // 21 loops back to 15 to re-test the while. The call at 26 goes on to 34 or, for an exception,
    // to 27, which splits into the Exception catch at 28 and an uncaught path at 33 that leads to
    // the exit.
    assertEquals(List.of(
      "0 EntryPoint -> 1",
      "1 Statement if ($a < 0 || $a > 9) { -> 2",
      "2 AccessVariable $a read -> 3",
      "3 Host -> 4,5",
      "4 Condition $a < 0 true -> 8",
      "5 Condition $a < 0 false -> 6",
      "6 AccessVariable $a read -> 7",
      "7 Host -> 8,11",
      "8 Condition $a < 0 || $a > 9 true -> 9",
      "9 Statement return null; -> 10",
      "10 Return -> 37",
      "11 Condition $a < 0 || $a > 9 false -> 12",
      "12 Statement $x = 1; -> 13",
      "13 AccessVariable $x write -> 14",
      "14 Statement while ($x < $a) { $x++; } -> 15",
      "15 AccessVariable $x read -> 16",
      "16 AccessVariable $a read -> 17",
      "17 Host -> 18,22",
      "18 Condition $x < $a true -> 19",
      "19 Statement $x++; -> 20",
      "20 AccessVariable $x read -> 21",
      "21 AccessVariable $x write -> 15",
      "22 Condition $x < $a false -> 23",
      "23 Try -> 24",
      "24 Statement g($x); -> 25",
      "25 AccessVariable $x read -> 26",
      "26 Call -> 34,27",
      "27 Host -> 28,33",
      "28 CatchCondition -> 29",
      "29 AccessVariable $e write -> 30",
      "30 Statement die($e); -> 31",
      "31 AccessVariable $e read -> 32",
      "32 InterruptScript -> 37",
      "33 CatchCondition -> 37",
      "34 Statement return $x; -> 35",
      "35 AccessVariable $x read -> 36",
      "36 Return -> 37",
      "37 ExitPoint -> "), Stream.of(flow.getInstructions()).map(PhpControlFlowBuilderTest::describe).toList());
    // The exit is reached from the two Returns (10 and 36), from die (32) and from the uncaught
    // exception (33); predecessors are sorted because their order is not asserted.
    assertEquals(List.of(10, 32, 33, 36), flow.getExitPoint().getPredecessors().stream().map(PhpInstruction::num).sorted().toList());
  }

  @Test
  void theWritesOfAVariableThatReachARead(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "f.php", CODE);
    PhpControlFlow flow = PsiTreeUtil.findChildOfType(file, Function.class).getControlFlow();
    // Counts the accesses of x in the graph: 13 write, 15 read, 20 read, 21 write, 25 read and 35
    // read, which is six in all with two writes.
    PhpAccessVariableInstruction[] accesses = PhpControlFlowUtil.getFollowingVariableAccessInstructions(flow.getEntryPoint(), "x", false);
    assertEquals(6, accesses.length);
    assertEquals(2, Stream.of(accesses).filter(access -> access.getAccess().isWrite()).count());

    List<String> writes = new ArrayList<>();
    // Instruction 35 is the read of $x in `return $x;`; the walk goes backward from it through
    // predecessors, and the list keeps the order in which the writes are reached.
    PhpControlFlowUtil.processPreviousVariableAccesses((PhpAccessVariableInstruction)flow.getInstructions()[35], false, new PhpInstructionProcessor() {
      @Override
      public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
        // The anchor is the variable itself, so its parent's text gives the whole expression,
        // "$x++" or "$x = 1", rather than just "$x".
        if (instruction.getAccess().isWrite()) writes.add(instruction.getAnchor().getParent().getText());
        // Returning false at a write ends that path, so only writes with no other write between
        // them and the read are collected; reads, including those of $a, return true and let the
        // walk continue.
        return !instruction.getAccess().isWrite();
      }
    });
    assertEquals(List.of("$x++", "$x = 1"), writes);
  }
}
