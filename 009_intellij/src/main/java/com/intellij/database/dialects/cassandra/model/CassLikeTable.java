/*
 * Gathers the storage options shared by Cassandra table-like objects, of which CassMatView is one,
 * and narrows keys to CassKey so that each key's parent can be this type. Each option has a
 * getter, a setter and a meta property at the bottom. The meta property's name matches the getter
 * without its get or is prefix, and its meta type matches the Java type.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassLikeTable extends BasicModMajorObject, BasicModTableOrView {
  /**
   * Narrows the inherited key family so callers get CassKey elements without casting.
   */
  @Override
  @NotNull
  ModNamingFamily<@NotNull ? extends CassKey> getKeys();

  /**
   * The chance options are plain doubles and the interval, period and time-to-live options are
   * plain ints. Nothing here limits their range, and as primitives they cannot be null.
   */
  double getBloomFilterFpChance();

  /**
   * Caching, compaction and compression are each carried as a single nullable string rather than
   * as structured values.
   */
  @Nullable
  String getCaching();

  boolean isCdc();

  @Nullable
  String getCompaction();

  @Nullable
  String getCompression();

  double getCrcCheckChance();

  double getDclocalReadRepairChance();

  int getDefaultTimeToLive();

  /**
   * This is the only option declared non-null, so implementations have to supply a value even when
   * none was read.
   */
  @NotNull
  String getSpeculativeRetry();

  int getGcGraceSeconds();

  int getMaxIndexInterval();

  int getMemtableFlushPeriodInMs();

  int getMinIndexInterval();

  double getReadRepairChance();

  /**
   * The setters mirror the getters one for one, with the same types and nullness.
   */
  void setBloomFilterFpChance(double bloomFilterFpChance);

  void setCaching(@Nullable String caching);

  void setCdc(boolean isCdc);

  void setCompaction(@Nullable String compaction);

  void setCompression(@Nullable String compression);

  void setCrcCheckChance(double crcCheckChance);

  void setDclocalReadRepairChance(double dclocalReadRepairChance);

  void setDefaultTimeToLive(int defaultTimeToLive);

  void setSpeculativeRetry(@NotNull String speculativeRetry);

  void setGcGraceSeconds(int gcGraceSeconds);

  void setMaxIndexInterval(int maxIndexInterval);

  void setMemtableFlushPeriodInMs(int memtableFlushPeriodInMs);

  void setMinIndexInterval(int minIndexInterval);

  void setReadRepairChance(double readRepairChance);

  /**
   * Each descriptor pairs the property name with its meta type and CassLikeTable as owner; DOUBLE
   * and INT here line up with the double and int accessors above.
   */
  BasicMetaProperty<Double> BLOOM_FILTER_FP_CHANCE =
    BasicMetaProperty.create("BloomFilterFpChance", BasicMetaType.Types.DOUBLE, CassLikeTable.class);
  BasicMetaProperty<String> CACHING = BasicMetaProperty.create("Caching", BasicMetaType.Types.STRING, CassLikeTable.class);
  BasicMetaProperty<Boolean> CDC = BasicMetaProperty.create("Cdc", BasicMetaType.Types.BOOLEAN, CassLikeTable.class);
  BasicMetaProperty<String> COMPACTION = BasicMetaProperty.create("Compaction", BasicMetaType.Types.STRING, CassLikeTable.class);
  BasicMetaProperty<String> COMPRESSION = BasicMetaProperty.create("Compression", BasicMetaType.Types.STRING, CassLikeTable.class);
  BasicMetaProperty<Double> CRC_CHECK_CHANCE = BasicMetaProperty.create("CrcCheckChance", BasicMetaType.Types.DOUBLE, CassLikeTable.class);
  BasicMetaProperty<Double> DCLOCAL_READ_REPAIR_CHANCE =
    BasicMetaProperty.create("DclocalReadRepairChance", BasicMetaType.Types.DOUBLE, CassLikeTable.class);
  BasicMetaProperty<Integer> DEFAULT_TIME_TO_LIVE =
    BasicMetaProperty.create("DefaultTimeToLive", BasicMetaType.Types.INT, CassLikeTable.class);
  BasicMetaProperty<String> SPECULATIVE_RETRY =
    BasicMetaProperty.create("SpeculativeRetry", BasicMetaType.Types.STRING, CassLikeTable.class);
  BasicMetaProperty<Integer> GC_GRACE_SECONDS = BasicMetaProperty.create("GcGraceSeconds", BasicMetaType.Types.INT, CassLikeTable.class);
  BasicMetaProperty<Integer> MAX_INDEX_INTERVAL =
    BasicMetaProperty.create("MaxIndexInterval", BasicMetaType.Types.INT, CassLikeTable.class);
  BasicMetaProperty<Integer> MEMTABLE_FLUSH_PERIOD_IN_MS =
    BasicMetaProperty.create("MemtableFlushPeriodInMs", BasicMetaType.Types.INT, CassLikeTable.class);
  BasicMetaProperty<Integer> MIN_INDEX_INTERVAL =
    BasicMetaProperty.create("MinIndexInterval", BasicMetaType.Types.INT, CassLikeTable.class);
  BasicMetaProperty<Double> READ_REPAIR_CHANCE =
    BasicMetaProperty.create("ReadRepairChance", BasicMetaType.Types.DOUBLE, CassLikeTable.class);


}
