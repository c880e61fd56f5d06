/*
 * Opens a project with a code file and a meta file and reads three file-based indexes. They record
 * the offsets of calls made on a value, the functions the meta file names as exit points, and the
 * values expected for a function's argument. The values helper gathers every value stored under a
 * key across the project scope. The exit-point test also shows that the control flow built with
 * those exit points differs from the plain one, and that code after the exit-point call is
 * unreachable only there.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpCustomExitPointRegistry;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgumentsIndex;
import gnu.trove.TIntArrayList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpFileIndexesTest {
  /**
   * exitPoint marks Log::fatal; registerArgumentsSet names a set of two constants, and
   * expectedArguments ties that set to argument 0 of setMode.
   */
  private static final String META = """
    <?php
    namespace PHPSTORM_META {
      exitPoint(\\Log::fatal());
      registerArgumentsSet('modes', \\MODE_A, \\MODE_B);
      expectedArguments(\\setMode(), 0, argumentsSet('modes'));
    }
    """;
  /**
   * f makes one call on a variable, and it calls fatal between two echoes, so the second echo
   * follows the exit point.
   */
  private static final String CODE = """
    <?php
    class Log {
      public static function fatal($message) { exit(1); }
      public static function info($message) { return $message; }
    }
    function setMode($mode = \\MODE_A) { }
    function f($callback) {
      $callback();
      Log::info('go');
      echo 'going';
      Log::fatal('stop');
      echo 'stopped';
    }
    """;

  /**
   * Values are appended in the order processValues visits them; the callback's first parameter is
   * ignored.
   */
  private static <V> List<V> values(PhpFile file, ID<Boolean, V> key) {
    List<V> values = new ArrayList<>();
    PhpFlatCollectionIndexBase.processValues(key, (f, value) -> values.add(value), GlobalSearchScope.projectScope(file.getProject()));
    return values;
  }

  @Test
  void theOffsetsOfCallsOfAValueAreRecordedAndNotThoseOfNamedFunctionsOrMethods(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "a.php", CODE, ".phpstorm.meta.php", META);
    List<Integer> offsets = new ArrayList<>();
    for (TIntArrayList fileOffsets : values(file, PhpInvokeCallsOffsetsIndex.KEY)) {
      for (int offset : fileOffsets.toNativeArray()) offsets.add(offset);
    }
    // Only $callback() is recorded; Log::info and Log::fatal are calls by name and add no offset,
    // and the one offset equals the call's position in the file text.
    assertEquals(List.of(CODE.indexOf("$callback()")), offsets);
  }

  @Test
  void aMethodTheMetaFileNamesAnExitPointIsRecordedAndEndsTheFlowWhereItIsCalledUnlikeOneThatReturns(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "a.php", CODE, ".phpstorm.meta.php", META);
    // Each indexed value is a collection, so flatMap joins them into one list.
    List<PhpExitPointFunctionData> exitPoints = values(file, PhpExitPointFunctionIndex.KEY).stream().flatMap(Collection::stream).toList();
    assertEquals(List.of("\\Log.fatal"), exitPoints.stream().map(e -> e.getNamespaceFQN() + e.getClassName() + "." + e.getFunctionName()).toList());

    Function f = PsiTreeUtil.findChildrenOfType(file, Function.class).stream().filter(e -> "f".equals(e.getName())).findFirst().get();
    List<PhpEchoStatement> echoes = List.copyOf(PsiTreeUtil.findChildrenOfType(f, PhpEchoStatement.class));
    PhpControlFlow plain = f.getControlFlow();
    // The registry gives a control flow object distinct from the plain one.
    PhpControlFlow withExitPoints = PhpCustomExitPointRegistry.getControlFlow(f);
    assertNotSame(plain, withExitPoints);
    // The first echo follows Log::info, which returns, so it has predecessors.
    assertFalse(PhpControlFlowUtil.getStatementInstruction(withExitPoints, echoes.get(0)).getPredecessors().isEmpty());
    // The second echo follows Log::fatal; with the exit point applied, nothing leads to it.
    assertTrue(PhpControlFlowUtil.getStatementInstruction(withExitPoints, echoes.get(1)).getPredecessors().isEmpty());
    // The plain flow does not treat fatal as ending, so the second echo is still reached.
    assertFalse(PhpControlFlowUtil.getStatementInstruction(plain, echoes.get(1)).getPredecessors().isEmpty());
  }

  @Test
  void theValuesExpectedOfAnArgumentComeFromTheMetaFilesArgumentsSetsAndFromAParametersDefault(@TempDir Path dir) throws Exception {
    PhpFile file = PhpTestProject.open(dir, "a.php", CODE, ".phpstorm.meta.php", META);
    List<String> expected = new ArrayList<>();
    // The index yields one collection for each file that stores a value under "\setMode".
    for (Collection<PhpExpectedFunctionArgument> arguments : FileBasedIndex.getInstance().getValues(
      PhpExpectedFunctionArgumentsIndex.KEY, "\\setMode", GlobalSearchScope.projectScope(file.getProject()))) {
      for (PhpExpectedFunctionArgument argument : arguments) {
        expected.add(argument.getValue() + " " + argument.getArgumentIndex() + " " + argument.getOrder() + " " + argument.getArgumentSet());
      }
    }
    // Each entry reads value, argument index, order and set: the two constants from the set
    // 'modes' with orders 0 and 1, then \MODE_A from the parameter default with no set.
    assertEquals(List.of("\\MODE_A 0 0 modes", "\\MODE_B 0 1 modes", "\\MODE_A 0 0 null"), expected);
  }
}
