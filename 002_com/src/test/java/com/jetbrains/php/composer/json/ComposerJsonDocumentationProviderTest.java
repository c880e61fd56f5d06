/*
 * Checks the composer.json documentation provider against a Packagist replacement. Only a required
 * package's key gets a packagist.org URL, not its version or the project's own name. The fetched
 * documentation first holds a placeholder, which is later filled with the name, abbreviated counts
 * and the escaped description. The test polls the component's text for up to ten seconds, sleeping
 * 20 ms between checks, before it reads the final HTML.
 */
package com.jetbrains.php.composer.json;

import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.php.composer.ComposerTestProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ComposerJsonDocumentationProviderTest {
  @Test
  void aRequiredPackageGetsItsPackagistUrlAndThenItsDescriptionInTheShownDocumentation(@TempDir Path dir) throws Throwable {
    Files.createDirectories(dir.resolve("packagist/packages/acme"));
    Files.writeString(dir.resolve("packagist/packages/acme/b.json"), """
      {"package": {"name": "acme/b", "description": "Bees & <wasps>", "downloads": {"total": 1500}, "github_stars": 2340000}}""");
    Path projectDir = Files.createDirectories(dir.resolve("project"));
    String text = "{\"name\": \"acme/app\", \"require\": {\"acme/b\": \"^1.0\"}}";
    Files.writeString(projectDir.resolve("composer.json"), text);
    Project project = ProjectManager.getInstance().openProject(projectDir);
    PsiFile file = PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("composer.json"));
    PsiElement key = file.findElementAt(text.indexOf("\"acme/b\""));
    PsiElement version = file.findElementAt(text.indexOf("\"^1.0\""));
    DocumentationProvider provider = ExtensionPointName.<DocumentationProvider>create("com.intellij.lang.documentationProvider")
      .findExtensionOrFail(ComposerJsonDocumentationProvider.class);

    ComposerTestProject.withPackagist(dir.resolve("packagist"), () -> {
      // A version value gets no URL, and neither does the project's own name on the next line.
      assertNull(provider.getUrlFor(version, version));
      assertNull(provider.getUrlFor(file.findElementAt(text.indexOf("\"acme/app\"")), null));
      List<String> urls = provider.getUrlFor(key, key);
      assertEquals(List.of("https://packagist.org/packages/acme/b"), urls);

      DocumentationComponent component = new DocumentationComponent();
      // The result is wrapped in html tags, which the start and end assertions below rely on.
      component.setText("<html>" + ((ComposerJsonDocumentationProvider)provider).fetchExternalDocumentation(project, key, urls) + "</html>", key);
      // Loops while the placeholder remains and fails once the deadline passes, so a fill that
      // never arrives ends the test instead of hanging it.
      for (long end = System.currentTimeMillis() + 10000; component.getText().contains(ComposerJsonDocumentationProvider.PLACE_HOLDER); ) {
        assertTrue(System.currentTimeMillis() < end, "the documentation was not filled in");
        Thread.sleep(20);
      }
      String html = component.getText();
      assertTrue(html.startsWith("<html><div class='definition'><pre>acme/b&nbsp;<span class='grayed'>"), html);
      // 1500 is shown as 1.5K and 2340000 as 2.3M, each set off by non-breaking spaces.
      assertTrue(html.contains("&nbsp;1.5K&nbsp;") && html.contains("&nbsp;2.3M</span>"), html);
      assertTrue(html.endsWith("<div class='content'>Bees &amp; &lt;wasps&gt;</div></html>"), html);
    });
  }
}
