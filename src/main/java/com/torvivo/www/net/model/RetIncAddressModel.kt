package com.torvivo.www.net.model

/**
 * The address of the store's income page (收益地址); no screen reads a field of it.
 */
class RetIncAddressModel
