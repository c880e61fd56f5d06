/*
 * Describes the common shape of DB2 routines. It combines source awareness, module membership,
 * overloading and the base routine contract. Its arguments are a positioning naming family of
 * Db2Argument, whose getParent is typed as Db2LikeRoutine. It holds the routine's catalog
 * settings: a specific name, external name and language, an SQL access level, a null-input action,
 * a parameter style, a savepoint level, a commit-on-return policy and a program type, plus counts
 * and flags. Each has a getter, a setter and a metadata constant with the matching name, for
 * example FENCED with isFenced and setFenced.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.Db2CommitOnReturnPolicy;
import com.intellij.database.model.properties.Db2NullInputAction;
import com.intellij.database.model.properties.Db2ParameterStyle;
import com.intellij.database.model.properties.Db2ProgramType;
import com.intellij.database.model.properties.Db2RoutineSqlAccess;
import com.intellij.database.model.properties.Db2SavepointLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2LikeRoutine extends Db2SourceAware, Db2LikeModuleElement, BasicOverloadable, BasicModRoutine {
  /**
   * Narrows the inherited arguments family so that its elements are Db2Argument, which lets
   * callers read isAsLocator without a cast.
   */
  @NotNull
  @Override
  ModPositioningNamingFamily<@NotNull ? extends Db2Argument> getArguments();

  /**
   * A nullable string kept apart from the element name, and setSpecificName also accepts null.
   */
  @Nullable
  String getSpecificName();

  /**
   * Redeclared from a parent interface; setAutoCreated and AUTO_CREATED below make it writable and
   * describe it.
   */
  @Override
  boolean isAutoCreated();

  boolean isExternal();

  @Nullable
  String getLanguage();

  /**
   * A primitive int, never null, and described by the INT meta type in DYNAMIC_RESULT_SETS.
   */
  int getDynamicResultSets();

  /**
   * The enum-typed settings here and below are nullable, and each uses its own DB2-specific meta
   * type, for example SQL_ACCESS with DB2_ROUTINE_SQL_ACCESS.
   */
  @Nullable
  Db2RoutineSqlAccess getSqlAccess();

  @Nullable
  Db2NullInputAction getNullInputAction();

  /**
   * These flags are primitive booleans, so they never hold null, and each matches a BOOLEAN
   * constant below.
   */
  boolean isFenced();
  boolean isThreadSafe();
  boolean isExternalAction();

  @Nullable
  Db2ParameterStyle getParameterStyle();

  boolean isWithDbInfo();

  @Nullable
  Db2SavepointLevel getSavepointLevel();

  @Nullable
  String getExternalName();

  @Nullable
  Db2CommitOnReturnPolicy getCommitOnReturn();

  @Nullable
  Db2ProgramType getProgramType();

  /**
   * A primitive int like getDynamicResultSets, backed by SCRATCHPAD_SIZE with the INT meta type.
   */
  int getScratchpadSize();

  boolean isFinalCall();

  boolean isAllowParallel();

  boolean isSecured();

  /**
   * The setters mirror the getters. Those for nullable getters accept null, and those for
   * primitive getters take the same primitive type.
   */
  void setSpecificName(@Nullable String specificName);
  void setAutoCreated(boolean autoCreated);
  void setExternal(boolean external);
  void setLanguage(@Nullable String language);
  void setDynamicResultSets(int dynamicResultSets);
  void setSqlAccess(@Nullable Db2RoutineSqlAccess sqlAccess);
  void setNullInputAction(@Nullable Db2NullInputAction nullInputAction);
  void setFenced(boolean fenced);
  void setThreadSafe(boolean threadSafe);
  void setExternalAction(boolean externalAction);
  void setParameterStyle(@Nullable Db2ParameterStyle parameterStyle);
  void setWithDbInfo(boolean withDbInfo);
  void setSavepointLevel(@Nullable Db2SavepointLevel savepointLevel);
  void setExternalName(@Nullable String externalName);
  void setCommitOnReturn(@Nullable Db2CommitOnReturnPolicy commitOnReturn);
  void setProgramType(@Nullable Db2ProgramType programType);
  void setScratchpadSize(int scratchpadSize);
  void setFinalCall(boolean finalCall);
  void setAllowParallel(boolean allowParallel);
  void setSecured(boolean secured);


  /**
   * All constants are owned by Db2LikeRoutine.class, so subinterfaces such as Db2Method inherit
   * them. Db2Method's own OVERRIDING and SELF_AS_RESULT are registered against Db2Method instead.
   */
  BasicMetaProperty<String> SPECIFIC_NAME = BasicMetaProperty.create("SpecificName", BasicMetaType.Types.STRING, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> AUTO_CREATED = BasicMetaProperty.create("AutoCreated", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> EXTERNAL = BasicMetaProperty.create("External", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
  BasicMetaProperty<String> LANGUAGE = BasicMetaProperty.create("Language", BasicMetaType.Types.STRING, Db2LikeRoutine.class);
  BasicMetaProperty<Integer> DYNAMIC_RESULT_SETS = BasicMetaProperty.create("DynamicResultSets", BasicMetaType.Types.INT, Db2LikeRoutine.class);
  /**
   * The enum-valued properties use dedicated DB2 meta types rather than STRING, so the stored
   * value keeps its enum type.
   */
  BasicMetaProperty<Db2RoutineSqlAccess> SQL_ACCESS = BasicMetaProperty.create("SqlAccess", BasicMetaType.Types.DB2_ROUTINE_SQL_ACCESS, Db2LikeRoutine.class);
  BasicMetaProperty<Db2NullInputAction> NULL_INPUT_ACTION = BasicMetaProperty.create("NullInputAction", BasicMetaType.Types.DB2_NULL_INPUT_ACTION, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> FENCED = BasicMetaProperty.create("Fenced", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> THREAD_SAFE = BasicMetaProperty.create("ThreadSafe", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> EXTERNAL_ACTION = BasicMetaProperty.create("ExternalAction", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
  BasicMetaProperty<Db2ParameterStyle> PARAMETER_STYLE = BasicMetaProperty.create("ParameterStyle", BasicMetaType.Types.DB2_PARAMETER_STYLE, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> WITH_DB_INFO = BasicMetaProperty.create("WithDbInfo", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
  BasicMetaProperty<Db2SavepointLevel> SAVEPOINT_LEVEL = BasicMetaProperty.create("SavepointLevel", BasicMetaType.Types.DB2_SAVEPOINT_LEVEL, Db2LikeRoutine.class);
  BasicMetaProperty<String> EXTERNAL_NAME = BasicMetaProperty.create("ExternalName", BasicMetaType.Types.STRING, Db2LikeRoutine.class);
  BasicMetaProperty<Db2CommitOnReturnPolicy> COMMIT_ON_RETURN = BasicMetaProperty.create("CommitOnReturn", BasicMetaType.Types.DB2_COMMIT_ON_RETURN_POLICY, Db2LikeRoutine.class);
  BasicMetaProperty<Db2ProgramType> PROGRAM_TYPE = BasicMetaProperty.create("ProgramType", BasicMetaType.Types.DB2_PROGRAM_TYPE, Db2LikeRoutine.class);
  BasicMetaProperty<Integer> SCRATCHPAD_SIZE = BasicMetaProperty.create("ScratchpadSize", BasicMetaType.Types.INT, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> FINAL_CALL = BasicMetaProperty.create("FinalCall", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> ALLOW_PARALLEL = BasicMetaProperty.create("AllowParallel", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
  BasicMetaProperty<Boolean> SECURED = BasicMetaProperty.create("Secured", BasicMetaType.Types.BOOLEAN, Db2LikeRoutine.class);
}
