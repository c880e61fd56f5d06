// Stand-in for the host IDE's Windows Subsystem for Linux distribution: its name, the paths it sees Windows files under, and its command lines. WSL can't be had here.
package com.intellij.execution.wsl;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.util.ArrayList;
import java.util.List;

public class WSLDistribution {
  private final String myMsId;

  public WSLDistribution(String msId) {
    myMsId = msId;
  }

  public String getMsId() {
    return myMsId;
  }

  public String getPresentableName() {
    return myMsId;
  }

  /** The path under which the distribution sees a Windows path ("C:\a\b" is "/mnt/c/a/b"); null for a path that isn't one. */
  public String getWslPath(String windowsPath) {
    if (windowsPath.length() < 2 || windowsPath.charAt(1) != ':' || !Character.isLetter(windowsPath.charAt(0))) return null;
    return "/mnt/" + Character.toLowerCase(windowsPath.charAt(0)) + windowsPath.substring(2).replace('\\', '/');
  }

  /** The command line that runs the given one inside this distribution, through wsl.exe. */
  public GeneralCommandLine createWslCommandLine(GeneralCommandLine commandLine) {
    List<String> command = new ArrayList<>(List.of("wsl.exe", "--distribution", myMsId, "--exec"));
    command.addAll(commandLine.getCommandLineList());
    GeneralCommandLine result = new GeneralCommandLine(command.toArray(new String[0]));
    result.withEnvironment(commandLine.getEnvironment());
    return result;
  }
}
