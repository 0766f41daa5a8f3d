package com.torvivo.www.ui.model

/**
 * A warning pushed over the socket (requestType 0x14). No screen reads its fields yet.
 */
class WarningJavaBean
