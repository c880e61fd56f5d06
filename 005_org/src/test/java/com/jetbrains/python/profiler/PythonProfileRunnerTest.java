/*
 * Runs a small recursive Python script under the profiler executor and checks the whole chain. It
 * checks the chosen runner, the helper command line with host and port, the exit code, the console
 * text and the call statistics table. The run content is a split pane: the top holds the
 * statistics table and the bottom the console editor. Both fill in asynchronously, so each is
 * polled with a bounded sleep loop.
 */
package com.jetbrains.python.profiler;

import com.intellij.execution.Executor;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.jetbrains.python.run.PythonConfigurationType;
import com.jetbrains.python.run.PythonRunConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class PythonProfileRunnerTest {
  @Test
  void profilesAScriptThroughTheHelperWhichReportsBackToTheRunnersPort(@TempDir Path dir) throws Exception {
    Path script = Files.writeString(dir.resolve("fib.py"), """
      def fib(n):
          return n if n < 2 else fib(n - 1) + fib(n - 2)

      print(fib(15))
      """);
    Project project = ProjectManager.getInstance().getDefaultProject();
    PythonRunConfiguration configuration =
      (PythonRunConfiguration)PythonConfigurationType.getInstance().getFactory().createTemplateConfiguration(project);
    configuration.setName("fib");
    configuration.setSdk(new ProjectJdkImpl("Python 3", "/usr/bin/python3"));
    configuration.setScriptName(script.toString());
    // The profiler executor is looked up among registered executors, and its id picks the runner.
    Executor profiler = ExtensionPointName.<Executor>create("com.intellij.executor").findExtensionOrFail(PyProfilerExecutor.class);

    // The runner is chosen by executor id and configuration, and it must be the profile runner for
    // this pair.
    ProgramRunner<?> runner = ProgramRunner.getRunner(profiler.getId(), configuration);
    assertInstanceOf(PythonProfileRunner.class, runner);
    RunContentDescriptor descriptor = runner.execute(new ExecutionEnvironment(profiler, project, configuration));

    OSProcessHandler handler = (OSProcessHandler)descriptor.getProcessHandler();
    // The script is started through the helper run_profiler.py, followed by the loopback host, a
    // port number and the user's script path.
    assertTrue(handler.getCommandLine().matches("/usr/bin/python3 \\S+/helpers/profiler/run_profiler\\.py 127\\.0\\.0\\.1 \\d+ \\S+/fib\\.py"),
               handler.getCommandLine());
    // The process must finish within 30 seconds and exit with 0.
    assertTrue(handler.getProcess().waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, handler.getProcess().exitValue());

    JSplitPane tab = (JSplitPane)descriptor.getComponent();
    // The console editor is reached through the bottom component's data provider, under the editor
    // key's name.
    Editor console = (Editor)((DataProvider)tab.getBottomComponent()).getData(CommonDataKeys.EDITOR.getName());
    // Polls up to 100 times at 100 ms, about 10 seconds, until a full printed line reaches the
    // console.
    for (int i = 0; i < 100 && !console.getDocument().getText().contains("\n"); i++) Thread.sleep(100);
    // fib(15) is 610, and nothing else is printed.
    assertEquals("610\n", console.getDocument().getText());

    TableModel table = ((JTable)((JScrollPane)tab.getTopComponent()).getViewport().getView()).getModel();
    int fibRow = -1;
    // Each pass sleeps, flushes the event queue so that table updates made there are applied, and
    // then scans column 0 for fib. The loop gives up after 100 passes.
    for (int i = 0; i < 100 && fibRow < 0; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> { });
      for (int row = 0; row < table.getRowCount(); row++) {
        if (table.getValueAt(row, 0).equals("fib")) fibRow = row;
      }
    }
    assertTrue(fibRow >= 0, "no row for fib");
    // 1973 is the number of fib calls. C(n) = C(n-1) + C(n-2) + 1 with C(0) = C(1) = 1 gives
    // 2*F(16) - 1 = 2*987 - 1 = 1973.
    assertEquals(1973, table.getValueAt(fibRow, 2));
  }
}
