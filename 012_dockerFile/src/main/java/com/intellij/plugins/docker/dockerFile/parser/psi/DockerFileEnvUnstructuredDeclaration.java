package com.intellij.plugins.docker.dockerFile.parser.psi;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration;

/**
 * The declaration of ENV NAME value, the form without =.
 */
public interface DockerFileEnvUnstructuredDeclaration extends DockerPsiDeclaration {
}
