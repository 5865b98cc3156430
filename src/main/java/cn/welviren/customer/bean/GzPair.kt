/*
 * Mutable nullable pair with value-based equality, a matching hash, and reset to clear both slots.
 */
package cn.welviren.customer.bean

class GzPair<F, S>(var first: F? = null, var second: S? = null) {

    companion object {
        fun <A, B> create(a: A, b: B): GzPair<A, B> {
            return GzPair(a, b)
        }
    }

    fun reset() {
        first = null
        second = null
    }

    override fun equals(other: Any?): Boolean {
        if (other !is GzPair<*, *>) {
            return false
        }

        return other.first == this.first && other.second == this.second;
    }

    override fun hashCode(): Int {
        var first = first?.hashCode() ?: 0;
        var second = second?.hashCode() ?: 0;
        // XOR makes swapped pairs share a hash: Int pairs (1, 2) and (2, 1) both give 3.
        return first xor second;
    }

    override fun toString(): String {
        return "GzPair{" + "first=" + first + ", second=" + second + '}'
    }
}
