// Replacement for anko's AnkoLogger, written from its one caller in this project (CoreActivity),
// which only declares it and calls none of its logging functions.
package org.jetbrains.anko

interface AnkoLogger
