package com.torvivo.www.ui.model

/**
 * A cleaner notice pushed over the socket (requestType 0x13). No screen reads its fields yet.
 */
class CleanInfo
