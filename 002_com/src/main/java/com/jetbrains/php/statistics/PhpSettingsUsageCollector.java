/*
 * Gathers project-level usage metrics about PHP configuration. These cover debug skipped paths,
 * debug servers, the project language level, the default and other interpreters, the PHP code
 * style and the PHP language features in use. getMetrics is the entry point and fills one hash set
 * of metric events. Servers and interpreters are tallied in Trove maps keyed by value objects, so
 * equal descriptions collapse into a single counter metric carrying their count.
 * createInterpreterData builds the interpreter description from cached phpinfo data and is shared
 * by the default-interpreter metric and the per-interpreter metrics.
 */
package com.jetbrains.php.statistics;

import com.intellij.application.options.CodeStyle;
import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.FeatureUsageData;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.internal.statistic.utils.PluginInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.PredefinedCodeStyle;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageFeatureUsagesTracker;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManager;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpInterpretersPhpInfoCacheImpl;
import com.jetbrains.php.config.phpInfo.PhpDebuggerInfo;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.config.servers.PhpServer;
import com.jetbrains.php.debug.PhpDebugExtension;
import com.jetbrains.php.debug.PhpDebugSkippedPathsConfiguration;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.debug.xdebug.XdebugExtension;
import com.jetbrains.php.debug.zend.ZendDebuggerExtension;
import com.jetbrains.php.frameworks.IntegrationUtil;
import com.jetbrains.php.lang.PhpLanguage;

import gnu.trove.THashSet;
import gnu.trove.TObjectIntHashMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.internal.statistic.beans.MetricEventFactoryKt.newCounterMetric;
import static com.intellij.internal.statistic.beans.MetricEventFactoryKt.newMetric;
import static com.intellij.internal.statistic.beans.MetricEventUtilKt.addCounterIfNotZero;
import static com.intellij.internal.statistic.utils.PluginInfoDetectorKt.getPluginInfo;

public class PhpSettingsUsageCollector extends ProjectUsagesCollector {
  private static final String DEBUG_SKIP_PATH_TOTAL_METRIC = "debug.skip.path.total";
  private static final String DEBUG_SERVER_TOTAL_METRIC = "debug.server.total";
  private static final String DEBUG_SERVER_METRIC = "debug.server";
  private static final String PROJECT_PHP_LEVEL_METRIC = "project.language.level";
  private static final String DEFAULT_INTERPRETER_METRIC = "default.interpreter";
  private static final String INTERPRETERS_TOTAL_METRIC = "interpreters.total";
  private static final String INTERPRETER_METRIC = "interpreter";
  /**
   * The constants below are keys inside FeatureUsageData, while the constants above are metric
   * ids.
   */
  private static final String LANGUAGE_LEVEL_DATA = "php_level";
  private static final String IS_PROJECT_LEVEL_DATA = "equals_to_project_level";
  private static final String DEBUGGER_DATA = "debugger";
  private static final String WITH_MAPPINGS_DATA = "with_mappings";
  public static final String CODE_STYLE_METRIC = "php.code.style";
  public static final String FEATURE_USAGE_METRIC = "php.feature.usage";
  public static final String NAME_DATA = "name";

  @Override
  @NotNull
  public String getGroupId() {
    return "php.config";
  }

  @Override
  public int getVersion() {
    return 4;
  }

