// Stand-in for the host IDE's bundle accessor: the messages of the language plug-in a remote interpreter form belongs to.
package com.intellij.remote.ui;

public interface BundleAccessor {
  String message(String key);

  String messageOrNull(String key);
}
