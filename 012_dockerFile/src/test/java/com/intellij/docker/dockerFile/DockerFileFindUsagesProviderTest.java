/*
 * Writes a Dockerfile to a temporary directory, opens it through the project and PSI managers, and
 * checks that its declarations come out in text order. It also checks that one class, serving both
 * the find-usages and the element-description extension points, names and describes them. Finally
 * it checks what that class gives for a bare name element and for an unsupported description
 * location.
 */
package com.intellij.docker.dockerFile;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.usageView.UsageViewLongNameLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class DockerFileFindUsagesProviderTest {
  @Test
  void aDockerfileOpenedInTheHostHasItsArgEnvAndStageDeclarationsNamedAndDescribed(@TempDir Path dir) throws Exception {
    assertEquals(6, PluginManagerCore.getPlugin("com.intellij.docker.dockerFile").createRegisteredClasses());
    FindUsagesProvider usages = ExtensionPointName.<FindUsagesProvider>create("com.intellij.lang.findUsagesProvider")
      .findExtensionOrFail(DockerFileFindUsagesProvider.class);
    ElementDescriptionProvider descriptions = ExtensionPointName.<ElementDescriptionProvider>create("com.intellij.elementDescriptionProvider")
      .findExtensionOrFail(DockerFileFindUsagesProvider.class);

    // RUN export NOT_DECLARED=1 must give no declaration, since only ARG, ENV and FROM declare
    // names; env in lower case still counts as ENV.
    String text = """
      ARG VERSION=1.0
      FROM base:${VERSION} AS builder
      ENV PATH=/opt/bin:$PATH HOME="/root dir"
      env LANG C.UTF-8
      RUN export NOT_DECLARED=1
      """;
    Path dockerfile = Files.writeString(dir.resolve("Dockerfile"), text);
    PsiFile file = PsiManager.getInstance(ProjectManager.getInstance().openProject(dir)).findFile(new VirtualFile(dockerfile));
    // The PSI text must equal the file text exactly, so the text elements between declarations
    // lose nothing.
    assertEquals(text, file.getText());
    List<DockerPsiDeclaration> declarations =
      Stream.of(file.getChildren()).filter(DockerPsiDeclaration.class::isInstance).map(DockerPsiDeclaration.class::cast).toList();
    assertSame(file, declarations.get(0).getContainingFile());
    // HOME="/root dir" yields one declaration, not two, because its quoted blank does not split
    // the word.
    assertEquals(List.of("build argument VERSION", "build stage builder", "environment variable PATH",
                         "environment variable HOME", "environment variable LANG"),
                 declarations.stream().map(d -> descriptions.getElementDescription(d, UsageViewLongNameLocation.INSTANCE)).toList());
    assertEquals("LANG", usages.getNodeText(declarations.get(4), true));
    assertTrue(usages.canFindUsagesFor(declarations.get(0)));

    PsiElement name = declarations.get(0).getDeclaredName();
    // The name child is not itself a declaration: usages cannot be sought from it and its
    // description is null, though its descriptive name is still its text.
    assertFalse(usages.canFindUsagesFor(name));
    assertEquals("unknown", usages.getType(name));
    assertEquals("VERSION", usages.getDescriptiveName(name));
    assertNull(descriptions.getElementDescription(name, UsageViewLongNameLocation.INSTANCE));
    assertNull(descriptions.getElementDescription(declarations.get(0), new ElementDescriptionLocation() { }));
  }
}
