package com.jetbrains.php;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiManager;
import com.jetbrains.php.lang.psi.PhpFile;

import java.nio.file.Files;
import java.nio.file.Path;

/** The PHP files the tests share, in a project opened over a directory. */
public final class PhpTestProject {
  public static final String USER = """
    <?php
    namespace App\\Models;

    use App\\Base\\Model;

    function helper($x) { return $x + 1; }

    /** A user. */
    class User extends Model implements HasName, \\Countable
    {
        const KIND = 'user';
        private ?string $name = null;
        protected static int $count = 0;

        /**
         * @param string $name the name
         * @param int[] $tags
         * @return User
         */
        public function __construct(string $name, array &$tags = [], int ...$rest): self
        {
            $this->name = $name;
        }

        final public static function make(): User { return new static('x'); }
    }
    """;
  public static final String MODEL = """
    <?php
    namespace App\\Base;

    abstract class Model {
        /** @return string the key */
        abstract protected function key();
    }
    """;

  /** Opens a project over a directory with the two files; answers the parsed user file. */
  public static PhpFile open(Path dir) throws Exception {
    Files.writeString(dir.resolve("User.php"), USER);
    Files.createDirectory(dir.resolve("base"));
    Files.writeString(dir.resolve("base/Model.php"), MODEL);
    Project project = ProjectManager.getInstance().openProject(dir);
    return (PhpFile)PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("User.php"));
  }

  /** Writes the files, a name and a text for each, opens a project over the directory and answers the first file parsed. */
  public static PhpFile open(Path dir, String... namesAndTexts) throws Exception {
    for (int i = 0; i < namesAndTexts.length; i += 2) Files.writeString(dir.resolve(namesAndTexts[i]), namesAndTexts[i + 1]);
    Project project = ProjectManager.getInstance().openProject(dir);
    return (PhpFile)PsiManager.getInstance(project).findFile(project.getBaseDir().findChild(namesAndTexts[0]));
  }
}
