package com.torvivo.www.net.model

/**
 * The member ranking (by consumption, recharge or frequency); no screen reads a field of it.
 */
class RetAnalyseMemberModel
