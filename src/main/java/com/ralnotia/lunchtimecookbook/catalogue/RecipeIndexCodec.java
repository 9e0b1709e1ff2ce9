/*
 * Turns a RecipeStore into a byte array and back. encode interns every string the index uses and
 * writes that table first. It then writes the items, recipes, entries, classes, reasons, fact
 * rows, build statistics and trailer as indices into the table, all through one deflate stream,
 * and puts a header of magic, version, fingerprint, length and CRC32 in front. decode checks the
 * header, the fingerprint and the CRC, inflates with a size cap, and readIndex reads the sections
 * back with IndexReader checking every reference. The read order in readIndex must match the write
 * order in encode exactly.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import net.minecraft.resources.ResourceLocation;

/**
 * Serializes a {@link RecipeStore} to bytes and back.
 *
 * <ul>
 *   <li>A <b>recipe</b> goes to disk as a {@link RecipeRef source+id+ordinal}; a reference that
 *       is not persistable is rejected.</li>
 *   <li>Enums are stored by ordinal. Every id is an entry in one string table.</li>
 * </ul>
 *
 * <p>Wire format: {@code MAGIC · VERSION · fingerprint · payloadLength · CRC32 · payload}. The
 * CRC is checked before a byte is decompressed.
 */
public final class RecipeIndexCodec {

    public static final int MAGIC = 0x4C544349; // "LTCI"
    public static final int VERSION = 3;

    /** Anything larger is rubbish. */
    static final int MAX_FINGERPRINT_LENGTH = 256;

    /**
     * Upper bound that readCount accepts for any stored count, so a corrupt length cannot drive an
     * allocation of arbitrary size.
     */
    private static final int MAX_COUNT = 50_000_000;
    /**
     * Cap on the inflated payload, 536,870,912 bytes; decode rejects anything that expands past
     * it.
     */
    private static final int MAX_PAYLOAD_SIZE = 512 * 1024 * 1024;

    private RecipeIndexCodec() {}

    /** Thrown when an index cannot be used. */
    public static final class IndexFormatException extends IOException {
        public IndexFormatException(String message) {
            super(message);
        }
    }

