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
      if ($a < 0) {
        return null;
      } else {
        $x = 1;
      }
      while ($x < $a) { $x++; }
      try {
        g($x);
      } catch (Exception $e) {
        return $e;
      }
      return $x;
    }
    """;

  /** Each instruction as its number, its kind and the numbers of its successors, with what it accesses or tests. */
  private static String describe(PhpInstruction instruction) {
    String kind = instruction.getClass().getSimpleName().replace("Php", "").replace("InstructionImpl", "");
    String what = instruction instanceof PhpAccessVariableInstruction access
                  ? " $" + access.getVariableName() + (access.getAccess().isWrite() ? " write" : " read")
                  : instruction instanceof PhpConditionInstruction condition ? " " + condition.getCondition().getText() + " " + condition.getResult()
                  : instruction instanceof PhpStatementInstruction statement ? " " + statement.getStatement().getText().split("\n")[0] : "";
    return instruction.num() + " " + kind + what + " -> " + instruction.getSuccessors().stream().map(s -> String.valueOf(s.num())).collect(Collectors.joining(","));
  }

  @Test
  void aFunctionsFlowBranchesLoopsAndCatchesAndReachesTheExitFromEachReturnAndFromAnExceptionNoCatchTakes(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "f.php", CODE);
    PhpControlFlow flow = PsiTreeUtil.findChildOfType(file, Function.class).getControlFlow();
    assertEquals(List.of(
      "0 EntryPoint -> 1",
      "1 Statement if ($a < 0) { -> 2",
      "2 AccessVariable $a read -> 3",
      "3 Host -> 4,7",
      "4 Condition $a < 0 true -> 5",
      "5 Statement return null; -> 6",
      "6 Return -> 33",
      "7 Condition $a < 0 false -> 8",
      "8 Statement $x = 1; -> 9",
      "9 AccessVariable $x write -> 10",
      "10 Statement while ($x < $a) { $x++; } -> 11",
      "11 AccessVariable $x read -> 12",
      "12 AccessVariable $a read -> 13",
      "13 Host -> 14,18",
      "14 Condition $x < $a true -> 15",
      "15 Statement $x++; -> 16",
      "16 AccessVariable $x read -> 17",
      "17 AccessVariable $x write -> 11",
      "18 Condition $x < $a false -> 19",
      "19 Try -> 20",
      "20 Statement g($x); -> 21",
      "21 AccessVariable $x read -> 22",
      "22 Call -> 30,23",
      "23 Host -> 24,29",
      "24 CatchCondition -> 25",
      "25 AccessVariable $e write -> 26",
      "26 Statement return $e; -> 27",
      "27 AccessVariable $e read -> 28",
      "28 Return -> 33",
      "29 CatchCondition -> 33",
      "30 Statement return $x; -> 31",
      "31 AccessVariable $x read -> 32",
      "32 Return -> 33",
      "33 ExitPoint -> "), Stream.of(flow.getInstructions()).map(PhpControlFlowBuilderTest::describe).toList());
    assertEquals(List.of(6, 28, 29, 32), flow.getExitPoint().getPredecessors().stream().map(PhpInstruction::num).sorted().toList());
  }

  @Test
  void theWritesOfAVariableThatReachARead(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "f.php", CODE);
    PhpControlFlow flow = PsiTreeUtil.findChildOfType(file, Function.class).getControlFlow();
    PhpAccessVariableInstruction[] accesses = PhpControlFlowUtil.getFollowingVariableAccessInstructions(flow.getEntryPoint(), "x", false);
    assertEquals(6, accesses.length);
    assertEquals(2, Stream.of(accesses).filter(access -> access.getAccess().isWrite()).count());

    List<String> writes = new ArrayList<>();
    PhpControlFlowUtil.processPreviousVariableAccesses((PhpAccessVariableInstruction)flow.getInstructions()[31], false, new PhpInstructionProcessor() {
      @Override
      public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
        if (instruction.getAccess().isWrite()) writes.add(instruction.getAnchor().getParent().getText());
        return !instruction.getAccess().isWrite();
      }
    });
    assertEquals(List.of("$x++", "$x = 1"), writes);
  }
}
