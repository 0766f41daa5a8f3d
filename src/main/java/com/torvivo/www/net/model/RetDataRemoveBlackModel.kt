package com.torvivo.www.net.model

/**
 * The result of lifting a technician's room restriction (黑名单); callers only check success.
 */
class RetDataRemoveBlackModel
