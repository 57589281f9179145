/*
 * Builds FlatBuffers tables by hand and reads them back through the Layout, InfoList, Item and
 * Info readers, checking every field by its value. t writes one table whose fields are strings,
 * offsets or absent, and v makes a vector of tables. Fields are placed by position, so a field's
 * index in a t call must match the slot the reader uses.
 */
package app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.lib.android.jni.bridge.NativeObject;
import com.google.flatbuffers.FlatBufferBuilder;
import org.junit.Test;

public class SchemaTest {
    private FlatBufferBuilder b = new FlatBufferBuilder();

    /**
     * Strings and offsets are prepared before startObject, because FlatBuffers cannot create a
     * string while a table is open; a null or 0 entry is skipped, leaving that slot absent.
     */
    private int t(Object... f) {
        int[] o = new int[f.length];
        for (int i = 0; i < f.length; i++) o[i] = f[i] instanceof String ? b.createString((String) f[i]) : f[i] == null ? 0 : (Integer) f[i];
        b.startObject(f.length);
        for (int i = 0; i < f.length; i++) if (o[i] != 0) b.addOffset(i, o[i], 0);
        return b.endObject();
    }

    private int v(int... tables) {
        return b.createVectorOfTables(tables);
    }

    /**
     * Joins the four item fields, so one assertion checks every value and its order.
     */
    private static String s(Item i) {
        return i.getKey() + i.getValue() + i.getDetail() + i.getLabel();
    }

    @Test
    public void readsLayoutAndInfoList() {
        int groups = v(t(null, null, "G"));
        int header = t("hk", "hv", "hd", "hl");
        int items = v(t("k0", "v0", "d0", "l0"), t("k1", "v1", "d1", "l1"));
        // Slots 3 to 7 are left absent; groups goes in slot 8, the header in 9, the items in 10
        // and the title in 11.
        b.finish(t("T", "C", "N", null, null, null, null, null, groups, header, items, "Ti"));
        Layout l = Layout.factory.fromBuffer(b.dataBuffer());
        assertEquals("T C N Ti", l.getType() + " " + l.getCode() + " " + l.getName() + " " + l.getTitle());
        assertEquals(2, l.getItemCount());
        assertEquals("k1v1d1l1", s(l.getItemAt(1)));
        assertEquals("hkhvhdhl", s(l.readHeader(new Item())));
        assertEquals(1, l.getGroupCount());
        Layout g = l.getGroupAt(0);
        assertEquals("G", g.getName());
        // A group with only a name reads its absent vectors as zero items and zero groups.
        assertEquals(0, g.getItemCount() + g.getGroupCount());

        b = new FlatBufferBuilder();
        // The info vector sits in slot 3, after three absent slots.
        b.finish(t(null, null, null, v(t("id", "ki", "la", "so", "ur", "ti", "su"))));
        InfoList list = InfoList.factory.fromBuffer(b.dataBuffer());
        assertEquals(1, list.getInfoCount());
        Info i = list.getInfoAt(0);
        assertEquals("id ki la so ur ti su", String.join(" ", i.getIdentifier(), i.getKind(), i.getLabel(), i.getSource(), i.getUrl(), i.getTitle(), i.getSummary()));
        b = new FlatBufferBuilder();
        // A table with no fields reads as an empty list, not an error.
        b.finish(t());
        assertEquals(0, InfoList.factory.fromBuffer(b.dataBuffer()).getInfoCount());

        NativeObject n = new NativeObject();
        // The wrapper must hand back the very NativeObject it was given.
        assertSame(n, new NativeWrapper(n).getNativeObject());
    }
}
