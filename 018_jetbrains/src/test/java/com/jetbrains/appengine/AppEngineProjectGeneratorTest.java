/*
 * Creates an App Engine project from an SDK folder on the test classpath and checks the result end
 * to end. Validation must fail before the SDK folder is set. Once it is set, configuring the newly
 * opened project must write the application id into app.yaml and create a templates folder. It
 * must also add the facet and a server run configuration, and leave app.yaml free of problems from
 * every local inspection.
 */
package com.jetbrains.appengine;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.execution.RunManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.run.AppEngineServerRunConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class AppEngineProjectGeneratorTest {
  @Test
  void projectFromTheSdkTemplateGetsTheApplicationIdAndTheFacetAndPassesTheAppYamlInspections(@TempDir Path dir) throws Exception {
    // The directory name guestbook is expected to become the application id, as the app.yaml
    // assertion below checks.
    Path base = Files.createDirectories(dir.resolve("guestbook"));
    AppEngineProjectGenerator generator = ExtensionPointName.<AppEngineProjectGenerator>create("com.intellij.directoryProjectGenerator")
      .findExtensionOrFail(AppEngineProjectGenerator.class);
    generator.getSettingsPanel(base.toFile());
    // With no SDK folder chosen yet, validation is expected to fail.
    assertFalse(generator.validate(base.toString()).isOk());
    AppEngineWizardSettingsHolder settings = generator.getProjectSettings();
    // The /appengine-sdk test resource serves as the SDK; the settings panel's check requires it
    // to contain new_project_template.
    settings.setAppEngineSdkFolder(Path.of(getClass().getResource("/appengine-sdk").toURI()).toString());

    // The project is configured inside the open callback, using its first module and null for the
    // last argument.
    Project project = ProjectManager.getInstance().openProject(base, p ->
      generator.configureProject(p, p.getBaseDir(), settings, ModuleManager.getInstance(p).getModules()[0], null));
    Module module = ModuleManager.getInstance(project).getModules()[0];

    assertTrue(Files.readString(base.resolve("app.yaml")).contains("application: guestbook\n"));
    assertTrue(Files.isDirectory(base.resolve("templates")));
    assertTrue(AppEngineFacet.isPresent(module));
    assertInstanceOf(AppEngineServerRunConfiguration.class, RunManager.getInstance(project).getAllSettings().get(0).getConfiguration());
    PsiFile appYaml = PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("app.yaml"));
    for (LocalInspectionTool inspection : ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection").getExtensionList()) {
      // The inspection's short name is the assertion message, so a failure names the inspection
      // that reported problems.
      assertEquals(0, inspection.inspect(appYaml).size(), inspection.getShortName());
    }
  }
}
