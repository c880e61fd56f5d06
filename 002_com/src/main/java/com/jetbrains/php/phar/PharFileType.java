/*
 * Declares phar archives as a read-only binary file type with an archive icon, held as one shared
 * instance behind a private constructor. isPhar asks the file type registry whether a file is of
 * that instance's type.
 */
package com.jetbrains.php.phar;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.PhpBundle;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PharFileType implements FileType {
  public static final String EXTENSION = "phar";
  public static final PharFileType INSTANCE = new PharFileType();

  private PharFileType() {
  }

  @Override
  public @NotNull String getName() {
    return "PHAR";
  }

  @Override
  public @NotNull String getDescription() {
    return PhpBundle.message("phar.file.type.description");
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return EXTENSION;
  }

  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.Archive;
  }

  @Override
  public boolean isBinary() {
    return true;
  }

  @Override
  public boolean isReadOnly() {
    return true;
  }

  @Override
  public String getCharset(@NotNull VirtualFile file, byte @NotNull [] content) {
    // No charset is given, in line with the type being binary.
    return null;
  }

  public static boolean isPhar(@NotNull VirtualFile file) {
    // The check compares against INSTANCE, so it holds only when the registry maps the file to
    // this singleton.
    return FileTypeRegistry.getInstance().isFileOfType(file, INSTANCE);
  }
}
