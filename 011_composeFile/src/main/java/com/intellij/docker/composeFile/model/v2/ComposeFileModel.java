package com.intellij.docker.composeFile.model.v2;

import org.jetbrains.yaml.meta.impl.YamlMetaTypeProvider;
import org.jetbrains.yaml.meta.model.Field;
import org.jetbrains.yaml.meta.model.YamlMetaClass;
import org.jetbrains.yaml.meta.model.YamlStringType;

/**
 * The schema of a Compose file, version 2, as far as its required keys go: the top level holds the services by
 * name, and a service that extends another must name that service.
 */
public final class ComposeFileModel {
  private static final YamlMetaClass EXTENDS = new YamlMetaClass();
  private static final YamlMetaClass SERVICE = new YamlMetaClass();
  private static final YamlMetaClass SERVICES = new YamlMetaClass();
  private static final YamlMetaClass ROOT = new YamlMetaClass();

  static {
    EXTENDS.addFeature(new Field("service", YamlStringType.getInstance()).setRequired());
    SERVICE.addFeature(new Field("extends", EXTENDS));
    SERVICES.addFeature(new Field("<service name>", SERVICE).withAnyName());
    ROOT.addFeature(new Field("services", SERVICES));
  }

  public static final YamlMetaTypeProvider META_TYPE_PROVIDER = new YamlMetaTypeProvider(ROOT);

  private ComposeFileModel() {
  }
}
