/*
 * Root FlatBuffers table for a node with string attributes, one optional header Item, a vector of
 * Items, and a vector of child Layouts of the same type, so groups nest recursively.
 * LayoutFactory.fromBuffer locates the root table. Child accessors then wrap Item or Layout views
 * at positions in the same ByteBuffer, so every view shares that buffer. Optional strings and the
 * header return null when absent, and absent vectors report a count of zero.
 */
package app.schema;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// FlatBuffers table; each getter reads the field at its vtable offset.
public final class Layout extends Table {
    public static final LayoutFactory factory = new LayoutFactory(null);


    public final Layout wrap(int bbPos, ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
        initBuffer(bbPos, byteBuffer);
        return this;
    }

    public final void initBuffer(int bbPos, ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
    }

    public final String getTitle() {
        int __offset = __offset(26);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    /**
     * Allocates a fresh Item on each call, whereas a loop can pass one reused Item to readItem
     * instead; a missing item vector turns readItem's null into IllegalStateException.
     */
    public final Item getItemAt(int index) {
        Item obj = readItem(new Item(), index);
        if (obj != null) {
            return obj;
        }
        throw new IllegalStateException("Required value was null.");
    }

    public final Item readItem(Item item, int index) {
        Intrinsics.checkNotNullParameter(item, "obj");
        int __offset = __offset(24);
        if (__offset != 0) {
            // Vector elements are 4-byte offsets: index 2 reads at vector start + 8, and
            // __indirect adds the stored offset to reach the Item table. index must stay below
            // getItemCount().
            int __indirect = __indirect(__vector(__offset) + (index * 4));
            ByteBuffer byteBuffer = this.bb;
            Intrinsics.checkNotNullExpressionValue(byteBuffer, "bb");
            return item.wrap(__indirect, byteBuffer);
        }
        return null;
    }

    public final int getItemCount() {
        int __offset = __offset(24);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }

    public final String getName() {
        int __offset = __offset(8);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    /**
     * Child groups are Layout tables themselves, so a tree can be walked by recursing through
     * getGroupCount and getGroupAt.
     */
    public final Layout getGroupAt(int index) {
        Layout obj = readGroup(new Layout(), index);
        if (obj != null) {
            return obj;
        }
        throw new IllegalStateException("Required value was null.");
    }

    public final Layout readGroup(Layout layout, int index) {
        Intrinsics.checkNotNullParameter(layout, "obj");
        int __offset = __offset(20);
        if (__offset != 0) {
            int __indirect = __indirect(__vector(__offset) + (index * 4));
            ByteBuffer byteBuffer = this.bb;
            Intrinsics.checkNotNullExpressionValue(byteBuffer, "bb");
            return layout.wrap(__indirect, byteBuffer);
        }
        return null;
    }

    public final int getGroupCount() {
        int __offset = __offset(20);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }

    public final String getIcon() {
        int __offset = __offset(12);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getColor() {
        int __offset = __offset(14);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    // Default-argument bridge for readHeader: bit 0 of mask substitutes a fresh Item.
    public static Item getHeaderOrDefault(Layout layout, Item item, int mask, Object obj) {
        if ((mask & 1) != 0) {
            item = new Item();
        }
        // With the mask bit clear, the caller's item is passed through unchanged; obj is never
        // read.
        return layout.readHeader(item);
    }

    public final Item readHeader(Item item) {
        Intrinsics.checkNotNullParameter(item, "obj");
        int __offset = __offset(22);
        if (__offset != 0) {
            // Unlike the vector readers, the header is a single table reference stored in the
            // field itself, so __indirect is applied at bb_pos plus the field offset rather than
            // at a vector element.
            int __indirect = __indirect(__offset + this.bb_pos);
            ByteBuffer byteBuffer = this.bb;
            Intrinsics.checkNotNullExpressionValue(byteBuffer, "bb");
            return item.wrap(__indirect, byteBuffer);
        }
        return null;
    }

    public final String getNote() {
        int __offset = __offset(18);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getCaption() {
        int __offset = __offset(16);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getDescription() {
        int __offset = __offset(10);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getCode() {
        int __offset = __offset(6);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getType() {
        int __offset = __offset(4);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public static final class LayoutFactory {
        private LayoutFactory() {
        }

        public LayoutFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Allocates a new Layout for the root; readFrom lets a caller reuse an existing one.
         */
        public final Layout fromBuffer(ByteBuffer byteBuffer) {
            Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
            return readFrom(byteBuffer, new Layout());
        }

        // The root table offset is stored as a little-endian int at the buffer position.
        public final Layout readFrom(ByteBuffer byteBuffer, Layout layout) {
            Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
            Intrinsics.checkNotNullParameter(layout, "obj");
            // Sets little-endian order on the caller's buffer and leaves it set; position() stays
            // put because getInt is absolute.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // For example, position 16 holding 24 wraps the root table at 40.
            return layout.wrap((byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position()), byteBuffer);
        }
    }
}
