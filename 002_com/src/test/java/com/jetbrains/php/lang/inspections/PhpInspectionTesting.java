package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ex.QuickFixWrapper;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.PhpTestProject;
import com.jetbrains.php.lang.psi.PhpFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a PHP inspection, found through its registration, over a file the test writes, and applies a fix, as the host does. */
public final class PhpInspectionTesting {
  private PhpInspectionTesting() {
  }

  /** Opens a project over the directory with the file test.php of the text, and answers that file. */
  static PhpFile write(Path dir, String text) throws Exception {
    return PhpTestProject.open(Files.createDirectories(dir), "test.php", text);
  }

  /** Writes the file as User.php under the folder App/Models of the source folder src of a project over the directory. */
  static PhpFile writeInSource(Path dir, String text) throws Exception {
    Path file = Files.createDirectories(dir.resolve("src/App/Models")).resolve("User.php");
    Files.writeString(file, text);
    Project project = write(dir, "<?php\n").getProject();
    ModifiableRootModel model = ModuleRootManager.getInstance(ModuleManager.getInstance(project).getModules()[0]).getModifiableModel();
    model.getContentEntries()[0].addSourceFolder(new VirtualFile(dir.resolve("src")), false);
    model.commit();
    return (PhpFile)PsiManager.getInstance(project).findFile(new VirtualFile(file));
  }

  /** The registered inspection of the class itself, not of a subclass. */
  static <T extends LocalInspectionTool> T registered(Class<T> inspectionClass) {
    return ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection").getExtensionList().stream()
      .filter(inspection -> inspection.getClass() == inspectionClass).map(inspectionClass::cast).findFirst().orElseThrow();
  }

  static List<ProblemDescriptor> inspect(Class<? extends LocalInspectionTool> inspectionClass, PsiFile file) {
    return registered(inspectionClass).inspect(file);
  }

  /** The messages of the problems, each followed by the text it is on. */
  static List<String> messages(List<ProblemDescriptor> problems) {
    return problems.stream().map(p -> p.getDescriptionTemplate() + ": " + p.getPsiElement().getText()).toList();
  }

  /** Fails with php's message unless php -l accepts the file's text. */
  static void assertPhpAccepts(PsiFile file) throws Exception {
    php(file.getText(), "-l");
  }

  /** What php prints for the text, given the option before the file, if any; fails with that and the text unless php exits with 0. */
  public static String php(String text, String... option) throws Exception {
    Path copy = Files.createTempFile("lint", ".php");
    try {
      Files.writeString(copy, text);
      List<String> command = new ArrayList<>(List.of("php"));
      command.addAll(Arrays.asList(option));
      command.add(copy.toString());
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      String output = new String(process.getInputStream().readAllBytes());
      if (process.waitFor() != 0) throw new AssertionError(output + "\n" + text);
      return output;
    }
    finally {
      Files.deleteIfExists(copy);
    }
  }

  /** Applies the problem's fix of the name in a write command. */
  static void fix(ProblemDescriptor problem, String name) {
    List<String> names = Arrays.stream(problem.getFixes()).map(LocalQuickFix::getName).toList();
    int index = names.indexOf(name);
    if (index < 0) throw new AssertionError("no fix '" + name + "' among " + names);
    QuickFixWrapper.invoke(problem, index);
  }
}
