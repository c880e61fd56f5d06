package com.intellij.docker.dockerFile;

import com.intellij.openapi.fileTypes.FileType;
import icons.DockerIcons;

import javax.swing.Icon;

/**
 * The Dockerfile file type; the descriptor names its files and its language.
 */
public final class DockerFileType implements FileType {
  @Override
  public String getName() {
    return "Dockerfile";
  }

  @Override
  public Icon getIcon() {
    return DockerIcons.Docker;
  }
}
