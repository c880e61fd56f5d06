package com.intellij.plugins.docker.dockerFile.parser.psi;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration;

/**
 * The declaration of ARG NAME or ARG NAME=default.
 */
public interface DockerFileArgDeclaration extends DockerPsiDeclaration {
}
