// Stand-in for the Python plug-in's SDK type: tells an interpreter's language level by running it.
package com.jetbrains.python.sdk;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.projectRoots.Sdk;
import com.jetbrains.python.psi.LanguageLevel;

import java.util.Map;

public final class PythonSdkType {
  private PythonSdkType() {
  }

  /** The level of the interpreter's major version; the default one where it can't be run. */
  public static LanguageLevel getLanguageLevelForSdk(Sdk sdk) {
    GeneralCommandLine commandLine = new GeneralCommandLine(sdk.getHomePath(), "-c", "import sys; print(sys.version_info[0])");
    ProcessOutput output = PySdkUtil.getProcessOutput(commandLine, null, Map.of(), 10000);
    return output.getStdout().trim().equals("2") ? LanguageLevel.PYTHON27 : LanguageLevel.getDefault();
  }
}
