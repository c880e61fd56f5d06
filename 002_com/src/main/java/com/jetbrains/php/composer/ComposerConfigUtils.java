package com.jetbrains.php.composer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a project's composer.json requires and its composer.lock has installed.
 */
public final class ComposerConfigUtils {
  private static final Logger LOG = Logger.getInstance(ComposerConfigUtils.class);
  public static final String LOCK_FILE_NAME = "composer.lock";
  private static final List<String> REQUIRE_SECTIONS = Arrays.asList("require", "require-dev");
  private static final List<String> LOCK_SECTIONS = Arrays.asList("packages", "packages-dev");

  private ComposerConfigUtils() {
  }

  /**
   * The package a property names when it stands in the top-level require or require-dev section, else null.
   */
  @Nullable
  public static String getPackageName(@Nullable JsonProperty property) {
    JsonProperty section = PsiTreeUtil.getParentOfType(property, JsonProperty.class);
    if (section == null || !REQUIRE_SECTIONS.contains(section.getName())) return null;
    return PsiTreeUtil.getParentOfType(section, JsonProperty.class) == null ? property.getName() : null;
  }

  /**
   * Whether the element lies in the composer.json that the project's Composer settings name.
   */
  public static boolean belongsToCurrentComposerJson(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile config = ComposerDataService.getInstance(element.getProject()).getCurrentConfigFile();
    return file != null && config != null && config.equals(file.getVirtualFile());
  }

  /**
   * Whether the element is the property's key or lies in it.
   */
  public static boolean isPropertyKey(@NotNull PsiElement element, @Nullable JsonProperty property) {
    return property != null && PsiTreeUtil.isAncestor(property.getNameElement(), element, false);
  }

  /**
   * The versions of the packages in the composer.lock beside the composer.json, by package name; none without a
   * readable lock file.
   */
  @NotNull
  public static Map<String, String> getInstalledPackagesFromConfig(@NotNull VirtualFile configFile) {
    Map<String, String> packages = new LinkedHashMap<>();
    VirtualFile lockFile = configFile.getParent().findChild(LOCK_FILE_NAME);
    if (lockFile == null) return packages;
    try {
      JsonObject lock = JsonParser.parseString(new String(lockFile.contentsToByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
      for (String section : LOCK_SECTIONS) {
        JsonArray sectionPackages = lock.has(section) && lock.get(section).isJsonArray() ? lock.getAsJsonArray(section) : new JsonArray();
        for (JsonElement lockedPackage : sectionPackages) {
          JsonObject object = lockedPackage.getAsJsonObject();
          packages.put(object.get("name").getAsString(), object.get("version").getAsString());
        }
      }
    }
    catch (IOException | JsonParseException | IllegalStateException e) {
      LOG.warn("Cannot read " + lockFile.getPath() + ": " + e.getMessage());
    }
    return packages;
  }
}
