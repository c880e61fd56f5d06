// Stand-in for the host IDE's JSON file type.
package com.intellij.json;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

/**
 * The IDE's JsonFileType is a LanguageFileType of JsonLanguage; this one isn't tied to a language.
 */
public final class JsonFileType implements FileType {
  public static final JsonFileType INSTANCE = new JsonFileType();

  @Override
  public String getName() {
    return "JSON";
  }

  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.Json;
  }
}
