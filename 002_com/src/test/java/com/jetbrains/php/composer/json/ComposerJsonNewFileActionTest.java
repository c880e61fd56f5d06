/*
 * Checks that the Composer JSON entry in the project's New group is offered only for a single
 * selected directory that has no composer.json yet, and that running it writes a composer.json
 * whose "require" member is an empty object. The event helper gives the action a data context that
 * answers only the IDE view and the project, so the action sees the chosen directories as the
 * view's selection.
 */
package com.jetbrains.php.composer.json;

import com.google.gson.JsonParser;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class ComposerJsonNewFileActionTest {
  @Test
  void theNewGroupsActionWritesComposerJsonIntoTheOneSelectedDirectoryOnce(@TempDir Path dir) throws Exception {
    Project project = ProjectManager.getInstance().openProject(dir);
    Files.createDirectories(dir.resolve("a"));
    Files.createDirectories(dir.resolve("b"));
    // The action is picked out of the "NewGroup" children by its type rather than by an id.
    // orElseThrow fails the test if no such child is registered there.
    AnAction action = Arrays.stream(((DefaultActionGroup)ActionManager.getInstance().getAction("NewGroup")).getChildren(null))
      .filter(ComposerJsonNewFileAction.class::isInstance).findFirst().orElseThrow();

    // With two directories selected, the update is expected to hide the action.
    AnActionEvent both = event(project, "a", "b");
    action.update(both);
    assertFalse(both.getPresentation().isEnabledAndVisible());
    AnActionEvent one = event(project, "a");
    action.update(one);
    assertTrue(one.getPresentation().isEnabledAndVisible());
    action.actionPerformed(one);
    // The written file is parsed as JSON, and the test expects a "require" object with no members.
    assertTrue(JsonParser.parseString(Files.readString(dir.resolve("a/composer.json"))).getAsJsonObject().getAsJsonObject("require").isEmpty());
    // Once a/composer.json exists, the same single selection must no longer enable the action, so
    // a second run cannot overwrite it.
    AnActionEvent again = event(project, "a");
    action.update(again);
    assertFalse(again.getPresentation().isEnabledAndVisible());
  }

  /**
   * Builds an event for the "ProjectViewPopup" place. Each name is looked up as a child of the
   * project's base directory. The data context answers IDE_VIEW with a view over those
   * directories, PROJECT with the project, and null for any other key.
   */
  private static AnActionEvent event(Project project, String... selected) {
    PsiDirectory[] directories = Arrays.stream(selected)
      .map(name -> PsiManager.getInstance(project).findDirectory(project.getBaseDir().findChild(name))).toArray(PsiDirectory[]::new);
    IdeView view = () -> directories;
    return AnActionEvent.createFromDataContext("ProjectViewPopup", null, id ->
      LangDataKeys.IDE_VIEW.getName().equals(id) ? view : CommonDataKeys.PROJECT.getName().equals(id) ? project : null);
  }
}
