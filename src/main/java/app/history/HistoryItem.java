/*
 * Holds one stored calculation as an immutable Room entity in the history table: a timestamp, the
 * equation text in plain and LaTeX form, a title, optional constants LaTeX, a favorite flag and a
 * generated id. The DAO binds these fields into its insert statement. The loaders rebuild items
 * column by column through the seven-argument constructor, while the other constructors only fill
 * in defaults. equals, hashCode and toString each cover all seven fields.
 */
package app.history;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "history")
public final class HistoryItem {
    /**
     * The DAO's list queries sort on this value in descending order.
     */
    public final long timestamp;

    public final String eqList;

    public final String eqListLatex;

    public final String title;

    /**
     * The only string the constructor lets be null; the insert statement then binds SQL NULL.
     */
    public final String constantsLatex;

    public final boolean favorite;

    /**
     * An id of 0 marks an item not yet stored, which the insert statement turns into a fresh id.
     */
    @PrimaryKey(autoGenerate = true)
    public final long id;

    public HistoryItem(long timestamp, String eqList, String eqListLatex, String title, String constantsLatex, boolean favorite, long id) {
        super();
        // Throws on a null eqList, eqListLatex or title, so a row with NULL in one of those
        // columns makes a loader fail.
        Intrinsics.checkNotNullParameter(eqList, "eqList");
        Intrinsics.checkNotNullParameter(eqListLatex, "eqListLatex");
        Intrinsics.checkNotNullParameter(title, "title");
        this.timestamp = timestamp;
        this.eqList = eqList;
        this.eqListLatex = eqListLatex;
        this.title = title;
        this.constantsLatex = constantsLatex;
        this.favorite = favorite;
        this.id = id;
    }

    /** Kotlin's default id: a new entry, numbered by the database. */
    @Ignore
    public HistoryItem(long timestamp, String eqList, String eqListLatex, String title, String constantsLatex, boolean favorite) {
        this(timestamp, eqList, eqListLatex, title, constantsLatex, favorite, 0L);
    }

    // Bits 0x20 and 0x40 of mask make favorite and id fall back to their defaults
    @Ignore
    public HistoryItem(long timestamp, String eqList, String eqListLatex, String title, String constantsLatex, boolean favorite, long id, int mask) {
        // Example: mask 0x60 with favorite true and id 9 gives favorite false and id 0, while mask
        // 0 keeps both passed values.
        this(timestamp, eqList, eqListLatex, title, constantsLatex, (mask & 0x20) != 0 ? false : favorite, (mask & 0x40) != 0 ? 0L : id);
    }

    @Override
    public boolean equals(Object other) {
        if(this != other) {
            if(!(other instanceof HistoryItem)) {
                return false;
            }

            // All seven fields must match; the strings compare with null-aware equality.
            if((this.timestamp == ((HistoryItem)other).timestamp) && (Intrinsics.areEqual(this.eqList, ((HistoryItem)other).eqList)) && (Intrinsics.areEqual(this.eqListLatex, ((HistoryItem)other).eqListLatex)) && (Intrinsics.areEqual(this.title, ((HistoryItem)other).title)) && (Intrinsics.areEqual(this.constantsLatex, ((HistoryItem)other).constantsLatex)) && (this.favorite == ((HistoryItem)other).favorite) && (this.id == ((HistoryItem)other).id)) {
                return true;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The running value is multiplied by 31 before each next field is added, so items that
        // equals accepts get the same hash.
        int result = Long.hashCode(this.timestamp) * 31;
        result = (result + (this.eqList != null ? this.eqList.hashCode() : 0)) * 31;
        result = (result + (this.eqListLatex != null ? this.eqListLatex.hashCode() : 0)) * 31;
        result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
        result = (result + (this.constantsLatex != null ? this.constantsLatex.hashCode() : 0)) * 31;
        result = (result + (this.favorite ? 1 : 0)) * 31;
        return result + Long.hashCode(this.id);
    }

    @Override
    public String toString() {
        // Prints every field in declaration order.
        return "HistoryItem(timestamp=" + this.timestamp + ", eqList=" + this.eqList + ", eqListLatex=" + this.eqListLatex + ", title=" + this.title + ", constantsLatex=" + this.constantsLatex + ", favourite=" + this.favorite + ", id=" + this.id + ")";
    }
}
