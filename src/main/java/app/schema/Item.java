/*
 * FlatBuffers table with four string fields, all read as required. Each getter decodes the string
 * at bb_pos plus its vtable offset with no absent-field branch, and the Kotlin null check throws
 * if __string returns null. Layout.readItem and readHeader position instances through wrap.
 */
package app.schema;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Item extends Table {
    public static final ItemFactory factory = new ItemFactory(null);


    /**
     * Repositions this view and returns it, so a caller can reuse one Item object while iterating
     * a vector.
     */
    public final Item wrap(int bbPos, ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
        initBuffer(bbPos, byteBuffer);
        return this;
    }

    public final void initBuffer(int bbPos, ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
    }

    public final String getLabel() {
        String __string = __string(__offset(10) + this.bb_pos);
        Intrinsics.checkNotNullExpressionValue(__string, "__string(o + bb_pos)");
        return __string;
    }

    public final String getDetail() {
        String __string = __string(__offset(8) + this.bb_pos);
        Intrinsics.checkNotNullExpressionValue(__string, "__string(o + bb_pos)");
        return __string;
    }

    public final String getKey() {
        String __string = __string(__offset(4) + this.bb_pos);
        Intrinsics.checkNotNullExpressionValue(__string, "__string(o + bb_pos)");
        return __string;
    }

    public final String getValue() {
        String __string = __string(__offset(6) + this.bb_pos);
        Intrinsics.checkNotNullExpressionValue(__string, "__string(o + bb_pos)");
        return __string;
    }

    /**
     * Has only constructors; unlike the root factories, it offers no buffer reader.
     */
    public static final class ItemFactory {
        private ItemFactory() {
        }

        public ItemFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
