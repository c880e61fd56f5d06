/*
 * Typed tokens for the value types of model properties: each token's type parameter ties it to the
 * Java class of a property's value, while its only state is the name it prints.
 * BasicMetaProperty.create takes one token together with a property name and the owning interface,
 * and its toString prints the token's name after them. The constructor is private and the only
 * instances are the constants in the nested Types holder; equals is not overridden, so two tokens
 * are equal only when they are the same constant. Generic value types such as List<Long> or
 * Set<String> get tokens of their own because a Class object cannot carry type arguments.
 */
package com.intellij.database.model.meta;

import com.intellij.database.Dbms;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.ClusterType;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValue;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.model.properties.CassIndexColumn;
import com.intellij.database.model.properties.CassKeyColumn;
import com.intellij.database.model.properties.Db2CommitOnReturnPolicy;
import com.intellij.database.model.properties.Db2DataTypeSubKind;
import com.intellij.database.model.properties.Db2GeneratedColumnKind;
import com.intellij.database.model.properties.Db2IndexXmlTypeModel;
import com.intellij.database.model.properties.Db2NullInputAction;
import com.intellij.database.model.properties.Db2ParameterStyle;
import com.intellij.database.model.properties.Db2PartitionMode;
import com.intellij.database.model.properties.Db2ProgramType;
import com.intellij.database.model.properties.Db2RoutineSqlAccess;
import com.intellij.database.model.properties.Db2SavepointLevel;
import com.intellij.database.model.properties.Db2TableClustering;
import com.intellij.database.model.properties.GPlumExternalTableFormat;
import com.intellij.database.model.properties.GPlumExternalTableRejectLimitType;
import com.intellij.database.model.properties.GPlumPartitionKind;
import com.intellij.database.model.properties.GPlumPartitionTree;
import com.intellij.database.model.properties.HiveTableColumnSortingOrder;
import com.intellij.database.model.properties.HiveTableColumnType;
import com.intellij.database.model.properties.MsRoutineType;
import com.intellij.database.model.properties.MysqlColumnKind;
import com.intellij.database.model.properties.MysqlEventStatus;
import com.intellij.database.model.properties.OraCollectionTypeKind;
import com.intellij.database.model.properties.OraMatViewRefreshMethod;
import com.intellij.database.model.properties.OraMatViewRefreshMode;
import com.intellij.database.model.properties.OraTableType;
import com.intellij.database.model.properties.PgAggregateKind;
import com.intellij.database.model.properties.PgCheckOption;
import com.intellij.database.model.properties.PgDataTypeSubCategory;
import com.intellij.database.model.properties.PgFireMode;
import com.intellij.database.model.properties.PgIdentityKind;
import com.intellij.database.model.properties.PgRelation;
import com.intellij.database.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.model.properties.RsExternalTableStorageType;
import com.intellij.database.model.properties.RsTableBackupMode;
import com.intellij.database.model.properties.RsTableDistStyle;
import com.intellij.database.model.properties.SFlakeTableKind;
import com.intellij.database.model.properties.SourceError;
import com.intellij.database.model.properties.SqliteOnConflictAlgorithm;
import com.intellij.database.model.properties.TableOrganization;
import com.intellij.database.model.properties.VertRoutineType;
import com.intellij.database.util.Casing;
import com.intellij.database.util.Version;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The value type of a model property.
 */
public final class BasicMetaType<T> {
  /**
   * Read only by toString; every constant in Types passes its own field name here, for example
   * "LIST_OF_LONG".
   */
  private final String myName;

  /**
   * Private, so code outside this class cannot make new tokens and the set of tokens stays fixed
   * to the Types constants.
   */
  private BasicMetaType(String name) {
    myName = name;
  }

  /**
   * Feeds BasicMetaProperty.toString: a property named "AutoInc" owned by BasicTableColumn with
   * type BOOLEAN prints as "BasicTableColumn.AutoInc: BOOLEAN".
   */
  @Override
  public String toString() {
    return myName;
  }

