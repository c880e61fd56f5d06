// Stand-in for the host IDE's test console settings: the test framework's name and boolean view options.
package com.intellij.execution.testframework;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TestConsoleProperties {
  public static final BooleanProperty HIDE_PASSED_TESTS = new BooleanProperty("hidePassedTests", true);

  private final Project myProject;
  private final String myTestFrameworkName;
  /**
   * This stub keeps values only in memory for each object, with no listeners, while the IDE stores
   * them in its settings and reports changes.
   */
  private final Map<BooleanProperty, Boolean> myValues = new ConcurrentHashMap<>();

  public TestConsoleProperties(Project project, String testFrameworkName) {
    myProject = project;
    myTestFrameworkName = testFrameworkName;
  }

  public Project getProject() {
    return myProject;
  }

  public String getTestFrameworkName() {
    return myTestFrameworkName;
  }

  /** A named option with its default, kept per properties object. */
  public static final class BooleanProperty {
    private final String myName;
    private final boolean myDefault;

    public BooleanProperty(String name, boolean defaultValue) {
      myName = name;
      myDefault = defaultValue;
    }

    public void set(TestConsoleProperties properties, boolean value) {
      properties.myValues.put(this, value);
    }

    public boolean value(TestConsoleProperties properties) {
      return properties.myValues.getOrDefault(this, myDefault);
    }

    @Override
    public String toString() {
      return myName;
    }
  }
}
