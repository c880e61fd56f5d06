// Stand-in for the SQL plug-in's object builder contract: fills a model object from the SQL that defines it.
package com.intellij.sql.database;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.basic.BasicModElement;

import org.jetbrains.annotations.NotNull;

public interface SqlObjectBuilder {
  void build(@NotNull BasicModElement obj, @NotNull DasObject source, @NotNull Context context);

  /**
   * What a build is for: an introspector (which has read the object's basic properties from the database), a stub
   * builder (which keeps little more than names), and whether source texts are kept.
   */
  final class Context {
    private final boolean myIntrospector;
    private final boolean myStubBuilder;
    private final boolean myWithSource;

    public Context(boolean introspector, boolean stubBuilder, boolean withSource) {
      myIntrospector = introspector;
      myStubBuilder = stubBuilder;
      myWithSource = withSource;
    }

    public boolean isIntrospector() {
      return myIntrospector;
    }

    public boolean isStubBuilder() {
      return myStubBuilder;
    }

    public boolean withSource() {
      return myWithSource;
    }
  }
}
