/*
 * Runs the Xdebug script and drives its connection through a whole session. It checks the file and
 * engine reported on connect, stops in twice after a step into, and reads the context names. It
 * then evaluates a number, a condition and a failing call there, and finally detaches and compares
 * the script's printed line with the versions the connection reports.
 */
package com.jetbrains.php.debug.xdebug.connection;

import com.jetbrains.php.debug.common.PhpDebugProcess;
import com.jetbrains.php.debug.xdebug.XdebugScript;
import com.jetbrains.php.debug.xdebug.dbgp.messages.EvalRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StackGetRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StackGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StepIntoRequest;
import com.jetbrains.php.debug.xdebug.handlers.DbgpStringEvalResponseHadler;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class XdebugConnectionTest {
  @Test
  void aScriptUnderXdebugConnectsStepsIntoAFunctionAndEvaluatesThere(@TempDir Path dir) throws Exception {
    try (XdebugScript script = XdebugScript.run(dir)) {
      XdebugConnection connection = script.connection;
      // The connection reports the script as its file URI.
      assertEquals(script.file.toUri().toString(), connection.getFilePath());
      assertEquals("xdebug", connection.getEngineName());
      // start is expected to report that the engine is not in JIT mode.
      assertFalse(script.start());
      StackGetResponse main = script.ask(new StackGetRequest());
      assertEquals("{main}", main.getStackFrames().get(0).getFunctionName());

      // One step into enters twice(21). Frames are listed innermost first, so twice is at index 0
      // and {main} at index 1.
      script.ask(new StepIntoRequest());
      StackGetResponse stack = script.ask(new StackGetRequest());
      assertEquals("twice", stack.getStackFrames().get(0).getFunctionName());
      assertEquals("{main}", stack.getStackFrames().get(1).getFunctionName());

      CompletableFuture<Map<Integer, String>> contexts = new CompletableFuture<>();
      // The callback receives a map from context id to name; 0 is expected to be "Locals" and 1
      // "Superglobals".
      connection.loadContextNames(contexts::complete);
      assertEquals("Locals", contexts.get(30, TimeUnit.SECONDS).get(0));
      assertEquals("Superglobals", contexts.get().get(1));

      CompletableFuture<String> sum = new CompletableFuture<>();
      // Inside twice $a is 21, so "$a + 1" must come back as the string "22".
      connection.evalString("$a + 1", "UTF-8", new PhpDebugProcess.StringEvaluateCallback() {
        @Override
        public void evaluated(@NotNull String value) {
          sum.complete(value);
        }

        @Override
        public void errorOccurred() {
          sum.completeExceptionally(new AssertionError("no value"));
        }
      });
      assertEquals("22", sum.get(30, TimeUnit.SECONDS));

      CompletableFuture<Boolean> condition = new CompletableFuture<>();
      // With $a = 21, "$a > 20" must evaluate to true.
      connection.evalBoolean("$a > 20", "UTF-8", new PhpDebugProcess.BooleanEvaluateCallback() {
        @Override
        public void evaluated(boolean value) {
          condition.complete(value);
        }

        @Override
        public void errorOccurred() {
          condition.completeExceptionally(new AssertionError("no value"));
        }
      });
      assertTrue(condition.get(30, TimeUnit.SECONDS));

      CompletableFuture<String> error = new CompletableFuture<>();
      // A raw EvalRequest is sent with a string handler. Calling a method on the undefined $nope
      // must reach onEvalError with "error evaluating code", never onEval.
      connection.send(new EvalRequest("$nope->x()", "UTF-8"), new DbgpStringEvalResponseHadler("UTF-8") {
        @Override
        public void onEval(@NotNull String value) {
          error.completeExceptionally(new AssertionError("evaluated to " + value));
        }

        @Override
        public void onEvalError(@NotNull String errorMessage) {
          error.complete(errorMessage);
        }
      });
      assertEquals("error evaluating code", error.get(30, TimeUnit.SECONDS));

      // detach lets the script finish. Its line must equal the PHP and Xdebug versions the
      // connection reported, followed by 42 and a newline.
      String output = script.detach();
      assertEquals(connection.getPhpVersion() + " " + connection.getEngineVersion() + " 42\n", output);
    }
  }
}
