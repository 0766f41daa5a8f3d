package com.torvivo.www.ui.model

/**
 * The home-page summary pushed over the socket (requestType 0). No screen reads its fields yet.
 */
class HomePageInfo
