// Stand-in for the Python plug-in's conda package manager: installs with conda into the interpreter's environment, or with pip while conda is switched off.
package com.jetbrains.python.packaging;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.projectRoots.Sdk;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class PyCondaPackageManagerImpl extends PyPackageManager {
  private volatile boolean myUseConda = true;

  PyCondaPackageManagerImpl(Sdk sdk) {
    super(sdk);
  }

  public void useConda(boolean useConda) {
    myUseConda = useConda;
  }

  @Override
  public void install(List<PyRequirement> requirements, List<String> extraArgs) throws ExecutionException {
    if (!myUseConda) {
      super.install(requirements, extraArgs);
      return;
    }
    String environment = Path.of(mySdk.getHomePath()).getParent().getParent().toString();
    List<String> command = new ArrayList<>(List.of("conda", "install", "-y", "-p", environment));
    command.addAll(extraArgs);
    requirements.forEach(requirement -> command.add(requirement.getPresentableText()));
    run(command);
    refresh();
  }
}