  /**
   * The value types that model properties use.
   */
  public static final class Types {
    /**
     * Each constant passes its own field name as the string, and the fields are sorted by name in
     * ASCII order, so DB2_TABLE_CLUSTERING comes before DBMS and STRING before S_FLAKE_TABLE_KIND;
     * a new token keeps both patterns by matching its string to its field and taking its sorted
     * place.
     */
    public static final BasicMetaType<ArgumentDirection> ARGUMENT_DIRECTION = new BasicMetaType<>("ARGUMENT_DIRECTION");
    /**
     * For whole numbers that may exceed the range of long, which the LONG token cannot hold.
     */
    public static final BasicMetaType<BigInteger> BIG_INTEGER = new BasicMetaType<>("BIG_INTEGER");
    /**
     * Boxed Boolean because a type argument cannot be a primitive; INT, LONG, SHORT, DOUBLE and
     * FLOAT use boxed classes for the same reason.
     */
    public static final BasicMetaType<Boolean> BOOLEAN = new BasicMetaType<>("BOOLEAN");
    public static final BasicMetaType<CascadeRule> CASCADE_RULE = new BasicMetaType<>("CASCADE_RULE");
    public static final BasicMetaType<Casing> CASING = new BasicMetaType<>("CASING");
    public static final BasicMetaType<ClusterType> CLUSTER_TYPE = new BasicMetaType<>("CLUSTER_TYPE");
    /**
     * Uses the nested type DasRoutine.Kind; BasicRoutine extends DasRoutine, so routine elements
     * share it.
     */
    public static final BasicMetaType<DasRoutine.Kind> DAS_ROUTINE_KIND = new BasicMetaType<>("DAS_ROUTINE_KIND");
    /**
     * Same class that BasicTypedElement.getDataType returns for columns and arguments.
     */
    public static final BasicMetaType<DataType> DATA_TYPE = new BasicMetaType<>("DATA_TYPE");
    public static final BasicMetaType<Date> DATE = new BasicMetaType<>("DATE");
    /**
     * The tokens from here through DB2_TABLE_CLUSTERING each carry one Db2-prefixed type from the
     * properties package.
     */
    public static final BasicMetaType<Db2CommitOnReturnPolicy> DB2_COMMIT_ON_RETURN_POLICY = new BasicMetaType<>("DB2_COMMIT_ON_RETURN_POLICY");
    public static final BasicMetaType<Db2DataTypeSubKind> DB2_DATA_TYPE_SUB_KIND = new BasicMetaType<>("DB2_DATA_TYPE_SUB_KIND");
    public static final BasicMetaType<Db2GeneratedColumnKind> DB2_GENERATED_COLUMN_KIND = new BasicMetaType<>("DB2_GENERATED_COLUMN_KIND");
    public static final BasicMetaType<Db2IndexXmlTypeModel> DB2_INDEX_XML_TYPE_MODEL = new BasicMetaType<>("DB2_INDEX_XML_TYPE_MODEL");
    public static final BasicMetaType<Db2NullInputAction> DB2_NULL_INPUT_ACTION = new BasicMetaType<>("DB2_NULL_INPUT_ACTION");
    public static final BasicMetaType<Db2ParameterStyle> DB2_PARAMETER_STYLE = new BasicMetaType<>("DB2_PARAMETER_STYLE");
    public static final BasicMetaType<Db2PartitionMode> DB2_PARTITION_MODE = new BasicMetaType<>("DB2_PARTITION_MODE");
    public static final BasicMetaType<Db2ProgramType> DB2_PROGRAM_TYPE = new BasicMetaType<>("DB2_PROGRAM_TYPE");
    public static final BasicMetaType<Db2RoutineSqlAccess> DB2_ROUTINE_SQL_ACCESS = new BasicMetaType<>("DB2_ROUTINE_SQL_ACCESS");
    public static final BasicMetaType<Db2SavepointLevel> DB2_SAVEPOINT_LEVEL = new BasicMetaType<>("DB2_SAVEPOINT_LEVEL");
    public static final BasicMetaType<Db2TableClustering> DB2_TABLE_CLUSTERING = new BasicMetaType<>("DB2_TABLE_CLUSTERING");
    /**
     * Same class that BasicModel.getDbms returns for a whole model.
     */
    public static final BasicMetaType<Dbms> DBMS = new BasicMetaType<>("DBMS");
    public static final BasicMetaType<Double> DOUBLE = new BasicMetaType<>("DOUBLE");
    public static final BasicMetaType<Float> FLOAT = new BasicMetaType<>("FLOAT");
    /**
     * G_PLUM tokens: three carry enums, while G_PLUM_PARTITION_TREE carries an interface that maps
     * a partition id to its parent's id, with 0 for none.
     */
    public static final BasicMetaType<GPlumExternalTableFormat> G_PLUM_EXTERNAL_TABLE_FORMAT = new BasicMetaType<>("G_PLUM_EXTERNAL_TABLE_FORMAT");
    public static final BasicMetaType<GPlumExternalTableRejectLimitType> G_PLUM_EXTERNAL_TABLE_REJECT_LIMIT_TYPE = new BasicMetaType<>("G_PLUM_EXTERNAL_TABLE_REJECT_LIMIT_TYPE");
    public static final BasicMetaType<GPlumPartitionKind> G_PLUM_PARTITION_KIND = new BasicMetaType<>("G_PLUM_PARTITION_KIND");
    public static final BasicMetaType<GPlumPartitionTree> G_PLUM_PARTITION_TREE = new BasicMetaType<>("G_PLUM_PARTITION_TREE");
    public static final BasicMetaType<HiveTableColumnSortingOrder> HIVE_TABLE_COLUMN_SORTING_ORDER = new BasicMetaType<>("HIVE_TABLE_COLUMN_SORTING_ORDER");
    public static final BasicMetaType<HiveTableColumnType> HIVE_TABLE_COLUMN_TYPE = new BasicMetaType<>("HIVE_TABLE_COLUMN_TYPE");
    public static final BasicMetaType<Integer> INT = new BasicMetaType<>("INT");
    /**
     * CassIndexColumn and CassKeyColumn each hold a column name plus optional details; a List
     * keeps the columns in their given order.
     */
    public static final BasicMetaType<List<CassIndexColumn>> LIST_OF_CASS_INDEX_COLUMN = new BasicMetaType<>("LIST_OF_CASS_INDEX_COLUMN");
    public static final BasicMetaType<List<CassKeyColumn>> LIST_OF_CASS_KEY_COLUMN = new BasicMetaType<>("LIST_OF_CASS_KEY_COLUMN");
    /**
     * Separate list tokens per element type are needed because List<Integer> and List<Long> share
     * one runtime class, List.class, after type erasure.
     */
    public static final BasicMetaType<List<Integer>> LIST_OF_INTEGER = new BasicMetaType<>("LIST_OF_INTEGER");
    public static final BasicMetaType<List<Long>> LIST_OF_LONG = new BasicMetaType<>("LIST_OF_LONG");
    /**
     * NameValue lists keep their entries in order, unlike the SET_OF_ tokens below.
     */
    public static final BasicMetaType<List<NameValue>> LIST_OF_NAME_VALUE = new BasicMetaType<>("LIST_OF_NAME_VALUE");
    public static final BasicMetaType<List<Short>> LIST_OF_SHORT = new BasicMetaType<>("LIST_OF_SHORT");
    /**
     * List of SourceError values from the properties package.
     */
    public static final BasicMetaType<List<SourceError>> LIST_OF_SOURCE_ERROR = new BasicMetaType<>("LIST_OF_SOURCE_ERROR");
    public static final BasicMetaType<List<String>> LIST_OF_STRING = new BasicMetaType<>("LIST_OF_STRING");
    public static final BasicMetaType<Long> LONG = new BasicMetaType<>("LONG");
    public static final BasicMetaType<MsRoutineType> MS_ROUTINE_TYPE = new BasicMetaType<>("MS_ROUTINE_TYPE");
    public static final BasicMetaType<MysqlColumnKind> MYSQL_COLUMN_KIND = new BasicMetaType<>("MYSQL_COLUMN_KIND");
    public static final BasicMetaType<MysqlEventStatus> MYSQL_EVENT_STATUS = new BasicMetaType<>("MYSQL_EVENT_STATUS");
    /**
     * Same ObjectKind class that DbDataSource assigns to its root, schema and table nodes.
     */
    public static final BasicMetaType<ObjectKind> OBJECT_KIND = new BasicMetaType<>("OBJECT_KIND");
    public static final BasicMetaType<OraCollectionTypeKind> ORA_COLLECTION_TYPE_KIND = new BasicMetaType<>("ORA_COLLECTION_TYPE_KIND");
    public static final BasicMetaType<OraMatViewRefreshMethod> ORA_MAT_VIEW_REFRESH_METHOD = new BasicMetaType<>("ORA_MAT_VIEW_REFRESH_METHOD");
    public static final BasicMetaType<OraMatViewRefreshMode> ORA_MAT_VIEW_REFRESH_MODE = new BasicMetaType<>("ORA_MAT_VIEW_REFRESH_MODE");
    public static final BasicMetaType<OraTableType> ORA_TABLE_TYPE = new BasicMetaType<>("ORA_TABLE_TYPE");
    public static final BasicMetaType<PgAggregateKind> PG_AGGREGATE_KIND = new BasicMetaType<>("PG_AGGREGATE_KIND");
    public static final BasicMetaType<PgCheckOption> PG_CHECK_OPTION = new BasicMetaType<>("PG_CHECK_OPTION");
    public static final BasicMetaType<PgDataTypeSubCategory> PG_DATA_TYPE_SUB_CATEGORY = new BasicMetaType<>("PG_DATA_TYPE_SUB_CATEGORY");
    public static final BasicMetaType<PgFireMode> PG_FIRE_MODE = new BasicMetaType<>("PG_FIRE_MODE");
    public static final BasicMetaType<PgIdentityKind> PG_IDENTITY_KIND = new BasicMetaType<>("PG_IDENTITY_KIND");
    public static final BasicMetaType<PgRoutineConcurrencyKind> PG_ROUTINE_CONCURRENCY_KIND = new BasicMetaType<>("PG_ROUTINE_CONCURRENCY_KIND");
    public static final BasicMetaType<RsExternalTableStorageType> RS_EXTERNAL_TABLE_STORAGE_TYPE = new BasicMetaType<>("RS_EXTERNAL_TABLE_STORAGE_TYPE");
    public static final BasicMetaType<RsTableBackupMode> RS_TABLE_BACKUP_MODE = new BasicMetaType<>("RS_TABLE_BACKUP_MODE");
    public static final BasicMetaType<RsTableDistStyle> RS_TABLE_DIST_STYLE = new BasicMetaType<>("RS_TABLE_DIST_STYLE");
    /**
     * Matches the return type of BasicSequence.getSequenceIdentity and
     * BasicTableColumn.getSequenceIdentity.
     */
    public static final BasicMetaType<SequenceIdentity> SEQUENCE_IDENTITY = new BasicMetaType<>("SEQUENCE_IDENTITY");
    /**
     * A Java Set holds no duplicates and its contract promises no order, which is what sets these
     * tokens apart from the LIST_OF_ ones.
     */
    public static final BasicMetaType<Set<Long>> SET_OF_LONG = new BasicMetaType<>("SET_OF_LONG");
    public static final BasicMetaType<Set<PgRelation>> SET_OF_PG_RELATION = new BasicMetaType<>("SET_OF_PG_RELATION");
    public static final BasicMetaType<Set<String>> SET_OF_STRING = new BasicMetaType<>("SET_OF_STRING");
    /**
     * Matches the Set<TrigEvent> that BasicTrigger.getEvents returns.
     */
    public static final BasicMetaType<Set<TrigEvent>> SET_OF_TRIG_EVENT = new BasicMetaType<>("SET_OF_TRIG_EVENT");
    public static final BasicMetaType<Short> SHORT = new BasicMetaType<>("SHORT");
    public static final BasicMetaType<SqliteOnConflictAlgorithm> SQLITE_ON_CONFLICT_ALGORITHM = new BasicMetaType<>("SQLITE_ON_CONFLICT_ALGORITHM");
    /**
     * Plain text values, for example BasicTrigger.getCondition or
     * BasicTypedElement.getDefaultExpression.
     */
    public static final BasicMetaType<String> STRING = new BasicMetaType<>("STRING");
    public static final BasicMetaType<SFlakeTableKind> S_FLAKE_TABLE_KIND = new BasicMetaType<>("S_FLAKE_TABLE_KIND");
    public static final BasicMetaType<TableOrganization> TABLE_ORGANIZATION = new BasicMetaType<>("TABLE_ORGANIZATION");
    /**
     * Matches the type of BasicTrigger.getTurn, which may be null.
     */
    public static final BasicMetaType<TrigTurn> TRIG_TURN = new BasicMetaType<>("TRIG_TURN");
    /**
     * Carries the Version class from the util package.
     */
    public static final BasicMetaType<Version> VERSION = new BasicMetaType<>("VERSION");
    public static final BasicMetaType<VertRoutineType> VERT_ROUTINE_TYPE = new BasicMetaType<>("VERT_ROUTINE_TYPE");

    /**
     * Private: code outside Types cannot instantiate the holder, and callers reach the tokens only
     * through its static fields.
     */
    private Types() {
    }
  }
}
