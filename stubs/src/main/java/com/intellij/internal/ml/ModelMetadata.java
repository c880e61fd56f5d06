// Stand-in for the host IDE's ranking model metadata: the resource directory the model's description comes from.
package com.intellij.internal.ml;

public final class ModelMetadata {
  private final String myResourceDirectory;

  public ModelMetadata(String resourceDirectory) {
    myResourceDirectory = resourceDirectory;
  }

  public String getResourceDirectory() {
    return myResourceDirectory;
  }
}
