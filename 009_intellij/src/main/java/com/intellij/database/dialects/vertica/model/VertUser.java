/*
 * Models a Vertica user that belongs to a database. It stores a profile, a locked flag, a resource
 * pool, memory, temp-space and runtime caps, default roles and a search path. Every setting except
 * the locked flag is a nullable string, and each has a getter, a setter and a descriptor bound to
 * VertUser.class.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertUser extends BasicModNamedElement, BasicModIdentifiedElement {
  /**
   * The database is the parent itself, so getDatabase and getParent return the same object.
   */
  @Override
  default @Nullable VertDatabase getDatabase() {
    return getParent();
  }

  @Override
  @Nullable VertDatabase getParent();

  /**
   * Returns null, so a user reports no parent family.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertUser> getParentFamily() {
    return null;
  }

  @Nullable String getProfile();

  boolean isLocked();

  @Nullable String getResourcePool();

  /**
   * Caps are held as text, so values are stored as given and not parsed or checked here.
   */
  @Nullable String getMemoryCap();

  @Nullable String getTempSpaceCap();

  @Nullable String getRuntimeCap();

  /**
   * Default roles and the search path are each a single string, not a list.
   */
  @Nullable String getDefaultRoles();

  @Nullable String getSearchPath();

  void setProfile(@Nullable String profile);

  void setLocked(boolean locked);

  void setResourcePool(@Nullable String resourcePool);

  void setMemoryCap(@Nullable String memoryCap);

  void setTempSpaceCap(@Nullable String tempSpaceCap);

  void setRuntimeCap(@Nullable String runtimeCap);

  void setDefaultRoles(@Nullable String defaultRoles);

  void setSearchPath(@Nullable String searchPath);

  BasicMetaProperty<String> PROFILE = BasicMetaProperty.create("Profile", BasicMetaType.Types.STRING, VertUser.class);

  /**
   * LOCKED is the only BOOLEAN descriptor here; all the others are STRING.
   */
  BasicMetaProperty<Boolean> LOCKED = BasicMetaProperty.create("Locked", BasicMetaType.Types.BOOLEAN, VertUser.class);

  BasicMetaProperty<String> RESOURCE_POOL = BasicMetaProperty.create("ResourcePool", BasicMetaType.Types.STRING, VertUser.class);

  BasicMetaProperty<String> MEMORY_CAP = BasicMetaProperty.create("MemoryCap", BasicMetaType.Types.STRING, VertUser.class);

  BasicMetaProperty<String> TEMP_SPACE_CAP = BasicMetaProperty.create("TempSpaceCap", BasicMetaType.Types.STRING, VertUser.class);

  BasicMetaProperty<String> RUNTIME_CAP = BasicMetaProperty.create("RuntimeCap", BasicMetaType.Types.STRING, VertUser.class);

  BasicMetaProperty<String> DEFAULT_ROLES = BasicMetaProperty.create("DefaultRoles", BasicMetaType.Types.STRING, VertUser.class);

  BasicMetaProperty<String> SEARCH_PATH = BasicMetaProperty.create("SearchPath", BasicMetaType.Types.STRING, VertUser.class);
}
