// Stand-in for the host IDE's file type registry: a file's type is the one registered for its name or extension.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;

public final class FileTypeRegistry {
  private static final FileTypeRegistry ourInstance = new FileTypeRegistry();

  public static FileTypeRegistry getInstance() {
    return ourInstance;
  }

  /** The type registered for the file's name, else for its extension, else plain text. */
  public FileType getFileTypeByFile(VirtualFile file) {
    PluginDescriptor.Registration byExtension = null;
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations("com.intellij.fileType")) {
      if (lists(registration, "fileNames", file.getName())) return instance(registration);
      if (byExtension == null && file.getExtension() != null && lists(registration, "extensions", file.getExtension())) byExtension = registration;
    }
    return byExtension != null ? instance(byExtension) : PlainTextFileType.INSTANCE;
  }

  public boolean isFileOfType(VirtualFile file, FileType type) {
    return getFileTypeByFile(file) == type;
  }

  private static boolean lists(PluginDescriptor.Registration registration, String attribute, String value) {
    return Arrays.asList(registration.attributes().getOrDefault(attribute, "").split(";")).contains(value);
  }

  private static FileType instance(PluginDescriptor.Registration registration) {
    try {
      return (FileType)PluginManagerCore.loadClass(registration.className()).getField(registration.attributes().get("fieldName")).get(null);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
