package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.PathUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an annotator run of a quality tool needs: the file, the inspection with the tool's options, the tool's setup,
 * and the temporary copy of the file that the tool reads.
 */
public class QualityToolAnnotatorInfo {
  private final PsiFile myPsiFile;
  private final QualityToolValidationInspection myInspection;
  private final Project myProject;
  private final String myToolPath;
  @Nullable private final String myInterpreterId;
  private final int myTimeout;
  private final int myMaxMessagesPerFile;
  private final boolean myIsOnTheFly;
  @Nullable private String myTempFile;
  @Nullable private PsiElement myContextElement;

  public QualityToolAnnotatorInfo(@NotNull PsiFile psiFile,
                                  @NotNull QualityToolValidationInspection inspection,
                                  @NotNull Project project,
                                  @NotNull QualityToolConfiguration configuration,
                                  boolean isOnTheFly) {
    myPsiFile = psiFile;
    myInspection = inspection;
    myProject = project;
    myToolPath = configuration.getToolPath();
    myInterpreterId = configuration.getInterpreterId();
    myTimeout = configuration.getTimeout();
    myMaxMessagesPerFile = configuration.getMaxMessagesPerFile();
    myIsOnTheFly = isOnTheFly;
  }

  @NotNull
  public PsiFile getPsiFile() {
    return myPsiFile;
  }

  @NotNull
  public VirtualFile getOriginalFile() {
    return myPsiFile.getVirtualFile();
  }

  @NotNull
  public String getOriginalFileName() {
    return getOriginalFile().getName();
  }

  @NotNull
  public QualityToolValidationInspection getInspection() {
    return myInspection;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public String getToolPath() {
    return myToolPath;
  }

  @Nullable
  public String getInterpreterId() {
    return myInterpreterId;
  }

  /**
   * In milliseconds.
   */
  public int getTimeout() {
    return myTimeout;
  }

  public int getMaxMessagesPerFile() {
    return myMaxMessagesPerFile;
  }

  public boolean isOnTheFly() {
    return myIsOnTheFly;
  }

  /**
   * The temporary copy's path, as the tool sees it; null until it is made.
   */
  @Nullable
  public String getFile() {
    return myTempFile;
  }

  public void setTempFile(@Nullable String tempFile) {
    myTempFile = tempFile;
  }

  /**
   * The path the tool is given: the temporary copy's.
   */
  public String getFilePath() {
    return myTempFile;
  }

  public String getFileName() {
    return PathUtil.getFileName(myTempFile);
  }

  /**
   * Where the caret is, for an on-the-fly run: the group statement around it, or the file.
   */
  @Nullable
  public PsiElement getContextElement() {
    return myContextElement;
  }

  public void setContextElement(@Nullable PsiElement contextElement) {
    myContextElement = contextElement;
  }
}
