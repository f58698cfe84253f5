package com.elrilin.websoja.models

/**
 * Lists three payment modes that carry no data beyond their names and ordinals.
 */
enum class TypePaymentAdvertisement {
    PrePaid,
    PostPaid,
    Free
}
