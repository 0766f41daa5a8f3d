package com.torvivo.www.repository

/**
 * Where loading the stores a user may see reports of stands: under way, done, refused by the
 * server, or failed.
 */
enum class OrgAuthState {
    LOADING,
    SUCCEED,
    FAILURE,
    EXCEPTION
}
