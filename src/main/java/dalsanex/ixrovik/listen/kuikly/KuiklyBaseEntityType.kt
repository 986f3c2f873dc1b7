/*
 * Maps each Kuikly entity kind to its integer code. The codes are sparse, for example 10, 21 and
 * 9003.
 */
package dalsanex.ixrovik.listen.kuikly

enum class KuiklyBaseEntityType(val rawValue: Int) {
    UNKNOWN(0),
    BOOK(1),
    PROGRAMME(2),
    READ(3),
    CATEGORY(4),
    RANKING(10),
    FOLDER(21),
    VIDEO(63),
    MUSIC(9002),
    CHILDREN_RADIO(9003);

    companion object {
        /**
         * Index from rawValue to constant. The rawValue codes are unique, so no entry is
         * overwritten.
         */
        private val valueMap: Map<Int, KuiklyBaseEntityType> =
            values().associateBy { it.rawValue }

    }
}
