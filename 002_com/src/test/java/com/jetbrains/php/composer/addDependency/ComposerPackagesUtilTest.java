/*
 * Checks package listing and lookup in two modes. With a project and config file, answers come
 * from running Composer against the path repository, which is locked at its lowest versions. With
 * a null project and config, answers come from a Packagist replacement serving JSON files from the
 * temporary directory. The Packagist case covers lower-casing the name (Acme/B becomes acme/b), a
 * fallback for a null description, download and star counts, and branch aliases added as versions.
 * A package JSON with only a name raises an IOException.
 */
package com.jetbrains.php.composer.addDependency;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.ComposerTestProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ComposerPackagesUtilTest {
  @Test
  void composerShowGivesTheRepositoryPackagesAndAPackageVersionsAndDescription(@TempDir Path dir) throws Exception {
    Project project = ComposerTestProject.open(dir, true);
    VirtualFile config = ComposerDataService.getInstance(project).getCurrentConfigFile();

    assertEquals(List.of("acme/b", "acme/c"), ComposerPackagesUtil.getPackagesNames(project, config, new EmptyProgressIndicator()).getPackageNames());
    ComposerPackage c = ComposerPackagesUtil.getComposerPackage("acme/c", project, config, new EmptyProgressIndicator());
    // Versions are listed newest first.
    assertEquals(List.of("1.2.0", "1.0.0"), c.getVersions());
    assertEquals("Acme c", c.getDescription());
  }

  @Test
  void packagistGivesItsListAndPackagesWithBranchAliasesAndABrokenPackageIsAnError(@TempDir Path dir) throws Throwable {
    Files.createDirectories(dir.resolve("packages/acme"));
    Files.writeString(dir.resolve("packages/acme/b.json"), """
      {"package": {"name": "acme/b", "description": null, "downloads": {"total": 1500}, "github_stars": 12,
                   "versions": {"1.1.0": {}, "dev-main": {"extra": {"branch-alias": {"dev-main": "1.2.x-dev"}}}}}}""");
    // The broken package has only a name, with no versions or description.
    Files.writeString(dir.resolve("packages/acme/broken.json"), "{\"package\": {\"name\": \"acme/broken\"}}");

    ComposerTestProject.withPackagist(dir, () -> {
      assertEquals(List.of("acme/b", "acme/broken"), ComposerPackagesUtil.getPackagesNames(null, null, new EmptyProgressIndicator()).getPackageNames());
      ComposerPackage b = ComposerPackagesUtil.getComposerPackage("Acme/B", null, null, new EmptyProgressIndicator());
      assertEquals("acme/b", b.getName());
      assertEquals("No description available", b.getDescription());
      assertEquals(1500, b.getDownloads());
      assertEquals(12, b.getStars());
      // Sorted because order is not asserted here; dev-main's branch alias adds 1.2.x-dev, so two
      // version entries yield three versions.
      assertEquals(List.of("1.1.0", "1.2.x-dev", "dev-main"), b.getVersions().stream().sorted().toList());
      assertEquals("Failed to parse package description",
                   assertThrows(IOException.class, () -> ComposerPackagesUtil.getPackagistPackage("acme/broken")).getMessage());
    });
  }
}