  @NotNull
  @Override
  public Set<MetricEvent> getMetrics(@NotNull Project project) {
    // A default project or a disposed project yields an empty set, so no project services are
    // queried for it.
    if (project.isDefault() || project.isDisposed()) {
      return Collections.emptySet();
    }
    final Set<MetricEvent> metrics = new THashSet<>();
    final PhpDebugSkippedPathsConfiguration skippedPathsSettings = PhpDebugSkippedPathsConfiguration.getInstance(project);
    if (skippedPathsSettings != null) {
      final PhpDebugSkippedPathsConfiguration.State state = skippedPathsSettings.getState();
      // A missing state counts as zero, and addCounterIfNotZero then adds nothing, so a project
      // with no skipped paths reports no event here.
      addCounterIfNotZero(metrics, DEBUG_SKIP_PATH_TOTAL_METRIC, state != null ? state.getSkippedFiles().size() : 0);
    }

    final PhpProjectConfigurationFacade configuration = PhpProjectConfigurationFacade.getInstance(project);
    if (configuration != null) {
      final List<PhpServer> servers = configuration.getServers();
      // The server total is added even when it is zero, unlike the skipped-path and interpreter
      // totals.
      metrics.add(newCounterMetric(DEBUG_SERVER_TOTAL_METRIC, servers.size()));
      if (!servers.isEmpty()) {
        // The tally is keyed by debugger extension plus path-mapping flag. For example, two Xdebug
        // servers with mappings and one without give two entries, with counts 2 and 1.
        final TObjectIntHashMap<PhpDebugServerInfo> infos = new TObjectIntHashMap<>();
        servers.forEach(s -> {
          final PhpDebugExtension extension = PhpDebugUtil.getDebugExtensionByDebuggerId(s.getDebuggerId());
          final PhpDebugServerInfo info = new PhpDebugServerInfo(extension, s.isUsePathMappings());
          // increment only changes an existing entry, so the first occurrence of a key must be
          // stored with put and a count of 1.
          if (infos.containsKey(info)) {
            infos.increment(info);
          }
          else {
            infos.put(info, 1);
          }
        });

        // Emits one counter metric per distinct debugger and mapping pair, with the number of
        // servers as its value.
        infos.forEachEntry(
          (debuggerData, statusCount) -> metrics.add(newCounterMetric(DEBUG_SERVER_METRIC, statusCount, debuggerData.createData())));
      }

      final PhpLanguageLevel projectLevel = configuration.getLanguageLevel();
      metrics.add(newMetric(PROJECT_PHP_LEVEL_METRIC, new FeatureUsageData().addData(LANGUAGE_LEVEL_DATA, projectLevel.getPresentableName())));
      // The default interpreter metric is added whether or not an interpreter is set, using a
      // separate value when none is.
      metrics.add(createDefaultInterpreterMetric(project, configuration.getInterpreter(), projectLevel));

      final PhpInterpretersManager interpretersManager = PhpInterpretersManagerImpl.getInstance(project);
      if (interpretersManager != null) {
        final List<PhpInterpreter> interpreters = interpretersManager.getInterpreters();
        // A project with no interpreters adds neither a total nor any per-interpreter metric.
        addCounterIfNotZero(metrics, INTERPRETERS_TOTAL_METRIC, interpreters.size());
        if (!interpreters.isEmpty()) {
          // The tally is keyed by the data built for each interpreter, so interpreters whose data
          // are equal share one counter.
          final TObjectIntHashMap<FeatureUsageData> interpreterData = new TObjectIntHashMap<>();
          interpreters.forEach(i -> {
            final FeatureUsageData data = createInterpreterData(project, i, projectLevel);
            if (interpreterData.containsKey(data)) {
              interpreterData.increment(data);
            }
            else {
              interpreterData.put(data, 1);
            }
          });
          interpreterData.forEachEntry((data, statusCount) -> metrics.add(newCounterMetric(INTERPRETER_METRIC, statusCount, data)));
        }
      }
    }

    // The code style is reported even when the PHP project configuration is unavailable.
    metrics.add(newMetric(CODE_STYLE_METRIC, getPhpCodeStyle(project)));

    final EnumSet<PhpLanguageFeature> features = PhpLanguageFeatureUsagesTracker.getInstance().getUsedFeatures(project);
    for (PhpLanguageFeature feature : features) {
      // Each used feature becomes its own event, identified by its enum constant name.
      metrics.add(newMetric(FEATURE_USAGE_METRIC, new FeatureUsageData().addData(NAME_DATA, feature.name())));
    }

    return metrics;
  }

  @NotNull
  private static String getPhpCodeStyle(@NotNull Project project) {
    // Picks the first registered predefined style for PHP that the project has set as its
    // formatting style.
    final Optional<PredefinedCodeStyle> style = Arrays.stream(PredefinedCodeStyle.EP_NAME.getExtensions())
      .filter((e) -> e.getLanguage() == PhpLanguage.INSTANCE)
      .filter((e) -> IntegrationUtil.isFormattingStyleSet(project, e))
      .findFirst();

    if (style.isPresent()) {
      PluginInfo pluginInfo = getPluginInfo(style.get().getClass());
      // Styles from plugins that getPluginInfo does not mark as developed by the platform vendor
      // are reported under one generic value instead of their own name.
      return pluginInfo.isDevelopedByJetBrains() ? style.get().getName() : "third.party";
    }

    // With no predefined style set, the project settings are compared to the defaults: equal
    // settings give "default", and any difference gives "edited".
    if (CodeStyleSettings.getDefaults().equals(CodeStyle.getSettings(project))) {
      return "default";
    }
    else {
      return "edited";
    }
  }

