package tcf

import android.util.Base64

/**
 * The consents of an IAB TCF v2 consent string (IABTCF_TCString): its core segment, the part
 * before the first '.', is base64url; its bits hold, in order, the fields up to the purposes
 * (bit 152: 24 purpose consents), then from bit 213 the vendor consent section and the vendor
 * legitimate interest section.
 */
class TcString private constructor(
    val purposeConsents: Consents,
    val vendorConsents: Consents,
    val vendorLegitimateInterests: Consents
) {

    /** A set of purpose or vendor ids (1-based). */
    class Consents internal constructor(private val ids: Set<Int>) {
        fun isAllowed(id: Int): Boolean = id in ids
    }

    /** Bits past the end read as 0, so an empty or absent string has no consents. */
    private class Bits(private val bytes: ByteArray, var position: Int) {
        fun bit(): Boolean {
            val set = position / 8 < bytes.size && bytes[position / 8].toInt() shr (7 - position % 8) and 1 == 1
            position++
            return set
        }

        fun int(length: Int): Int = (0 until length).fold(0) { value, _ -> value shl 1 or (if (bit()) 1 else 0) }
    }

    companion object {
        fun decode(tcString: String?): TcString {
            val core = tcString.orEmpty().substringBefore('.')
            val bits = Bits(Base64.decode(core, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), 152)
            val purposes = Consents((1..24).filterTo(HashSet()) { bits.bit() })
            bits.position = 213
            val vendors = vendorSection(bits)
            return TcString(purposes, vendors, vendorSection(bits))
        }

        /** MaxVendorId (16), IsRangeEncoding (1), then a bit per vendor or ranges (12-bit count). */
        private fun vendorSection(bits: Bits): Consents {
            val maxVendorId = bits.int(16)
            val ids = HashSet<Int>()
            if (!bits.bit()) {
                (1..maxVendorId).filterTo(ids) { bits.bit() }
            } else {
                repeat(bits.int(12)) {
                    val isRange = bits.bit()
                    val start = bits.int(16)
                    ids.addAll(start..(if (isRange) bits.int(16) else start))
                }
            }
            return Consents(ids)
        }
    }
}
