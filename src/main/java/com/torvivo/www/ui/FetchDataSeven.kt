/*
 * Runs analyseBusiness from start7Day to end and returns the first non-null retData, or null when
 * the flow emits none.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAnalyseBusinessModel
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull

suspend fun AnalyseStatisticsActivity.fetchDataSeven(start7Day: String, end: String): ResAnalyseBusinessModel.RetData?
= netClient.analyseBusiness(start7Day, end).mapNotNull { it.retData }.firstOrNull()
