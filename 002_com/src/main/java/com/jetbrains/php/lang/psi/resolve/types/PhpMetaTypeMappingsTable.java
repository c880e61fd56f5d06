/*
 * Stores a string-to-string mapping from keys to type strings, plus a set of (parameter index,
 * key) pairs that record which keys were registered for a specific parameter position. Values
 * reach the table through put and putAll and are read through get; the two-argument get answers
 * only for keys registered at that index. MyValueExternalizer writes and reads both collections in
 * a fixed order, and equality and hashing take both collections into account.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.util.Pair;
import com.intellij.util.io.DataExternalizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpMetaTypeMappingsTable {

    /**
     * The externalizer writes the map size and its UTF key/value pairs first, then the pair count
     * and each int/UTF pair; read must consume them in exactly this order.
     */
    public static final DataExternalizer<PhpMetaTypeMappingsTable> EXTERNALIZER = new MyValueExternalizer();

    /**
     * A shared instance made with the no-argument constructor, so it starts with no mappings and
     * no index pairs.
     */
    static final PhpMetaTypeMappingsTable EMPTY = new PhpMetaTypeMappingsTable();

    @NotNull
    private final Map<String, String> myKeyToTypeMappings;
    /**
     * Pairs are (parameterIndex, key); the key in a pair refers to an entry in
     * myKeyToTypeMappings.
     */
    @NotNull
    private final Collection<Pair<Integer, String>> myDirectTypesKeysToParameterIndices;

    public PhpMetaTypeMappingsTable() {
        this(new HashMap<String, String>(), new HashSet<Pair<Integer, String>>());
    }

    public static class MyValueExternalizer implements DataExternalizer<PhpMetaTypeMappingsTable> {

        @Override
        public void save(@NotNull DataOutput out, PhpMetaTypeMappingsTable value) throws IOException {
            out.writeInt(value.myKeyToTypeMappings.size());

            for (Map.Entry<String, String> entry : value.myKeyToTypeMappings.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeUTF(entry.getValue());
            }

            out.writeInt(value.myDirectTypesKeysToParameterIndices.size());
            for (Pair<Integer, String> index : value.myDirectTypesKeysToParameterIndices) {
                out.writeInt(index.first);
                out.writeUTF(index.second);
            }
        }

        @Override
        public PhpMetaTypeMappingsTable read(@NotNull DataInput in) throws IOException {
            final int size = in.readInt();
            // The stored sizes are used as initial capacities, and reading stops after exactly
            // that many entries, so the two sections stay aligned.
            final Map<String, String> res = new HashMap<String, String>(size);

            for (int i = 0; i < size; i++) {
                res.put(in.readUTF(), in.readUTF());
            }

            final int directTypeKeysToParameterIndicesSize = in.readInt();
            final Set<Pair<Integer, String>> map = new HashSet<Pair<Integer, String>>(directTypeKeysToParameterIndicesSize);
            for (int i = 0; i < directTypeKeysToParameterIndicesSize; ++i) {
                map.add(Pair.create(in.readInt(), in.readUTF()));
            }
            return new PhpMetaTypeMappingsTable(res, map);
        }
    }

    private PhpMetaTypeMappingsTable(final Map<String, String> mappings, final Set<Pair<Integer, String>> directTypesKeysToParameterIndices) {
        myKeyToTypeMappings = mappings;
        myDirectTypesKeysToParameterIndices = directTypesKeysToParameterIndices;
    }

    /**
     * Entries from the given table overwrite this table's values for equal keys, while index pairs
     * are merged as a set union.
     */
    public void putAll(final PhpMetaTypeMappingsTable value) {
        myKeyToTypeMappings.putAll(value.myKeyToTypeMappings);
        myDirectTypesKeysToParameterIndices.addAll(value.myDirectTypesKeysToParameterIndices);
    }

    public String get(String key) {
        return myKeyToTypeMappings.get(key);
    }

    public Collection<String> getKeys() {
        return myKeyToTypeMappings.keySet();
    }

    public void put(String key, String value) {
        myKeyToTypeMappings.put(key, value);
    }

    /**
     * A key put with an index is also reachable through the plain get(key); the plain put leaves
     * any earlier index pairs for the key untouched.
     */
    public void put(String key, String value, int parameterIndex) {
        put(key, value);
        myDirectTypesKeysToParameterIndices.add(Pair.create(parameterIndex, key));
    }

    /**
     * After put("x", "int", 0), get("x", 0) gives "int" but get("x", 1) gives null, because only
     * the pair (0, "x") was recorded.
     */
    public String get(String key, int parameterIndex) {
        if (!myDirectTypesKeysToParameterIndices.contains(Pair.create(parameterIndex, key))) {
            return null;
        }
        return get(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final PhpMetaTypeMappingsTable table = (PhpMetaTypeMappingsTable) o;
        // Two tables with the same mappings but different index pairs are not equal, matching
        // hashCode, which also covers both collections.
        return myKeyToTypeMappings.equals(table.myKeyToTypeMappings) &&
                myDirectTypesKeysToParameterIndices.equals(table.myDirectTypesKeysToParameterIndices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(myKeyToTypeMappings, myDirectTypesKeysToParameterIndices);
    }

    @Override
    public String toString() {
        // Only the key-to-type mappings are printed; the index pairs do not appear.
        return new LinkedHashMap<>(myKeyToTypeMappings).toString();
    }
}
