// Stand-in for the host IDE's node of the test tree: a suite or a test, its children and the output printed while it ran.
package com.intellij.execution.testframework.sm.runner;

import java.util.ArrayList;
import java.util.List;

public class SMTestProxy {
  private final String myName;
  private final boolean mySuite;
  private final SMTestProxy myParent;
  private final List<SMTestProxy> myChildren = new ArrayList<>();
  private final StringBuilder myOutput = new StringBuilder();
  private boolean myFinished;

  public SMTestProxy(String name, boolean suite, SMTestProxy parent) {
    myName = name;
    mySuite = suite;
    myParent = parent;
    if (parent != null) parent.myChildren.add(this);
  }

  public String getName() {
    return myName;
  }

  public boolean isSuite() {
    return mySuite;
  }

  public SMTestProxy getParent() {
    return myParent;
  }

  public List<SMTestProxy> getChildren() {
    return myChildren;
  }

  public String getOutput() {
    return myOutput.toString();
  }

  public void addOutput(String text) {
    myOutput.append(text);
  }

  public boolean isFinished() {
    return myFinished;
  }

  public void setFinished() {
    myFinished = true;
  }

  /** The root of the tree, with the text shown for it. */
  public static class SMRootTestProxy extends SMTestProxy {
    private String myPresentation;

    public SMRootTestProxy() {
      super("[root]", true, null);
    }

    public void setPresentation(String presentation) {
      myPresentation = presentation;
    }

    public String getPresentation() {
      return myPresentation;
    }
  }
}
