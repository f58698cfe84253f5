package com.elrilin.websoja.models

/**
 * Gives each notification kind a fixed integer code, 0 through 6, in value.
 */
enum class TypeNotification(val value: Int) {
    System(0),
    AcceptedAdvertisement(1),
    RecusedAdvertisement(2),
    NewProposal(3),
    AcceptedProposal(4),
    RecusedProposal(5),
    RequestPayment(6)
}
