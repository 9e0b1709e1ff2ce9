/*
 * Shares one session that is started with the fingerprint dump path set, and opens the book once
 * so the catalogue gets built. The tests check the audit export's three files, the sorted recipe
 * dump, and the index codec. The codec test round-trips the built store, then feeds it a wrong
 * fingerprint, a flipped byte, a wrong version and a truncated file. Last, it rebuilds a valid
 * file around a doctored payload with `wrap`, so decoding gets past the header checks and must
 * reject an out-of-range reference.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import com.ralnotia.lunchtimecookbook.GameSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The built catalogue: its audit export, the fingerprint dump, search terms and the index codec. */
class CatalogueIndexTest {

    @TempDir
    static Path gameDir;
    static GameSession game;

    @BeforeAll
    static void start() throws Exception {
        // This must be set before the session starts, so the fingerprint pass writes its dump into
        // this test's directory.
        System.setProperty("lunchtimecookbook.fingerprint.dump", gameDir.resolve("recipes.tsv").toString());
        game = GameSession.start(gameDir);
        game.run("give lunchtimecookbook:cookbook");
        Play.openBook(game);
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /** J34: the audit export writes every classified item with its verdict and reasons, every entry, and the summary. */
    @Test
    void auditExportWritesItemsEntriesAndSummary() throws Exception {
        final Path audit = AuditExport.export(gameDir);
        assertEquals(gameDir.resolve("cookbook-audit"), audit);
        final List<String> items = Files.readAllLines(audit.resolve("items.tsv"));
        // The first row is the header; items.tsv has 24 columns.
        assertEquals(24, items.get(0).split("\t").length);
        assertTrue(items.stream().anyMatch(row -> row.startsWith("minecraft:diamond_sword\tminecraft\tDiamond Sword\tfalse\tNONE\t\t")
                && row.endsWith("\tfalse\t\t\texcluded: item is a weapon (by item type)")));
        assertTrue(items.stream().anyMatch(row -> row.startsWith("minecraft:honey_bottle\tminecraft\tHoney Bottle\ttrue\tDRINK\tdrinks\t")
                && row.endsWith("beverage: listed in items.beverages | categories: [DRINKS]")));
        final List<String> entries = Files.readAllLines(audit.resolve("entries.tsv"));
        // That is 29 lines: one header row plus the 28 catalogue entries that summary.txt reports
        // below.
        assertEquals(29, entries.size());
        assertTrue(entries.get(0).startsWith("id\tname\tmod\trole\tcategories\tin_all\trecipes\t") && entries.get(0).split("\t").length == 14);
        assertTrue(Files.readAllLines(audit.resolve("summary.txt")).containsAll(List.of("items_included\t28", "catalogue_entries\t28",
                "category_drinks\t2", "category_meals\t4", "mod\tminecraft\tMinecraft\t28")));
    }

    /** J38: computing the fingerprint writes the sorted recipe id, serializer, class and hash of every recipe. */
    @Test
    void fingerprintDumpListsEveryRecipe() throws Exception {
        final List<String> dump = Files.readAllLines(gameDir.resolve("recipes.tsv"));
        // The dump has 46 lines, and all of them are recipes; it must already be in sorted order.
        assertEquals(46, dump.size());
        assertEquals(dump.stream().sorted().toList(), dump);
        assertTrue(dump.stream().anyMatch(line -> line.matches(
                "minecraft:bread\tminecraft:crafting_shaped\tnet\\.minecraft\\.world\\.item\\.crafting\\.ShapedRecipe\t[0-9a-f]{1,16}")));
        // The fourth column is the hash, and all 46 hashes differ.
        assertEquals(46, dump.stream().map(line -> line.split("\t")[3]).distinct().count());
    }

    /** RecipeIndexCodec: the built index survives a round trip; a corrupt, foreign or out-of-range file is rejected. */
    @Test
    void codecRoundTripsAndRejectsBadFiles() throws Exception {
        // The fingerprint is any byte string; decode must be given the same one that encode used.
        final byte[] fingerprint = {1, 2, 3, 4};
        final byte[] data = RecipeIndexCodec.encode(CatalogueLoader.getInstance().getCatalogue().source(), fingerprint);
        final RecipeStore decoded = RecipeIndexCodec.decode(data, fingerprint);
        // Re-encoding the decoded store gives the same bytes, so encoding loses nothing and is
        // deterministic.
        assertArrayEquals(data, RecipeIndexCodec.encode(decoded, fingerprint));
        // An index built over the decoded store alone, with no extra recipes, still yields the 28
        // entries.
        assertEquals(28, new RecipeIndex(decoded, key -> key.id().getPath(), ns -> ns, RecipeProvider.fixed(new CookbookRecipe[0])).entryCount());

        assertEquals("built for a different game environment",
                assertThrows(RecipeIndexCodec.IndexFormatException.class, () -> RecipeIndexCodec.decode(data, new byte[] {1, 2, 3, 5})).getMessage());
        final byte[] flipped = data.clone();
        // Flipping one bit near the end lands in the compressed body, so the checksum test fails
        // first.
        flipped[flipped.length - 3] ^= 0x10;
        assertEquals("checksum mismatch", assertThrows(RecipeIndexCodec.IndexFormatException.class,
                () -> RecipeIndexCodec.decode(flipped, fingerprint)).getMessage());
        final byte[] version = data.clone();
        // The version is a big-endian int in bytes 4 to 7, so setting byte 7 to 2 makes it read as
        // version 2.
        version[7] = 2;
        assertEquals("index format 2, expected 3", assertThrows(RecipeIndexCodec.IndexFormatException.class,
                () -> RecipeIndexCodec.decode(version, fingerprint)).getMessage());
        // Cutting the file in half must also be rejected; any IndexFormatException is accepted
        // here.
        assertThrows(RecipeIndexCodec.IndexFormatException.class, () -> RecipeIndexCodec.decode(Arrays.copyOf(data, data.length / 2), fingerprint));

        // The header is magic (4), version (4), fingerprint length (2), the fingerprint,
        // compressed size (4) and CRC (8). With the 4-byte fingerprint that is 26 bytes, and the
        // deflated payload follows.
        final int header = 4 + 4 + 2 + fingerprint.length + 4 + 8;
        final byte[] payload = new InflaterInputStream(new ByteArrayInputStream(data, header, data.length - header)).readAllBytes();
        final DataInputStream strings = new DataInputStream(new ByteArrayInputStream(payload));
        // The payload starts with a string table: an int count, then that many UTF strings.
        // Reading them moves the stream to just past the table.
        for (int count = strings.readInt(); count > 0; count--) {
            strings.readUTF();
        }
        // The offset after the table is length minus available. Four bytes and then one more are
        // skipped to reach the int this test treats as the first item reference.
        final int firstItemId = payload.length - strings.available() + 4 + 1;
        // 1 << 20 is 1048576, far beyond any table in this catalogue; it matches the number the
        // error message must quote.
        ByteBuffer.wrap(payload).putInt(firstItemId, 1 << 20);
        assertTrue(assertThrows(RecipeIndexCodec.IndexFormatException.class,
                () -> RecipeIndexCodec.decode(wrap(fingerprint, payload), fingerprint)).getMessage().startsWith("reference 1048576 out of range"));
    }

    /**
     * Builds a file in the same layout the codec reads: the header fields in order, then the
     * deflated payload. Its CRC32 is taken over the compressed bytes, so a payload changed by hand
     * still passes the checksum.
     */
    private static byte[] wrap(final byte[] fingerprint, final byte[] payload) throws Exception {
        final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // The try block closes the deflater, which writes the final compressed block; only after
        // that are the size and bytes of `compressed` complete.
        try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
            out.write(payload);
        }
        final CRC32 crc = new CRC32();
        crc.update(compressed.toByteArray());
        final ByteArrayOutputStream file = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(file);
        out.writeInt(RecipeIndexCodec.MAGIC);
        out.writeInt(RecipeIndexCodec.VERSION);
        out.writeShort(fingerprint.length);
        out.write(fingerprint);
        out.writeInt(compressed.size());
        out.writeLong(crc.getValue());
        out.write(compressed.toByteArray());
        return file.toByteArray();
    }
}
