package com.amazon.device.ims.sau;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to represent an index range (start, end).
 *
 * <p>The start index is included, while the end index is excluded. This class represents a
 * half-open range.</p>
 *
 * <p>Common utility methods which may be used alongside an index range are provided.</p>
 */
public class IndexRange {

    /** Start index. */
    private int start;

    /** End index. */
    private int end;

    /** Utility variables: size of the range, also the absolute value of {@code end - start}. */
    private transient int size;

    /** Utility variable: defines the center of the range. */
    private transient int center;

    /**
     * Constructor.
     *
     * <p>Starts out as an empty range.</p>
     */
    public IndexRange() {
        set(0, 0);
    }

    /**
     * Constructor.
     *
     * @param start Start index (inclusive).
     * @param end End index (exclusive).
     */
    public IndexRange(final int start, final int end) {
        set(start, end);
    }

    /**
     * Setter. Updates the range extremities, similarly to the constructor.
     *
     * @param start Start index (inclusive).
     * @param end End index (exclusive).
     *
     * @return This method returns {@code this} object for convenience.
     */
    public IndexRange set(final int start, final int end) {

        if (start > end || start < 0) {
            throw new IllegalArgumentException("Invalid start (" + start + ") and/or end (" + end
                    + ") for bounds.");
        }

        if (start == end) { // prevent negative indexing
            this.start = 0;
            this.end = 0;
        } else {
            this.start = start;
            this.end = end;
        }

        this.size = end - start;
        this.center = (this.start + this.end) / 2;

        return this;
    }

    /**
     * Overload setter: rather than passing values directly, the bounds of another {@code
     * IndexRange} are used.
     *
     * @param range Reference range.
     *
     * @return This method returns {@code this} object for convenience.
     */
    public IndexRange set(final IndexRange range) {
        return range != null ? set(range.start, range.end) : set(0, 0);
    }

    /**
     * Whether or not this range is empty, i.e. it has a zero length.
     *
     * @return The emptiness of that range.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * The range start index.
     *
     * @return Start index.
     */
    public int getStart() {
        return start;
    }

    /**
     * The range end index.
     *
     * @return End index (exclusive).
     */
    public int getEnd() {
        return end;
    }

    /**
     * The range center index.
     *
     * @return Center index.
     */
    public int getCenter() {
        return center;
    }

    /**
     * The size of the range, i.e. {@code |end - start|}.
     *
     * @return Size.
     */
    public int getSize() {
        return size;
    }

    /**
     * Indicate whether or not the given index is in the [{@link #start} - {@link #end}[ interval.
     *
     * @param index Index to evaluate.
     *
     * @return {@code index >= start && index < end}.
     */
    public boolean isWithin(final int index) {
        return (index >= start && index < end);
    }

    /**
     * Compute the union of two ranges: the resulting range if the min of the {@link #start start}
     * locations and the max of the {@link #end end} locations.
     *
     * @param other Other range on which the union must be computed.
     *
     * @return Union of the current range with the given range.
     */
    public IndexRange union(final IndexRange other) {
        IndexRange union = new IndexRange();

        union(other, union);

        return union;
    }

    /**
     * Compute the union of two ranges. Results is put in {@code union}, for memory-in-place memory
     * re-use.
     *
     * @see #union(IndexRange)
     *
     * @param other Other range on which the union must be computed.
     * @param union Container in which results are stored.
     */
    public void union(final IndexRange other, final IndexRange union) {

        if (other.size == 0) { // current range includes given range already
            union.set(this);
        } else if (this.size == 0) { // given range includes this range already
            union.set(other);
        } else { // let's compute a true union
            int unionStart = Math.min(this.start, other.start);
            int unionEnd = Math.max(end, other.end);

            union.set(unionStart, unionEnd);
        }
    }

