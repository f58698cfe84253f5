/*
 * Five notification route kinds; ordinals follow declaration order, so reordering changes them.
 */
package com.elrilin.websoja.models

enum class RouteNotification {
    System,
    LimitProposal,
    NewProposal,
    ChangeProposal,
    RequestPayment
}
