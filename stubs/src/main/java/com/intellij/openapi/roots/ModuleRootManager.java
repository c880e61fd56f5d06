// Stand-in for the host IDE's module roots: a module's content entries, changed through a modifiable model.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

/**
 * Keeps a module's content entries; committing a modifiable model replaces them with an
 * unmodifiable copy of its list.
 */
public final class ModuleRootManager {
  private volatile List<ContentEntry> myContentEntries = List.of();

  public static ModuleRootManager getInstance(Module module) {
    return module.getService(ModuleRootManager.class);
  }

  public ContentEntry[] getContentEntries() {
    return myContentEntries.toArray(new ContentEntry[0]);
  }

  public VirtualFile[] getContentRoots() {
    return myContentEntries.stream().map(ContentEntry::getFile).toArray(VirtualFile[]::new);
  }

  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel(myContentEntries, entries -> myContentEntries = List.copyOf(entries));
  }
}