    /**
     * Builds the whole payload in memory. It throws IOException for a fingerprint over
     * MAX_FINGERPRINT_LENGTH, a reference list over 65,535 records, a non-persistable reference,
     * or a string first interned after the table was written.
     */
    public static byte[] encode(RecipeStore index, byte[] fingerprint) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream(1 << 20);
        // The deflater is ended in the finally block because a DeflaterOutputStream built with a
        // caller-supplied Deflater does not end it on close.
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        try (
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                        new DeflaterOutputStream(payload, deflater, 1 << 16), 1 << 16)
                )) {
            // First pass: intern every string the later sections will write, so the complete table
            // can be written before any index into it.
            StringTable strings = new StringTable();
            for (StackKey key : index.items) {
                strings.intern(key.id().toString());
            }
            for (int i = 0; i < index.ids.length; i++) {
                strings.intern(index.ids[i].toString());
                strings.intern(index.typeIds[i].toString());
                for (RecipeRef ref : index.refLists[i]) {
                    strings.intern(ref.id());
                }
            }
            for (ItemProps fact : index.facts) {
                strings.intern(fact.id().toString());
                for (ResourceLocation tag : fact.tags()) {
                    strings.intern(tag.toString());
                }
            }
            for (ResourceLocation location : index.classLocations) {
                strings.intern(location.toString());
            }
            for (String reason : index.reasons) {
                strings.intern(reason);
            }
            for (String source : index.buildStats.perSource().keySet()) {
                strings.intern(source);
            }
            strings.intern(index.label);
            // Table size after the first pass; e.g. with 1,200 distinct strings, every later
            // intern must return an index below 1,200.
            int contentStrings = strings.strings.size();
            out.writeInt(contentStrings);
            for (String string : strings.strings) {
                out.writeUTF(string);
            }

            // Each StackKey is written as a fluid flag plus an id index; later sections refer to
            // items by their position in this array.
            out.writeInt(index.items.length);
            for (StackKey key : index.items) {
                out.writeBoolean(key.isFluid());
                out.writeInt(strings.intern(key.id().toString()));
            }

            // ids, typeIds, producerKinds, toolRoleMasks, refLists and the three id arrays are
            // parallel arrays indexed by recipe.
            int recipeCount = index.ids.length;
            out.writeInt(recipeCount);
            for (int i = 0; i < recipeCount; i++) {
                out.writeInt(strings.intern(index.ids[i].toString()));
                out.writeInt(strings.intern(index.typeIds[i].toString()));
                out.writeByte(index.producerKinds[i]);
                out.writeInt(index.toolRoleMasks[i]);
                // The count goes out through writeShort, so it must fit in 16 bits; readIndex uses
                // readUnsignedShort, so 65,535 round-trips instead of becoming -1.
                if (index.refLists[i].length > 0xFFFF) {
                    throw new IOException("too many merged records for " + index.ids[i]);
                }
                out.writeShort(index.refLists[i].length);
                for (RecipeRef ref : index.refLists[i]) {
                    // A reference that cannot be persisted aborts the whole encode rather than
                    // being dropped.
                    if (!ref.isPersistable()) {
                        throw new IOException("index holds a record that cannot be found again: " + ref);
                    }
                    // The source is stored as one byte holding its enum ordinal.
                    out.writeByte(ref.source().ordinal());
                    out.writeInt(strings.intern(ref.id()));
                    out.writeInt(ref.ordinal());
                }
                writeIntArray(out, index.resultIds[i]);
                writeIntArray(out, index.usedIds[i]);
                writeIntArray(out, index.toolIds[i]);
            }

            // entryIds and classIndices are written as raw positions into the items and classes
            // arrays.
            int entryCount = index.entryIds.length;
            out.writeInt(entryCount);
            for (int i = 0; i < entryCount; i++) {
                out.writeInt(index.entryIds[i]);
                writeIntArray(out, index.relatedIds[i]);
                out.writeInt(index.entryCulinaryUses[i]);
                out.writeInt(index.producerMasks[i]);
                out.writeInt(index.classIndices[i]);
                ItemProps fact = index.facts[i];
                out.writeInt(strings.intern(fact.id().toString()));
                out.writeBoolean(fact.edible());
                out.writeInt(fact.nutrition());
                out.writeFloat(fact.saturation());
                out.writeBoolean(fact.drinkAnimation());
                out.writeBoolean(fact.hasEffects());
                out.writeBoolean(fact.harmfulEffects());
                out.writeInt(fact.tags().size());
                for (ResourceLocation tag : fact.tags()) {
                    out.writeInt(strings.intern(tag.toString()));
                }
                // Item categories travel as one int bitmask and are rebuilt with
                // RecipeStore.fromMask on read.
                out.writeInt(RecipeStore.itemCategoryMask(fact.kinds()));
            }

            int classes = index.classLocations.length;
            out.writeInt(classes);
            for (int i = 0; i < classes; i++) {
                out.writeInt(strings.intern(index.classLocations[i].toString()));
                out.writeBoolean(index.included[i]);
                out.writeByte(index.roleKinds[i]);
                out.writeInt(index.classCategoryMasks[i]);
                writeIntArray(out, index.reasonIds[i]);
            }

            // Reasons come after the classes that refer to them, so readIndex can only range-check
            // reasonIds once this table is read.
            out.writeInt(index.reasons.length);
            for (String reason : index.reasons) {
                out.writeInt(strings.intern(reason));
            }

            int factRows = index.factIds.length;
            out.writeInt(factRows);
            for (int i = 0; i < factRows; i++) {
                out.writeInt(index.factIds[i]);
                out.writeInt(index.factProducerMasks[i]);
                out.writeBoolean(index.culinaryProducers[i]);
                out.writeInt(index.typeCategoryMasks[i]);
                out.writeInt(index.culinaryUseCounts[i]);
                out.writeInt(index.feedsFoodDepths[i]);
                out.writeInt(index.toolOrContainerCounts[i]);
                out.writeInt(index.totalUseCounts[i]);
                out.writeBoolean(index.heatsRicher[i]);
            }

            RecipeIndex.BuildStats stats = index.buildStats;
            out.writeInt(stats.itemsScanned());
            out.writeInt(stats.recipesCollected());
            out.writeInt(stats.recipesMerged());
            out.writeInt(stats.recipesRejected());
            out.writeInt(stats.recipesExcludedByConfig());
            out.writeInt(stats.perSource().size());
            for (Map.Entry<String, Integer> entry : stats.perSource().entrySet()) {
                out.writeInt(strings.intern(entry.getKey()));
                out.writeInt(entry.getValue());
            }
            out.writeLong(stats.buildMillis());

            out.writeBoolean(index.complete);
            out.writeInt(index.revision);
            out.writeLong(index.viewerFingerprint);
            out.writeInt(strings.intern(index.label));

            // Every intern since the table was written must have found an existing string; growth
            // here means the data uses an index the written table lacks.
            if (strings.strings.size() != contentStrings) {
                throw new IOException("index string table is missing a string the data uses");
            }
        } finally {
            // Runs even when encoding throws, so the deflater's native resources are released.
            deflater.end();
        }

        // The bytes are taken only after try-with-resources closed the stream, which flushes the
        // buffer and finishes the deflate stream.
        byte[] compressed = payload.toByteArray();
        CRC32 crc = new CRC32();
        // The checksum covers the compressed bytes, so decode can reject corruption before
        // inflating anything.
        crc.update(compressed);

        ByteArrayOutputStream full = new ByteArrayOutputStream(compressed.length + 64);
        DataOutputStream out = new DataOutputStream(full);
        out.writeInt(MAGIC);
        out.writeInt(VERSION);
        // Enforces the same limit readFingerprint checks, and keeps the length within the short
        // written next.
        if (fingerprint.length > MAX_FINGERPRINT_LENGTH) {
            throw new IOException("fingerprint too long: " + fingerprint.length);
        }
        out.writeShort(fingerprint.length);
        out.write(fingerprint);
        out.writeInt(compressed.length);
        // CRC32.getValue is an unsigned 32-bit value held in a long, so it takes 8 bytes here and
        // decode reads it with readLong.
        out.writeLong(crc.getValue());
        out.write(compressed);
        out.flush();
        return full.toByteArray();
    }

    /**
     * Writes a length-prefixed int array, read back by IndexReader.ints.
     */
    private static void writeIntArray(DataOutputStream out, int[] values) throws IOException {
        out.writeInt(values.length);
        for (int value : values) {
            out.writeInt(value);
        }
    }

    /**
     * Gives each distinct string a dense index in first-seen order; strings holds that order and
     * indices the reverse lookup.
     */
    static final class StringTable {
        final List<String> strings = new ArrayList<>();
        final Map<String, Integer> indices = new HashMap<>();

        /**
         * Returns the existing index or appends; e.g. interning "a", "b", "a" returns 0, 1, 0 and
         * stores two strings.
         */
        int intern(String string) {
            Integer existing = indices.get(string);
            if (existing != null) {
                return existing;
            }
            indices.put(string, strings.size());
            strings.add(string);
            return strings.size() - 1;
        }
    }

    /** Reads the fingerprint without touching the payload. */
    public static byte[] readFingerprint(byte[] data) throws IndexFormatException {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (in.readInt() != MAGIC) {
                throw new IndexFormatException("not a cookbook index");
            }
            int version = in.readInt();
            if (version != VERSION) {
                throw new IndexFormatException("index format " + version + ", expected " + VERSION);
            }
            // The length was written with writeShort, so it is read unsigned and must still
            // respect the encoding limit.
            int length = in.readUnsignedShort();
            if (length > MAX_FINGERPRINT_LENGTH) {
                throw new IndexFormatException("bad fingerprint length");
            }
            byte[] fingerprint = new byte[length];
            in.readFully(fingerprint);
            return fingerprint;
        } catch (IOException e) {
            // Any other IOException, such as an EOFException from too few bytes, is reported as a
            // truncated header.
            throw e instanceof IndexFormatException failure ? failure : new IndexFormatException("truncated header");
        }
    }

    /**
     * The fingerprint is compared first, so an index built for another environment is rejected
     * before its payload is read.
     */
    public static RecipeStore decode(byte[] data, byte[] fingerprint) throws IndexFormatException {
        byte[] stored = readFingerprint(data);
        if (!Arrays.equals(stored, fingerprint)) {
            throw new IndexFormatException("built for a different game environment");
        }
        try {
            DataInputStream header = new DataInputStream(new ByteArrayInputStream(data));
            // Skips the magic, the version, the 2-byte fingerprint length and the fingerprint that
            // readFingerprint already read.
            header.skipNBytes(4 + 4 + 2 + stored.length);
            int payloadLength = header.readInt();
            long storedCrc = header.readLong();
            // A length larger than the whole input can never be satisfied, so it is rejected
            // before allocation; a smaller but still excessive length fails in readFully.
            if (payloadLength < 0 || payloadLength > data.length) {
                throw new IndexFormatException("bad payload length");
            }
            byte[] compressed = new byte[payloadLength];
            header.readFully(compressed);

            CRC32 crc = new CRC32();
            crc.update(compressed);
            if (crc.getValue() != storedCrc) {
                throw new IndexFormatException("checksum mismatch");
            }

            Inflater inflater = new Inflater();
            byte[] inflated;
            try (InflaterInputStream in = new InflaterInputStream(
                    new ByteArrayInputStream(compressed), inflater, 1 << 16)) {
                // Reading one byte past the cap tells a payload of exactly the cap apart from one
                // that expands further, without inflating any more than that.
                inflated = in.readNBytes(MAX_PAYLOAD_SIZE + 1);
                if (inflated.length > MAX_PAYLOAD_SIZE) {
                    throw new IndexFormatException("payload expands beyond 512 MB");
                }
            } finally {
                inflater.end();
            }

            return readIndex(new DataInputStream(new ByteArrayInputStream(inflated)));
        } catch (IndexFormatException e) {
            throw e;
        } catch (IOException | RuntimeException e) {
            throw new IndexFormatException("unreadable index: " + e);
        }
    }

    /**
     * Shared guard for every section and array length; e.g. -1 and 60,000,000 both fail.
     */
    static int readCount(DataInputStream in) throws IOException {
        int count = in.readInt();
        if (count < 0 || count > MAX_COUNT) {
            throw new IndexFormatException("implausible count " + count);
        }
        return count;
    }

    /**
     * Reads each section in the order encode writes it. References into the strings, items,
     * recipes, classes and reasons are range-checked; masks, flags and counts are kept as stored.
     */
    private static RecipeStore readIndex(DataInputStream in) throws IOException {
        int stringCount = readCount(in);
        String[] strings = new String[stringCount];
        for (int i = 0; i < stringCount; i++) {
            strings[i] = in.readUTF();
        }
        // Binds the stream to the string table so that later index reads resolve to strings
        // through a bounds check.
        IndexReader reader = new IndexReader(in, strings);

        int stackCount = readCount(in);
        StackKey[] items = new StackKey[stackCount];
        for (int i = 0; i < stackCount; i++) {
            boolean fluid = in.readBoolean();
            ResourceLocation id = reader.readLocation();
            items[i] = fluid ? StackKey.fluid(id) : StackKey.item(id);
        }

        int recipeCount = readCount(in);
        ResourceLocation[] ids = new ResourceLocation[recipeCount];
        ResourceLocation[] typeIds = new ResourceLocation[recipeCount];
        byte[] producerKinds = new byte[recipeCount];
        int[] toolRoleMasks = new int[recipeCount];
        RecipeRef[][] refLists = new RecipeRef[recipeCount][];
        int[][] resultIds = new int[recipeCount][];
        int[][] usedIds = new int[recipeCount][];
        int[][] toolIds = new int[recipeCount][];
        // values() is fetched once; each stored byte indexes it after ordinal has checked that it
        // is below its length.
        RecipeRef.RecipeSource[] sources = RecipeRef.RecipeSource.values();
        for (int i = 0; i < recipeCount; i++) {
            ids[i] = reader.readLocation();
            typeIds[i] = reader.readLocation();
            producerKinds[i] = reader.ordinal(CulinaryProcess.values().length);
            toolRoleMasks[i] = in.readInt();
            // Matches the writeShort in encode, giving 0 to 65,535.
            int refs = in.readUnsignedShort();
            refLists[i] = new RecipeRef[refs];
            for (int j = 0; j < refs; j++) {
                RecipeRef.RecipeSource source = sources[reader.ordinal(sources.length)];
                String id = reader.str();
                // A negative stored ordinal is clamped to 0 because the RecipeRef constructor
                // rejects negatives.
                int ordinal = Math.max(0, in.readInt());
                refLists[i][j] = new RecipeRef(source, id, ordinal);
            }
            // Result, used and tool ids must index into the items array already read.
            resultIds[i] = reader.keyRefs(stackCount);
            usedIds[i] = reader.keyRefs(stackCount);
            toolIds[i] = reader.keyRefs(stackCount);
        }

        int entryCount = readCount(in);
        int[] entryIds = new int[entryCount];
        int[] entryCulinaryUses = new int[entryCount];
        int[] producerMasks = new int[entryCount];
        int[] classIndices = new int[entryCount];
        int[][] relatedIds = new int[entryCount][];
        ItemProps[] facts = new ItemProps[entryCount];
        for (int i = 0; i < entryCount; i++) {
            // Item references can be checked at once because items is complete; relatedIds must
            // index recipes.
            entryIds[i] = reader.below(in.readInt(), stackCount);
            relatedIds[i] = reader.keyRefs(recipeCount);
            entryCulinaryUses[i] = in.readInt();
            producerMasks[i] = in.readInt();
            // Class indices are checked later, after the classes table that follows.
            classIndices[i] = in.readInt();
            ResourceLocation id = reader.readLocation();
            boolean edible = in.readBoolean();
            int nutrition = in.readInt();
            float saturation = in.readFloat();
            boolean drinkAnimation = in.readBoolean();
            boolean hasEffects = in.readBoolean();
            boolean harmfulEffects = in.readBoolean();
            int tagCount = readCount(in);
            // Sized at twice the count so adding tagCount tags never resizes under the default
            // load factor.
            Set<ResourceLocation> tags = new HashSet<>(tagCount * 2);
            for (int j = 0; j < tagCount; j++) {
                tags.add(reader.readLocation());
            }
            facts[i] = new ItemProps(
                    id, edible, nutrition, saturation, drinkAnimation, hasEffects, harmfulEffects, tags,
                    RecipeStore.fromMask(in.readInt(), ItemCategory.class)
            );
        }

        int classes = readCount(in);
        ResourceLocation[] classLocations = new ResourceLocation[classes];
        boolean[] included = new boolean[classes];
        byte[] roleKinds = new byte[classes];
        int[] classCategoryMasks = new int[classes];
        int[][] reasonIds = new int[classes][];
        int roles = RecipeInclusion.Role.values().length;
        for (int i = 0; i < classes; i++) {
            classLocations[i] = reader.readLocation();
            included[i] = in.readBoolean();
            roleKinds[i] = reader.ordinal(roles);
            classCategoryMasks[i] = in.readInt();
            // Reason ids stay unchecked until the reasons table has been read.
            reasonIds[i] = reader.ints();
        }

        int reasonCount = readCount(in);
        String[] reasons = new String[reasonCount];
        for (int i = 0; i < reasonCount; i++) {
            reasons[i] = reader.str();
        }

        // Reason and class references can only be checked once both tables are read.
        for (int[] refs : reasonIds) {
            for (int reason : refs) {
                // The return value is ignored; below is called only for the exception it throws on
                // an out-of-range value.
                reader.below(reason, reasonCount);
            }
        }
        for (int classIndex : classIndices) {
            reader.below(classIndex, classes);
        }

        int factRows = readCount(in);
        int[] factIds = new int[factRows];
        int[] factProducerMasks = new int[factRows];
        boolean[] culinaryProducers = new boolean[factRows];
        int[] typeCategoryMasks = new int[factRows];
        int[] culinaryUseCounts = new int[factRows];
        int[] feedsFoodDepths = new int[factRows];
        int[] toolOrContainerCounts = new int[factRows];
        int[] totalUseCounts = new int[factRows];
        boolean[] heatsRicher = new boolean[factRows];
        for (int i = 0; i < factRows; i++) {
            // Fact table ids must index into the items array.
            factIds[i] = reader.below(in.readInt(), stackCount);
            factProducerMasks[i] = in.readInt();
            culinaryProducers[i] = in.readBoolean();
            typeCategoryMasks[i] = in.readInt();
            culinaryUseCounts[i] = in.readInt();
            feedsFoodDepths[i] = in.readInt();
            toolOrContainerCounts[i] = in.readInt();
            totalUseCounts[i] = in.readInt();
            heatsRicher[i] = in.readBoolean();
        }

        int scanned = in.readInt();
        int collected = in.readInt();
        int merged = in.readInt();
        int rejected = in.readInt();
        int excluded = in.readInt();
        int sourceCount = readCount(in);
        Map<String, Integer> perSource = new LinkedHashMap<>();
        for (int i = 0; i < sourceCount; i++) {
            perSource.put(reader.str(), in.readInt());
        }
        long buildMillis = in.readLong();
        boolean complete = in.readBoolean();
        int revision = in.readInt();
        long viewerFingerprint = in.readLong();
        String label = reader.str();

        RecipeIndex.BuildStats stats = new RecipeIndex.BuildStats(
                scanned, collected, merged, rejected, excluded, Map.copyOf(perSource), buildMillis
        );
        return new RecipeStore(
                items, ids, typeIds, producerKinds, toolRoleMasks, refLists, resultIds, usedIds, toolIds,
                entryIds, relatedIds, entryCulinaryUses, producerMasks, classIndices, facts, classLocations,
                included, roleKinds, classCategoryMasks, reasonIds, reasons,
                factIds, factProducerMasks, culinaryProducers, typeCategoryMasks, culinaryUseCounts,
                feedsFoodDepths, toolOrContainerCounts, totalUseCounts, heatsRicher,
                stats, complete, revision, viewerFingerprint, label
        );
    }

    /**
     * Reads typed references against the string table; each method throws IndexFormatException on
     * a bad value instead of returning a default.
     */
    record IndexReader(DataInputStream in, String[] table) {
        String str() throws IOException {
            return table[below(in.readInt(), table.length)];
        }

        ResourceLocation readLocation() throws IOException {
            String id = str();
            // tryParse returns null for text that is not a valid location, and that null is turned
            // into a format error.
            ResourceLocation location = ResourceLocation.tryParse(id);
            if (location == null) {
                throw new IndexFormatException("bad id " + id);
            }
            return location;
        }

        /**
         * Enums are stored as one unsigned byte, so the value is 0 to 255 and must be below count.
         */
        byte ordinal(int count) throws IOException {
            int value = in.readUnsignedByte();
            if (value >= count) {
                throw new IndexFormatException("bad enum value " + value);
            }
            return (byte) value;
        }

        /**
         * Accepts 0 to limit - 1; e.g. with limit 3, the values 0, 1 and 2 pass while 3 and -1
         * throw. Returns the value so it can be used inline.
         */
        int below(int value, int limit) throws IndexFormatException {
            if (value < 0 || value >= limit) {
                throw new IndexFormatException("reference " + value + " out of range " + limit);
            }
            return value;
        }

        int[] ints() throws IOException {
            int count = readCount(in);
            // Empty arrays share RecipeStore.EMPTY_INTS instead of allocating new ones.
            if (count == 0) {
                return RecipeStore.EMPTY_INTS;
            }
            int[] values = new int[count];
            for (int i = 0; i < count; i++) {
                values[i] = in.readInt();
            }
            return values;
        }

        /** {@link #ints} whose every value is checked to lie under {@code limit}. */
        int[] keyRefs(int limit) throws IOException {
            int[] values = ints();
            for (int value : values) {
                below(value, limit);
            }
            return values;
        }
    }
}
