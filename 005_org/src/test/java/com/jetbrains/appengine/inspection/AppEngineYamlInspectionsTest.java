/*
 * Runs three app.yaml inspections in a project whose first module has an App Engine facet. Each
 * case writes app.yaml into its own folder of a fresh temp directory, parses it as YAML and runs
 * the registered inspection on it. The cases cover the deprecated python runtime, a missing or
 * non-boolean threadsafe key, CGI script handlers in threadsafe apps, and a file that stops
 * parsing partway through.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.appengine.facet.AppEngineFacetType;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AppEngineYamlInspectionsTest {
  @TempDir
  Path myDir;
  private Project myProject;

  @BeforeEach
  void openAppEngineProject() {
    assertEquals(18, PluginManagerCore.getPlugin("com.jetbrains.python.frameworks").createRegisteredClasses());
    myProject = ProjectManager.getInstance().openProject(myDir);
    // The facet goes on the project's first module with default settings; the project without one,
    // in the first test, gets no report.
    AppEngineFacetType.createAppEngineFacet(ModuleManager.getInstance(myProject).getModules()[0],
                                            AppEngineFacetType.getDefaultConfiguration(myProject));
  }

  /**
   * Separate folders let one test write several app.yaml files without overwriting earlier ones; a
   * file that is not parsed as YAML fails the test.
   */
  private List<ProblemDescriptor> inspect(Class<? extends LocalInspectionTool> inspectionClass, String folder, String appYaml) throws Exception {
    Path file = Files.writeString(Files.createDirectories(myDir.resolve(folder)).resolve("app.yaml"), appYaml);
    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(new VirtualFile(file));
    assertInstanceOf(YAMLFile.class, psiFile);
    return ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection").findExtensionOrFail(inspectionClass).inspect(psiFile);
  }

  @Test
  void deprecatedPythonRuntimeIsReportedOnTheFileAndPython27IsNot() throws Exception {
    List<ProblemDescriptor> problems = inspect(AppEngineDeprecatedRuntimeInspection.class, "old", "runtime: python\napi_version: 1\n");
    assertEquals(1, problems.size());
    // The deprecated runtime is reported on the whole file, not on the runtime key.
    assertInstanceOf(YAMLFile.class, problems.get(0).getPsiElement());
    assertEquals("The python runtime is deprecated: use python27", problems.get(0).getDescriptionTemplate());
    assertEquals(List.of(), inspect(AppEngineDeprecatedRuntimeInspection.class, "new", "runtime: python27\napi_version: 1\n"));

    // A second project, opened on a subfolder and without a facet, gets no report for the same
    // text, even though the file lies under the faceted project's directory.
    Project plain = ProjectManager.getInstance().openProject(Files.createDirectories(myDir.resolve("plain")));
    Path outside = Files.writeString(myDir.resolve("plain/app.yaml"), "runtime: python\n");
    assertEquals(List.of(), ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection")
      .findExtensionOrFail(AppEngineDeprecatedRuntimeInspection.class).inspect(PsiManager.getInstance(plain).findFile(new VirtualFile(outside))));
  }

  @Test
  void threadsafeMissingOrNotABooleanIsReported() throws Exception {
    // A missing threadsafe key gives one problem; its message is not checked here.
    assertEquals(1, inspect(AppEngineThreadsafeInspection.class, "missing", "runtime: python27\n").size());
    List<ProblemDescriptor> problems = inspect(AppEngineThreadsafeInspection.class, "maybe", "runtime: python27\nthreadsafe: maybe\n");
    assertEquals(List.of("app.yaml must set threadsafe to yes or no"), problems.stream().map(ProblemDescriptor::getDescriptionTemplate).toList());
    assertEquals(List.of(), inspect(AppEngineThreadsafeInspection.class, "yes", "runtime: python27\nthreadsafe: yes\n"));
  }

  @Test
  void threadsafeApplicationsReportCgiScriptsOnTheirKeyButNotWsgiApplications() throws Exception {
    // The text block drops its common indentation; main.py names a script file, while main.app
    // names a WSGI object.
    String appYaml = """
      runtime: python27
      threadsafe: yes
      handlers:
      - url: /cgi
        script: main.py
      - url: /.*
        script: main.app
      """;
    List<ProblemDescriptor> problems = inspect(AppEngineThreadsafeCGIHandlerInspection.class, "threadsafe", appYaml);
    assertEquals(1, problems.size());
    // The problem sits on the first handler's script key-value.
    YAMLKeyValue script = assertInstanceOf(YAMLKeyValue.class, problems.get(0).getPsiElement());
    assertEquals("script", script.getKeyText());
    assertEquals("main.py", script.getValueText());
    // With threadsafe turned off, the same handlers give no problem.
    assertEquals(List.of(), inspect(AppEngineThreadsafeCGIHandlerInspection.class, "single", appYaml.replace("threadsafe: yes", "threadsafe: no")));
  }

  @Test
  void aFileWithASyntaxErrorIsInspectedForWhatIsReadBeforeTheError() throws Exception {
    // The last handler's unclosed bracket is the syntax error; runtime, threadsafe and the main.py
    // handler all come before it.
    String appYaml = "runtime: python\nthreadsafe: yes\nhandlers:\n- url: /cgi\n  script: main.py\n- url: [/.*\n";
    List<ProblemDescriptor> problems = inspect(AppEngineDeprecatedRuntimeInspection.class, "broken", appYaml);
    assertEquals(List.of("The python runtime is deprecated: use python27"), problems.stream().map(ProblemDescriptor::getDescriptionTemplate).toList());
    assertEquals(1, inspect(AppEngineThreadsafeCGIHandlerInspection.class, "broken", appYaml).size());
    // When the error is in the runtime value itself, nothing is reported.
    assertEquals(List.of(), inspect(AppEngineDeprecatedRuntimeInspection.class, "unreadable", "runtime: [python\n"));
  }
}
