/*
 * Pairs proposal states with integer codes; ProposalStatus(code) returns the matching state, or
 * null if none.
 */
package com.elrilin.websoja.message

enum class ProposalStatus(val value: Int) {
    Request(0),

    Accepted(1),

    Refused(2),

    Completed(3),

    None(4),

    Cancel(5);

    companion object {
        operator fun invoke(rawValue: Int) = ProposalStatus.values().find { it.value == rawValue }
    }
}
