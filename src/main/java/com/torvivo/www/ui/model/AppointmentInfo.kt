package com.torvivo.www.ui.model

/**
 * An appointment pushed over the socket (requestType 7). No screen reads its fields yet.
 */
class AppointmentInfo