    /**
     * Except operation. Result is put in {@code leftRange} and {@code rightRange}, for memory
     * in-place re-use. If the result is contiguous i.e. contained in an IndexRange, then the result
     * is put in the left range.
     *
     * <p>If ranges are exact, then the {@code leftRange}/{@code rightRange} are empty, i.e. located
     * at zero-zero. If either range is empty or the ranges do not overlap, then {@code this} is put
     * in {@code leftRange}. In any other case, the range overlap and the remainder is obtained by
     * applying {@code the everything-to-the-left-of-start-and-everything-to-the-right-of-end}
     * rule.</p>
     *
     * <p>This can represent a spatial intersection, when a transformation reassigned a range within
     * the array space. In that case, getting {@code leftRange} means there is left-over data: it
     * has to be freed or dummied-up.</p>
     *
     * @see #union(IndexRange)
     *
     * @param other Range to remove from {@code this}.
     * @param leftRange Range of impacted elements to the left of {@code other}, within {@code this}.
     * @param rightRange Range of impacted elements to the right of {@code other}, within {@code this}.
     */
    public void except(final IndexRange other, IndexRange leftRange, IndexRange rightRange) {

        // Nothing to remove: the whole range is left over.
        if (other.size == 0
                || this.size == 0
                || (other.end <= this.start)
                || (other.start > this.end)) {
            leftRange.set(this);
            rightRange.set(0, 0);
            return;
        }

        // Any given range included that one: nothing left.
        if (this.start == other.start && this.end == other.end) {
            leftRange.set(0, 0);
            rightRange.set(0, 0);
            return;
        }

        // Result consists of 0 to 2 ranges. Let's compute that left-over. By default, these are
        // both empty i.e. 0-0 ranges.
        leftRange.set(0, 0);
        rightRange.set(0, 0);

        if (this.start < other.start) {
            int leftEnd = Math.min(this.end, other.start);
            leftRange.set(this.start, leftEnd);
        }

        if (other.end < this.end) {
            int rightStart = Math.max(this.start, other.end);
            rightRange.set(rightStart, this.end);
        }
    }

    /**
     * Create a new range, from the current start until the given end.
     *
     * @param end Target end of range.
     *
     * @return The resulting range.
     */
    public IndexRange fromStart(final int end) {
        return new IndexRange(start, end);
    }

    /**
     * Same as {@link #fromStart(int)}, but stores the result in the given range.
     *
     * @param end Target end of range.
     * @param range Placeholder for the resulting range.
     */
    public void fromStart(final int end, IndexRange range) {
        range.set(start, end);
    }

    /**
     * Create a new range, extending from the given start and until the range end.
     *
     * @param start Target start of range.
     *
     * @return The resulting range.
     */
    public IndexRange toEnd(final int start) {
        return new IndexRange(start, end);
    }

    /**
     * Same as {@link #toEnd(int)}, but stores the result in the given range.
     *
     * @param start Target start of range.
     * @param range Placeholder for the resulting range.
     */
    public void toEnd(final int start, IndexRange range) {
        range.set(start, end);
    }

    /**
     * Get the left half of the current object, as if split into two identically sized or {@code
     * smallerRange} ranges.
     *
     * <p>The returned range is a new object. It is therefore safe to modify the returned range
     * while this range is still in use.</p>
     *
     * @return A new range, defining the left half.
     */
    public IndexRange leftHalf() {
        return new IndexRange(start, center);
    }

    /**
     * Put the left half of the current object in the destination object, as if split into two
     * identically sized or {@code smallerRange} ranges.
     *
     * @param output Placeholder for the left half.
     */
    public void leftHalf(IndexRange output) {
        output.set(start, center);
    }

    /**
     * Get the right half of the current object, as if split into two identically sized or {@code
     * smallerRange} ranges.
     *
     * <p>The returned range is a new object. It is therefore safe to modify the returned range
     * while this range is still in use.</p>
     *
     * @return A new range, defining the right half.
     */
    public IndexRange rightHalf() {
        return new IndexRange(center, end);
    }

    /**
     * Put the right half of the current object in the destination object, as if split into two
     * identically sized or {@code smallerRange} ranges.
     *
     * @param output Placeholder for the right half.
     */
    public void rightHalf(IndexRange output) {
        output.set(center, end);
    }

    /**
     * Return the list of the integer within the start/end range: [start, end[.
     *
     * @return A list containing all integers between the start (included) and end (excluded)
     *         positions.
     */
    public List<Integer> toList() {
        List<Integer> list = new ArrayList<Integer>(getSize());

        for (int i = start; i < end; i++) {
            list.add(i);
        }

        return list;
    }

    /**
     * Generated {@link Object#hashCode()} method for the {@link  IndexRange} object.
     *
     * @return The object hash code.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + end;
        result = prime * result + start;
        return result;
    }

    /**
     * Generated {@link Object#equals(Object)} method for the {@link  IndexRange} object.
     *
     * @param obj Object to compare against the current one.
     *
     * @return {@code true} only if the given object is an {@code IndexRange} with the same bounds.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof IndexRange)) {
            return false;
        }

        IndexRange other = (IndexRange)obj;
        if (end != other.end) {
            return false;
        }
        if (start != other.start) {
            return false;
        }
        return true;
    }

    /**
     * Simple toString implementation for this object.
     *
     * @return Easy to read string representation of this object.
     */
    @Override
    public String toString() {
        return "IndexRange [start=" + start + ", end=" + end + "]";
    }
}
