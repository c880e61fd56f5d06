// Stand-in for the host IDE's modifiable root model: changes to a module's content entries that take effect on commit.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ModifiableRootModel {
  private final List<ContentEntry> myEntries = new ArrayList<>();
  private final Consumer<List<ContentEntry>> myCommit;

  ModifiableRootModel(List<ContentEntry> entries, Consumer<List<ContentEntry>> commit) {
    for (ContentEntry entry : entries) myEntries.add(new ContentEntry(entry));
    myCommit = commit;
  }

  public ContentEntry addContentEntry(VirtualFile file) {
    ContentEntry entry = new ContentEntry(file);
    myEntries.add(entry);
    return entry;
  }

  public ContentEntry[] getContentEntries() {
    return myEntries.toArray(new ContentEntry[0]);
  }

  public void commit() {
    myCommit.accept(myEntries);
  }
}
