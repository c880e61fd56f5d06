/*
 * Reports PHP classes in source roots whose declared namespace is not among those the PSR
 * directory mapping suggests for the file's folder. It also reports classes whose namespace is
 * accepted but whose name differs from the file name. The visitor reaches processClass from two
 * entry points. Classes found directly in the file are checked against the empty namespace and
 * highlighted on their name. Classes found inside a namespace block are checked against that
 * block's FQN and highlighted on the namespace name.
 */
package com.jetbrains.php.lang.inspections.psr0;

import com.intellij.application.options.ModuleAwareProjectConfigurable;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.resourceRoots.WebIdeProjectStructureWithSourcesConfigurableProvider;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.PhpInspectionsUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.roots.PhpNamespaceByPsrProvider;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpIllegalPsrClassPathInspection extends PhpInspection {

  /**
   * A namespace segment dropped from suggested namespaces in test sources. The trigger test is a
   * substring match, but only segments exactly equal to this value are removed.
   */
  public static final String SUPPORT = "_support";

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFile(PhpFile file) {
        // The file name without its extension decides which class is the main one. For example,
        // "Foo.php" gives "Foo".
        PhpClass clazz = findMainClass(FileUtilRt.getNameWithoutExtension(file.getName()), file);
        if (clazz != null) {
          PsiElement classNameName = clazz.getNameIdentifier();
          if (classNameName != null) {
            // The class name is the highlight target here because a class outside a namespace
            // block has no namespace keyword to mark.
            processClass(clazz, clazz.getContainingFile(), "", classNameName);
          }
        }
      }

      @Override
      public void visitPhpNamespace(PhpNamespace namespace) {
        PsiFile file = namespace.getContainingFile();
        // Only classes in this namespace block are searched, so a file with several blocks is
        // checked once per block.
        PhpClass clazz = findMainClass(FileUtilRt.getNameWithoutExtension(file.getName()), namespace);
        if (clazz == null) {
          return;
        }

        // A nameless braced namespace has no name identifier, so the namespace keyword becomes the
        // highlight target instead.
        PsiElement namespaceChild = namespace.getNameIdentifier();
        if (namespaceChild == null) {
          namespaceChild = PhpPsiUtil.getChildOfType(namespace, PhpTokenTypes.kwNAMESPACE);
        }

        if (namespaceChild != null) {
          processClass(clazz, file, StringUtil.notNullize(namespace.getFQN()), namespaceChild);
        }
      }

      @Nullable
      private PhpClass findMainClass(@Nullable String fileNameWithoutExtension, @Nullable PsiElement context) {
        // If the context holds a group statement (a braced body), its classes are searched.
        // Otherwise the context's direct class children are used.
        PsiElement holder = PhpPsiUtil.getChildByCondition(context, GroupStatement.INSTANCEOF);
        List<PhpClass> classes = PhpPsiUtil.getChildren(holder == null ? context : holder, PhpClass.INSTANCEOF);
        if (classes.isEmpty()) {
          return null;
        }

        for (PhpClass clazz : classes) {
          // A class whose name matches the file name while ignoring case is preferred. For
          // example, Foo.php holding classes Bar and foo picks foo.
          if (PhpLangUtil.equalsIgnoreCase(clazz.getNameCS(), fileNameWithoutExtension)) {
            return clazz;
          }
        }

        // With no name match, the first class found stands in as the main class.
        return classes.iterator().next();
      }

      private void processClass(@NotNull PhpClass clazz, @NotNull PsiFile file, @NotNull String namespace,
                                @Nullable PsiElement namespaceIdentifier) {
        ProjectFileIndex fileIndex = ProjectRootManager.getInstance(file.getProject()).getFileIndex();
        // Files outside source content are never reported.
        if (!fileIndex.isInSourceContent(file.getVirtualFile())) {
          return;
        }

        PsiDirectory containingDirectory = file.getContainingDirectory();
        if (containingDirectory == null) {
          return;
        }

        // The suggested namespaces derive from the PSR roots mapped to the containing directory.
        List<String> acceptedNamespaces = PhpNamespaceByPsrProvider.INSTANCE.suggestNamespaces(containingDirectory);
        // In test sources, if any suggestion contains "_support", every suggestion loses its
        // "_support" segments. For example, "Tests\_support\Helper" becomes "Tests\Helper".
        if (fileIndex.isInTestSourceContent(file.getVirtualFile()) &&
            ContainerUtil.exists(acceptedNamespaces, s -> s.contains(SUPPORT))) {
          acceptedNamespaces = ContainerUtil.map(acceptedNamespaces, s -> StringUtil.join(
            ContainerUtil.filter(StringUtil.split(s, "\\"), s1 -> !SUPPORT.equals(s1)), "\\"
          ));
        }

        // An empty suggestion list means no mapping covers this directory, so there is nothing to
        // compare against.
        if (acceptedNamespaces.isEmpty()) {
          return;
        }

        // The namespace is normalised to presentable form before the lookup, so the empty string
        // stands for the global namespace.
        if (acceptedNamespaces.contains(PhpLangUtil.toPresentableFQN(namespace))) {
          String fileNameWithoutExtension = FileUtilRt.getNameWithoutExtension(file.getName());
          // This name check is a separate comparison from the case-ignoring match in
          // findMainClass.
          if (!PhpLangUtil.equals(fileNameWithoutExtension, clazz.getNameCS())) {
            PsiElement classNameIdentifier = clazz.getNameIdentifier();
            if (classNameIdentifier != null) {
              holder.registerProblem(classNameIdentifier, PhpBundle.message("inspection.illegal.psr.class.path.class.is.not.matched.to.psr0"));
            }
          }
        }
        else {
          // A namespace outside every suggestion is reported on the anchor supplied by the caller.
          if (namespaceIdentifier != null) {
            holder.registerProblem(namespaceIdentifier, PhpBundle.message("inspection.illegal.psr.class.path.namespace.name.is.not.matched.to.psr0"));
          }
        }
      }
    };
  }

  @Override
  public @Nullable JComponent createOptionsPanel() {
    // The options panel shows a "Directories" link that opens the project-structure configurable
    // built for the current project.
    return PhpInspectionsUtil.createPanelWithSettingsLink("Directories", ModuleAwareProjectConfigurable.class,
                                                          project -> (ModuleAwareProjectConfigurable)new WebIdeProjectStructureWithSourcesConfigurableProvider(project)
                                                            .createConfigurable());
  }
}
