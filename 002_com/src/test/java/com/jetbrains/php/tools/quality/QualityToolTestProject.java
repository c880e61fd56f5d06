package com.jetbrains.php.tools.quality;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** A project over a directory of PHP files the test writes, where quality tools' inspections are turned on and their annotators run as the host runs them. */
public final class QualityToolTestProject {
  /** The replacement of PHP CS Fixer in the stand-ins, run from the source tree, where it is executable. */
  public static final String FIXER = Path.of("stubs/src/main/resources/phpcsfixer/php-cs-fixer").toAbsolutePath().toString();

  /** Writes the files (name, text, name, text …) and opens the project. */
  public static Project open(Path dir, String... namesAndTexts) throws Exception {
    for (int i = 0; i < namesAndTexts.length; i += 2) Files.writeString(dir.resolve(namesAndTexts[i]), namesAndTexts[i + 1]);
    return ProjectManager.getInstance().openProject(dir);
  }

  /** Turns the inspection on in the project's profile; answers the profile's instance, whose options the annotator reads. */
  @SuppressWarnings("unchecked")
  public static <T extends QualityToolValidationInspection> T enable(Project project, Class<T> inspection) {
    InspectionProfile profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
    profile.setToolEnabled(inspection.getSimpleName(), true);
    return (T)profile.getUnwrappedTool(inspection.getSimpleName(), null);
  }

  public static PsiFile psiFile(Project project, String name) {
    return PsiManager.getInstance(project).findFile(project.getBaseDir().findChild(name));
  }

  /** Runs the registered annotator of the class on the file, open in an editor. */
  public static List<Annotation> annotate(Project project, String name, Class<? extends QualityToolAnnotator> annotator) {
    PsiFile file = psiFile(project, name);
    return ExtensionPointName.<ExternalAnnotator<?, ?>>create("com.intellij.externalAnnotator").findExtensionOrFail(annotator)
      .annotate(file, EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file.getVirtualFile()), project));
  }

  /** The text of the file that the annotation covers. */
  public static String text(PsiFile file, Annotation annotation) {
    return annotation.range().substring(file.getText());
  }
}
