/*
 * Checks that a call to a function marked @internal is reported from a source root other than the
 * one declaring it, but not from the declaring root or from a test root. The project base, lib and
 * tests are each made a source folder before any inspection. Each of the three files calls
 * helper().
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.psi.PsiManager;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.jetbrains.php.lang.inspections.PhpInspectionTesting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PhpInternalEntityUsedInspectionTest {
  @Test
  void anInternalFunctionUsedFromAnotherSourceRootIsReportedButNotFromItsOwnOrFromTests(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("lib"));
    Files.createDirectories(dir.resolve("tests"));
    Files.writeString(dir.resolve("lib/helper.php"), "<?php\n/** @internal */\nfunction helper() {}\nhelper();\n");
    Files.writeString(dir.resolve("tests/helperTest.php"), "<?php\nhelper();\n");
    PhpFile app = write(dir, "<?php\nhelper();\n");
    Project project = app.getProject();
    ModifiableRootModel model = ModuleRootManager.getInstance(ModuleManager.getInstance(project).getModules()[0]).getModifiableModel();
    ContentEntry entry = model.getContentEntries()[0];
    // The base folder is a production root holding the app file. lib is a separate nested
    // production root, and the true flag marks tests as a test root.
    entry.addSourceFolder(project.getBaseDir(), false);
    entry.addSourceFolder(project.getBaseDir().findChild("lib"), false);
    entry.addSourceFolder(project.getBaseDir().findChild("tests"), true);
    model.commit();

    // The message is the raw description template, so its #ref placeholder appears unexpanded.
    assertEquals(List.of("Function '#ref' is marked as @internal: helper()"), messages(inspect(PhpInternalEntityUsedInspection.class, app)));
    PsiManager psiManager = PsiManager.getInstance(project);
    // The declaring file's own call to helper() is in the same root, so it yields nothing.
    assertEquals(List.of(), inspect(PhpInternalEntityUsedInspection.class, psiManager.findFile(project.getBaseDir().findChild("lib").findChild("helper.php"))));
    assertEquals(List.of(), inspect(PhpInternalEntityUsedInspection.class, psiManager.findFile(project.getBaseDir().findChild("tests").findChild("helperTest.php"))));
  }
}
