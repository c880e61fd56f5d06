package com.intellij.plugins.docker.dockerFile.parser.psi;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration;

/**
 * The declaration of a NAME=value pair of ENV.
 */
public interface DockerFileEnvRegularDeclaration extends DockerPsiDeclaration {
}
