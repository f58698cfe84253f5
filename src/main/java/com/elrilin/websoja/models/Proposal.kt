package com.elrilin.websoja.models

/**
 * Declares no members: callers only pass it through MessageSendDialogFragment.Listener.
 */
class Proposal
