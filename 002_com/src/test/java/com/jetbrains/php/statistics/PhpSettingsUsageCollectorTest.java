/*
 * Asks the registered PHP settings usage collector for a project's metrics and compares the set of
 * events it returns. One project has an interpreter, two skipped debug paths and a debug server,
 * and the test expects a specific event for each of these and an exact count. Another project
 * switches between a predefined code style and an edited one and has no interpreter. The default
 * project must give no events.
 */
package com.jetbrains.php.statistics;

import com.intellij.application.options.CodeStyle;
import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.FeatureUsageData;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.codeStyle.PredefinedCodeStyle;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.config.interpreters.PhpTestInterpreters;
import com.jetbrains.php.config.servers.PhpServer;
import com.jetbrains.php.debug.PhpDebugSkippedPathsConfiguration;
import com.jetbrains.php.lang.formatter.ui.PhpLanguageCodeStyleSettingsProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static com.intellij.internal.statistic.beans.MetricEventFactoryKt.newCounterMetric;
import static com.intellij.internal.statistic.beans.MetricEventFactoryKt.newMetric;
import static org.junit.jupiter.api.Assertions.*;

class PhpSettingsUsageCollectorTest {
  /**
   * Looked up on the project usages collector extension point, so the test also covers that
   * registration.
   */
  private static ProjectUsagesCollector collector() {
    return ExtensionPointName.<ProjectUsagesCollector>create("com.intellij.statistics.projectUsagesCollector")
      .findExtensionOrFail(PhpSettingsUsageCollector.class);
  }

  @Test
  void theProjectsLanguageLevelInterpretersServersAndSkippedPathsAreReported(@TempDir Path dir) {
    Project project = PhpTestInterpreters.openWithInterpreter(dir, PhpTestInterpreters.PHP);
    // Two skipped paths give debug.skip.path.total = 2.
    PhpDebugSkippedPathsConfiguration.getInstance(project).getState().setSkippedFiles(List.of("/app/vendor/a.php", "/app/vendor/b.php"));
    // One server gives debug.server.total = 1 and a debug.server counter tagged with its debugger.
    PhpProjectConfigurationFacade.getInstance(project).getServers().add(new PhpServer("web", "localhost", 80, "xdebug", true));

    Set<MetricEvent> metrics = collector().getMetrics(project);
    assertTrue(metrics.contains(newMetric("project.language.level", new FeatureUsageData().addData("php_level", "7.4"))), metrics.toString());
    assertTrue(metrics.contains(newCounterMetric("interpreters.total", 1)), metrics.toString());
    assertTrue(metrics.contains(newCounterMetric("debug.skip.path.total", 2)), metrics.toString());
    assertTrue(metrics.contains(newCounterMetric("debug.server.total", 1)), metrics.toString());
    // The counter groups servers by debugger and mapping flag; this one server carries debugger
    // xdebug and with_mappings true.
    assertTrue(metrics.contains(newCounterMetric("debug.server", 1, new FeatureUsageData().addData("debugger", "xdebug").addData("with_mappings", true))));
    // Debian's PHP 8.2 has no language level here, and it loads Xdebug
    FeatureUsageData interpreter = new FeatureUsageData().addData("php_level", "invalid.format").addData("debugger", "xdebug");
    assertTrue(metrics.contains(newMetric("default.interpreter", "installed", interpreter)), metrics.toString());
    assertTrue(metrics.contains(newMetric("php.code.style", "default")), metrics.toString());
    // Seven events are checked one by one above, and the set must hold exactly eight.
    assertEquals(8, metrics.size(), metrics.toString());
  }

  @Test
  void aPredefinedStyleIsReportedByNameAnEditedOneAsEditedAndADefaultProjectNotAtAll(@TempDir Path dir) {
    // A plain project that is opened without an interpreter.
    Project project = ProjectManager.getInstance().openProject(dir);
    PredefinedCodeStyle psr = PredefinedCodeStyle.EP_NAME.findExtensionOrFail(PhpLanguageCodeStyleSettingsProvider.PSR1PSR2CodeStyle.class);
    // Applying the PSR1/PSR2 style as it stands makes the collector report it by that name.
    psr.apply(CodeStyle.getSettings(project));
    assertTrue(collector().getMetrics(project).contains(newMetric("php.code.style", "PSR1/PSR2")));

    // An indent of 3 makes the settings differ from the predefined style, so the next report is
    // "edited".
    CodeStyle.getSettings(project).getCommonSettings(psr.getLanguage()).getIndentOptions().INDENT_SIZE = 3;
    assertTrue(collector().getMetrics(project).contains(newMetric("php.code.style", "edited")));
    // This project has no interpreter, so default.interpreter is reported as not.installed.
    assertTrue(collector().getMetrics(project).contains(newMetric("default.interpreter", "not.installed")));

    // The default project gives an empty set rather than a "default" style event.
    assertEquals(Set.of(), collector().getMetrics(ProjectManager.getInstance().getDefaultProject()));
  }
}
