/*
 * Holds a mutable start and end pair with value equality, so two ranges with the same bounds
 * compare and hash alike.
 */
package gsdk.impl.udp.DEFAULT

class TimeRange(@JvmField var start: Long, @JvmField var end: Long) {

    fun setEnd(end: Long) {
        this.end = end
    }

    fun getStart(): Long {
        return start
    }

    fun getEnd(): Long {
        return end
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TimeRange) {
            return false
        }
        return start == other.start && end == other.end
    }

    /**
     * Folds each 64-bit bound to an int by xoring its two halves, then combines them with the
     * usual 31 multiplier.
     */
    override fun hashCode(): Int {
        val result = (start xor (start ushr 32)).toInt()
        return 31 * result + (end xor (end ushr 32)).toInt()
    }

    override fun toString(): String {
        return "TimeModel(start=$start, end=$end)"
    }
}
