/*
 * Root FlatBuffers table that holds a vector of Info tables. InfoListFactory.fromBuffer reads the
 * root offset at the buffer's position and wraps an InfoList there. getInfoCount gives the vector
 * length, and getInfoAt or readInfo wrap an Info at an index in the same buffer. An absent vector
 * reads as zero entries and makes readInfo return null.
 */
package app.schema;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InfoList extends Table {
    public static final InfoListFactory factory = new InfoListFactory(null);


    /**
     * Allocates a new Info on each call; a missing vector makes readInfo return null, which is
     * turned into IllegalStateException here.
     */
    public final Info getInfoAt(int index) {
        Info obj = readInfo(new Info(), index);
        if (obj != null) {
            return obj;
        }
        throw new IllegalStateException("Required value was null.");
    }

    public final Info readInfo(Info info, int index) {
        Intrinsics.checkNotNullParameter(info, "obj");
        int __offset = __offset(10);
        if (__offset != 0) {
            // Each vector element is a 4-byte relative offset, and __indirect turns it into an
            // absolute table position; for example, index 3 reads the offset at vector start + 12.
            // Callers must keep index within 0..getInfoCount()-1, because nothing here checks it.
            int __indirect = __indirect(__vector(__offset) + (index * 4));
            ByteBuffer byteBuffer = this.bb;
            Intrinsics.checkNotNullExpressionValue(byteBuffer, "bb");
            return info.wrap(__indirect, byteBuffer);
        }
        return null;
    }

    public final int getInfoCount() {
        int __offset = __offset(10);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }


    public final InfoList wrap(int bbPos, ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
        initBuffer(bbPos, byteBuffer);
        return this;
    }

    public final void initBuffer(int bbPos, ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
    }

    public static final class InfoListFactory {
        private InfoListFactory() {
        }

        public InfoListFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final InfoList fromBuffer(ByteBuffer byteBuffer) {
            Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
            return readFrom(byteBuffer, new InfoList());
        }

        public final InfoList readFrom(ByteBuffer byteBuffer, InfoList infoList) {
            Intrinsics.checkNotNullParameter(byteBuffer, "_bb");
            Intrinsics.checkNotNullParameter(infoList, "obj");
            // Sets little-endian order on the caller's buffer, as FlatBuffers data requires, and
            // leaves it set after the call.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The int at position() is the root table offset relative to that position; for
            // example, position 0 holding 12 places the table at 12. position() itself is not
            // moved, because getInt is absolute.
            return infoList.wrap((byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position()), byteBuffer);
        }
    }
}
