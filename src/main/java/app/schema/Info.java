/*
 * Read-only view of one FlatBuffers table with seven string fields, placed by wrap or initBuffer
 * at a table start inside a shared ByteBuffer. InfoList.readInfo wraps instances at vector
 * entries. Each getter looks up its field in the vtable and decodes the string at bb_pos plus the
 * returned offset. The optional getters return null when the field is absent, while getLabel has
 * no absence branch.
 */
package app.schema;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Info extends Table {
    public static final InfoFactory factory = new InfoFactory(null);


    /**
     * Returns this so one instance can be repositioned and reused across entries; only the buffer
     * reference is stored, so the view reads whatever the buffer currently holds.
     */
    public final Info wrap(int bbPos, ByteBuffer byteBuffer) {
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
        int __offset = __offset(14);
        // __offset returns 0 when the vtable has no entry for the field, which this getter reports
        // as null.
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getSummary() {
        int __offset = __offset(16);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getUrl() {
        int __offset = __offset(12);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getLabel() {
        // Read as a required field: there is no absent-field branch, and the Kotlin check throws
        // if __string returns null.
        String __string = __string(__offset(8) + this.bb_pos);
        Intrinsics.checkNotNullExpressionValue(__string, "__string(o + bb_pos)");
        return __string;
    }

    public final String getSource() {
        int __offset = __offset(10);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getIdentifier() {
        int __offset = __offset(4);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    public final String getKind() {
        int __offset = __offset(6);
        if (__offset != 0) {
            return __string(__offset + this.bb_pos);
        }
        return null;
    }

    /**
     * Has no methods besides its constructors; the public one takes the marker and delegates to
     * the private one.
     */
    public static final class InfoFactory {
        private InfoFactory() {
        }

        public InfoFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