  @NotNull
  private static MetricEvent createDefaultInterpreterMetric(@Nullable Project project,
                                                            @Nullable PhpInterpreter interpreter,
                                                            @NotNull PhpLanguageLevel projectLevel) {
    if (interpreter == null) {
      // A missing default interpreter gives only the "not.installed" value, with no level or
      // debugger data.
      return newMetric(DEFAULT_INTERPRETER_METRIC, "not.installed");
    }

    final FeatureUsageData data = createInterpreterData(project, interpreter, projectLevel);

    return newMetric(DEFAULT_INTERPRETER_METRIC, "installed", data);
  }

  @NotNull
  private static FeatureUsageData createInterpreterData(@Nullable Project project,
                                                        @NotNull final PhpInterpreter interpreter,
                                                        @NotNull PhpLanguageLevel projectLevel) {
    // Looks up the phpinfo data cached under the interpreter's name. If nothing is cached, the
    // data hold only an "unknown" level and no debugger key.
    final PhpInfo info = PhpInterpretersPhpInfoCacheImpl.getInstance(project).getPhpInfo(interpreter.getName());
    if (info == null) {
      return new FeatureUsageData().addData(LANGUAGE_LEVEL_DATA, "unknown");
    }

    final PhpDebugExtension extension = getDebuggerExtensionId(info);
    // A debugger not recognised by getDebuggerExtensionId is reported as "unknown".
    final String debuggerId = extension != null ? extension.getId() : "unknown";
    final PhpLanguageLevel level = PhpLanguageLevel.parse(info.getShortVersion());
    // A short version that does not parse into a language level still reports the debugger but
    // omits the project-level comparison.
    if (level == null) {
      return new FeatureUsageData()
        .addData(LANGUAGE_LEVEL_DATA, "invalid.format")
        .addData(DEBUGGER_DATA, debuggerId);
    }
    else {
      return new FeatureUsageData()
        .addData(LANGUAGE_LEVEL_DATA, level.getPresentableName())
        .addData(IS_PROJECT_LEVEL_DATA, projectLevel == level)
        .addData(DEBUGGER_DATA, debuggerId);
    }
  }

  @Nullable
  private static PhpDebugExtension getDebuggerExtensionId(@NotNull PhpInfo info) {
    final List<PhpDebuggerInfo> debuggers = info.getDebuggers();
    // Only the first debugger listed in phpinfo is examined. Its name is matched against Xdebug
    // and then Zend Debugger, and anything else, or an empty list, gives null.
    if (!debuggers.isEmpty()) {
      final PhpDebuggerInfo debuggerInfo = debuggers.get(0);
      if (StringUtil.equals(debuggerInfo.getDebugger(), XdebugExtension.INSTANCE.getName())) {
        return XdebugExtension.INSTANCE;
      }
      if (StringUtil.equals(debuggerInfo.getDebugger(), ZendDebuggerExtension.INSTANCE.getName())) {
        return ZendDebuggerExtension.INSTANCE;
      }
    }
    return null;
  }


  /**
   * Serves as the map key for the server tally. equals and hashCode cover both fields, so servers
   * with the same debugger and mapping flag fall into one entry.
   */
  private static class PhpDebugServerInfo {
    private final PhpDebugExtension myExtension;
    private final boolean myWithMappings;

    private PhpDebugServerInfo(@NotNull PhpDebugExtension extension, boolean withMappings) {
      myExtension = extension;
      myWithMappings = withMappings;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      PhpDebugServerInfo info = (PhpDebugServerInfo)o;
      return myWithMappings == info.myWithMappings && Objects.equals(myExtension, info.myExtension);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myExtension, myWithMappings);
    }

    @NotNull
    public FeatureUsageData createData() {
      // Describes one server group by its debugger id and whether path mappings are used. The
      // count is attached separately by the caller.
      return new FeatureUsageData()
        .addData(DEBUGGER_DATA, myExtension.getId())
        .addData(WITH_MAPPINGS_DATA, myWithMappings);
    }
  }
}
