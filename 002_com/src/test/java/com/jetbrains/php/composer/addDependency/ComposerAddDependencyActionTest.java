/*
 * Drives the add-dependency action through its dialog using DialogWrapper.setUser, a hook that
 * fills the dialog's fields, reads any refusal label and answers whether OK goes through. Asking
 * for the installed acme/b is refused and leaves composer.json exactly as written. acme/d, added
 * to the path repository after locking, is declared with its constraint and installed. The hook is
 * cleared in finally so it does not leak into other tests.
 */
package com.jetbrains.php.composer.addDependency;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.jetbrains.php.composer.ComposerTestProject;
import com.jetbrains.php.composer.actions.update.ComposerInstalledPackagesService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ComposerAddDependencyActionTest {
  @Test
  void theDialogDeclaresThePackageAndVersionTheUserGivesButNotAnInstalledOne(@TempDir Path dir) throws Exception {
    Project project = ComposerTestProject.open(dir, false);
    Path packageDir = Files.createDirectories(dir.resolve("packages/d-2.0.0"));
    Files.writeString(packageDir.resolve("composer.json"), "{\"name\": \"acme/d\", \"version\": \"2.0.0\"}");
    Path composerJson = dir.resolve("project/composer.json");
    try {
      // Only the "acme/b 1." prefix is checked, so the assertion does not depend on which 1.x
      // version is installed.
      assertTrue(addDependency(project, "acme/b", "").startsWith("acme/b 1."));
      assertEquals(ComposerTestProject.COMPOSER_JSON, Files.readString(composerJson));

      assertNull(addDependency(project, "acme/d", "^2.0"));
      assertTrue(Files.readString(composerJson).contains("\"acme/d\": \"^2.0\""), Files.readString(composerJson));
      assertEquals("2.0.0", ComposerInstalledPackagesService.getInstance(project).getCurrentPackageVersion("acme/d"));
    }
    finally {
      DialogWrapper.setUser(null);
    }
  }

  /** Fills in the dialog and presses OK, then Cancel where the dialog refuses it; answers what the refusal says, or null. */
  private static String addDependency(Project project, String name, String version) throws Exception {
    // A one-element array lets the lambda record the refusal, since captured locals must be
    // effectively final.
    String[] refusal = {null};
    DialogWrapper.setUser(content -> {
      ((JTextField)find(content, "package")).setText(name);
      ((JTextField)find(content, "version")).setText(version);
      // Only the content's direct children are scanned; any JLabel among them counts as a refusal,
      // and the last one wins.
      for (Component child : content.getComponents()) {
        if (child instanceof JLabel label) refusal[0] = label.getText();
      }
      // Answers true to accept OK when nothing was refused, and false otherwise.
      return refusal[0] == null;
    });
    ActionManager.getInstance().getAction(ComposerAddDependencyAction.ID)
      .actionPerformed(AnActionEvent.createFromDataContext("MainMenu", null, id -> CommonDataKeys.PROJECT.getName().equals(id) ? project : null));
    // An empty runnable waits until events queued before it on the event thread have run, so the
    // dialog's work is finished before the refusal is read.
    SwingUtilities.invokeAndWait(() -> { });
    return refusal[0];
  }

  /**
   * Depth-first search by component name that returns the first match in pre-order, or null when
   * none matches.
   */
  private static Component find(Component component, String name) {
    if (name.equals(component.getName())) return component;
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        Component found = find(child, name);
        if (found != null) return found;
      }
    }
    return null;
  }
}
