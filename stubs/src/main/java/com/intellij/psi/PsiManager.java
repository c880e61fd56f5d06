// Stand-in for the host IDE's PSI manager: parses a file once (again where its document or, with none, the file on disk has changed), as JSON, YAML or Python, by a parser definition registered for its extension or for the language of the file type registered for its name, or as plain text.
package com.intellij.psi;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.json.psi.JsonFile;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.psi.PyFile;
import org.jetbrains.yaml.psi.YAMLFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PsiManager {
  private static final String PARSER_EP = "com.intellij.lang.parserDefinition";
  private static final String FILE_TYPE_EP = "com.intellij.fileType";
  private static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT");
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new ConcurrentHashMap<>();
  /** When each file on disk was last changed as its tree was read. */
  private final Map<VirtualFile, FileTime> myReadTimes = new ConcurrentHashMap<>();

  public PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  public Project getProject() {
    return myProject;
  }

  /** The file's tree, with what its document (or, where it has none, the file on disk) holds now. */
  public PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory() || !Files.exists(file.toNioPath())) return null;
    PsiFile psiFile = myFiles.computeIfAbsent(file, f -> parse(f, read(f)));
    Document document = FileDocumentManager.getInstance().getCachedDocument(file);
    if (document == null && !lastModified(file).equals(myReadTimes.get(file))) document = FileDocumentManager.getInstance().getDocument(file);
    if (document != null && psiFile.getNode() != null) {
      PsiDocumentManager.getInstance(myProject).commitDocument(document);
    }
    else if (document != null && !document.getText().equals(psiFile.getText())) {
      // A file without a syntax tree can't take a new one: it is made anew.
      psiFile = parse(file, document.getText());
      myFiles.put(file, psiFile);
    }
    return psiFile;
  }

  /** The file's tree if it has been read, else null. */
  PsiFile findCachedFile(VirtualFile file) {
    return myFiles.get(file);
  }

  /** Whether the element is in a file of the project's directory. */
  public boolean isInProject(PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    VirtualFile baseDir = myProject.getBaseDir();
    return virtualFile != null && baseDir != null && virtualFile.toNioPath().startsWith(baseDir.toNioPath());
  }

  /** Whether the two are the same element: each element of a file is one object. */
  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1 == element2;
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return file != null && file.isDirectory() ? new PsiDirectory(myProject, file) : null;
  }

  private String read(VirtualFile file) {
    try {
      myReadTimes.put(file, lastModified(file));
      return Files.readString(file.toNioPath());
    }
    catch (IOException e) {
      throw new IllegalStateException("can't read " + file, e);
    }
  }

  private static FileTime lastModified(VirtualFile file) {
    try {
      return Files.getLastModifiedTime(file.toNioPath());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The tree of the file's text, by the file's type. */
  PsiFile parse(VirtualFile file, String text) {
    if ("json".equals(file.getExtension())) return new JsonFile(myProject, file, text);
    if ("yaml".equals(file.getExtension()) || "yml".equals(file.getExtension())) return new YAMLFile(myProject, file, text);
    if ("py".equals(file.getExtension())) return new PyFile(myProject, file, text);
    String language = null;
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(FILE_TYPE_EP)) {
      if (lists(registration, "fileNames", file.getName())) language = registration.attributes().get("language");
    }
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(PARSER_EP)) {
      if (lists(registration, "extensions", file.getExtension()) || language != null && language.equals(registration.attributes().get("language"))) {
        try {
          Class<?> aClass = PluginManagerCore.loadClass(registration.className());
          ParserDefinition definition = (ParserDefinition)ExtensionPointName.create(PARSER_EP).findExtension(aClass);
          return definition.createFile(myProject, file, text);
        }
        catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    PsiFileImpl plain = new PsiFileImpl(myProject, file);
    plain.add(new PsiElementBase(PLAIN_TEXT, text));
    return plain;
  }

  private static boolean lists(PluginDescriptor.Registration registration, String attribute, String value) {
    return Arrays.asList(registration.attributes().getOrDefault(attribute, "").split(";")).contains(value);
  }
}
