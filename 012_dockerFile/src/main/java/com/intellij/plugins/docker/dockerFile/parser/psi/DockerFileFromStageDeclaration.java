package com.intellij.plugins.docker.dockerFile.parser.psi;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration;

/**
 * The declaration of the stage name of FROM image AS name.
 */
public interface DockerFileFromStageDeclaration extends DockerPsiDeclaration {
}
