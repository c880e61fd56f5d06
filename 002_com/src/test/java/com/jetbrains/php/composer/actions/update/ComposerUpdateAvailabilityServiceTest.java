/*
 * Checks how outdated Composer packages show in composer.json: the availability service's newest
 * versions, an inline hint after each constraint, gutter markers on package names, and an update
 * started from a marker's click action. ComposerTestProject locks the project either at the lowest
 * versions (acme/b and acme/c at 1.0.0, with 1.1.0 and 1.2.0 available) or at the newest. hints
 * and markers run the registered providers straight over the PSI file, so no visible editor is
 * needed.
 */
package com.jetbrains.php.composer.actions.update;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.hints.InlayHintsPass;
import com.intellij.codeInsight.hints.InlayHintsProvider;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.ComposerTestProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.*;

class ComposerUpdateAvailabilityServiceTest {
  @Test
  void anOutdatedProjectShowsBothUpdatesInHintsAndMarkersAndUpdatingAPackageFromItsMarkerTakesTheMarkerAway(@TempDir Path dir) throws Exception {
    Project project = ComposerTestProject.open(dir, true);
    ComposerUpdateAvailabilityService service = ComposerUpdateAvailabilityService.getInstance(project);
    assertEquals("1.1.0", service.getUpdateAvailableVersion("acme/b"));
    assertEquals("1.2.0", service.getUpdateAvailableVersion("acme/c"));

    PsiFile file = composerJson(project);
    String text = file.getText();
    // `"^1.0",` is 7 characters, so acme/b's hint sits after its comma. acme/c is the last entry
    // and has no comma, so its hint sits 6 characters on, after the closing quote.
    assertEquals(Map.of(text.indexOf("\"^1.0\",") + 7, "[1.0.0, 1.1.0 available]", text.lastIndexOf("\"^1.0\"") + 6, "[1.0.0, 1.2.0 available]"),
                 hints(project, file));
    List<LineMarkerInfo<?>> markers = markers(file);
    // Markers follow the element traversal order, so acme/b comes before acme/c.
    assertEquals(List.of("Update acme/b", "Update acme/c"), markers.stream().map(LineMarkerInfo::getLineMarkerTooltip).toList());
    // The marker is attached to the key string, quotes included, not to the version value.
    assertEquals("\"acme/b\"", markers.get(0).getElement().getText());

    // The click action gets a data context that answers only the project key and null for every
    // other key.
    markers.get(0).createGutterRenderer().getClickAction()
      .actionPerformed(AnActionEvent.createFromDataContext("gutter", null, id -> CommonDataKeys.PROJECT.getName().equals(id) ? project : null));
    assertEquals("1.1.0", ComposerInstalledPackagesService.getInstance(project).getCurrentPackageVersion("acme/b"));
    // Markers are computed afresh, and after the update only acme/c still has one.
    assertEquals(List.of("Update acme/c"), markers(file).stream().map(LineMarkerInfo::getLineMarkerTooltip).toList());
  }

  @Test
  void anUpToDateProjectShowsTheInstalledVersionsAlone(@TempDir Path dir) throws Exception {
    Project project = ComposerTestProject.open(dir, false);
    PsiFile file = composerJson(project);
    // TreeMap values come in offset order, so acme/b's hint comes first; an up-to-date package
    // shows only its installed version.
    assertEquals(List.of("[1.1.0]", "[1.2.0]"), new ArrayList<>(hints(project, file).values()));
    assertEquals(List.of(), markers(file));
  }

  private static PsiFile composerJson(Project project) {
    // The current config file is the composer.json path that ComposerTestProject loaded into the
    // Composer settings.
    VirtualFile config = ComposerDataService.getInstance(project).getCurrentConfigFile();
    return PsiManager.getInstance(project).findFile(config);
  }

  /** The inline hints of the registered provider, by offset. */
  private static Map<Integer, String> hints(Project project, PsiFile file) {
    InlayHintsProvider<?> provider = ExtensionPointName.<InlayHintsProvider<?>>create("com.intellij.codeInsight.inlayProvider")
      .findExtensionOrFail(ComposerPackageVersionInlayProvider.class);
    Map<Integer, String> hints = new TreeMap<>();
    // Runs the provider once on a new editor over the file's document; the inline elements are
    // keyed by offset and their presentations' text is recorded.
    InlayHintsPass.collect(provider, file, EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file.getVirtualFile()), project))
      .getInlineElements().forEach((offset, presentations) -> hints.put(offset, presentations.toString()));
    return hints;
  }

  /** The markers the registered provider gives the file's elements. */
  private static List<LineMarkerInfo<?>> markers(PsiFile file) {
    LineMarkerProvider provider = ExtensionPointName.<LineMarkerProvider>create("com.intellij.codeInsight.lineMarkerProvider")
      .findExtensionOrFail(ComposerUpdateLineMarkerProvider.class);
    List<LineMarkerInfo<?>> markers = new ArrayList<>();
    // Visits every element of the file and keeps the non-null markers; returning true keeps the
    // traversal going.
    PsiTreeUtil.processElements(file, element -> {
      LineMarkerInfo<?> info = provider.getLineMarkerInfo(element);
      if (info != null) markers.add(info);
      return true;
    });
    return markers;
  }
}
