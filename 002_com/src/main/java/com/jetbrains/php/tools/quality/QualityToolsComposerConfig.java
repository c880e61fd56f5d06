package com.jetbrains.php.tools.quality;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.actions.log.ComposerLogMessageBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sets a quality tool up from a project's Composer config, when the config is loaded: where the tool's package is
 * installed, the local setup runs the tool from the vendor folder, and the rule sets come from the project's root or
 * from the composer.json scripts that run the tool.
 */
public abstract class QualityToolsComposerConfig<C extends QualityToolConfiguration, I extends QualityToolValidationInspection> {
  public static final ExtensionPointName<QualityToolsComposerConfig<?, ?>> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.composerConfigClient");

  private final String myPackage;
  private final String myRelativePath;

  /**
   * The tool's package, and the tool's path in the vendor folder.
   */
  protected QualityToolsComposerConfig(@NotNull String aPackage, @NotNull String relativePath) {
    myPackage = aPackage;
    myRelativePath = relativePath;
  }

  @NotNull
  protected abstract QualityToolConfigurationManager<C> getConfigurationManager(@NotNull Project project);

  /**
   * Takes a rule set file from the project's root; whether the inspection's rule sets changed.
   */
  protected abstract boolean applyRulesetFromRoot(@NotNull Project project);

  /**
   * Takes the rule sets of the composer.json scripts; whether the inspection's rule sets changed.
   */
  protected abstract boolean applyRulesetFromComposer(@NotNull Project project, C configuration);

  protected abstract boolean checkRulesetFile(VirtualFile file);

  /**
   * Reads the rule sets from a string of a composer.json script, where it runs the tool, into the result.
   */
  protected abstract void checkComposerScriptsLeaves(JsonElement element, Ref<String> result);

  protected abstract ComposerLogMessageBuilder.Settings getQualityToolsSettings();

  protected abstract ComposerLogMessageBuilder.Settings getQualityToolsInspectionSettings();

  public abstract I getQualityInspection();

  /**
   * Sets the tool up from the project's Composer config: the settings that changed.
   */
  @NotNull
  public List<ComposerLogMessageBuilder.Settings> updateConfiguration(@NotNull Project project) {
    List<ComposerLogMessageBuilder.Settings> changed = new ArrayList<>();
    VirtualFile config = ComposerDataService.getInstance(project).getCurrentConfigFile();
    if (config == null || !ComposerConfigUtils.getInstalledPackagesFromConfig(config).containsKey(myPackage)) return changed;
    C configuration = getConfigurationManager(project).getLocalSettings();
    configuration.setToolPath(config.getParent().toNioPath().resolve("vendor").resolve(myRelativePath).toString());
    changed.add(getQualityToolsSettings());
    if (applyRulesetFromRoot(project) || applyRulesetFromComposer(project, configuration)) changed.add(getQualityToolsInspectionSettings());
    return changed;
  }

  /**
   * The rule set file at the path relative to the directory; null where there is none.
   */
  @Nullable
  protected VirtualFile detectCustomRulesetFile(@Nullable VirtualFile directory, @NotNull String path) {
    VirtualFile file = directory == null ? null : LocalFileSystem.getInstance().findFileByPath(directory.toNioPath().resolve(path).toString());
    return file != null && !file.isDirectory() && checkRulesetFile(file) ? file : null;
  }

  /**
   * Changes the options of the project's inspection; whether it has one.
   */
  @SuppressWarnings("unchecked")
  protected boolean modifyRulesetInspectionSetting(@NotNull Project project, @NotNull Consumer<I> modifier) {
    I inspection = (I)InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
      .getUnwrappedTool(getQualityInspection().getShortName(), null);
    if (inspection == null) return false;
    modifier.accept(inspection);
    return true;
  }

  /**
   * The rule sets that the scripts of the composer.json give the tool; null where none does.
   */
  @Nullable
  protected String getRuleset(@NotNull VirtualFile config) {
    Ref<String> result = new Ref<>();
    try {
      JsonElement scripts = JsonParser.parseString(new String(config.contentsToByteArray(), StandardCharsets.UTF_8)).getAsJsonObject().get("scripts");
      if (scripts instanceof JsonObject) visitLeaves(scripts, result);
    }
    catch (IOException | JsonParseException | IllegalStateException e) {
      return null;
    }
    return result.get();
  }

  private void visitLeaves(@NotNull JsonElement element, @NotNull Ref<String> result) {
    if (element.isJsonObject()) {
      for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) visitLeaves(entry.getValue(), result);
    }
    else if (element.isJsonArray()) {
      element.getAsJsonArray().forEach(item -> visitLeaves(item, result));
    }
    else if (element.isJsonPrimitive()) {
      checkComposerScriptsLeaves(element, result);
    }
  }
}
