/*
 * Runs the php command line to build one archive in three forms, native, zip and tar, in a
 * temporary directory. The first test reads each form through PharFileSystem and checks the
 * listing, the directory structure and the entry contents, including one compressed entry, plus
 * the mapping back to the archive on disk. The second test drives IgnorePharAction with events
 * from the project view popup. It switches a phar between excluded and included in
 * PharLibraryManager, and checks that the action is hidden while the selection mixes an excluded
 * phar with one that is not.
 */
package com.jetbrains.php.phar;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PharFileSystemTest {
  /** A native phar with a compressed entry, and its zip and tar forms. */
  private static final String MAKE_PHARS = """
    <?php
    $phar = new Phar('app.phar');
    $phar['hello.php'] = "<?php echo 'hi';";
    $phar['lib/a.txt'] = 'alpha';
    $phar['lib/z.txt'] = str_repeat('zeta ', 50);
    $phar['lib/z.txt']->compress(Phar::GZ);
    $phar->setStub("<?php __HALT_COMPILER(); ?>\\r\\n");
    $phar->convertToExecutable(Phar::ZIP, Phar::NONE, '.zip.phar');
    $phar->convertToExecutable(Phar::TAR, Phar::NONE, '.tar.phar');
    """;

  @Test
  void theEntriesOfNativeZipAndTarPharsAreListedAndReadAndAFileEntryHasNoChildren(@TempDir Path dir) throws Exception {
    makePhars(dir);
    PharFileSystem fileSystem = PharFileSystem.getInstance();
    for (String name : List.of("app.phar", "app.zip.phar", "app.tar.phar")) {
      String path = dir.resolve(name).toString();
      // The archive path itself gives the root entry, named after the archive file and without a
      // parent.
      VirtualFile root = fileSystem.findFileByPath(path);
      assertEquals(name, root.getName());
      assertNull(root.getParent());
      // list returns only direct children, so "lib" appears rather than the entries inside it; the
      // names are sorted because list's order is not compared.
      assertEquals(List.of("hello.php", "lib"), Arrays.stream(fileSystem.list(root)).sorted().toList(), name);
      VirtualFile lib = root.findChild("lib");
      assertTrue(lib.isDirectory());
      assertEquals(List.of("a.txt", "z.txt"), Arrays.stream(fileSystem.list(lib)).sorted().toList(), name);
      // getChildren is compared unsorted, so it must give a.txt before z.txt.
      assertEquals(List.of("a.txt", "z.txt"), Arrays.stream(lib.getChildren()).map(VirtualFile::getName).toList(), name);
      assertEquals(0, lib.findChild("a.txt").getChildren().length, name);
      // An entry's path is the archive path followed by "/" and the entry's path inside the
      // archive.
      assertEquals("alpha", new String(fileSystem.findFileByPath(path + "/lib/a.txt").contentsToByteArray(), StandardCharsets.UTF_8));
      // The compressed entry reads back as 50 × "zeta " = 250 characters.
      assertEquals("zeta ".repeat(50), new String(lib.findChild("z.txt").contentsToByteArray(), StandardCharsets.UTF_8), name);
      // getLocalVirtualFileFor maps an entry back to the archive file on disk.
      assertEquals(path, fileSystem.getLocalVirtualFileFor(lib).getPath());
      // A path to an entry that does not exist gives null.
      assertNull(fileSystem.findFileByPath(path + "/missing.txt"));
    }
  }

  @Test
  void ignorePharActionExcludesTheSelectedPharsAndIncludesThemAgainButHidesForAMixedSelection(@TempDir Path dir) throws Exception {
    makePhars(dir);
    Project project = ProjectManager.getInstance().openProject(dir);
    VirtualFile phar = project.getBaseDir().findChild("app.phar");
    VirtualFile zipPhar = project.getBaseDir().findChild("app.zip.phar");
    AnAction action = ActionManager.getInstance().getAction("IgnorePharAction");

    // Before any change, the action offers to exclude the phar.
    assertEquals("Exclude from Project", update(action, project, phar).getPresentation().getText());
    action.actionPerformed(update(action, project, phar));
    // getRootByLocal turns the local file into the phar root, which is the form the manager is
    // asked about.
    assertTrue(PharLibraryManager.getInstance(project).isExcluded(PharFileSystem.getInstance().getRootByLocal(phar)));
    // With app.phar excluded and app.zip.phar not, the action is neither enabled nor visible.
    assertFalse(update(action, project, phar, zipPhar).getPresentation().isEnabledAndVisible());
    AnActionEvent event = update(action, project, phar);
    assertEquals("Include into Project", event.getPresentation().getText());
    action.actionPerformed(event);
    assertFalse(PharLibraryManager.getInstance(project).isExcluded(PharFileSystem.getInstance().getRootByLocal(phar)));
  }

  private static AnActionEvent update(AnAction action, Project project, VirtualFile... files) {
    // The data context answers only the selected-files and project keys; every other key gets
    // null.
    AnActionEvent event = AnActionEvent.createFromDataContext("ProjectViewPopup", null, id ->
      CommonDataKeys.VIRTUAL_FILE_ARRAY.getName().equals(id) ? files : CommonDataKeys.PROJECT.getName().equals(id) ? project : null);
    // update sets the presentation that the callers read, and prepares the event before
    // actionPerformed.
    action.update(event);
    return event;
  }

  private static void makePhars(Path dir) throws Exception {
    Files.writeString(dir.resolve("make.php"), MAKE_PHARS);
    // phar.readonly=0 lets the script write phars; stderr is merged so the failure message below
    // carries everything printed.
    Process php = new ProcessBuilder("php", "-d", "phar.readonly=0", "make.php").directory(dir.toFile()).redirectErrorStream(true).start();
    String output = new String(php.getInputStream().readAllBytes());
    // The output is read to its end before waiting; a nonzero exit fails with that output as the
    // message.
    assertEquals(0, php.waitFor(), output);
  }
}
