/*
 * Bundles two or three VertArrays with their element totals from sumChunkSizes, read once at
 * construction and not refreshed if the arrays change later.
 */
package com.zenneTia.vbo;

public final class VertArrayJoin {

    public VertArray first;
    public VertArray second;
    public VertArray third;

    public int firstCount;
    public int secondCount;
    public int thirdCount;

    /**
     * Half of secondCount, rounded down by the shift: 7 gives 3.
     */
    public int secondHalf;

    public VertArrayJoin(VertArray first, VertArray second, VertArray third) {
        this.first = first;
        this.second = second;
        this.third = third;

        this.firstCount = this.first.sumChunkSizes();
        this.secondCount = this.second.sumChunkSizes();
        this.thirdCount = this.third.sumChunkSizes();
        this.secondHalf = this.secondCount >> 1;
    }

    /**
     * Leaves third null and thirdCount 0.
     */
    public VertArrayJoin(VertArray first, VertArray second) {
        this.first = first;
        this.second = second;
        this.firstCount = this.first.sumChunkSizes();
        this.secondCount = this.second.sumChunkSizes();
        this.secondHalf = this.secondCount >> 1;
    }

    /**
     * Drops the array references but keeps the counts.
     */
    public void clear() {
        this.first = null;
        this.second = null;
        this.third = null;
    }
}
