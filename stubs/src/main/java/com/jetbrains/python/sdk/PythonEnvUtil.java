// Stand-in for the Python plug-in's environment helpers.
package com.jetbrains.python.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class PythonEnvUtil {
  private PythonEnvUtil() {
  }

  /** Puts the paths first on the process's PYTHONPATH, before what it has (and, passing the parent's environment, what this one has). */
  public static void initPythonPath(Map<String, String> env, boolean passParentEnvs, Collection<String> pythonPathList) {
    List<String> paths = new ArrayList<>(pythonPathList);
    String existing = env.containsKey("PYTHONPATH") ? env.get("PYTHONPATH") : passParentEnvs ? System.getenv("PYTHONPATH") : null;
    if (existing != null && !existing.isEmpty()) paths.add(existing);
    if (!paths.isEmpty()) env.put("PYTHONPATH", String.join(File.pathSeparator, paths));
  }
}
