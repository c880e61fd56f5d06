package com.jetbrains.php.composer;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.composer.actions.log.ComposerLogMessageBuilder;
import com.jetbrains.php.composer.actions.update.ComposerConfigFileListener;
import com.jetbrains.php.composer.actions.update.ComposerUpdateAvailabilityService;
import com.jetbrains.php.composer.execution.ComposerExecution;
import com.jetbrains.php.composer.execution.ComposerExecutionProvider;
import com.jetbrains.php.composer.execution.phar.PharComposerExecution;
import com.jetbrains.php.tools.quality.QualityToolsComposerConfig;

import java.util.List;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A project's Composer settings: its composer.json and how Composer is run. Loading them tells the config file
 * listener that the config is set up, and lets the quality tools set themselves up from it.
 */
@State(name = "ComposerSettings", storages = @Storage("php.xml"))
public final class ComposerDataService implements PersistentStateComponent<Element> {
  private final Project myProject;
  @Nullable private String myConfigPath;
  @NotNull private ComposerExecution myExecution = new PharComposerExecution(null);

  ComposerDataService(@NotNull Project project) {
    myProject = project;
  }

  public static ComposerDataService getInstance(@NotNull Project project) {
    return project.getService(ComposerDataService.class);
  }

  @NotNull
  public ComposerExecution getComposerExecution() {
    return myExecution;
  }

  /**
   * The path of the project's composer.json, or null when none is set.
   */
  @Nullable
  public String getConfigPath() {
    return myConfigPath;
  }

  /**
   * The project's composer.json, or null when none is set or it is gone.
   */
  @Nullable
  public VirtualFile getCurrentConfigFile() {
    String configPath = getConfigPath();
    return configPath == null ? null : StandardFileSystems.local().findFileByPath(configPath);
  }

  /**
   * Whether the project's language level follows its composer.json: it does once the project has one.
   */
  public boolean syncLanguageLevel() {
    return myConfigPath != null;
  }

  @Override
  public Element getState() {
    Element state = new Element("ComposerSettings");
    if (myConfigPath != null) state.setAttribute("configPath", myConfigPath);
    state.addContent(myExecution.toElement());
    return state;
  }

  /**
   * Takes the config path and the execution that a registered provider reads from the settings.
   */
  @Override
  public void loadState(@NotNull Element state) {
    myConfigPath = state.getAttributeValue("configPath");
    for (Object child : state.getChildren()) {
      for (ComposerExecutionProvider provider : ComposerExecutionProvider.EP_NAME.getExtensionList()) {
        ComposerExecution execution = provider.loadExecution((Element)child);
        if (execution != null) myExecution = execution;
      }
    }
    ComposerConfigFileListener listener = ComposerUpdateAvailabilityService.getInstance(myProject);
    listener.composerConfigInitialized();
    for (QualityToolsComposerConfig<?, ?> client : QualityToolsComposerConfig.EP_NAME.getExtensionList()) {
      List<ComposerLogMessageBuilder.Settings> settings = client.updateConfiguration(myProject);
      if (!settings.isEmpty()) {
        new Notification("Composer Log", "Composer", PhpBundle.message("framework.composer.settings.updated",
                                                                       settings.stream().map(ComposerLogMessageBuilder.Settings::getName).collect(Collectors.joining(", "))),
                         NotificationType.INFORMATION).notify(myProject);
      }
    }
  }
}
