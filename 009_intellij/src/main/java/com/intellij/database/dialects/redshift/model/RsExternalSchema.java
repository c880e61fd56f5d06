/*
 * Describes an external schema in the model: it hangs under an RsDatabase, holds a modifiable
 * family of RsExternalTable children, and carries nullable string settings plus an integer schema
 * kind. Each setting has a getter and a setter. Each is also published as a BasicMetaProperty
 * constant that names the property and its value type, so code can address it through the
 * descriptor as well as through the methods. The database accessor only reads the parent, so both
 * return the same object.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseLikeSchema;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RsExternalSchema extends PgBaseLikeSchema {

  /**
   * The default treats the direct parent as the database, so an implementation of getParent
   * decides both results.
   */
  @Nullable
  @Override
  default RsDatabase getDatabase() {
    return getParent();
  }

  @Nullable
  @Override
  RsDatabase getParent();

  /**
   * The default returns null, so this element reports no parent family unless an implementation
   * overrides it.
   */
  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends RsExternalSchema> getParentFamily() {
    return null;
  }

  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends RsExternalTable> getExternalTables();

  @Nullable
  String getDatabaseName();

  @Nullable
  String getIamRole();

  @Nullable
  String getUri();

  @Nullable
  String getPort();

  @Nullable
  String getRegion();

  /**
   * A primitive int, so unlike the nullable strings above it has no absent state.
   */
  int getSchemaKind();

  void setDatabaseName(@Nullable String databaseName);

  void setIamRole(@Nullable String iamRole);

  void setUri(@Nullable String uri);

  void setPort(@Nullable String port);

  void setRegion(@Nullable String region);

  void setSchemaKind(int schemaKind);

  /**
   * Interface fields are implicitly public static final; each descriptor repeats the accessor name
   * without its get prefix and pairs it with the matching meta type.
   */
  BasicMetaProperty<String> DATABASE_NAME = BasicMetaProperty.create("DatabaseName", BasicMetaType.Types.STRING, RsExternalSchema.class);
  BasicMetaProperty<String> IAM_ROLE = BasicMetaProperty.create("IamRole", BasicMetaType.Types.STRING, RsExternalSchema.class);
  BasicMetaProperty<String> URI = BasicMetaProperty.create("Uri", BasicMetaType.Types.STRING, RsExternalSchema.class);
  BasicMetaProperty<String> PORT = BasicMetaProperty.create("Port", BasicMetaType.Types.STRING, RsExternalSchema.class);
  BasicMetaProperty<String> REGION = BasicMetaProperty.create("Region", BasicMetaType.Types.STRING, RsExternalSchema.class);
  BasicMetaProperty<Integer> SCHEMA_KIND = BasicMetaProperty.create("SchemaKind", BasicMetaType.Types.INT, RsExternalSchema.class);
}
