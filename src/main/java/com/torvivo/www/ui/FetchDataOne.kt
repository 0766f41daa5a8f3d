/*
 * Runs analyseBusiness for start to end and returns the first non-null retData, or null if the
 * flow emits none.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAnalyseBusinessModel
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull

suspend fun AnalyseStatisticsActivity.fetchDataOne(start: String, end: String): ResAnalyseBusinessModel.RetData?
= netClient.analyseBusiness(start, end).mapNotNull { it.retData }.firstOrNull()
