/*
 * Describes a stored routine in an SFlakeSchema. It is source-aware, overloadable and a modifiable
 * routine with ordered SFlakeRoutineArgument children. On top of those it keeps a nullable
 * language string and four boolean flags: secure, immutable, called-on-null and execute-as-owner.
 * Each has a getter, a setter and a BasicMetaProperty descriptor. The SECURE descriptor here is
 * created with SFlakeRoutine as its owner, separately from the one on SFlakeLikeView.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFlakeRoutine extends SFlakeSourceAware, BasicModMajorObject, BasicOverloadable, BasicModRoutine {

  /**
   * The schema is the direct parent.
   */
  @Nullable
  @Override
  default SFlakeSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  SFlakeSchema getParent();

  /**
   * The default returns null, so no parent family is reported.
   */
  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SFlakeRoutine> getParentFamily() {
    return null;
  }

  /**
   * A positioning family, so the arguments keep their positions.
   */
  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends SFlakeRoutineArgument> getArguments();

  @Nullable
  String getLanguage();

  /**
   * The four flags are primitive booleans with no unset state.
   */
  boolean isSecure();

  boolean isImmutable();

  boolean isCalledOnNull();

  boolean isExecuteAsOwner();

  void setLanguage(@Nullable String language);

  void setSecure(boolean secure);

  void setImmutable(boolean immutable);

  void setCalledOnNull(boolean calledOnNull);

  void setExecuteAsOwner(boolean executeAsOwner);

  BasicMetaProperty<String> LANGUAGE = BasicMetaProperty.create("Language", BasicMetaType.Types.STRING, SFlakeRoutine.class);
  /**
   * Has the same property name as SFlakeLikeView.SECURE but is created with SFlakeRoutine as its
   * owner class.
   */
  BasicMetaProperty<Boolean> SECURE = BasicMetaProperty.create("Secure", BasicMetaType.Types.BOOLEAN, SFlakeRoutine.class);
  BasicMetaProperty<Boolean> IMMUTABLE = BasicMetaProperty.create("Immutable", BasicMetaType.Types.BOOLEAN, SFlakeRoutine.class);
  BasicMetaProperty<Boolean> CALLED_ON_NULL = BasicMetaProperty.create("CalledOnNull", BasicMetaType.Types.BOOLEAN, SFlakeRoutine.class);
  BasicMetaProperty<Boolean> EXECUTE_AS_OWNER = BasicMetaProperty.create("ExecuteAsOwner", BasicMetaType.Types.BOOLEAN, SFlakeRoutine.class);
}
