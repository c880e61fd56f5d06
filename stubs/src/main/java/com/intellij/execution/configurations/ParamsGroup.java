// Stand-in for the host IDE's parameters group: a named part of a command line's parameters.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public final class ParamsGroup {
  private final String myId;
  private final List<String> myParameters = new ArrayList<>();

  public ParamsGroup(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public void addParameter(String parameter) {
    myParameters.add(parameter);
  }

  public List<String> getParameters() {
    return myParameters;
  }
}
