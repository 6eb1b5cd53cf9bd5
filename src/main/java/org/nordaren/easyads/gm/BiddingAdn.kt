/*
 * Records one ADN slot's bid and orders bids by eCPM alone.
 */
package org.nordaren.easyads.gm

data class BiddingAdn(
    val codeId: String,
    val adnName: String,
    val ecpm: Double,
) : Comparable<BiddingAdn> {
    override fun compareTo(other: BiddingAdn): Int = ecpm.compareTo(other.ecpm)

    // "adnName" is left out of the hash
    override fun hashCode(): Int {
        // equals is still generated over all three fields, so objects that are equal always hash
        // the same.
        var result = codeId.hashCode()
        result = 31 * result + ecpm.hashCode()
        return result
    }

    override fun toString(): String {
        return "BiddingAdn【codeId = $codeId，adnName = $adnName，price = $ecpm】"
    }
}
