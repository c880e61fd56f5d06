/*
 * Tests the action group that creates HTTP client environment files. They check the plugin's
 * registered class count, and that the group offers a public and a private file action in a popup
 * and writes the public file from its template. They also check that with both files present the
 * group is disabled and shows a balloon instead of a popup.
 */
package com.intellij.ws.actions.environment;

import com.intellij.ide.IdeView;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.ws.TestProject;
import com.intellij.ws.rest.client.RestClientBundle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JLabel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class HttpRequestNewEnvironmentFileGroupTest {
  private static AnActionEvent eventIn(Project project, Path dir) {
    // The IDE view points at dir, and a fresh empty editor is added, so the group sees both a
    // target directory and an editor.
    IdeView view = () -> new PsiDirectory[]{new PsiDirectory(project, new VirtualFile(dir))};
    return AnActionEvent.createFromDataContext("ProjectViewPopup", null, TestProject.dataContext(project, Map.of(
      LangDataKeys.IDE_VIEW.getName(), view,
      CommonDataKeys.EDITOR.getName(), EditorFactory.getInstance().createEditor(new Document(""), project))));
  }

  @Test
  void theDescriptorRegistersEveryClassOfThePart() {
    // Expects exactly seven registered classes for this plugin id; adding or removing a registered
    // class changes the number.
    assertEquals(7, PluginManagerCore.getPlugin("com.intellij.ws.http.client").createRegisteredClasses());
  }

  @Test
  void theChosenActionCreatesItsFileFromTheTemplateInTheViewsDirectory(@TempDir Path dir) throws Exception {
    Project project = ProjectManager.getInstance().openProject(dir);
    HttpRequestNewEnvironmentFileGroup group = (HttpRequestNewEnvironmentFileGroup)ActionManager.getInstance().getAction("HTTPClientNewEnvironmentFile");
    int popups = JBPopupFactory.getInstance().getShownPopups().size();
    // An event for the default project instead of the opened one must show no popup; the popup
    // count is compared before and after.
    group.actionPerformed(eventIn(ProjectManager.getInstance().getDefaultProject(), dir));
    assertEquals(popups, JBPopupFactory.getInstance().getShownPopups().size());
    group.actionPerformed(eventIn(project, dir));
    ListPopup popup = TestProject.lastPopup();
    @SuppressWarnings("unchecked")
    List<Pair<HttpRequestNewEnvironmentFileAction, Boolean>> choices =
      (List<Pair<HttpRequestNewEnvironmentFileAction, Boolean>>)popup.getListStep().getValues();
    // The public action comes first and the private one second, so choices.get(0) below picks the
    // public file.
    assertEquals(List.of(HttpRequestNewPublicEnvironmentFileAction.class, HttpRequestNewPrivateEnvironmentFileAction.class),
                 choices.stream().map(choice -> choice.first.getClass()).toList());
    popup.choose(choices.get(0));

    // The public file gets a dev environment with one name/value pair, indented by two spaces and
    // ending with a line break.
    assertEquals("{\n  \"dev\": {\n    \"name\": \"value\"\n  }\n}\n", Files.readString(dir.resolve("http-client.env.json")));
    AnActionEvent e = eventIn(project, dir);
    group.update(e);
    // The group stays enabled once only the public file exists.
    assertTrue(e.getPresentation().isEnabled());
  }

  @Test
  void withBothFilesThereTheGroupOffersNothingAndSaysWhy(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("http-client.env.json"), "{}");
    Files.writeString(dir.resolve("http-client.private.env.json"), "{}");
    Project project = ProjectManager.getInstance().openProject(dir);
    HttpRequestNewEnvironmentFileGroup group = (HttpRequestNewEnvironmentFileGroup)ActionManager.getInstance().getAction("HTTPClientNewEnvironmentFile");
    AnActionEvent e = eventIn(project, dir);
    group.update(e);
    // With both the public and the private file already in dir, update disables the group.
    assertFalse(e.getPresentation().isEnabled());

    int popups = JBPopupFactory.getInstance().getShownPopups().size();
    // Performing the group anyway shows no popup; the newest balloon carries the failure
    // notification text from the bundle.
    group.actionPerformed(e);
    assertEquals(popups, JBPopupFactory.getInstance().getShownPopups().size());
    List<Balloon> balloons = JBPopupFactory.getInstance().getShownBalloons();
    assertEquals(RestClientBundle.message("http.request.create.new.environment.file.fail.notification"),
                 ((JLabel)balloons.get(balloons.size() - 1).getContent()).getText());
  }
}
