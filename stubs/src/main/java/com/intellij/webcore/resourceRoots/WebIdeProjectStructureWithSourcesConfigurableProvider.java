// Stand-in for the host IDE's Directories settings page: shows each module's content roots and their source folders.
package com.intellij.webcore.resourceRoots;

import com.intellij.application.options.ModuleAwareProjectConfigurable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Builds a read-only Directories page that lists each module's content-root paths, each followed
 * by its indented source-folder paths; it never reports changes, and apply and reset do nothing.
 */
public final class WebIdeProjectStructureWithSourcesConfigurableProvider {
  private final Project myProject;

  public WebIdeProjectStructureWithSourcesConfigurableProvider(Project project) {
    myProject = project;
  }

  public Configurable createConfigurable() {
    return new ModuleAwareProjectConfigurable() {
      @Override
      public String getDisplayName() {
        return "Directories";
      }

      /** A line for each content root, then one for each of its source folders. */
      @Override
      public JComponent createComponent() {
        List<String> lines = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
          for (ContentEntry entry : ModuleRootManager.getInstance(module).getContentEntries()) {
            lines.add(entry.getFile().getPath());
            for (VirtualFile folder : entry.getSourceFolderFiles()) lines.add("  Sources: " + folder.getPath());
          }
        }
        return new JList<>(lines.toArray(new String[0]));
      }

      @Override
      public boolean isModified() {
        return false;
      }

      @Override
      public void apply() {
      }

      @Override
      public void reset() {
      }
    };
  }
}
